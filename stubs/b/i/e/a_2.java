// Stand-in for androidx.core.content.ContextCompat under its short build name b.i.e.a_2:
// a(context, permission) is checkSelfPermission.
package b.i.e;

import android.content.Context;

public class a_2 {

    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
