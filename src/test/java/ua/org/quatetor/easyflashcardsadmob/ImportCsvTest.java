/*
 * Checks the screen that reads a text file into a chosen deck: choosing the deck, asking for a
 * document, turning lines into cards, and the dialogs and toasts shown afterwards. The screen is
 * started with the intent that the main screen's drawer item builds. No picker is shown;
 * importFile writes a file to the app cache, hands its Uri back as a RESULT_OK result and calls
 * idle() before anything is checked. Cards are then read back through storedCards or a card list
 * screen.
 */
package ua.org.quatetor.easyflashcardsadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.idle;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.intentFromDrawer;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.start;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storeDeck;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storedCards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import model.Card;
import model.Deck;

/** Cards from a text file into a deck (ImportCSVActivity). */
@RunWith(RobolectricTestRunner.class)
public class ImportCsvTest {
    /**
     * This file uses the rule named tasksQueuedForABackgroundThread; the import result is followed
     * by idle() before its cards or dialogs are checked.
     */
    @Rule
    public final AppTestSupport support = AppTestSupport.tasksQueuedForABackgroundThread();
    private final Application app = RuntimeEnvironment.getApplication();

    private Deck deck(String title) {
        // Test decks are stored under "ab", the main-screen location.
        return storeDeck(new Deck(title, "ab"));
    }

    /** The import screen as the drawer item of the main screen opens it. */
    private ImportCSVActivity importScreen() {
        return start(ImportCSVActivity.class, intentFromDrawer(R.id.csvimport));
    }

    private View deckRow(ImportCSVActivity screen, int position, int id) {
        RecyclerView list = screen.findViewById(R.id.recycler_view_import_decks);
        // A row is found by its position among the list's children, then the view by id inside
        // that row.
        return list.rows.getChildAt(position).findViewById(id);
    }

    /** Chooses the first deck, presses import and returns the file as the document picker would. */
    private ImportCSVActivity importFile(File file) {
        ImportCSVActivity screen = importScreen();
        // Row 0, the first stored deck, is chosen by tapping its title; the list does not have to
        // be opened for that.
        deckRow(screen, 0, R.id.tv_title_deck).performClick();
        screen.findViewById(R.id.button_import).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The picker's answer is delivered directly: RESULT_OK with the file's Uri as data.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return screen;
    }

    private void importFile(String... lines) throws Exception {
        // Always the same file name; Files.write replaces earlier content, and lines are joined
        // with \n with no newline after the last.
        File file = new File(app.getCacheDir(), "cards.txt");
        Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        importFile(file);
    }

