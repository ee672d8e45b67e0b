// Stand-in for Google Mobile Ads' ad request under its short build name c.b.b.a.a.e, with its
// builder a_2: only the members this app calls. The request carries nothing; no ad is requested.
package c.b.b.a.a;

public class e {

    /** Builder: a() builds the request. */
    public static class a_2 {
        public e a() {
            return new e();
        }
    }
}
