package app.flashcards.core.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import ua.org.quatetor.easyflashcardsadmob.NotificationsFlow0;

/**
 * Screen on/off receiver of flow 0, registered by NotificationsFlow0 in onCreate and unregistered
 * in its onDestroy. On each screen change it starts NotificationsFlow0 again with "screen_state"
 * (true when the screen turned on) and the flow-0 settings that AlarmReceiverFlow0 saved.
 */
public class ScreenReceiverFlow0 extends BroadcastReceiver {
    public SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        preferences = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE);

        Intent serviceIntent = new Intent(context, NotificationsFlow0.class);
        serviceIntent.putExtra("screen_state", screenOn);
        // The same defaults as AlarmReceiverOnNotifDestroyed uses for these keys.
        serviceIntent.putExtra("CARDSECONDIDFLOW0", preferences.getString("cardsecondidflow0", "00000"));
        serviceIntent.putExtra("ISSHOWALLCARDSCHECKBOXCHECKEDFLOW0", preferences.getBoolean("allcardsshowflow0", false));
        serviceIntent.putExtra("ISSHOWTRANSCRIPTIONCHECKBOXCHECKEDFLOW0", preferences.getBoolean("showtranscriptionlockscreenflow0", true));
        serviceIntent.putExtra("ISSHOWINVERSECARDSCHECKBOXCHECKEDFLOW0", preferences.getBoolean("showinversecardslockscreenflow0", false));
        context.startService(serviceIntent);
    }
}
