// Stand-in for Google Mobile Ads' ad listener under its short build name c.b.b.a.a.c: the type the
// interstitial k stores as its listener. The stand-in interstitial never loads or shows an ad, so
// it never calls the listener.
package c.b.b.a.a;

public abstract class c {

    /** Called when a shown ad is closed. */
    public void onAdClosed() {
    }
}
