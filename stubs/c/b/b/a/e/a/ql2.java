// Stand-in for the Google Mobile Ads SDK's registry under its short build name c.b.b.a.e.a.ql2:
// only the members MainActivity uses. j.f reads a flag (d0) and answers its value.
package c.b.b.a.e.a;

public class ql2 {
    public static final ql2 j = new ql2();

    public final a_2 f = new a_2();

    /** Flag reader. */
    public static class a_2 {
        public Boolean a(d0 flag) {
            return flag.b;
        }
    }
}
