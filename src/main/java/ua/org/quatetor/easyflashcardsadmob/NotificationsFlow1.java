/*
 * Runs a second, independent copy of the lock-screen flashcard service that keeps its own channel,
 * notification id 12341, layout, icon, extras keys ending in FLOW1 and running flag, so it can
 * show cards beside the other flow. onCreate registers a screen-state receiver, creates a silent
 * channel and marks the service running in shared preferences. The first onStartCommand stores the
 * card id and checkbox states and starts CardLoadTask, whose onPostExecute fills cards, applies
 * the flags and calls refreshNotification. Each screen-on start then cancels the old notification
 * and posts a new random card, or a link notification once the counter reaches screenOnLimit.
 * onDestroy cancels the notification and the load, unregisters the receiver and records in
 * preferences that the service stopped.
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

import app.flashcards.core.common.ScreenReceiverFlow1;
import model.Card;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;

/**
 * Notifications on the lock screen.
 */
public class NotificationsFlow1 extends Service {

    /**
     * Index of the card shown last, chosen at random in refreshNotification.
     */
    public int cardIndex;
    /**
     * Query filter used when showAllCards is false; since cards load once, later changes to it do
     * not reload them.
     */
    public String cardSecondId;
    public String cardTitle;
    public String cardContent;
    public String cardTranscription;
    public RemoteViews remoteViews;
    /**
     * Taken from preferences in onCreate, then replaced by the intent extra on every start; the
     * load task reads it to choose its query.
     */
    public boolean showAllCards;
    public SharedPreferences preferences;
    /**
     * The flags refreshNotification actually reads; they copy the Checked values from the intent
     * only after a load returns cards, so before that both are false.
     */
    public boolean showTranscription;
    public boolean transcriptionChecked;
    public boolean showInverse;
    public boolean inverseChecked;
    public CardDB cardDb;
    public Context context;
    public List<Card> cards;
    public Bundle intentExtras;
    /**
     * The channel must exist before anything is posted on Android O and later, which onCreate
     * ensures.
     */
    public String channelId = "lock_screen_words_flow_1";
    public String channelName = "words_on_lock_screen_flow_1";
    public NotificationManager notificationManager;
    public Intent cardIntent;
    public Integer lastCardIndex;
    public NotificationCompat.Builder notificationBuilder;
    public Random random;
    /**
     * Screen-on starts since the last link notification.
     */
    public int screenOnCount;
    public int screenOnLimit = 50;
    /**
     * Created on the first start only, so cards load once per service instance.
     */
    public CardLoadTask loadTask;
    public BroadcastReceiver screenReceiver;


