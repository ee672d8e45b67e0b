// Stand-in for the helpers this app reaches as c.b.b.a.b.l.d_2: Room's Date converter (J, I) and
// the ads SDK's log calls (F1, J1, N1, T1), which log through android.util.Log.
package c.b.b.a.b.l;

import android.util.Log;

import java.util.Date;

public final class d_2 {
    private static final String TAG = "Ads";

    private d_2() {
    }

    /** The date as milliseconds, or null. */
    public static Long J(Date date) {
        return date == null ? null : date.getTime();
    }

    /** The date of the milliseconds, or null. */
    public static Date I(Long value) {
        return value == null ? null : new Date(value);
    }

    public static void F1(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void J1(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void N1(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    public static void T1(String message) {
        Log.w(TAG, message);
    }
}
