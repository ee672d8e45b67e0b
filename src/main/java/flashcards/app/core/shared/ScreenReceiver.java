package flashcards.app.core.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import ua.org.quatetor.easyflashcardsadmob.NotificationsFlow2;

/**
 * Screen on/off receiver of flow 2, registered by NotificationsFlow2 in onCreate and unregistered
 * in its onDestroy. On each screen change it starts NotificationsFlow2 again with "screen_state"
 * (true when the screen turned on) and the flow-2 settings that AlarmReceiverFlow2 saved.
 */
public class ScreenReceiver extends BroadcastReceiver {
    public SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        preferences = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE);

        Intent serviceIntent = new Intent(context, NotificationsFlow2.class);
        serviceIntent.putExtra("screen_state", screenOn);
        // The same defaults as AlarmReceiverOnNotifDestroyed uses for these keys.
        serviceIntent.putExtra("CARDSECONDIDFLOW2", preferences.getString("cardsecondidflow2", "00000"));
        serviceIntent.putExtra("ISSHOWALLCARDSCHECKBOXCHECKEDFLOW2", preferences.getBoolean("allcardsshowflow2", false));
        serviceIntent.putExtra("ISSHOWTRANSCRIPTIONCHECKBOXCHECKEDFLOW2", preferences.getBoolean("showtranscriptionlockscreenflow2", true));
        serviceIntent.putExtra("ISSHOWINVERSECARDSCHECKBOXCHECKEDFLOW2", preferences.getBoolean("showinversecardslockscreenflow2", false));
        context.startService(serviceIntent);
    }
}
