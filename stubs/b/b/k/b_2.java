// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle under its short build name b.b.k.b_2:
// g() is syncState, e(item) is onOptionsItemSelected. It listens to the DrawerLayout and keeps the
// home button's description at "open" or "close".
package b.b.k;

import android.app.Activity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class b_2 implements DrawerLayout.DrawerListener {

    public final Activity activity;
    public final DrawerLayout drawerLayout;
    public final int openDescription;
    public final int closeDescription;

    public b_2(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
    }

    public void g() {
        activity.getActionBar().setHomeActionContentDescription(
                drawerLayout.isDrawerOpen(Gravity.START) ? closeDescription : openDescription);
    }

    /** The home button opens the drawer, or closes it when open; other items are not handled. */
    public boolean e(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
        return true;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        g();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        g();
    }
}
