/*
 * Delegates all the work to ScreenReceiverFlow0.startFlow, so flow 1 uses flow 0's keys and
 * defaults with the suffix 1.
 */
package app.flashcards.core.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ua.org.quatetor.easyflashcardsadmob.NotificationsFlow1;

/**
 * Screen on/off receiver of flow 1, registered by NotificationsFlow1 in onCreate and unregistered
 * in its onDestroy. On each screen change it starts NotificationsFlow1 again with "screen_state"
 * (true when the screen turned on) and the flow-1 settings that AlarmReceiverFlow1 saved.
 */
public class ScreenReceiverFlow1 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Passing 1 makes startFlow read keys such as "allcardsshowflow1" and start
        // NotificationsFlow1.
        ScreenReceiverFlow0.startFlow(context, intent, NotificationsFlow1.class, 1);
    }
}
