/*
 * Handles flow 2's alarm the same way as the other two flow receivers. It stores a "flow2" copy of
 * the card id and the all-cards, transcription and inverse-cards flags. When
 * "lockScreenCheckBoxStateFlow2" is set, it launches NotificationsFlow2 with the four values as
 * FLOW2 extras, then unregisters itself.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class AlarmReceiverFlow2 extends BroadcastReceiver {

    public SharedPreferences preferences;
    /**
     * All four flags are reset on each broadcast. Only the lock-screen flag decides whether the
     * service starts.
     */
    public boolean bllockScreenCheckBoxStateFlow2, isShowAllCardsCheckBoxChecked, isShowTranscriptionCheckBoxChecked, isShowInverseCardsCheckBoxChecked;
    public String cardSecondId;

    @Override
    public void onReceive(Context context, Intent intent) {
        preferences = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE);

        isShowAllCardsCheckBoxChecked = preferences.getBoolean("allcardsshow", false);
        cardSecondId = preferences.getString("cardsecondid", "00000");

        // Missing keys give transcription on and inverse cards off, the same defaults the restart
        // receiver uses for its flow2 keys.
        isShowTranscriptionCheckBoxChecked = preferences.getBoolean("showtranscriptionlockscreen", true);
        isShowInverseCardsCheckBoxChecked = preferences.getBoolean("showinversecardslockscreen", false);

        SharedPreferences.Editor editor = preferences.edit();

        // The values are saved before the flag check, so the stored flow2 settings always match
        // the latest alarm, whether or not a notification is shown.
        editor.putString("cardsecondidflow2", cardSecondId);
        editor.putBoolean("allcardsshowflow2", isShowAllCardsCheckBoxChecked);
        editor.putBoolean("showtranscriptionlockscreenflow2", isShowTranscriptionCheckBoxChecked);
        editor.putBoolean("showinversecardslockscreenflow2", isShowInverseCardsCheckBoxChecked);
        editor.apply();

        bllockScreenCheckBoxStateFlow2 = preferences.getBoolean("lockScreenCheckBoxStateFlow2", false);

        if (bllockScreenCheckBoxStateFlow2) {
            Intent mServiceIntent = new Intent(context, NotificationsFlow2.class);
            mServiceIntent.putExtra("CARDSECONDIDFLOW2", cardSecondId);
            mServiceIntent.putExtra("ISSHOWALLCARDSCHECKBOXCHECKEDFLOW2", isShowAllCardsCheckBoxChecked);
            mServiceIntent.putExtra("ISSHOWTRANSCRIPTIONCHECKBOXCHECKEDFLOW2", isShowTranscriptionCheckBoxChecked);
            mServiceIntent.putExtra("ISSHOWINVERSECARDSCHECKBOXCHECKEDFLOW2", isShowInverseCardsCheckBoxChecked);

            // Android O and newer require startForegroundService here. Older versions use
            // startService. The extras are the same either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(mServiceIntent);
            } else {
                context.startService(mServiceIntent);
            }
        }
        // Detaches this receiver after a single delivery. Calling it when the receiver is not
        // registered raises IllegalArgumentException.
        context.unregisterReceiver(this);
    }
}
