// Stand-in for androidx.appcompat.app.AlertDialog: only the Builder members this app calls, under
// their real names and (inherited from b.b.k.h.a_2) their short build names.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

import b.b.k.h;

public class AlertDialog extends h {

    public static class Builder extends h.a_2 {

        public Builder(Context context) {
            super(context);
        }

        public void setTitle(int titleId) {
            d(titleId);
        }

        public void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            a.o = items;
            a.q = listener;
        }

        public android.app.AlertDialog show() {
            return e();
        }
    }
}
