/*
 * Drives the ChatBot call screen, opened from the main screen's drawer, with its speech engines,
 * recognizer and ringtone player replaced by Robolectric shadows. Each test sets the language and
 * an optional vocabulary deck in my_settings, opens the bot and reports both engines ready. It
 * then accepts the call and feeds recognizer results or errors, reading back what the engines last
 * spoke and comparing it with the app's string arrays. Other cases cover ringing across pause and
 * resume, microphone permission, a farewell reported off the main thread, and a chosen deck that
 * is gone or empty.
 */
package ua.org.quatetor.easyflashcardsadmob;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.addRingtoneMedia;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.idle;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.launchIntent;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.settle;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storeCard;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storeDeck;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.tapDrawerRow;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import model.Deck;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The chat bot, through Robolectric's TextToSpeech, SpeechRecognizer and MediaPlayer shadows. */
@RunWith(RobolectricTestRunner.class)
public class ChatBotTest {
    @Rule
    public final AppTestSupport support = AppTestSupport.tasksOnTheAppsExecutor(3);
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("my_settings", 0);
    /**
     * Controller of the most recently opened bot, kept so a test can pause and resume it; a second
     * openChatBot call in the same test replaces it.
     */
    private ActivityController<ChatBot> shown;

    @Before
    public void setUp() {
        addRingtoneMedia();
    }

    @After
    public void tearDown() throws InterruptedException {
        settle();
    }

    /** The chat bot in the language Settings stored, as the main screen's drawer item opens it. */
    private ChatBot openChatBot(String language) throws InterruptedException {
        // apply updates the in-memory preferences at once, so the bot sees the language even
        // before the file is written.
        prefs.edit().putString("chatbotlangname", language).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup().get();
        tapDrawerRow(main, R.id.chatbotmenuitem);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent the drawer started is built into the bot by hand, since Robolectric does not
        // start activities itself.
        shown = Robolectric.buildActivity(ChatBot.class, intent).setup();
        ChatBot bot = shown.get();
        settle();
        return bot;
    }

