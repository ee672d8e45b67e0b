// Stand-in for androidx.core.app.NotificationCompat.Action under its short build name b.i.d.e: an
// action button's icon, title and PendingIntent.
package b.i.d;

import android.app.PendingIntent;

public class e {

    public final int icon;
    public final CharSequence title;
    public final PendingIntent actionIntent;

    public e(int icon, CharSequence title, PendingIntent actionIntent) {
        this.icon = icon;
        this.title = title;
        this.actionIntent = actionIntent;
    }
}
