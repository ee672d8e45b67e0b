// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest and its Builder: only the
// members this app calls. The request carries nothing; no ad is ever requested.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
