// Stand-in for androidx.core.app.NotificationCompat.Builder under its short build name b.i.d.f:
// only the members this app uses. r is the notification being built (callers set its icon and
// content view), f the content intent, e the text, h_3 show-when, b_4 the actions; d sets the
// title, e(argb, on, off) the lights, c auto cancel, f(uri) the sound, b limits a text's length.
// a() builds a framework Notification through Notification.Builder on the given channel.
package b.i.d;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.net.Uri;

import java.util.ArrayList;

public class f {

    public final Context context;
    public final String channelId;
    public final Notification r = new Notification();
    public CharSequence contentTitle;
    public CharSequence e;
    public PendingIntent f;
    public boolean h_3 = true;
    public final ArrayList<e> b_4 = new ArrayList<>();

    public f(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Texts longer than 5120 characters are cut to that length. */
    public static CharSequence b(CharSequence text) {
        if (text != null && text.length() > 5120) {
            return text.subSequence(0, 5120);
        }
        return text;
    }

    public void d(CharSequence title) {
        contentTitle = b(title);
    }

    public void e(int argb, int onMs, int offMs) {
        r.ledARGB = argb;
        r.ledOnMS = onMs;
        r.ledOffMS = offMs;
    }

    public void c(boolean autoCancel) {
        if (autoCancel) {
            r.flags |= Notification.FLAG_AUTO_CANCEL;
        } else {
            r.flags &= ~Notification.FLAG_AUTO_CANCEL;
        }
    }

    public void f(Uri sound) {
        r.sound = sound;
    }

    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(r.icon)
                .setContentTitle(contentTitle)
                .setContentText(e)
                .setContentIntent(f)
                .setShowWhen(h_3)
                .setCustomContentView(r.contentView)
                .setSound(r.sound)
                .setLights(r.ledARGB, r.ledOnMS, r.ledOffMS)
                .setAutoCancel((r.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        for (e action : b_4) {
            builder.addAction(new Notification.Action.Builder(
                    Icon.createWithResource(context, action.icon), action.title, action.actionIntent).build());
        }
        return builder.build();
    }
}
