/*
 * Robolectric tests that drive the Audio screen with clicks and drive AudioFromText through a
 * ServiceController. They check stored preferences, started and stopped services, notifications,
 * and what the shadow TextToSpeech engines were asked to say. Background tasks are held on a
 * paused background executor, so each test chooses when loading runs. Decks and cards are stored
 * through the app's DAOs before a screen starts. The engine's readiness is simulated by calling
 * its init listener by hand.
 */
package ua.org.quatetor.easyflashcardsadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.idle;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.intentFromDrawer;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.launchMain;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.runQueuedTasks;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.start;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storeCard;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storeDeck;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import model.Deck;

/** The Audio screen and the AudioFromText service that speaks a deck's cards. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    @Rule
    public final AppTestSupport support = AppTestSupport.tasksQueuedForABackgroundThread();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE. The assertions read the keys the screen writes here, and started()
     * writes the ones the service is started from.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("my_settings", 0);

    /** A top-level deck (shown on the main screen) in English / Ukrainian with the given cards. */
    private Deck deck(String title, String... frontsAndBacks) {
        Deck deck = new Deck(title, "ab");
        deck.frontLang = "en_GB";
        deck.backLang = "uk_UA";
        storeDeck(deck);
        // Arguments alternate front and back, so ("cat","kit","dog","pes") stores two cards; an
        // odd count throws ArrayIndexOutOfBoundsException on the last front.
        for (int n = 0; n < frontsAndBacks.length; n += 2) {
            storeCard(Long.toString(deck.deckId), frontsAndBacks[n], frontsAndBacks[n + 1], null);
        }
        return deck;
    }

    private MainActivity main() {
        MainActivity main = launchMain();
        // Clears the activities started by the launch, so the next one read is caused by the
        // test's tap.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Audio as the drawer item of the main screen opens it. */
    private Audio audioFromDrawer() {
        // intentFromDrawer launches a separate MainActivity and returns the intent its tap
        // started; Audio is then built from that intent.
        return start(Audio.class, intentFromDrawer(R.id.audio));
    }

    private View deckRow(Audio audio, int position, int id) {
        RecyclerView list = audio.findViewById(R.id.recycler_view_audio_decks);
        // position counts from the top among the rows currently present in list.rows.
        return list.rows.getChildAt(position).findViewById(id);
    }

    private String chosenText(Audio audio) {
        return ((TextView) audio.findViewById(R.id.deck_chosen_audio)).getText().toString();
    }

    /** CONNECTIVITY_CHANGE is sticky: a receiver registered for it gets it at once. */
    private void connectivityBroadcast() {
        // Call this before the code that registers the receiver, so the receiver gets the intent
        // at registration.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void chooseDeckLabelShowsAndHidesTheDeckList() {
        deck("Animals");
        Audio audio = audioFromDrawer();
        View list = audio.findViewById(R.id.recycler_view_audio_decks);
        View label = audio.findViewById(R.id.choose_deck_clicable_audio);
        // The list starts hidden, and each tap on the label toggles it.
        assertEquals(View.GONE, list.getVisibility());
        label.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Animals", ((TextView) deckRow(audio, 0, R.id.tv_title_deck)).getText().toString());
        label.performClick();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void tappingADeckChoosesItAndSaysWhich() {
        Deck deck = deck("Animals");
        Audio audio = audioFromDrawer();
        audio.findViewById(R.id.choose_deck_clicable_audio).performClick();
        deckRow(audio, 0, R.id.tv_title_deck).performClick();
        assertEquals("Deck chosen: Animals", chosenText(audio));
        assertEquals(View.GONE, audio.findViewById(R.id.recycler_view_audio_decks).getVisibility());
        // Choosing a deck stores its id as a string and both deck languages under these keys, the
        // same keys started() writes directly.
        assertEquals(Long.toString(deck.deckId), prefs.getString("cardsecondidaudiio", null));
        assertEquals("en_GB", prefs.getString("decklocaletitleaudio", null));
        assertEquals("uk_UA", prefs.getString("decklocalecontentaudio", null));
    }

    @Test
    public void deckMenuEditOpensAddDeckActivity() {
        deck("Animals");
        Audio audio = audioFromDrawer();
        deckRow(audio, 0, R.id.tv_title_deck_pop_up_list).performClick();
        // Item 1 of the deck's pop-up menu opens AddDeckActivity for a result, with the deck as a
        // serializable extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent edit = shadowOf(audio).getNextStartedActivityForResult().intent;
        assertEquals(AddDeckActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Animals", ((Deck) edit.getSerializableExtra("deck")).title);
    }

    @Test
    public void cardsNumberRadioButtonsStoreTheCount() {
        Audio audio = audioFromDrawer();
        RadioGroup group = audio.findViewById(R.id.radiogroupaudio);
        // The third button is checked on a fresh start. Tapping the second stores 50, and a new
        // Audio instance reads that back and checks the same button.
        assertTrue(((RadioButton) group.getChildAt(2)).isChecked());
        group.getChildAt(1).performClick();
        assertEquals(50, prefs.getInt("cardsNumberAudio", 0));
        Audio again = Robolectric.buildActivity(Audio.class).setup().get();
        RadioGroup againGroup = again.findViewById(R.id.radiogroupaudio);
        assertTrue(((RadioButton) againGroup.getChildAt(1)).isChecked());
    }

    @Test
    public void speakWithNoDeckChosenShowsTheNotice() {
        connectivityBroadcast();
        Audio audio = audioFromDrawer();
        audio.findViewById(R.id.speak).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose a deck first.", shadowOf(notice).getMessage().toString());
        // No service start is recorded: the notice appears instead of playback.
        assertNull(shadowOf(app).getNextStartedService());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() runs anything the button posted before the dialog's state is read.
        idle();
        assertFalse(notice.isShowing());
    }

    /** Chooses the deck on the Audio screen and presses speak; returns the service intent. */
    private Intent speak(Audio audio) {
        audio.findViewById(R.id.choose_deck_clicable_audio).performClick();
        deckRow(audio, 0, R.id.tv_title_deck).performClick();
        audio.findViewById(R.id.speak).performClick();
        // Lets the held work and its posted results run, because the service start is read only
        // afterwards; the result is null if nothing started.
        idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void speakStartsTheServiceWithTheStoredSettings() {
        connectivityBroadcast();
        Deck deck = deck("Animals", "cat", "kit");
        Audio audio = audioFromDrawer();
        ((RadioGroup) audio.findViewById(R.id.radiogroupaudio)).getChildAt(0).performClick();
        Intent service = speak(audio);
        assertEquals("Playback starts in a moment.", ShadowToast.getTextOfLatestToast());
        assertEquals(AudioFromText.class.getName(), service.getComponent().getClassName());
        assertEquals(Long.toString(deck.deckId), service.getStringExtra("CARDSECONDIDAUDIO"));
        assertEquals(20, service.getIntExtra("NUMAUDIO", 0));
        assertEquals("en_GB", service.getStringExtra("LOCALETITLEAUDIO"));
        assertEquals("uk_UA", service.getStringExtra("LOCALECONTENTAUDIO"));
        assertTrue(service.getBooleanExtra("ISNOTIFICATIONSAUDIO", false));
        // each receiver answers one broadcast and unregisters itself
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver instanceof AudioReceiver));
    }

    @Test
    public void stopStopsTheService() {
        connectivityBroadcast();
        deck("Animals", "cat", "kit");
        Audio audio = audioFromDrawer();
        assertNotNull(speak(audio));
        shadowOf(app).getNextStoppedService(); // speak first stops a playback still running
        audio.findViewById(R.id.stop).performClick();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(AudioFromText.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void voiceTtsAndAdsFreeButtonsOpenTheirIntents() {
        Audio audio = audioFromDrawer();
        audio.findViewById(R.id.voice).performClick();
        // Started activities are read in click order, one per button.
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(audio).getNextStartedActivity().getAction());
        audio.findViewById(R.id.texttospeech).performClick();
        Intent tts = shadowOf(audio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tts.getAction());
        // Only the package id in the store link is checked, not the full address.
        assertTrue(tts.getDataString().contains("id=com.google.android.tts"));
        audio.findViewById(R.id.adsfreeversionbtnaudio).performClick();
        assertEquals(app.getString(R.string.linkaddsfreeapplnotif), shadowOf(audio).getNextStartedActivity().getDataString());
    }

    @Test
    public void deckMenuAudioChoosesTheDeckAndStartsPlayback() {
        connectivityBroadcast();
        Deck deck = deck("Animals", "cat", "kit");
        MainActivity main = main();
        RecyclerView decks = main.findViewById(R.id.recycler_view_decks);
        decks.rows.getChildAt(0).findViewById(R.id.tv_title_deck).performClick();
        // Item 1 of the main screen's deck menu opens Audio for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        Audio audio = start(Audio.class, open);
        // Audio chooses the deck from the intent at once, but the service starts only later:
        // nothing right away, then a start once the looper advances 500 ms.
        assertEquals("Deck chosen: Animals", chosenText(audio));
        assertEquals(Long.toString(deck.deckId), prefs.getString("cardsecondidaudiio", null));
        assertNull(shadowOf(app).getNextStartedService());
        // idleFor moves the paused looper's clock forward, running messages posted with delays of
        // up to 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(Long.toString(deck.deckId), service.getStringExtra("CARDSECONDIDAUDIO"));
    }

    // ------------------------------------------------------------------ AudioFromText

    private ServiceController<AudioFromText> controller;

    /** The service as AudioReceiver starts it from the stored settings, its cards loaded. */
    private AudioFromText service(Deck deck, int cardsNumber, boolean notifications) {
        AudioFromText service = started(deck, cardsNumber, notifications);
        // Runs the held card-loading task on the background thread, and the looper then delivers
        // its result to the service.
        runQueuedTasks();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** The same, its cards still loading. */
    private AudioFromText started(Deck deck, int cardsNumber, boolean notifications) {
        // commit finishes before it returns, so nothing is still pending when the receiver reads
        // these values.
        prefs.edit().putString("cardsecondidaudiio", Long.toString(deck.deckId))
                .putString("decklocaletitleaudio", deck.frontLang)
                .putString("decklocalecontentaudio", deck.backLang)
                .putInt("cardsNumberAudio", cardsNumber)
                .putBoolean("notificationsaudio", notifications).commit();
        app.registerReceiver(new AudioReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so the service start is recorded only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedService();
        // Builds the service from the exact intent the receiver started, then runs onCreate and
        // onStartCommand with flags 0 and start id 1. The controller is kept so tests can destroy
        // the service later.
        controller = Robolectric.buildService(AudioFromText.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    /** The engine reports it is ready (once: the flushing queue keeps only the last request). */
    private void engineReady(AudioFromText service) {
        // The test acts as the engine here: calling the primary engine's init listener with
        // SUCCESS is what lets the service begin speaking.
        shadowOf(service.primarySpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @Test
    public void serviceSpeaksTheDecksCardsInItsLanguagesWithNotification() {
        Deck deck = deck("Animals", "cat", "kit");
        AudioFromText service = service(deck, 100, true);
        engineReady(service);
        ShadowTextToSpeech front = shadowOf(service.primarySpeech);
        ShadowTextToSpeech back = shadowOf(service.secondarySpeech);
        // The front is spoken twice in one utterance, with a pause marker between: "cat" gives
        // "cat. ... cat. ".
        assertEquals("cat. ... cat. ", front.getLastSpokenText());
        assertEquals(new Locale(deck.frontLang), front.getCurrentLanguage());
        assertEquals(new Locale(deck.backLang), back.getCurrentLanguage());
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("cat", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text shows the chosen number, 100, while the first card is still playing.
        assertEquals("Cards left: 100", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Play", shown.actions[0].title.toString());
        assertEquals(Audio.class.getName(),
                shadowOf(shown.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Stop", shown.actions[1].title.toString());
        // The back is spoken only after the front's completion reaches the looper, so the looper
        // runs one task at a time until it appears; a full idle would play the whole run.
        while (back.getLastSpokenText() == null) { // until the engine reports the front done
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("kit. ", back.getLastSpokenText());
    }

    @Test
    public void afterTheChosenNumberOfCardsItSpeaksTheAdsFreeMessageAndStops() {
        connectivityBroadcast(); // the stop receiver registered at the end gets it at once
        Deck deck = deck("Animals", "cat", "kit", "dog", "pes", "fox", "lys");
        AudioFromText service = service(deck, 20, true);
        engineReady(service);
        idle(); // the engine reports each side done, and the service goes on to the next card
        List<String> fronts = shadowOf(service.primarySpeech).getSpokenTextList();
        // Three cards fill 20 turns, so cards repeat, and each front repeats its own word, as in
        // "dog. ... dog. ".
        assertEquals(20, fronts.size());
        assertTrue(fronts.stream().allMatch(t -> t.matches("(cat|dog|fox)\\. \\.\\.\\. \\1\\. ")));
        assertEquals(20, shadowOf(service.secondarySpeech).getSpokenTextList().size());
        // A third engine speaks the closing message once the count is reached.
        assertEquals(app.getString(R.string.downldadsfreeversionsaudio), shadowOf(service.messageSpeech).getLastSpokenText());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        // No notification is left posted once the run has stopped.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        controller.destroy(); // as the system does after stopSelf
        // The engines are checked only after the looper advances 200 ms past destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(service.primarySpeech).isShutdown());
    }

    @Test
    public void speechReadyBeforeTheCardsArriveStartsPlaybackWhenTheyDo() {
        Deck deck = deck("Animals", "cat", "kit");
        // The engine becomes ready while the cards are still held: started() leaves the load
        // queued, engineReady runs first, and only then does runQueuedTasks release the cards.
        AudioFromText service = started(deck, 20, false);
        engineReady(service);
        runQueuedTasks();
        shadowOf(Looper.getMainLooper()).idle(); // the cards arrive, and the run plays to its end
        assertEquals(20, shadowOf(service.primarySpeech).getSpokenTextList().size());
        assertEquals(new Locale(deck.frontLang), shadowOf(service.primarySpeech).getCurrentLanguage());
        // The no-cards message must not be spoken, even though the engine was ready while the card
        // list was still empty.
        assertFalse(shadowOf(service.messageSpeech).getSpokenTextList().contains(app.getString(R.string.therearenocardsaudio)));
    }

    @Test
    public void withNoCardsItSaysSo() {
        Deck deck = deck("Empty");
        AudioFromText service = service(deck, 100, true);
        // The toast appears during service(), before the engine is ready; the spoken message waits
        // for engineReady.
        assertEquals("There are no cards in this deck.", ShadowToast.getTextOfLatestToast());
        engineReady(service);
        assertEquals("There are no cards in this deck.", shadowOf(service.messageSpeech).getLastSpokenText());
        assertNull(shadowOf(service.primarySpeech).getLastSpokenText());
        // With no cards, no foreground notification is ever posted.
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void notificationStopButtonStopsEveryPlayback() throws Exception {
        connectivityBroadcast();
        Deck deck = deck("Animals", "cat", "kit");
        // Two runs in a row check that Stop also works on a second service; service() builds a
        // fresh controller each time.
        for (int playback = 0; playback < 2; playback++) {
            AudioFromText service = service(deck, 20, true);
            engineReady(service);
            // actions[1] is Stop; send() fires its PendingIntent as a tap would.
            shadowOf(service).getLastForegroundNotification().actions[1].actionIntent.send();
            idle(); // the host leaves a stopped service running: it plays on to its own end
            Intent stopped = shadowOf(app).getNextStoppedService(); // by the Stop
            assertEquals(AudioFromText.class.getName(), stopped.getComponent().getClassName());
            assertNotNull(shadowOf(app).getNextStoppedService()); // by the end of the run
            controller.destroy(); // as the system does after stopService
        }
    }
}
