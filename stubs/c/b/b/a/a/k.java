// Stand-in for Google Mobile Ads' interstitial ad under its short build name c.b.b.a.a.k: only the
// members this app calls. It never loads an ad: its internal ad a never gets an ad manager (a.e
// stays null), so the app's loaded check answers false, and show does nothing.
package c.b.b.a.a;

import android.content.Context;

import c.b.b.a.e.a.bo2;

public class k {
    /** Internal ad; its field e (the ad manager) stays null, as nothing is ever loaded. */
    public final bo2 a = new bo2();
    /** The listener set with b(..); never called, as no ad is ever shown. */
    public c listener;

    public k(Context context) {
    }

    /** Sets the ad unit id: unused, nothing is loaded. */
    public void c(String adUnitId) {
    }

    /** Sets the listener. */
    public void b(c adListener) {
        listener = adListener;
    }

    /** Load request: nothing is loaded. */
    public void a(e request) {
    }

    /** Show: there is never a loaded ad, so nothing is shown. */
    public void e() {
    }
}
