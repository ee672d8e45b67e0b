// Stand-in for the Google Mobile Ads SDK's settings manager under its short build name
// c.b.b.a.e.a.ao2: only the members MainActivity's inlined SDK start uses. It starts nothing and
// talks to no service; it only lets that code run.
package c.b.b.a.e.a;

import android.content.Context;

import com.google.android.gms.ads.RequestConfiguration;

public class ao2 {
    public static ao2 i;

    /** Lock the start runs under. */
    public final Object b = new Object();
    /** d: start begun; e: start done. */
    public boolean d, e;
    /** The settings service, made by b(context). */
    public um2 c_4;
    /** Request configuration; unset (-1, -1). */
    public RequestConfiguration g = new RequestConfiguration();
    public do2 h;

    public static ao2 c() {
        synchronized (ao2.class) {
            if (i == null) {
                i = new ao2();
            }
            return i;
        }
    }

    /** Makes the settings service. */
    public void b(Context context) {
        if (c_4 == null) {
            c_4 = new um2();
        }
    }

    /** Version of this stand-in SDK. */
    public String a() {
        return "0";
    }
}
