// Stand-in for androidx.appcompat's MenuBuilder under its short build name b.b.o.i.g, with its
// callback interface g.a_2 (a: an item was selected, b: the menu mode changed). Built on the
// framework's com.android.internal.view.menu.MenuBuilder, whose callback it routes to g.a_2.
package b.b.o.i;

import android.content.Context;
import android.view.MenuItem;

import com.android.internal.view.menu.MenuBuilder;

public class g extends MenuBuilder {

    public interface a_2 {
        boolean a(g menu, MenuItem item);

        void b(g menu);
    }

    public g(Context context) {
        super(context);
    }

    public void setCallback(final a_2 callback) {
        setCallback(new Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                return callback.a(g.this, item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
                callback.b(g.this);
            }
        });
    }
}
