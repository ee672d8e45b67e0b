/*
 * Restarts the lock-screen notification services after they have been torn down. For each of flows
 * 0, 1 and 2, it checks two stored flags: the lock-screen option, and an "ondestroyedflowN" state.
 * A flow is restarted only when its option is on and that state is false. Each flow is restarted
 * from its own snapshot, the "flowN" keys written by AlarmReceiverFlowN. The three checks are
 * independent, so one broadcast can start zero to three services. The receiver unregisters itself
 * at the end.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class AlarmReceiverOnNotifDestroyed extends BroadcastReceiver {

    public String
            cardSecondIdFlow0,
            cardSecondIdFlow1;
    /**
     * These fields are refilled from preferences on each broadcast. The per-flow settings fields
     * are set only for the flows that are restarted.
     */
    public boolean lockScreenFlow0,
            lockScreenFlow1,
            lockScreenFlow2,
            destroyedFlow0,
            destroyedFlow1,
            destroyedFlow2,
            allCardsFlow0,
            allCardsFlow1,
            allCardsFlow2,
            transcriptionFlow0,
            transcriptionFlow1,
            transcriptionFlow2,
            inverseCardsFlow0,
            inverseCardsFlow1,
            inverseCardsFlow2;
    public SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        preferences = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        //Get all timers lock screen notifications checks.
        lockScreenFlow0 = preferences.getBoolean("lockScreenCheckBoxStateFlow0", false);
        lockScreenFlow1 = preferences.getBoolean("lockScreenCheckBoxStateFlow1", false);
        lockScreenFlow2 = preferences.getBoolean("lockScreenCheckBoxStateFlow2", false);
        //Get notification states
        destroyedFlow0 = preferences.getBoolean("ondestroyedflow0", true);
        destroyedFlow1 = preferences.getBoolean("ondestroyedflow1", true);
        destroyedFlow2 = preferences.getBoolean("ondestroyedflow2", true);

        // The defaults below match those in AlarmReceiverFlow0. A flow that never saved a snapshot
        // therefore restarts with card id "00000", transcription on, inverse cards off and all
        // cards off.
        if (lockScreenFlow0 && !destroyedFlow0) {
            cardSecondIdFlow0 = preferences.getString("cardsecondidflow0", "00000");
            transcriptionFlow0 = preferences.getBoolean("showtranscriptionlockscreenflow0", true);
            inverseCardsFlow0 = preferences.getBoolean("showinversecardslockscreenflow0", false);
            allCardsFlow0 = preferences.getBoolean("allcardsshowflow0", false);

            // The extra names must match the ones AlarmReceiverFlow0 sends, so NotificationsFlow0
            // gets the same keys from either path.
            Intent mServiceIntent = new Intent(context, NotificationsFlow0.class);
            mServiceIntent.putExtra("CARDSECONDIDFLOW0", cardSecondIdFlow0);
            mServiceIntent.putExtra("ISSHOWALLCARDSCHECKBOXCHECKEDFLOW0", allCardsFlow0);
            mServiceIntent.putExtra("ISSHOWTRANSCRIPTIONCHECKBOXCHECKEDFLOW0", transcriptionFlow0);
            mServiceIntent.putExtra("ISSHOWINVERSECARDSCHECKBOXCHECKEDFLOW0", inverseCardsFlow0);

            // The same Oreo split as the alarm receivers: from API 26, a foreground-service start
            // is required.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(mServiceIntent);
            } else {
                context.startService(mServiceIntent);
            }
        }

        // Flow 1 is checked on its own, so a restart of flow 0 above does not stop or change this
        // one.
        if (lockScreenFlow1 && !destroyedFlow1) {
            cardSecondIdFlow1 = preferences.getString("cardsecondidflow1", "00000");
            transcriptionFlow1 = preferences.getBoolean("showtranscriptionlockscreenflow1", true);
            inverseCardsFlow1 = preferences.getBoolean("showinversecardslockscreenflow1", false);
            allCardsFlow1 = preferences.getBoolean("allcardsshowflow1", false);

            Intent mServiceIntent = new Intent(context, NotificationsFlow1.class);
            mServiceIntent.putExtra("CARDSECONDIDFLOW1", cardSecondIdFlow1);
            mServiceIntent.putExtra("ISSHOWALLCARDSCHECKBOXCHECKEDFLOW1", allCardsFlow1);
            mServiceIntent.putExtra("ISSHOWTRANSCRIPTIONCHECKBOXCHECKEDFLOW1", transcriptionFlow1);
            mServiceIntent.putExtra("ISSHOWINVERSECARDSCHECKBOXCHECKEDFLOW1", inverseCardsFlow1);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(mServiceIntent);
            } else {
                context.startService(mServiceIntent);
            }
        }

        // For flow 2 the card id is kept in a local variable, not a field. The intent gets the
        // same value either way.
        if (lockScreenFlow2 && !destroyedFlow2) {
            String cardSecondIdFlow2 = preferences.getString("cardsecondidflow2", "00000");
            transcriptionFlow2 = preferences.getBoolean("showtranscriptionlockscreenflow2", true);
            inverseCardsFlow2 = preferences.getBoolean("showinversecardslockscreenflow2", false);
            allCardsFlow2 = preferences.getBoolean("allcardsshowflow2", false);

            Intent mServiceIntent = new Intent(context, NotificationsFlow2.class);
            mServiceIntent.putExtra("CARDSECONDIDFLOW2", cardSecondIdFlow2);
            mServiceIntent.putExtra("ISSHOWALLCARDSCHECKBOXCHECKEDFLOW2", allCardsFlow2);
            mServiceIntent.putExtra("ISSHOWTRANSCRIPTIONCHECKBOXCHECKEDFLOW2", transcriptionFlow2);
            mServiceIntent.putExtra("ISSHOWINVERSECARDSCHECKBOXCHECKEDFLOW2", inverseCardsFlow2);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(mServiceIntent);
            } else {
                context.startService(mServiceIntent);
            }
        }

        // This runs after all three checks, even when no service was started. It throws
        // IllegalArgumentException if this receiver is not registered on this context.
        context.unregisterReceiver(this);
    }
}
