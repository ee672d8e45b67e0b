/*
 * Does the same job as the flow 0 receiver, but for flow 1. It saves the current card and display
 * settings under keys ending in "flow1". If "lockScreenCheckBoxStateFlow1" is true, it starts
 * NotificationsFlow1 and passes those settings as extras named with the FLOW1 suffix.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class AlarmReceiverFlow1 extends BroadcastReceiver {

    public SharedPreferences preferences;
    /**
     * These fields are reloaded from preferences in every onReceive call, so their earlier values
     * never matter.
     */
    public boolean bllockScreenCheckBoxStateFlow1, isShowAllCardsCheckBoxChecked, isShowTranscriptionCheckBoxChecked, isShowInverseCardsCheckBoxChecked;
    public String cardSecondId;

    @Override
    public void onReceive(Context context, Intent intent) {
        preferences = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE);

        isShowAllCardsCheckBoxChecked = preferences.getBoolean("allcardsshow", false);
        // The default "00000" is used as the card id when no card has been chosen in the global
        // settings.
        cardSecondId = preferences.getString("cardsecondid", "00000");

        isShowTranscriptionCheckBoxChecked = preferences.getBoolean("showtranscriptionlockscreen", true);
        isShowInverseCardsCheckBoxChecked = preferences.getBoolean("showinversecardslockscreen", false);

        SharedPreferences.Editor editor = preferences.edit();

        // The flow1 copy is the only source AlarmReceiverOnNotifDestroyed uses when it restarts
        // this flow, so it is written before the service is started.
        editor.putString("cardsecondidflow1", cardSecondId);
        editor.putBoolean("allcardsshowflow1", isShowAllCardsCheckBoxChecked);
        editor.putBoolean("showtranscriptionlockscreenflow1", isShowTranscriptionCheckBoxChecked);
        editor.putBoolean("showinversecardslockscreenflow1", isShowInverseCardsCheckBoxChecked);
        editor.apply();

        // The flag is read only after the snapshot is saved, so the snapshot is refreshed even
        // when the flow is switched off.
        bllockScreenCheckBoxStateFlow1 = preferences.getBoolean("lockScreenCheckBoxStateFlow1", false);

        if (bllockScreenCheckBoxStateFlow1) {
            Intent mServiceIntent = new Intent(context, NotificationsFlow1.class);
            mServiceIntent.putExtra("CARDSECONDIDFLOW1", cardSecondId);
            mServiceIntent.putExtra("ISSHOWALLCARDSCHECKBOXCHECKEDFLOW1", isShowAllCardsCheckBoxChecked);
            mServiceIntent.putExtra("ISSHOWTRANSCRIPTIONCHECKBOXCHECKEDFLOW1", isShowTranscriptionCheckBoxChecked);
            mServiceIntent.putExtra("ISSHOWINVERSECARDSCHECKBOXCHECKEDFLOW1", isShowInverseCardsCheckBoxChecked);

            // Below Oreo a plain startService is enough. From Oreo on, a start from the background
            // must be a foreground-service start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(mServiceIntent);
            } else {
                context.startService(mServiceIntent);
            }
        }
        // Unregistering here makes each registration of this receiver handle one broadcast. The
        // call throws if the receiver is not currently registered.
        context.unregisterReceiver(this);
    }
}
