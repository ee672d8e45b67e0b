// Stand-in for a Google Play services task continuation runnable under its short build name
// c.b.b.a.g.e: only so that the first commit's c/b/b/a/g/d_2.java compiles (nothing calls it).
package c.b.b.a.g;

public class e implements Runnable {

    public e(d_2<?, ?> listener, c_2<?> completedTask) {
    }

    @Override
    public void run() {
    }
}
