/*
 * Receives drawer menu selections for the screens that install it, but handles none of them: every
 * selection returns false, so the tapped item is not shown as selected.
 */
package app.flashcards.common.core.navigation;

import android.content.Context;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

public class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {

    public final Context context;

    public NavigationItemListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

}
