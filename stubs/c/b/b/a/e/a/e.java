// Stand-in for the Google Mobile Ads SDK's request configuration parcel under its short build name
// c.b.b.a.e.a.e: only the constructor MainActivity calls.
package c.b.b.a.e.a;

import com.google.android.gms.ads.RequestConfiguration;

public class e {

    public e(RequestConfiguration requestConfiguration) {
    }
}
