/*
 * Hands every broadcast it receives, unchanged, to ScreenReceiverFlow0.startFlow, together with
 * the NotificationsFlow2 class and the number 2. onReceive keeps no state of its own.
 */
package flashcards.app.core.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.flashcards.core.common.ScreenReceiverFlow0;
import ua.org.quatetor.easyflashcardsadmob.NotificationsFlow2;

/**
 * Screen on/off receiver of flow 2, registered by NotificationsFlow2 in onCreate and unregistered
 * in its onDestroy. On each screen change it starts NotificationsFlow2 again with "screen_state"
 * (true when the screen turned on) and the flow-2 settings that AlarmReceiverFlow2 saved.
 */
public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ScreenReceiverFlow0.startFlow(context, intent, NotificationsFlow2.class, 2);
    }
}
