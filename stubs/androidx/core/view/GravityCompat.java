// Stand-in for androidx.core.view.GravityCompat: only the constant this app uses.
package androidx.core.view;

import android.view.Gravity;

public class GravityCompat {

    public static final int START = Gravity.START;
}
