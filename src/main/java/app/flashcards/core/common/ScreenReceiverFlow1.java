package app.flashcards.core.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import ua.org.quatetor.easyflashcardsadmob.NotificationsFlow1;

/**
 * Screen on/off receiver of flow 1, registered by NotificationsFlow1 in onCreate and unregistered
 * in its onDestroy. On each screen change it starts NotificationsFlow1 again with "screen_state"
 * (true when the screen turned on) and the flow-1 settings that AlarmReceiverFlow1 saved.
 */
public class ScreenReceiverFlow1 extends BroadcastReceiver {
    public SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        preferences = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE);

        Intent serviceIntent = new Intent(context, NotificationsFlow1.class);
        serviceIntent.putExtra("screen_state", screenOn);
        // The same defaults as AlarmReceiverOnNotifDestroyed uses for these keys.
        serviceIntent.putExtra("CARDSECONDIDFLOW1", preferences.getString("cardsecondidflow1", "00000"));
        serviceIntent.putExtra("ISSHOWALLCARDSCHECKBOXCHECKEDFLOW1", preferences.getBoolean("allcardsshowflow1", false));
        serviceIntent.putExtra("ISSHOWTRANSCRIPTIONCHECKBOXCHECKEDFLOW1", preferences.getBoolean("showtranscriptionlockscreenflow1", true));
        serviceIntent.putExtra("ISSHOWINVERSECARDSCHECKBOXCHECKEDFLOW1", preferences.getBoolean("showinversecardslockscreenflow1", false));
        context.startService(serviceIntent);
    }
}
