// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle: only the members this app calls, under
// their real names and (inherited from b.b.k.b_2) their short build names.
package androidx.appcompat.app;

import android.app.Activity;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import b.b.k.b_2;

public class ActionBarDrawerToggle extends b_2 {

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
        super(activity, drawerLayout, openDescription, closeDescription);
    }

    public void syncState() {
        g();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return e(item);
    }
}
