// Stand-in for the Google Mobile Ads SDK's flags under their short build name c.b.b.a.e.a.d0: only
// the members MainActivity uses. A flag holds its value in b; G2 is the "initialization
// functionality available" flag, on. a(context) does nothing.
package c.b.b.a.e.a;

import android.content.Context;

public class d0 {
    public static final d0 G2 = new d0(Boolean.TRUE);

    public final Boolean b;

    public d0(Boolean value) {
        b = value;
    }

    public static void a(Context context) {
    }
}
