/*
 * Drives CardsPlayActivity under Robolectric and moves the main looper forward by hand, so each
 * timing assertion samples the front and back flippers at known simulated times. setUp fixes the
 * play settings in my_settings and stores two decks. playDeck reaches the play screen through the
 * main screen's deck menu, and advance moves the clock. The checks cover card order and text, the
 * blank delay before the back, the progress label, the inverse and voice options, seek bar timing,
 * a load that arrives late, an empty deck and the interstitial check.
 */
package ua.org.quatetor.easyflashcardsadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.idle;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.startChecked;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storeCard;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storedCards;
import static ua.org.quatetor.easyflashcardsadmob.CardsTest.deck;
import static ua.org.quatetor.easyflashcardsadmob.CardsTest.deckMenu;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import model.Card;
import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;

/** Playing a deck's cards, or all cards, with the play settings of my_settings. */
@RunWith(RobolectricTestRunner.class)
public class CardsPlayTest {
    @Rule
    public final AppTestSupport support = AppTestSupport.tasksAtOnce();
    /**
     * Id of the Animals deck, as the decimal string that storeCard and the intents take.
     */
    String deck;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // Mode 0 is Context.MODE_PRIVATE; the play screen reads its settings from this same file.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("my_settings", 0);
        // Random order off makes slot i hold the i-th stored card, so fronts can be predicted.
        // Voice off keeps frontTts unset unless a test turns it on. commit writes synchronously,
        // before any activity starts.
        prefs.edit().putBoolean("showcardsrandomlyinplay", false).putBoolean("voicefrontcardinplay", false).commit();
        // Animals is the first row the main screen shows, so deckMenu(0) plays it. The Colours
        // card only appears when all cards are played.
        deck = deck("Animals", "ab", "uk_UA");
        storeCard(deck, "cat", "kit", "[ket]");
        storeCard(deck, "dog", "pes", null);
        storeCard(deck("Colours", "7", "en_GB"), "red", "chervonyi", null);
    }

    /**
     * Runs every main-looper runnable due within ms of simulated time; the play timers are posted
     * there, so this is what moves cards forward.
     */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Text of the child a flipper shows now; every child here is a TextView.
     */
    static String shown(ViewFlipper flipper) {
        return ((TextView) flipper.getCurrentView()).getText().toString();
    }

    /**
     * Item 0 of the first deck row's menu is play.
     */
    CardsPlayActivity playDeck() {
        return startChecked(CardsPlayActivity.class, deckMenu(0));
    }

    @Test
    public void deckPlayShowsFrontThenBackWithProgress() {
        CardsPlayActivity play = playDeck();
        assertEquals("Animals", play.getActionBar().getTitle().toString());
        assertEquals(2, play.frontFlipper.getChildCount()); // only this deck's cards
        String[] fronts = {"cat [ket]", "dog"}, backs = {"kit", "pes"};
        // The starting card is read rather than assumed, and n then follows it modulo the two
        // cards.
        int n = play.frontFlipper.getDisplayedChild();
        // Sampling starts 1000 ms into a card. Each step then looks at 1000 ms and 3250 ms of a
        // 4500 ms cycle (2500 delay + 2000 flip), well away from both switch points.
        advance(1000);
        // Three steps wrap past the second card back to the first, so the cycle must restart on
        // its own.
        for (int step = 0; step < 3; step++, n = (n + 1) % 2) {
            assertEquals(fronts[n], shown(play.frontFlipper));
            assertEquals("   ", shown(play.backFlipper)); // blank for the default delay of 2500 ms
            advance(2250);
            assertEquals(backs[n], shown(play.backFlipper)); // then the back, for the flip time of 2000 ms
            // Progress counts the shown card from 1: card index 1 gives "2/2".
            assertEquals((n + 1) + "/2", play.progressView.getText().toString());
            advance(2250);
        }
    }

    @Test
    public void playAllFromOtherOptionsPlaysEveryCardWithoutVoice() {
        prefs.edit().putBoolean("voicefrontcardinplay", true).commit();
        OtherOptions options = Robolectric.buildActivity(OtherOptions.class).setup().get();
        options.findViewById(R.id.btnallcardsplay).performClick();
        // Runs the intent that OtherOptions' button started.
        CardsPlayActivity play = startChecked(CardsPlayActivity.class, shadowOf(options).getNextStartedActivity());
        assertEquals("All cards", play.getActionBar().getTitle().toString());
        assertEquals(3, play.frontFlipper.getChildCount());
        // Slot 2 holds the Colours card, after Animals' two. It has no transcription, so its front
        // is the bare title.
        assertEquals("red", ((TextView) play.frontFlipper.getChildAt(2)).getText().toString());
        // Voice is on in prefs, but playing all cards refuses it with a toast and never creates
        // frontTts.
        assertTrue(ShadowToast.showedToast(play.getString(R.string.playtovoiceimpossible)));
        assertNull(play.frontTts);
    }

    @Test
    public void inverseSettingPutsEitherSideFirstAndProgressCanBeOff() {
        // Thirty extra cards, stored after cat and dog, fill slots 2 to 31; the check below needs
        // both orientations among them.
        for (int i = 0; i < 30; i++) {
            storeCard(deck, "t" + i, "c" + i, null);
        }
        prefs.edit().putBoolean("showinversecardsplay", true).putBoolean("showprogressplay", false)
                .putBoolean("showtranscriptionplay", false).commit();
        CardsPlayActivity play = playDeck();
        int contentFirst = 0;
        for (int i = 2; i < 32; i++) { // not random: slot i holds card i
            String front = ((TextView) play.frontFlipper.getChildAt(i)).getText().toString();
            // The back flipper has two children per card, and a card's text sits at 2*i+1: slot
            // 3's text is child 7.
            String back = ((TextView) play.backFlipper.getChildAt(2 * i + 1)).getText().toString();
            String t = "t" + (i - 2), c = "c" + (i - 2);
            // Either orientation passes, but front and back must be the same card's pair. The
            // failure message shows what was found.
            assertTrue(front + "/" + back, front.equals(t) && back.equals(c) || front.equals(c) && back.equals(t));
            contentFirst += front.equals(c) ? 1 : 0;
        }
        // Requires at least one card each way: all 30 in the same orientation fails.
        assertTrue(contentFirst > 0 && contentFirst < 30);
        // 2600 ms is past the 2500 ms delay, after which the first test sees the progress. With
        // the setting off, the label stays empty.
        advance(2600);
        assertEquals("", ((TextView) play.findViewById(R.id.progress_play)).getText().toString());
    }

    @Test
    public void seekBarsStoreAndApplyFlipAndDelayTimes() {
        CardsPlayActivity play = playDeck();
        SeekBar flip = play.findViewById(R.id.seekBarCardsPlay0), delay = play.findViewById(R.id.seekBarCardsPlay1);
        SeekBar.OnSeekBarChangeListener flipListener = shadowOf(flip).getOnSeekBarChangeListener();
        // The listeners are called by hand around setProgress, as a drag would call them.
        flipListener.onStartTrackingTouch(flip);
        flip.setProgress(4300); // the bar is inverted: 5300 - 4300 = 1000 ms
        flipListener.onStopTrackingTouch(flip);
        SeekBar.OnSeekBarChangeListener delayListener = shadowOf(delay).getOnSeekBarChangeListener();
        delayListener.onStartTrackingTouch(delay);
        delay.setProgress(500);
        delayListener.onStopTrackingTouch(delay);
        assertEquals(1000, prefs.getInt("cardsplayfliptime", 0));
        assertEquals(500, prefs.getInt("delayplayfliptime", 0));
        // The new times apply from here: 500 ms blank, then 1000 ms of back. At 750 ms the back
        // shows and the front is unchanged; at 1750 ms (past 1500) the next card is up.
        int n = play.frontFlipper.getDisplayedChild();
        advance(750);
        assertTrue(shown(play.backFlipper).trim().length() > 0);
        assertEquals(n, play.frontFlipper.getDisplayedChild());
        advance(1000);
        assertEquals((n + 1) % 2, play.frontFlipper.getDisplayedChild());
    }

    @Test
    public void seekBarTouchedBeforeTheCardsArriveLeavesPlayToTheLoad() {
        Intent open = deckMenu(0);
        List<Runnable> load = new ArrayList<>();
        // Every AsyncTask from now on is kept in load instead of running, so the screen is up with
        // no cards yet.
        ShadowPausedAsyncTask.overrideExecutor(load::add); // the card load stays pending
        CardsPlayActivity play = startChecked(CardsPlayActivity.class, open);
        SeekBar flip = play.findViewById(R.id.seekBarCardsPlay0);
        // A touch while no cards exist must not start the play timers.
        shadowOf(flip).getOnSeekBarChangeListener().onStartTrackingTouch(flip);
        shadowOf(flip).getOnSeekBarChangeListener().onStopTrackingTouch(flip);
        // Running the held runnables delivers the cards; idle lets the result reach the main
        // thread.
        load.forEach(Runnable::run);
        idle();
        int n = play.frontFlipper.getDisplayedChild();
        advance(4600); // one delay and one flip
        // Exactly one change is expected in 4600 ms. With two cards, a second change would bring
        // the index back to n.
        assertEquals((n + 1) % 2, play.frontFlipper.getDisplayedChild());
    }

    @Test
    public void voiceSpeaksTheFrontInTheDecksLanguage() {
        prefs.edit().putBoolean("voicefrontcardinplay", true).commit();
        CardsPlayActivity play = playDeck();
        ShadowTextToSpeech tts = shadowOf(play.frontTts);
        // Init is reported by hand through the listener the activity gave the engine.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The language is the Animals deck's front language, compared ignoring case.
        assertTrue(tts.getCurrentLanguage().toString().equalsIgnoreCase("uk_UA"));
        advance(5500); // past the delay and the flip: the next card's front is spoken
        String[] titles = {"cat", "dog"};
        // The spoken text is the bare title, without the "[ket]" that the front flipper shows for
        // cat.
        assertEquals(titles[play.frontFlipper.getDisplayedChild()], tts.getLastSpokenText());
    }

    @Test
    public void emptyDeckShowsNoCardsDialogAndGoesBack() {
        // Empties Animals through the DAO directly, so the deck still exists but has no cards.
        for (Card c : storedCards(deck)) {
            CardDB.getInstance(RuntimeEnvironment.getApplication()).cardDao().deleteNote(c);
        }
        CardsPlayActivity play = playDeck();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(play.getString(R.string.therearenocardsplay0), shadowOf(dialog).getTitle().toString());
        // Confirming the dialog finishes the screen once the looper runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(play.isFinishing());
    }

    @Test
    public void interstitialCheckShowsNoAdAndPlayGoesOn() {
        CardsPlayActivity play = playDeck();
        int n = play.frontFlipper.getDisplayedChild();
        advance(2250); // sample mid-card: each view change waits for a frame, so the timers drift a little
        for (int flip = 1; flip <= 16; flip++) { // the ad check runs on flip 15
            // Each 4500 ms moves one card, so after flip k the shown index is (n+k)%2, including
            // around the ad check.
            advance(4500);
            assertEquals("flip " + flip, (n + flip) % 2, play.frontFlipper.getDisplayedChild());
        }
        // The counter ends at 2 after 16 flips, and no activity, ad or other, has been started, so
        // play carried on.
        assertEquals(2, play.adCounter);
        assertNull(shadowOf(play).getNextStartedActivity());
    }
}
