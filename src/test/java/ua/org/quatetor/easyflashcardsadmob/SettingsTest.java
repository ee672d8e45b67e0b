/*
 * Robolectric tests that use the Settings screen as a user would, clicking check boxes, moving
 * seek bars, choosing radio buttons and tapping deck rows, then reading what it wrote to the
 * "my_settings" preferences. Every screen comes from openSettings, which builds it with the
 * drawer's intent. Most tests then open a second, fresh screen to prove the stored values are
 * shown again. Decks are stored with deck() before a screen is opened, since a screen reads the
 * stored decks when it starts.
 */
package ua.org.quatetor.easyflashcardsadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.findViewWithText;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.idle;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.intentFromDrawer;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.startChecked;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storeDeck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import model.Deck;
import ua.org.quatetor.easyflashcardsadmob.databases.FoldersAndDecksDB;

/** The Settings screen, opened from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final AppTestSupport support = AppTestSupport.tasksQueuedForTheTestThread();
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The name must match the file Settings writes; reading any other file would only return
        // the fallback passed to each getter.
        prefs = app.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
    }

    /** Opens Settings as the main screen's drawer item "Settings" does. */
    private Settings openSettings() {
        // Each call builds a new Settings activity, so a second call stands for reopening the
        // screen.
        return startChecked(Settings.class, intentFromDrawer(R.id.settings));
    }

    /**
     * Stores a deck whose back side is always uk_UA at position 2 and whose front language is
     * given. Tests read deckId from the returned deck, so storeDeck must return it with its stored
     * id.
     */
    private Deck deck(String title, String frontLang, int frontLangPosition) {
        Deck deck = new Deck(title, "0");
        deck.frontLang = frontLang;
        deck.frontLangPosition = frontLangPosition;
        deck.backLang = "uk_UA";
        deck.backLangPosition = 2;
        return storeDeck(deck);
    }

    /**
     * Throws ClassCastException if the id names no TextView, and NullPointerException if the
     * screen has no such view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each row holds a box's id, its key and its readers' default. Each box must show its default,
     * store the opposite when clicked and show the opposite on a fresh screen; for example,
     * show_inverse_cards shows unchecked, stores true, then shows checked.
     */
    @Test
    public void eachCheckBoxStoresItsValueUnderItsReadersKeyAndShowsItAgain() {
        // id, key, default of the reader (AlarmReceiverFlowN, CardsPlayActivity, AudioReceiver)
        Object[][] boxes = {
                {R.id.checkbox_settings_show_transcription, "showtranscriptionlockscreen", true},
                {R.id.checkbox_settings_show_inverse_cards, "showinversecardslockscreen", false},
                {R.id.checkbox_settings_play_show_transcription, "showtranscriptionplay", true},
                {R.id.checkbox_settings_play_show_inverse_cards, "showinversecardsplay", false},
                {R.id.checkbox_settings_play_to_voice_front_card, "voicefrontcardinplay", true},
                {R.id.checkbox_settings_play_to_voice_back_card, "voicebackcardinplay", false},
                {R.id.checkbox_settings_play_show_cards_randomly, "showcardsrandomlyinplay", true},
                {R.id.checkbox_settings_play_show_progress, "showprogressplay", true},
                {R.id.checkbox_audio_play_inverse_cards, "inversecardsplayaudio", false},
                {R.id.checkbox_notif_audio, "notificationsaudio", true},
                {R.id.checkbox_notif_audio_action_buttons, "notificationsaudioactionbuttons", true},
                {R.id.checkbox_repeat_title_audio, "repeattitletwiceaudio", true},
        };
        Settings settings = openSettings();
        for (Object[] row : boxes) {
            CheckBox box = settings.findViewById((Integer) row[0]);
            boolean byDefault = (Boolean) row[2];
            assertEquals(row[1].toString(), byDefault, box.isChecked());
            box.performClick();
            // The default is passed as the fallback, so an unwritten key would return the default
            // and fail here; passing proves the click wrote the key.
            assertEquals(row[1].toString(), !byDefault, prefs.getBoolean((String) row[1], byDefault));
        }
        Settings again = openSettings();
        for (Object[] row : boxes) {
            assertEquals(row[1].toString(), !(Boolean) row[2], ((CheckBox) again.findViewById((Integer) row[0])).isChecked());
        }
    }

    /**
     * Seek bars store 10 more than their progress: the front bar's default of 40 shows as 30, and
     * setProgress(120) stores 130. A radio button stores its child's index and its language code,
     * and a fresh screen shows the bars and the last choice again.
     */
    @Test
    public void seekBarsAndChatBotLanguageStoreTheirValuesAndShowThemAgain() {
        // id, key, default of the readers (CardsPlayActivity, AudioReceiver); stored = 10 + progress
        Object[][] bars = {
                {R.id.seekBarSettingsAudioFrontCardLength, "audioFrontCardLength", 40},
                {R.id.seekBarSettingsAudioBackCardLength, "audioBackCardLength", 50},
        };
        String[] languages = {"en_GB", "it_IT", "ro_RO"}; // read by ChatBot under "chatbotlangname"
        Settings settings = openSettings();
        for (Object[] row : bars) {
            SeekBar bar = settings.findViewById((Integer) row[0]);
            assertEquals((Integer) row[2] - 10, bar.getProgress());
            // A fresh screen later expects 120 back, so the bar's maximum must be at least 120.
            bar.setProgress(120);
            assertEquals(130, prefs.getInt((String) row[1], 0));
        }
        RadioGroup group = settings.findViewById(R.id.radiogroupchatbotlanguage);
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
        // The clicks end on child 1, not the default child 0, so the reopened screen can only show
        // it if the choice is read back from the preferences.
        for (int i : new int[] {2, 0, 1}) {
            group.getChildAt(i).performClick();
            assertEquals(i, prefs.getInt("radiobutlangcheckedchatbot", -1));
            assertEquals(languages[i], prefs.getString("chatbotlangname", null));
        }
        Settings again = openSettings();
        for (Object[] row : bars) {
            assertEquals(120, ((SeekBar) again.findViewById((Integer) row[0])).getProgress());
        }
        RadioGroup shown = again.findViewById(R.id.radiogroupchatbotlanguage);
        assertTrue(((RadioButton) shown.getChildAt(1)).isChecked());
    }

    /**
     * The list stays hidden until its choose row is clicked. Tapping a deck stores its id as a
     * string under cardsecondid, shows deckchosenis, a space and the title, then hides the list.
     */
    @Test
    public void choosingTheLockScreenDeckStoresItsId() {
        deck("Animals", "en_GB", 0);
        Deck verbs = deck("Verbs", "en_GB", 0);
        Settings settings = openSettings();
        View list = settings.findViewById(R.id.recycler_view_settings_decks);
        assertEquals(View.GONE, list.getVisibility());
        settings.findViewById(R.id.choose_deck_clicable_settings).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        findViewWithText(list, "Verbs").performClick();
        assertEquals(Long.toString(verbs.deckId), prefs.getString("cardsecondid", null));
        assertEquals(settings.getString(R.string.deckchosenis) + " Verbs", text(settings, R.id.deck_chosen_settings));
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * While no language is stored the chat bot's language is en_GB. The Italian deck is therefore
     * refused with a notice and nothing is stored. The English deck is then stored under the three
     * keys, and its label survives reopening.
     */
    @Test
    public void choosingTheChatBotDeckNeedsTheChatBotLanguage() {
        Deck english = deck("Animals", "en_GB", 0);
        deck("Parole", "it_IT", 4);
        Settings settings = openSettings();
        View list = settings.findViewById(R.id.recycler_view_chatbot_settings_decks);
        settings.findViewById(R.id.choose_deck_chatbot_vocab_settings).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        findViewWithText(list, "Parole").performClick(); // the chat bot speaks en_GB
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.langofcurrentchatbotnonfound), shadowOf(notice).getMessage().toString());
        assertFalse(prefs.getBoolean("isvocabaddedtochatbot", false));
        assertEquals(settings.getString(R.string.decknonchosenchatbotsettings), text(settings, R.id.deck_chosen_chatbot_settings));

        settings.findViewById(R.id.choose_deck_chatbot_vocab_settings).performClick();
        findViewWithText(list, "Animals").performClick();
        // the keys ChatBot reads
        assertTrue(prefs.getBoolean("isvocabaddedtochatbot", false));
        assertEquals(Long.toString(english.deckId), prefs.getString("cardsecondidchatbot", null));
        assertEquals("Animals", prefs.getString("decktitlechatbot", null));
        assertEquals(settings.getString(R.string.deckchosenischatbot) + " Animals", text(settings, R.id.deck_chosen_chatbot_settings));
        assertEquals(settings.getString(R.string.deckchosenischatbot) + " Animals",
                text(openSettings(), R.id.deck_chosen_chatbot_settings));
    }

    /**
     * There is no assertion: the test fails only if a load that ends after its screen was dropped
     * throws. idle() is called so the load ends within the test.
     */
    @Test
    public void aDeckLoadEndingAfterTheScreenWasCollectedDoesNothing() {
        Settings.DeckLoadTask load = new Settings.DeckLoadTask(openSettings());
        load.settingsRef.clear(); // the screen was closed and collected
        load.execute();
        idle();
    }

    /**
     * With no deck, a click is undone, nothing is stored and a nocardssetting dialog shows. Once a
     * deck exists, a new screen accepts the click, stores true and shows it checked on reopening.
     */
    @Test
    public void showAllCardsIsRefusedWhileThereAreNoDecks() {
        Settings settings = openSettings();
        CheckBox allCards = settings.findViewById(R.id.checkbox_settings_show_all_cards);
        allCards.performClick();
        assertFalse(allCards.isChecked());
        assertFalse(prefs.getBoolean("allcardsshow", false));
        assertEquals(app.getString(R.string.nocardssetting),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        deck("Animals", "en_GB", 0);
        // A new screen is needed, since the first one was opened before any deck existed.
        allCards = openSettings().findViewById(R.id.checkbox_settings_show_all_cards);
        allCards.performClick();
        assertTrue(allCards.isChecked());
        assertTrue(prefs.getBoolean("allcardsshow", false));
        assertTrue(((CheckBox) openSettings().findViewById(R.id.checkbox_settings_show_all_cards)).isChecked());
    }

    /**
     * Popup item 1 starts AddDeckActivity for a result with request code 101. Once the result is
     * handed back, the saved new title must replace the old row and must be in the database.
     */
    @Test
    public void aDecksMenuEditOpensTheDeckAndShowsItsNewTitle() {
        deck("Animals", "en_GB", 0);
        Settings settings = openSettings();
        View list = settings.findViewById(R.id.recycler_view_settings_decks);
        ((View) findViewWithText(list, "Animals").getParent()).findViewById(R.id.tv_title_deck_pop_up_list).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals(AddDeckActivity.class.getName(), started.intent.getComponent().getClassName());

        AddDeckActivity edit = Robolectric.buildActivity(AddDeckActivity.class, started.intent).setup().get();
        ((TextView) edit.findViewById(R.id.et_title_deck)).setText("Pets");
        edit.findViewById(R.id.but_save_deck).performClick();
        idle();
        // Robolectric does not pass results between activities built separately, so the edit
        // screen's result code and data are delivered to Settings by hand.
        shadowOf(settings).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Checks that the old row was replaced, not merely joined by a new one.
        assertTrue(findViewWithText(list, "Pets") != null && findViewWithText(list, "Animals") == null);
        assertEquals("Pets", FoldersAndDecksDB.getInstance(app).deckDao().getAllDecks().get(0).title);
    }

    @Test
    public void backReturnsToTheMainScreen() {
        Settings settings = openSettings();
        settings.onBackPressed();
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The mask ignores all other flags. If only NEW_TASK were set, the masked value would lack
        // CLEAR_TASK and differ from flags.
        assertEquals(flags, back.getFlags() & flags);
    }
}
