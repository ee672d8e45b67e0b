// Stand-in for Google Mobile Ads' banner view com.google.android.gms.ads.AdView: only the members
// this app calls. A plain empty box that never requests or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import c.b.b.a.a.e;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Load request under the real name: nothing is loaded. */
    public void loadAd(AdRequest request) {
    }

    /** Load request under the short name: nothing is loaded. */
    public void a(e request) {
    }
}
