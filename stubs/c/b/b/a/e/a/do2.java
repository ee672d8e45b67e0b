// Stand-in for the Google Mobile Ads SDK's "initialization unavailable" status under its short
// build name c.b.b.a.e.a.do2: only the constructor MainActivity calls.
package c.b.b.a.e.a;

public class do2 {

    public do2(ao2 manager) {
    }
}
