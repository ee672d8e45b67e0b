// Stand-in for a Google Play services task under its short build name c.b.b.a.g.j: only so that
// the first commit's c/b/b/a/g/d_2.java compiles (nothing calls it).
package c.b.b.a.g;

public class j<TResult> {
}