    /** Both speech engines report ready, as the system does once they are bound. */
    private static void speechReady(ChatBot bot) {
        shadowOf(bot.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(bot.secondaryTts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Accepts the call, lets the opening be spoken and returns the recognizer that then listens. */
    private static ShadowSpeechRecognizer acceptAndListen(ChatBot bot) {
        bot.findViewById(R.id.btnAcceptCall).performClick();
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Nothing listens right after the tap. Listening starts only once the main looper runs,
        // after the opening is spoken.
        assertNull(recognizer.getLastRecognizerIntent());
        idle();
        assertNotNull(recognizer.getLastRecognizerIntent());
        return recognizer;
    }

    private static void answer(ShadowSpeechRecognizer recognizer, String... heard) {
        Bundle results = new Bundle();
        // Each heard string is one alternative, in the order the recognizer would report them.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(asList(heard)));
        recognizer.triggerOnResults(results);
    }

    private static String spoken(TextToSpeech engine) {
        return shadowOf(engine).getLastSpokenText();
    }

    private List<String> array(int id) {
        return asList(app.getResources().getStringArray(id));
    }

    private void grantMicrophone() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private long deckWithCards(String... titles) {
        // Deck ids are generated, so callers take the returned id to point the settings at this
        // deck.
        long id = storeDeck(new Deck("Animals", "0")).deckId;
        for (String title : titles) {
            storeCard(Long.toString(id), title, "content", null);
        }
        return id;
    }

    /** What Settings stores when a deck is chosen for the chat bot. */
    private void chooseDeck(long deckId) {
        prefs.edit().putBoolean("isvocabaddedtochatbot", true).putString("cardsecondidchatbot", Long.toString(deckId))
                .putString("decktitlechatbot", "Animals").apply();
    }

    @Test
    public void ringsOnceSpeechIsReadyAgainAfterLeavingAndDeclineStopsAndGoesBack() throws Exception {
        ChatBot bot = openChatBot("en_GB");
        bot.findViewById(R.id.btnAcceptCall).performClick();
        // Accepting before the engines report ready only shows a toast, and nothing rings yet.
        assertEquals(bot.getString(R.string.ainotinitialized), ShadowToast.getTextOfLatestToast());
        assertFalse(bot.ringtonePlayer.isPlaying());

        // EMULATE makes the shadow treat calls made in the wrong player state as a real
        // MediaPlayer would.
        shadowOf(bot.ringtonePlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        speechReady(bot);
        // Ringing starts as soon as both engines are ready, with no tap needed.
        assertTrue(bot.ringtonePlayer.isPlaying());
        shown.pause(); // Home, then back to the call that still waits
        assertFalse(bot.ringtonePlayer.isPlaying());
        shown.resume();
        // idle lets any restart posted by resume run before the check.
        idle();
        assertTrue(bot.ringtonePlayer.isPlaying());
        bot.findViewById(R.id.btnDeclineCall).performClick();

        assertFalse(bot.ringtonePlayer.isPlaying());
        // Declining also shuts the main engine down before the screen finishes.
        assertTrue(shadowOf(bot.tts).isShutdown());
        assertTrue(bot.isFinishing());
    }

    @Test
    public void acceptSpeaksTheOpeningThenListensAndTalksOn() throws Exception {
        grantMicrophone();
        ChatBot bot = openChatBot("ro_RO");
        speechReady(bot);
        ShadowSpeechRecognizer recognizer = acceptAndListen(bot);

        assertFalse(bot.ringtonePlayer.isPlaying());
        // The first call opens with the fixed first sentence for the chosen language, here the ro
        // one.
        assertEquals(bot.getString(R.string.chatbotfirstsentencero), spoken(bot.tts));
        // The recognizer listens in the language stored in settings.
        assertEquals("ro_RO", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        answer(recognizer, "Sunt bine, mulțumesc");
        // The reply is one entry of that language's talk array.
        assertTrue(array(R.array.talkchatbotarrayro).contains(spoken(bot.tts)));
        assertFalse(bot.isFinishing());

        // A second call opens with an entry of the first-sentences array instead of the fixed
        // sentence.
        ChatBot again = openChatBot("ro_RO");
        speechReady(again);
        acceptAndListen(again);
        assertTrue(array(R.array.firstsentenceschatbotarrayro).contains(spoken(again.tts)));
    }

    @Test
    public void withAVocabularyDeckItAsksAboutTheDecksWords() throws Exception {
        chooseDeck(deckWithCards("dog"));
        grantMicrophone();
        ChatBot bot = openChatBot("en_GB");
        speechReady(bot);
        ShadowSpeechRecognizer recognizer = acceptAndListen(bot);
        // A fixed seed makes the bot's choices the same on every run.
        bot.random = new Random(11);

        String reply = "";
        // Runs up to 30 turns and stops at the first reply that ends in " dog"; idle lets the bot
        // listen again between turns.
        for (int turn = 0; turn < 30 && !reply.endsWith(" dog"); turn++) {
            answer(recognizer, "I like animals");
            reply = spoken(bot.tts);
            idle();
        }
        // The question ends with the deck's words after ": ", joined by "; ". The one-card deck
        // can repeat dog, as in "X: dog; dog".
        assertTrue(reply, reply.matches(".*: dog(; dog)*"));
        // Everything before the first " dog", colon included, must be an entry of the question
        // array: "X:" from "X: dog".
        assertTrue(reply, array(R.array.doyouknowthesewordsen).contains(reply.substring(0, reply.indexOf(" dog"))));
    }

    @Test
    public void aGoodbyePhraseMakesItSayFarewellAndClose() throws Exception {
        grantMicrophone();
        ChatBot bot = openChatBot("it_IT");
        speechReady(bot);
        ShadowSpeechRecognizer recognizer = acceptAndListen(bot);

        // There are two alternatives, and the goodbye is only in the second, so the bot checks
        // more than the first alternative.
        answer(recognizer, "non lo so", "va bene, arrivederci");
        assertTrue(array(R.array.finishchatbotarrayit).contains(spoken(bot.tts)));
        // The bot finishes after the farewell, once the looper runs.
        idle();
        assertTrue(bot.isFinishing());
    }

    @Test
    public void aFarewellDoneOnTheEnginesThreadClosesTheChatOnTheMainThread() throws Exception {
        grantMicrophone();
        ChatBot bot = openChatBot("en_GB");
        speechReady(bot);
        acceptAndListen(bot);
        // Reports the farewell utterance as done from another thread, the way an engine calls its
        // listener.
        Thread engine = new Thread(() -> bot.utteranceListener.onDone(bot.utteranceIdFinish));
        engine.start();
        engine.join();
        assertFalse(bot.isFinishing()); // the back press (not thread-safe on a device) waits for the main thread
        idle();
        assertTrue(bot.isFinishing());
    }

    @Test
    public void recognitionErrorsGetARetryAndTheThirdEndsTheCall() throws Exception {
        grantMicrophone();
        ChatBot bot = openChatBot("en_GB");
        speechReady(bot);
        ShadowSpeechRecognizer recognizer = acceptAndListen(bot);

        for (int error = 0; error < 2; error++) {
            // The listening runnable posted before this error.
            Runnable listening = bot.pendingTask;
            recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
            assertTrue(array(R.array.errorchatbotarrayen).contains(spoken(bot.tts)));
            idle();
            // After each of the first two errors, a fresh listening runnable replaces the old one.
            assertNotSame(listening, bot.pendingTask);
            assertFalse(bot.isFinishing());
        }
        // The third error gets a phrase from the final-error array and ends the call.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertTrue(array(R.array.errorchatbotarrayfinen).contains(spoken(bot.tts)));
        idle();
        assertTrue(bot.isFinishing());
    }

    @Test
    public void withoutTheMicrophoneItAsksAndARefusalIsSpokenAndCloses() throws Exception {
        ChatBot bot = openChatBot("en_GB");
        speechReady(bot);
        bot.findViewById(R.id.btnAcceptCall).performClick();
        // Without the permission, the request is spoken on the secondary engine and made with
        // request code 110.
        assertEquals(bot.getString(R.string.microphonepermission), spoken(bot.secondaryTts));
        assertEquals(110, shadowOf(bot).getLastRequestedPermission().requestCode);
        assertEquals(asList(Manifest.permission.RECORD_AUDIO), asList(shadowOf(bot).getLastRequestedPermission().requestedPermissions));

        // The system's answer is delivered by hand, as a refusal.
        bot.onRequestPermissionsResult(110, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(bot.getString(R.string.microhonepermissiondenied), spoken(bot.secondaryTts));
        assertFalse(bot.isFinishing());
        // The bot does not finish at once, but within six simulated seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(bot.isFinishing());

        // After an earlier refusal the bot explains first, and Cancel in its dialog is a refusal too.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        ChatBot asked = openChatBot("en_GB");
        speechReady(asked);
        asked.findViewById(R.id.btnAcceptCall).performClick();
        // Cancel in the explanation dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(asked.getString(R.string.microhonepermissiondenied), spoken(asked.secondaryTts));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(asked.isFinishing());
    }

    @Test
    public void aChosenDeckThatWasDeletedOrHasNoCardsIsReportedAndDropped() throws Exception {
        // A deck with no cards. empty + 1 is an id no stored deck has, because this is the only
        // deck stored here.
        long empty = deckWithCards();
        chooseDeck(empty + 1);
        ChatBot bot = openChatBot("en_GB");
        // The message shows as soon as the bot opens, before any call is accepted.
        assertEquals(bot.getString(R.string.nodeckchatbot), ((TextView) bot.findViewById(R.id.textview_chatbot)).getText().toString());
        // getBoolean's default of true means this passes only if false was stored.
        assertFalse(prefs.getBoolean("isvocabaddedtochatbot", true));

        chooseDeck(empty);
        ChatBot again = openChatBot("en_GB");
        assertEquals(again.getString(R.string.therearenocardschatbot), ((TextView) again.findViewById(R.id.textview_chatbot)).getText().toString());
        assertFalse(prefs.getBoolean("isvocabaddedtochatbot", true));
    }
}
