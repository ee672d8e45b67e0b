// Stand-in for the Google Measurement SDK under its short build name c.b.b.a.e.d.h0: only so that
// the first commit's c/b/b/a/e/d/q.java, r.java and t.java compile (nothing calls them): the
// service i, the inner task class a_2 (built with sdk.super(flag); fields b and c_4, step a()) and
// the callbacks class b_2 with its h0 in the field this$0.
package c.b.b.a.e.d;

public class h0 {
    public c0 i;

    public abstract class a_2 {
        public long b;
        public long c_4;

        public a_2(boolean flag) {
        }

        public abstract void a();
    }

    public static class b_2 {
        public h0 this$0;
    }
}