    @Test
    public void chooseDeckLabelListsTheDecks() {
        deck("Animals");
        deck("Food");
        ImportCSVActivity screen = importScreen();
        View list = screen.findViewById(R.id.recycler_view_import_decks);
        // The deck list starts hidden, and each tap on the label switches it between shown and
        // hidden.
        assertEquals(View.GONE, list.getVisibility());
        screen.findViewById(R.id.choose_deck_clicable).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Animals", ((TextView) deckRow(screen, 0, R.id.tv_title_deck)).getText().toString());
        assertEquals("Food", ((TextView) deckRow(screen, 1, R.id.tv_title_deck)).getText().toString());
        screen.findViewById(R.id.choose_deck_clicable).performClick();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void tappingADeckChoosesItAndSaysWhich() {
        deck("Animals");
        deck("Food");
        ImportCSVActivity screen = importScreen();
        screen.findViewById(R.id.choose_deck_clicable).performClick();
        deckRow(screen, 1, R.id.tv_title_deck).performClick();
        assertEquals("Deck chosen: Food", ShadowToast.getTextOfLatestToast());
        assertEquals("Cards go to the deck: Food",
                ((TextView) screen.findViewById(R.id.deck_chosen_import)).getText().toString());
        // Choosing a deck also hides the list again.
        assertEquals(View.GONE, screen.findViewById(R.id.recycler_view_import_decks).getVisibility());
    }

    @Test
    public void importWithNoDeckChosenShowsTheNotice() {
        deck("Animals");
        ImportCSVActivity screen = importScreen();
        screen.findViewById(R.id.button_import).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose a deck first.", shadowOf(notice).getTitle().toString());
        // No document request is made while no deck is chosen.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(notice.isShowing());
    }

    @Test
    public void importWithADeckAsksForATextDocument() {
        deck("Animals");
        ImportCSVActivity screen = importScreen();
        deckRow(screen, 0, R.id.tv_title_deck).performClick();
        screen.findViewById(R.id.button_import).performClick();
        // The request is only recorded, so its code, action, category and type can be read.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(105, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertTrue(picker.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("text/*", picker.intent.getType());
    }

    @Test
    public void fileLinesBecomeCardsShownInTheDecksCardList() throws Exception {
        Deck deck = deck("Animals");
        importFile("cat; kit", "dog [dog]; pes: good dog");
        // The card list is opened with the same two extras that the deck menu's Open item uses.
        Intent open = new Intent(app, CardListActivity.class)
                .putExtra("DECK_ID", Long.toString(deck.deckId)).putExtra("DECKTITLE", "Animals");
        CardListActivity list = start(CardListActivity.class, open);
        RecyclerView rows = list.findViewById(R.id.recycler_view_cards);
        assertEquals(2, rows.rows.getChildCount());
        StringBuilder shown = new StringBuilder();
        for (int n = 0; n < 2; n++) {
            View row = rows.rows.getChildAt(n);
            for (int id : new int[]{R.id.tv_title_card, R.id.item_text_card, R.id.transcription_card}) {
                // Each row adds front|back|transcription| to one string.
                shown.append(((TextView) row.findViewById(id)).getText()).append('|');
            }
        }
        // contains keeps the check free of row order; cat has no transcription, so its third field
        // is empty, and dog keeps the space that stood before its brackets.
        assertTrue(shown.toString(), shown.toString().contains("cat|kit||"));
        assertTrue(shown.toString(), shown.toString().contains("dog |pes|[dog]|"));
    }

    @Test
    public void resultDialogGivesTheNumberOfLinesAndClosesOnOk() throws Exception {
        deck("Animals");
        importFile("cat; kit", "dog; pes", "cow; korova");
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        // The title is the number of cards imported, one per line here.
        assertEquals("3", shadowOf(result).getTitle().toString());
        assertEquals("cards imported", shadowOf(result).getMessage().toString());
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(result.isShowing());
    }

    @Test
    public void deckMenuEditOpensAddDeckActivity() {
        deck("Animals");
        ImportCSVActivity screen = importScreen();
        deckRow(screen, 0, R.id.tv_title_deck_pop_up_list).performClick();
        // Item 1 of the row's dots menu is the edit entry on this screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        // 101 is the request code for editing, and the deck itself goes along as the serializable
        // extra "deck".
        assertEquals(101, edit.requestCode);
        assertEquals(AddDeckActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("Animals", ((Deck) edit.intent.getSerializableExtra("deck")).title);
    }

    @Test
    public void parsingSplitsFrontTranscriptionBackAndExamples() throws Exception {
        Deck deck = deck("Animals");
        importFile("note: a; b", "dog [dɔɡ]; pes: a good dog", "cat; kit: small, cute");
        // Cards come back in file order, one per line.
        List<Card> cards = storedCards(deck);
        assertEquals(3, cards.size());
        Card colon = cards.get(0), full = cards.get(1), plain = cards.get(2);
        // a ':' before the ';' stays part of the front
        assertEquals("note: a", colon.title);
        assertEquals("b", colon.content);
        assertNull(colon.examples);
        // the bracketed part is the transcription; after ':' come the examples
        assertEquals("dog ", full.title);
        assertEquals("[dɔɡ]", full.transcription);
        assertEquals("pes", full.content);
        assertEquals("a good dog", full.examples);
        // no brackets: no transcription
        assertEquals("cat", plain.title);
        assertNull(plain.transcription);
        assertEquals("small, cute", plain.examples);
    }

    @Test
    public void separatorsWithoutASpaceOrAtTheLineEndAndBlankLinesLoseNothing() throws Exception {
        Deck deck = deck("Animals");
        // Five lines, one of them blank: the blank one is skipped, and a ';' or ':' with nothing
        // after it gives an empty string rather than null.
        importFile("cat;kit", "dog;", "", "cow; korova:big", "hen; kura:");
        List<Card> cards = storedCards(deck);
        assertEquals(4, cards.size());
        // A ';' with no space after it still splits front from back.
        assertEquals("kit", cards.get(0).content);
        assertEquals("dog", cards.get(1).title);
        assertEquals("", cards.get(1).content);
        assertEquals("big", cards.get(2).examples);
        assertEquals("", cards.get(3).examples);
        // The result dialog counts cards, so the blank line is not included.
        assertEquals("4", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void anUnreadableFileIsReportedAndTheProgressBarHidden() {
        deck("Animals");
        // This file is never written, so reading it fails.
        ImportCSVActivity screen = importFile(new File(app.getCacheDir(), "missing.txt"));
        assertEquals("Import stopped: the file could not be read. Cards imported: 0",
                ShadowToast.getTextOfLatestToast());
        // After the failure the progress bar is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.horizontal_progress_bar_import).getVisibility());
    }
}
