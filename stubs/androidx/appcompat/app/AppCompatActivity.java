// Stand-in for androidx.appcompat.app.AppCompatActivity: only the members this app calls. The
// Toolbar becomes the window's framework action bar (the theme must be a NoActionBar one).
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        // Never null here, unlike AppCompat's getSupportActionBar, which returns null when there
        // is no action bar.
        return new ActionBar(getActionBar());
    }
}
