// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd: only the members this
// app calls. It never loads an ad: its internal ad a never gets an ad manager (a.e stays null), so
// the app's loaded check answers false, and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

import c.b.b.a.e.a.bo2;

/**
 * Here loadAd accepts a call before any ad unit ID is set; the SDK throws IllegalStateException
 * then.
 */
public class InterstitialAd {
    /** Internal ad; its field e (the ad manager) stays null, as nothing is ever loaded. */
    public final bo2 a = new bo2();
    /** The listener; never called, as no ad is ever shown. */
    public AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Unused: nothing is loaded. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /** Nothing is loaded. */
    public void loadAd(AdRequest request) {
    }

    /** There is never a loaded ad, so nothing is shown. */
    public void show() {
    }
}
