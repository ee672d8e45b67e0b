// Stand-in for a Google Play services task under its short build name c.b.b.a.g.c_2: only so that
// the first commit's c/b/b/a/g/d_2.java compiles (nothing calls it).
package c.b.b.a.g;

public class c_2<TResult> {
}