    @Override
    public void onCreate() {
        super.onCreate();

        // Screen on and off broadcasts are delivered only to receivers registered in code, hence
        // the registration here and the unregistration in onDestroy.
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiverFlow1();
        registerReceiver(screenReceiver, screenStateFilter);

        context = this;
        cardDb = CardDB.getInstance(this);
        cards = new ArrayList<>();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; with its sound cleared, a new card appears without a
        // tone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }

        preferences = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        random = new Random();
        // Placeholder until the first start overwrites it from the intent.
        showAllCards = preferences.getBoolean("allcardsshow", false);

        // Marks this flow as running; onDestroy writes true to the same key.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ondestroyedflow1", false);
        editor.apply();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A restart by the system after it killed this sticky service brings no intent; the next
        // screen change starts the service again with the flow's settings.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The card id and the three checkbox states arrive under keys ending in FLOW1.
        intentExtras = intent.getExtras();

        cardSecondId = intentExtras.getString("CARDSECONDIDFLOW1");
        showAllCards = intentExtras.getBoolean("ISSHOWALLCARDSCHECKBOXCHECKEDFLOW1");
        transcriptionChecked = intentExtras.getBoolean("ISSHOWTRANSCRIPTIONCHECKBOXCHECKEDFLOW1");
        inverseChecked = intentExtras.getBoolean("ISSHOWINVERSECARDSCHECKBOXCHECKEDFLOW1");

        // Cards load off the main thread once, on the first start, when the card id and flags are
        // known, and the task's onPostExecute posts the first notification.
        if (loadTask == null) {
            loadTask = new CardLoadTask(this);
            loadTask.execute();
        }

        // A missing screen_state reads as false, so such a start only stores the settings and, the
        // first time, begins the load.
        boolean screenOn = intent.getBooleanExtra("screen_state", false);
        if (screenOn) {
            // Clears the old notification before a new one takes the same id.
            notificationManager.cancel(12341);
            // Every screenOnLimit-th time the screen turns on, a link notification replaces the card
            if (screenOnLimit == screenOnCount) {
                cardTitle = getString(R.string.admob_notif_title);
                cardContent = getString(R.string.admob_notif_content);

                notificationBuilder = new NotificationCompat.Builder(this, channelId);
                notificationBuilder.mNotification.icon = R.drawable.notification_icon_1;
                remoteViews = new RemoteViews(getPackageName(),
                        R.layout.service_notification_1);
                remoteViews.setTextViewText(R.id.notification_title_1, cardTitle);
                remoteViews.setTextViewText(R.id.notification_content_1, cardContent);
                notificationBuilder.setLights(Color.RED, 3000, 3000);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.mShowWhen = false;
                notificationBuilder.mNotification.contentView = remoteViews;

                // A tap opens the address from a string resource with the app that handles
                // ACTION_VIEW for it.
                Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                linkIntent.setData(Uri.parse(getResources().getString(R.string.linkaddsfreeapplnotif)));

                // Request code 0 differs from the card notification's 1, so the two PendingIntents
                // never overwrite each other.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, linkIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.mContentIntent = pendingIntent;

                showNotification();
                // Worked count with a limit of 50: starts with counts 0 through 49 show cards, the
                // 51st start sees 50 and shows the link, then the reset plus the increment below
                // leave 1, so the next link follows 49 cards.
                screenOnCount = 0;
            } else {
                // If the first start already reports screen on, the load has not finished, so this
                // shows the no-cards message until onPostExecute refreshes it.
                refreshNotification();
            }
            screenOnCount++;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds the notification from cards and the display flags and posts it: a random card if any
     * are loaded, else a no-cards message.
     */
    public void refreshNotification() {
        notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.mNotification.icon = R.drawable.notification_icon_1;

        if (cards.size() != 0) {
            lastCardIndex = cards.size() - 1;
            // Picks from 0 to size - 1; for 5 cards lastCardIndex is 4 and nextInt(5) returns 0
            // through 4.
            cardIndex = new Random().nextInt(lastCardIndex + 1);
            cardTitle = cards.get(cardIndex).title;
            cardContent = cards.get(cardIndex).content;

            remoteViews = new RemoteViews(getPackageName(),
                    R.layout.service_notification_1);

            Card card;
            // Normal mode puts the title in the heading, the content cut to 36 characters in the
            // body and, if enabled, the transcription on its own line.
            if (!showInverse) {
                remoteViews.setTextViewText(R.id.notification_title_1, cardTitle);
                remoteViews.setTextViewText(R.id.notification_content_1, truncate(cardContent, 36));
                if (showTranscription) {
                    card = cards.get(cardIndex);
                    cardTranscription = card.transcription;
                    remoteViews.setTextViewText(R.id.notification_transcription_1, cardTranscription);
                }
            } else {
                // Inverse mode flips a coin per refresh: true swaps the sides with the content,
                // cut to 30 characters, as the heading; false shows the normal layout.
                if (random.nextBoolean()) {
                    if (showTranscription) {
                        card = cards.get(cardIndex);
                        cardTranscription = card.transcription;
                        remoteViews.setTextViewText(R.id.notification_title_1, truncate(cardContent, 30));
                        if (cardTranscription != null) {
                            // Cutting the title to 15 characters leaves room for the
                            // transcription; an 18-character title becomes 13 characters and two
                            // dots.
                            remoteViews.setTextViewText(R.id.notification_content_1, truncate(cardTitle, 15) + " " + cardTranscription);
                        } else {
                            remoteViews.setTextViewText(R.id.notification_content_1, cardTitle);
                        }
                    } else {
                        remoteViews.setTextViewText(R.id.notification_title_1, truncate(cardContent, 30));
                        remoteViews.setTextViewText(R.id.notification_content_1, cardTitle);
                    }
                } else {
                    remoteViews.setTextViewText(R.id.notification_title_1, cardTitle);
                    remoteViews.setTextViewText(R.id.notification_content_1, truncate(cardContent, 36));
                    if (showTranscription) {
                        card = cards.get(cardIndex);
                        cardTranscription = card.transcription;
                        remoteViews.setTextViewText(R.id.notification_transcription_1, cardTranscription);
                    }
                }
            }

            notificationBuilder.setLights(Color.RED, 3000, 3000);
            notificationBuilder.setSound(null);

            // Carries the chosen card to ViewCardActivity; FLAG_UPDATE_CURRENT swaps the newest
            // card into the PendingIntent kept for request code 1.
            cardIntent = new Intent(this, ViewCardActivity.class);
            cardIntent.putExtra("card", cards.get(cardIndex));

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
                    cardIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.mContentIntent = pendingIntent;
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.mShowWhen = false;
            // The custom layout becomes the notification's content view directly.
            notificationBuilder.mNotification.contentView = remoteViews;

            showNotification();
        } else {
            // Shown while no load has finished or when the load found no cards, with explicit text
            // sizes for the message.
            cardTitle = getString(R.string.therearenocards);
            cardContent = getString(R.string.switchonandofnotf);
            remoteViews = new RemoteViews(getPackageName(),
                    R.layout.service_notification_1);
            remoteViews.setTextViewTextSize(R.id.notification_title_1, TypedValue.COMPLEX_UNIT_SP, 15);
            remoteViews.setTextViewText(R.id.notification_title_1, cardTitle);
            remoteViews.setTextViewTextSize(R.id.notification_content_1, TypedValue.COMPLEX_UNIT_SP, 14);
            remoteViews.setTextViewText(R.id.notification_content_1, cardContent);

            notificationBuilder.setLights(Color.RED, 3000, 3000);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.mShowWhen = false;
            notificationBuilder.mNotification.contentView = remoteViews;

            showNotification();
        }
    }

    /**
     * Loads the cards on a worker thread. Being an inner class, it reads showAllCards and
     * cardSecondId from the enclosing service and sets its display flags, while the card list is
     * reached through serviceRef.
     */
    public class CardLoadTask extends AsyncTask<Void, Void, List<Card>> {
        public WeakReference<NotificationsFlow1> serviceRef;

        public CardLoadTask(NotificationsFlow1 service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public List<Card> doInBackground(Void... voids) {
            // Null stands for a collected service; onPostExecute handles it like an empty list.
            if (serviceRef.get() == null) {
                return null;
            } else if (showAllCards) {
                return serviceRef.get().cardDb.cardDao().getAllNotes();
            } else {
                return serviceRef.get().cardDb.cardDao().searchNotes(cardSecondId);
            }
        }

        @Override
        public void onPostExecute(List<Card> result) {
            // An empty or null result leaves cards and the display flags unchanged.
            if (result != null && result.size() > 0) {
                serviceRef.get().cards.clear();
                serviceRef.get().cards.addAll(result);
                showTranscription = transcriptionChecked;
                showInverse = inverseChecked;
            }
            // Runs on the main thread once the load ends, posting the first notification without
            // waiting for a screen change.
            refreshNotification();
        }
    }

    /**
     * Keeps length - 2 characters and adds two dots when str is longer than length, so
     * truncate("abcdefghij", 8) gives "abcdef..". length must be at least 2; the callers use 15,
     * 30 and 36.
     */
    public static String truncate(String str, int length) {
        if (str.length() <= length) {
            return str;
        } else {
            return str.substring(0, length - 2) + "..";
        }
    }

    /**
     * Reusing id 12341 replaces the notification already shown. On Android O and later posting
     * through startForeground also keeps the service in the foreground against background limits;
     * older versions just notify.
     */
    public void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(12341, notificationBuilder.build());
        } else {
            notificationManager.notify(12341, notificationBuilder.build());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same id as showNotification.
        notificationManager.cancel(12341);
        // A load still running must not post its notification after the service is gone.
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        cards.clear();
        // Matches the registration made in onCreate.
        unregisterReceiver(screenReceiver);

        // Marks this flow as stopped; onCreate sets the key back to false.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ondestroyedflow1", true);
        editor.apply();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // True removes the foreground notification as well.
            stopForeground(true);
        } else stopSelf();
        super.onDestroy();
    }
}
