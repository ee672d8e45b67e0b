// Stand-in for androidx.appcompat.app.AlertDialog under its short build name b.b.k.h, with its
// Builder as h.a_2 (d title, b message, c positive button, e show) and the builder's params in field
// a (f title, o items, q items listener). It shows a framework android.app.AlertDialog.
package b.b.k;

import android.content.Context;
import android.content.DialogInterface;

public class h {

    /** Stand-in for the builder's AlertController params: the title and list items set on it. */
    public static class AlertParams {
        public CharSequence f;
        public CharSequence[] o;
        public DialogInterface.OnClickListener q;
    }

    public static class a_2 {

        public final AlertParams a = new AlertParams();
        public final android.app.AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public void d(int titleId) {
            a.f = builder.getContext().getText(titleId);
        }

        public void b(int messageId) {
            builder.setMessage(messageId);
        }

        public void c(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
        }

        public android.app.AlertDialog e() {
            builder.setTitle(a.f);
            if (a.o != null) {
                builder.setItems(a.o, a.q);
            }
            return builder.show();
        }
    }
}
