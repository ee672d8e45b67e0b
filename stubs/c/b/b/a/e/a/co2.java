// Stand-in for the Google Mobile Ads SDK's initialization listener under its short build name
// c.b.b.a.e.a.co2: only the constructor MainActivity calls. Never called back.
package c.b.b.a.e.a;

import android.content.Context;

public class co2 {

    public co2(ao2 manager, Context context) {
    }
}
