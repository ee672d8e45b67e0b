// Stand-in for Google Mobile Ads' banner view com.google.android.gms.ads.AdView: only the members
// this app calls. A plain empty box that never requests or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View here, while the SDK's AdView is a ViewGroup.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing is loaded. */
    public void loadAd(AdRequest request) {
    }
}
