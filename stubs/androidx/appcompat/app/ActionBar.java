// Stand-in for androidx.appcompat.app.ActionBar: only the members this app calls, under their real
// names and (inherited from b.b.k.a_2) their short build names.
package androidx.appcompat.app;

import b.b.k.a_2;

public class ActionBar extends a_2 {

    public ActionBar(android.app.ActionBar actionBar) {
        super(actionBar);
    }

    public void setTitle(CharSequence title) {
        r(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        m(showHomeAsUp);
    }

    public void setHomeAsUpIndicator(int resId) {
        o(resId);
    }
}
