// Stand-in for androidx.appcompat.app.ActionBar under its short build name b.b.k.a_2: m is
// setDisplayHomeAsUpEnabled, o is setHomeAsUpIndicator, r is setTitle. Hands on to the
// framework's android.app.ActionBar.
package b.b.k;

public class a_2 {

    public final android.app.ActionBar actionBar;

    public a_2(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void m(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void o(int resId) {
        actionBar.setHomeAsUpIndicator(resId);
    }

    public void r(CharSequence title) {
        actionBar.setTitle(title);
    }
}
