/*
 * Shows a random flashcard as a notification each time the screen turns on, running as a service
 * that screen events start. onCreate registers a screen receiver and creates the silent channel,
 * and it writes false to the "ondestroyedflow2" preference, which onDestroy sets to true. The
 * first onStartCommand reads the flow's extras and starts CardLoader, whose background query fills
 * cards; its result copies the display flags and calls updateNotification. Later screen-on starts
 * call updateNotification directly, and at intervals counted by cycleCount a promotional
 * notification takes the card's place. Every path posts through showNotification under the single
 * id 12342.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import common.utils.prefs.shared.SharedPrefs;

import flashcards.app.core.shared.ScreenReceiver;
import model.Card;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;

public class NotificationsFlow2 extends Service {

    /**
     * The channel is created under this id on Android O and later, and every builder passes
     * channelId, so each notification is posted to that channel.
     */
    public String channelId = "lock_screen_words_flow_2";
    public String channelName = "words_on_lock_screen_flow_2";
    public NotificationCompat.Builder notificationBuilder;
    public List<Card> cards;
    public NotificationManager notificationManager;
    public RemoteViews remoteViews;
    public CardDB cardDb;

    public CardLoader cardLoader;
    public BroadcastReceiver screenReceiver;
    public Context appContext;
    public SharedPreferences settings;
    public Bundle extras;
    /**
     * showAllCards is first read from preferences in onCreate and then overwritten by each start's
     * extras; showTranscription and showInverse hold only the latest extras.
     */
    public boolean showAllCards, showTranscription, showInverse;
    /**
     * These are the display flags updateNotification actually reads; they stay false until a
     * CardLoader result holds at least one card, and then they copy showTranscription and
     * showInverse.
     */
    public boolean withTranscription, inverseView;
    public String cardSecondId;
    public Intent cardIntent;
    public Random random;
    public String cardContent;
    public String cardTitle;
    public String transcription;
    public int cardIndex;
    /**
     * Highest valid index into cards, recomputed before each random pick.
     */
    public Integer lastIndex;
    /**
     * Counts screen-on starts between promotional notifications; the count is traced in
     * onStartCommand.
     */
    public int cycleLimit = 50;
    public int cycleCount;

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        // Registered at run time, so it receives screen on and off broadcasts only while this
        // service exists; onDestroy unregisters it.
        registerReceiver(screenReceiver, screenFilter);
        appContext = NotificationsFlow2.this;
        cardDb = CardDB.getInstance(NotificationsFlow2.this);
        cards = new ArrayList<>();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance with the sound cleared makes the card notification prominent but
            // silent.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        settings = appContext.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        random = new Random();
        showAllCards = settings.getBoolean("allcardsshow", false);
        SharedPreferences.Editor editorSharedPreferences = settings.edit();
        // Written false here and true in onDestroy, so the stored value follows whether the
        // service has been created or destroyed.
        editorSharedPreferences.putBoolean("ondestroyedflow2", false);
        editorSharedPreferences.apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system after it killed this sticky service brings no intent; the next
        // screen change starts the service again with the flow's settings.
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        extras = intent.getExtras();
        cardSecondId = extras.getString("CARDSECONDIDFLOW2");
        showAllCards = extras.getBoolean("ISSHOWALLCARDSCHECKBOXCHECKEDFLOW2");
        showTranscription = extras.getBoolean("ISSHOWTRANSCRIPTIONCHECKBOXCHECKEDFLOW2");
        showInverse = extras.getBoolean("ISSHOWINVERSECARDSCHECKBOXCHECKEDFLOW2");
        // The cards load once, on the first start, when the card id and show-all flag are known.
        if (cardLoader == null) {
            cardLoader = new CardLoader(NotificationsFlow2.this);
            cardLoader.execute();
        }
        // Screen-off starts stop here after the extras above have been read, so they leave the
        // current notification as it is.
        boolean screenOn = intent.getBooleanExtra("screen_state", false);
        if (!screenOn) return super.onStartCommand(intent, flags, startId);
        // Removes the previous notification under the shared id before a new one is posted.
        notificationManager.cancel(12342);
        // every cycleLimit-th time a notification opening R.string.linkaddsfreeapplnotif is shown instead of a card
        if (cycleCount == cycleLimit) {
            cardTitle = getString(R.string.admob_notif_title);
            cardContent = getString(R.string.admob_notif_content);
            notificationBuilder = new NotificationCompat.Builder(NotificationsFlow2.this, channelId);
            notificationBuilder.mNotification.icon = R.drawable.notification_icon_2;
            remoteViews = new RemoteViews(getPackageName(), R.layout.service_notification_2);
            remoteViews.setTextViewText(R.id.notification_title_2, cardTitle);
            remoteViews.setTextViewText(R.id.notification_content_2, cardContent);
            notificationBuilder.setLights(Color.RED, 3000, 3000);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.mShowWhen = false;
            notificationBuilder.mNotification.contentView = remoteViews;
            Intent intentLaunch = new Intent(Intent.ACTION_VIEW);
            intentLaunch.setData(Uri.parse(getResources().getString(R.string.linkaddsfreeapplnotif)));
            // Request code 0 keeps this PendingIntent apart from the card's, which uses 2, so
            // FLAG_UPDATE_CURRENT on one does not replace the other's intent.
            notificationBuilder.mContentIntent = PendingIntent.getActivity(NotificationsFlow2.this, 0, intentLaunch, PendingIntent.FLAG_UPDATE_CURRENT);
            showNotification();
            cycleCount = 0;
        } else {
            updateNotification();
        }
        cycleCount++;
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds a new builder and RemoteViews on each call, so nothing from the previous card carries
     * over; with no cards it shows a hint to toggle notifications, otherwise a random card laid
     * out by withTranscription and inverseView.
     */
    public void updateNotification() {
        notificationBuilder = new NotificationCompat.Builder(NotificationsFlow2.this, channelId);
        notificationBuilder.mNotification.icon = R.drawable.notification_icon_2;
        // This also happens while CardLoader is still running, because cards starts empty in
        // onCreate.
        if (cards.size() == 0) {
            cardTitle = getString(R.string.therearenocards);
            cardContent = getString(R.string.switchonandofnotf);
            remoteViews = new RemoteViews(getPackageName(), R.layout.service_notification_2);
            remoteViews.setTextViewTextSize(R.id.notification_title_2, TypedValue.COMPLEX_UNIT_SP, 15);
            remoteViews.setTextViewText(R.id.notification_title_2, cardTitle);
            remoteViews.setTextViewTextSize(R.id.notification_content_2, TypedValue.COMPLEX_UNIT_SP, 14);
            remoteViews.setTextViewText(R.id.notification_content_2, cardContent);
            notificationBuilder.setLights(Color.RED, 3000, 3000);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.mShowWhen = false;
            notificationBuilder.mNotification.contentView = remoteViews;
            showNotification();
            return;
        }
        lastIndex = cards.size() - 1;
        // nextInt(lastIndex + 1) picks evenly from 0 to size - 1: with 3 cards lastIndex is 2 and
        // the index is 0, 1 or 2.
        cardIndex = new Random().nextInt(lastIndex + 1);
        cardTitle = cards.get(cardIndex).title;
        cardContent = cards.get(cardIndex).content;
        remoteViews = new RemoteViews(getPackageName(), R.layout.service_notification_2);
        // In the normal view the title is on top and the content below it, cut to 36 characters.
        if (!inverseView) {
            remoteViews.setTextViewText(R.id.notification_title_2, cardTitle);
            remoteViews.setTextViewText(R.id.notification_content_2, truncate(cardContent, 36));
            if (withTranscription) {
                transcription = cards.get(cardIndex).transcription;
                remoteViews.setTextViewText(R.id.notification_transcription_2, transcription);
            }
        } else {
            // The inverse view flips a coin for each display, so about half the time the content
            // takes the title slot and the title moves below.
            if (random.nextBoolean()) {
                if (withTranscription) {
                    transcription = cards.get(cardIndex).transcription;
                    remoteViews.setTextViewText(R.id.notification_title_2, truncate(cardContent, 30));
                    // The title is cut to 15 characters to make room for the transcription beside
                    // it; without a transcription the full title is shown.
                    if (transcription != null) {
                        remoteViews.setTextViewText(R.id.notification_content_2, truncate(cardTitle, 15) + " " + transcription);
                    } else {
                        remoteViews.setTextViewText(R.id.notification_content_2, cardTitle);
                    }
                } else {
                    remoteViews.setTextViewText(R.id.notification_title_2, truncate(cardContent, 30));
                    remoteViews.setTextViewText(R.id.notification_content_2, cardTitle);
                }
            } else {
                remoteViews.setTextViewText(R.id.notification_title_2, cardTitle);
                remoteViews.setTextViewText(R.id.notification_content_2, truncate(cardContent, 36));
                if (withTranscription) {
                    transcription = cards.get(cardIndex).transcription;
                    remoteViews.setTextViewText(R.id.notification_transcription_2, transcription);
                }
            }
        }
        notificationBuilder.setLights(Color.RED, 3000, 3000);
        notificationBuilder.setSound(null);
        // Card is put whole into the extra, so it must be Serializable or Parcelable;
        // FLAG_UPDATE_CURRENT with the fixed request code 2 replaces the earlier PendingIntent's
        // extras, so a tap opens the card now on screen.
        cardIntent = new Intent(NotificationsFlow2.this, ViewCardActivity.class).putExtra("card", cards.get(cardIndex));
        notificationBuilder.mContentIntent = PendingIntent.getActivity(NotificationsFlow2.this, 2, cardIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.mShowWhen = false;
        notificationBuilder.mNotification.contentView = remoteViews;
        showNotification();
    }

    /**
     * On Android O and later startForeground posts the notification and also makes this a
     * foreground service; earlier versions post it through the NotificationManager, both under the
     * id that onStartCommand and onDestroy cancel.
     */
    public void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(12342, notificationBuilder.build());
        } else notificationManager.notify(12342, notificationBuilder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationManager.cancel(12342);
        // A load still running must not post its notification after the service is gone.
        if (cardLoader != null) cardLoader.cancel(false);
        cards.clear();
        unregisterReceiver(screenReceiver);
        SharedPrefs.putBoolean(settings, "ondestroyedflow2", true);
        // stopForeground(true) also removes the foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) stopForeground(true);
        else stopSelf();
        super.onDestroy();
    }

    /**
     * Being a non-static inner class, the task reads and writes the service's fields directly,
     * including showAllCards, cardSecondId and the display flags.
     */
    public class CardLoader extends AsyncTask<Void, Void, List<Card>> {

        public WeakReference<NotificationsFlow2> flowWeakReference;

        public CardLoader(NotificationsFlow2 context) {
            flowWeakReference = new WeakReference<>(context);
        }

        @Override
        public List<Card> doInBackground(Void... voids) {
            // A null result skips the card update in onPostExecute, which then shows the no-cards
            // hint if cards is still empty.
            if (flowWeakReference.get() == null) {
                return null;
            }
            // showAllCards and cardSecondId are read from the service fields when the background work
            // runs, not passed as arguments; the first start set them before this task began.
            if (showAllCards) {
                return flowWeakReference.get().cardDb.cardDao().getAllNotes();
            } else {
                return flowWeakReference.get().cardDb.cardDao().searchNotes(cardSecondId);
            }
        }

        @Override
        public void onPostExecute(List<Card> result) {
            // A null or empty result leaves the earlier cards and display flags as they were, but
            // a notification is still posted below.
            if (result != null && result.size() > 0) {
                flowWeakReference.get().cards.clear();
                flowWeakReference.get().cards.addAll(result);
                // The display flags from the extras are copied only when a load returns cards.
                // Since CardLoader runs once, from the first start, later changes to these extras
                // do not change the layout.
                withTranscription = showTranscription;
                inverseView = showInverse;
            }
            updateNotification();
        }
    }

    /**
     * Cuts input longer than maxLength down to maxLength characters, the last two being "..": a
     * 20-character string with maxLength 15 keeps its first 13 characters plus "..", giving 15.
     * The input must not be null, and maxLength must be at least 2.
     */
    public static String truncate(String input, int maxLength) {
        if (input.length() > maxLength) {
            input = input.substring(0, maxLength - 2) + "..";
        }
        return input;
    }
}
