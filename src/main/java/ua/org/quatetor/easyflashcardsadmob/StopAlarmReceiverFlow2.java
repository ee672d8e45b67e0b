/*
 * Stops the NotificationsFlow2 service on any broadcast it gets, then unregisters itself, so it
 * must be registered at runtime.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StopAlarmReceiverFlow2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        context.stopService(new Intent(context, NotificationsFlow2.class));
        context.unregisterReceiver(this);
    }
}
