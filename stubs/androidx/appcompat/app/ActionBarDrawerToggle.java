// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle: only the members this app calls. It
// listens to the DrawerLayout and keeps the home button's description at "open" or "close".
package androidx.appcompat.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    public final Activity activity;
    public final DrawerLayout drawerLayout;
    public final int openDescription;
    public final int closeDescription;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
    }

    public void syncState() {
        // This sets only the description; AppCompat's toggle also redraws its hamburger icon here.
        activity.getActionBar().setHomeActionContentDescription(
                drawerLayout.isDrawerOpen(Gravity.START) ? closeDescription : openDescription);
    }

    /** The home button opens the drawer, or closes it when open; other items are not handled. */
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppCompat also checks that the drawer indicator is enabled; this stub cannot disable it.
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
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }
}
