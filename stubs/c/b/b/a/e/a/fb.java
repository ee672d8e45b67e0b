// Stand-in for the Google Mobile Ads SDK's adapter set-up under its short build name
// c.b.b.a.e.a.fb: only the members MainActivity calls. a(..) does nothing.
package c.b.b.a.e.a;

import android.content.Context;

public class fb {
    public static fb b;

    public void a(Context context, String appId) {
    }
}
