/*
 * Restarts up to three notification services (NotificationsFlow0, 1 and 2) after the device
 * finishes booting. On a boot-completed broadcast it reads the private "my_settings" preferences.
 * For each flow whose lock-screen flag is true, it reads that flow's card id and display flags and
 * passes them as extras to the matching service. Other broadcast actions are ignored, and the
 * flows are checked independently, so any combination of services may start.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class AlarmReceiverBootCopmpleted extends BroadcastReceiver {
    /**
     * Fields are filled and read within a single onReceive call.
     */
    public SharedPreferences settings;

    public String cardSecondIdFlow0;

    public String cardSecondIdFlow1;

    public boolean lockScreenEnabledFlow0;

    public boolean lockScreenEnabledFlow1;

    public boolean lockScreenEnabledFlow2;

    public boolean allCardsShowFlow0;

    public boolean allCardsShowFlow1;

    public boolean allCardsShowFlow2;

    public boolean showTranscriptionFlow0;

    public boolean showTranscriptionFlow1;

    public boolean showTranscriptionFlow2;

    public boolean showInverseCardsFlow0;

    public boolean showInverseCardsFlow1;

    public boolean showInverseCardsFlow2;

    public void onReceive(Context context, Intent intent) {
        // Any other action returns without reading preferences or starting a service.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            //SHARED PREFERENCES
            settings = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
            // The flags default to false, so a flow never enabled in settings is not restarted.
            lockScreenEnabledFlow0 = settings.getBoolean("lockScreenCheckBoxStateFlow0", false);
            lockScreenEnabledFlow1 = settings.getBoolean("lockScreenCheckBoxStateFlow1", false);
            lockScreenEnabledFlow2 = settings.getBoolean("lockScreenCheckBoxStateFlow2", false);

            //flow 0
            if(lockScreenEnabledFlow0) {
                // When a flow has no saved values, the defaults are card id "00000", transcription
                // shown, and inverse cards and all-cards off.
                cardSecondIdFlow0 = settings.getString("cardsecondidflow0", "00000");
                showTranscriptionFlow0 = settings.getBoolean("showtranscriptionlockscreenflow0", true);
                showInverseCardsFlow0 = settings.getBoolean("showinversecardslockscreenflow0", false);
                allCardsShowFlow0 = settings.getBoolean("allcardsshowflow0", false);

                // The extra keys carry the flow number as a suffix, in the same way the preference
                // keys do.
                Intent intentNotificationService0 = new Intent(context, NotificationsFlow0.class);
                intentNotificationService0.putExtra("CARDSECONDIDFLOW0", cardSecondIdFlow0);
                intentNotificationService0.putExtra("ISSHOWALLCARDSCHECKBOXCHECKEDFLOW0",
                        allCardsShowFlow0);
                intentNotificationService0.putExtra("ISSHOWTRANSCRIPTIONCHECKBOXCHECKEDFLOW0",
                        showTranscriptionFlow0);
                intentNotificationService0.putExtra("ISSHOWINVERSECARDSCHECKBOXCHECKEDFLOW0",
                        showInverseCardsFlow0);

                // From API 26 (Android 8.0), a background start needs startForegroundService, and
                // the started service must then call startForeground promptly; older versions use
                // startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intentNotificationService0);
                } else {
                    context.startService(intentNotificationService0);
                }
            }

            //FLOW 1
            if(lockScreenEnabledFlow1) {
                // Flow 1 repeats flow 0 with its own keys and service class.
                cardSecondIdFlow1 = settings.getString("cardsecondidflow1", "00000");
                showTranscriptionFlow1 = settings.getBoolean("showtranscriptionlockscreenflow1", true);
                showInverseCardsFlow1 = settings.getBoolean("showinversecardslockscreenflow1", false);
                allCardsShowFlow1 = settings.getBoolean("allcardsshowflow1", false);

                Intent intentNotificationService1 = new Intent(context, NotificationsFlow1.class);
                intentNotificationService1.putExtra("CARDSECONDIDFLOW1", cardSecondIdFlow1);
                intentNotificationService1.putExtra("ISSHOWALLCARDSCHECKBOXCHECKEDFLOW1",
                        allCardsShowFlow1);
                intentNotificationService1.putExtra("ISSHOWTRANSCRIPTIONCHECKBOXCHECKEDFLOW1",
                        showTranscriptionFlow1);
                intentNotificationService1.putExtra("ISSHOWINVERSECARDSCHECKBOXCHECKEDFLOW1",
                        showInverseCardsFlow1);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intentNotificationService1);
                } else {
                    context.startService(intentNotificationService1);
                }
            }

            //FLOW 2
            if(lockScreenEnabledFlow2) {
                // Flow 2 keeps its card id in a local variable rather than a field; otherwise its
                // values are handled as in flow 0.
                String cardSecondIdFlow2 = settings.getString("cardsecondidflow2", "00000");
                showTranscriptionFlow2 = settings.getBoolean("showtranscriptionlockscreenflow2", true);
                showInverseCardsFlow2 = settings.getBoolean("showinversecardslockscreenflow2", false);
                allCardsShowFlow2 = settings.getBoolean("allcardsshowflow2", false);

                Intent intentNotificationService2 = new Intent(context, NotificationsFlow2.class);
                intentNotificationService2.putExtra("CARDSECONDIDFLOW2", cardSecondIdFlow2);
                intentNotificationService2.putExtra("ISSHOWALLCARDSCHECKBOXCHECKEDFLOW2",
                        allCardsShowFlow2);
                intentNotificationService2.putExtra("ISSHOWTRANSCRIPTIONCHECKBOXCHECKEDFLOW2",
                        showTranscriptionFlow2);
                intentNotificationService2.putExtra("ISSHOWINVERSECARDSCHECKBOXCHECKEDFLOW2",
                        showInverseCardsFlow2);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intentNotificationService2);
                } else {
                    context.startService(intentNotificationService2);
                }
            }
        }
    }
}
