// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: the type the interstitial
// stores as its listener. The stand-in interstitial never loads or shows an ad, so it never calls
// the listener.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when a shown ad is closed. */
    public void onAdClosed() {
    }
}
