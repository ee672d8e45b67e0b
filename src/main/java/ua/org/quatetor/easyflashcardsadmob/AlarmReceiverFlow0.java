/*
 * Copies the global lock-screen card settings into keys ending in "flow0", then, if flow 0's
 * lock-screen option is on, starts NotificationsFlow0 with the same values as intent extras.
 * AlarmReceiverOnNotifDestroyed later reads that saved copy to restart the service, so the key
 * names in both places must match.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class AlarmReceiverFlow0 extends BroadcastReceiver {

    public SharedPreferences preferences;
    /**
     * Each field is overwritten on every broadcast; none of them carries state from one broadcast
     * to the next.
     */
    public boolean bllockScreenCheckBoxStateFlow0, isShowAllCardsCheckBoxChecked, isShowTranscriptionCheckBoxChecked, isShowInverseCardsCheckBoxChecked;
    public String cardSecondId;

    @Override
    public void onReceive(Context context, Intent intent) {
        preferences = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE);

        isShowAllCardsCheckBoxChecked = preferences.getBoolean("allcardsshow", false);
        cardSecondId = preferences.getString("cardsecondid", "00000");

        // If these keys were never written, transcription is on and inverse cards and all cards
        // are off.
        isShowTranscriptionCheckBoxChecked = preferences.getBoolean("showtranscriptionlockscreen", true);
        isShowInverseCardsCheckBoxChecked = preferences.getBoolean("showinversecardslockscreen", false);

        SharedPreferences.Editor editor = preferences.edit();

        // The snapshot keeps the values that applied when this alarm fired, even if the global
        // settings change later. apply() updates the in-memory map at once, so later reads in this
        // process see them.
        editor.putString("cardsecondidflow0", cardSecondId);
        editor.putBoolean("allcardsshowflow0", isShowAllCardsCheckBoxChecked);
        editor.putBoolean("showtranscriptionlockscreenflow0", isShowTranscriptionCheckBoxChecked);
        editor.putBoolean("showinversecardslockscreenflow0", isShowInverseCardsCheckBoxChecked);
        editor.apply();

        bllockScreenCheckBoxStateFlow0 = preferences.getBoolean("lockScreenCheckBoxStateFlow0", false);

        if (bllockScreenCheckBoxStateFlow0) {
            Intent mServiceIntent = new Intent(context, NotificationsFlow0.class);
            mServiceIntent.putExtra("CARDSECONDIDFLOW0", cardSecondId);
            mServiceIntent.putExtra("ISSHOWALLCARDSCHECKBOXCHECKEDFLOW0", isShowAllCardsCheckBoxChecked);
            mServiceIntent.putExtra("ISSHOWTRANSCRIPTIONCHECKBOXCHECKEDFLOW0", isShowTranscriptionCheckBoxChecked);
            mServiceIntent.putExtra("ISSHOWINVERSECARDSCHECKBOXCHECKEDFLOW0", isShowInverseCardsCheckBoxChecked);

            // On API 26 and later, a service started this way must call startForeground soon after
            // it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(mServiceIntent);
            } else {
                context.startService(mServiceIntent);
            }
        }
        // unregisterReceiver throws IllegalArgumentException if this instance is not registered on
        // this context.
        context.unregisterReceiver(this);
    }
}
