// Stand-in for androidx.appcompat.view.menu.MenuBuilder, with its Callback interface. Built on the
// framework's com.android.internal.view.menu.MenuBuilder, whose callback it routes to Callback.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.view.MenuItem;

/**
 * Unlike androidx's standalone class, extends the framework's internal builder, forwarding its
 * callbacks with this builder as menu.
 */
public class MenuBuilder extends com.android.internal.view.menu.MenuBuilder {

    public interface Callback {
        boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

        void onMenuModeChange(MenuBuilder menu);
    }

    public MenuBuilder(Context context) {
        super(context);
    }

    public void setCallback(final Callback callback) {
        setCallback(new com.android.internal.view.menu.MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(com.android.internal.view.menu.MenuBuilder menu, MenuItem item) {
                return callback.onMenuItemSelected(MenuBuilder.this, item);
            }

            @Override
            public void onMenuModeChange(com.android.internal.view.menu.MenuBuilder menu) {
                callback.onMenuModeChange(MenuBuilder.this);
            }
        });
    }
}
