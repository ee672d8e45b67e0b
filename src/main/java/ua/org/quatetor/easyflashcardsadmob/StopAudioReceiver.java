package ua.org.quatetor.easyflashcardsadmob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops AudioFromText. An instance registered at runtime for the connectivity broadcasts
 * unregisters itself; the manifest's one, reached by the notification's Stop action, stays.
 */
public class StopAudioReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        context.stopService(new Intent(context, AudioFromText.class));
        if (!"ua.org.quatetor.easyflashcardsadmob.stopaudioreceiver".equals(intent.getAction()))
            context.unregisterReceiver(this);
    }
}
