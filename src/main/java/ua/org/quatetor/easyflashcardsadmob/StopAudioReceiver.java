package ua.org.quatetor.easyflashcardsadmob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops AudioFromText and unregisters itself, so it must have been registered at runtime.
 */
public class StopAudioReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        context.stopService(new Intent(context, AudioFromText.class));
        context.unregisterReceiver(this);
    }
}
