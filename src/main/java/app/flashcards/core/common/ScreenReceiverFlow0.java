/*
 * Turns a screen broadcast into a service start. The static startFlow builds the intent for any
 * flow, so each flow's receiver passes only its service class and number. The saved settings are
 * read again on every broadcast, so the service always gets the latest values rather than those
 * from its first start.
 */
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
    @Override
    public void onReceive(Context context, Intent intent) {
        startFlow(context, intent, NotificationsFlow0.class, 0);
    }

    /**
     * Starts the given flow's service with "screen_state" and the flow's settings, read from
     * my_settings under the keys that end in the flow number.
     */
    public static void startFlow(Context context, Intent intent, Class<?> service, int flow) {
        // Any action other than SCREEN_ON, SCREEN_OFF included, gives false.
        boolean screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        SharedPreferences preferences = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE);

        Intent serviceIntent = new Intent(context, service);
        serviceIntent.putExtra("screen_state", screenOn);
        // The same defaults as AlarmReceiverOnNotifDestroyed uses for these keys.
        serviceIntent.putExtra("CARDSECONDIDFLOW" + flow, preferences.getString("cardsecondidflow" + flow, "00000"));
        serviceIntent.putExtra("ISSHOWALLCARDSCHECKBOXCHECKEDFLOW" + flow, preferences.getBoolean("allcardsshowflow" + flow, false));
        serviceIntent.putExtra("ISSHOWTRANSCRIPTIONCHECKBOXCHECKEDFLOW" + flow, preferences.getBoolean("showtranscriptionlockscreenflow" + flow, true));
        serviceIntent.putExtra("ISSHOWINVERSECARDSCHECKBOXCHECKEDFLOW" + flow, preferences.getBoolean("showinversecardslockscreenflow" + flow, false));
        context.startService(serviceIntent);
    }
}
