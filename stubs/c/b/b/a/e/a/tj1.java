// Stand-in for a Google Play services task continuation under its short build name
// c.b.b.a.e.a.tj1: only so that the first commit's c/b/b/a/g/d_2.java compiles (nothing calls it).
package c.b.b.a.e.a;

public interface tj1<TResult, TContinuationResult> {
}
