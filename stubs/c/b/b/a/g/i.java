// Stand-in for a Google Play services task completion listener under its short build name
// c.b.b.a.g.i: only so that the first commit's c/b/b/a/g/d_2.java compiles (nothing calls it).
package c.b.b.a.g;

public interface i<TResult> {
    void a(c_2<TResult> task);
}
