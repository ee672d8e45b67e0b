// Stand-in for Google Play services' object wrapper under its short build name c.b.b.a.c.b_2:
// only the one-argument constructor its callers use (MainActivity and the first commit's
// c/b/b/a/e/d/t.java). It holds the wrapped object.
package c.b.b.a.c;

public class b_2<T> {
    public final T a;

    public b_2(T wrapped) {
        a = wrapped;
    }
}
