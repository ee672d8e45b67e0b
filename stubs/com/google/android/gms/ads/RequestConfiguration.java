// Stand-in for Google Mobile Ads' com.google.android.gms.ads.RequestConfiguration: only the fields
// this app reads. -1 means unset.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public int a = -1;
    public int b = -1;
}
