/*
 * Exercises the card list screens against the stored database: a deck's list reached from the main
 * screen's deck menu, the all-cards list reached from OtherOptions, and the view, add and edit
 * screens they start. Each test taps through menus and runs the started intent with startChecked.
 * It hands editor results back to the list with receiveResult, then compares the list's rows and
 * the stored cards after idle. The static helpers for storing decks and opening menus are shared;
 * CardsPlayTest imports deck and deckMenu.
 */
package ua.org.quatetor.easyflashcardsadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.idle;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.launchMain;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.startChecked;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storeCard;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storeDeck;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storedCards;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Card;
import model.Deck;

/** A deck's card list, all cards, and the add / view / edit / delete screens. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    @Rule
    public final AppTestSupport support = AppTestSupport.tasksAtOnce();
    /**
     * Ids of the Animals and Colours decks, as decimal strings.
     */
    String deck, other;

    @Before
    public void setUp() {
        deck = deck("Animals", "ab", "uk_UA");
        other = deck("Colours", "7", "en_GB"); // a deck kept in a folder, not on the main screen
        storeCard(deck, "cat", "kit", "[ket]");
        storeCard(deck, "dog", "pes", null);
        storeCard(other, "red", "chervonyi", null);
    }

    /**
     * Stores a deck whose back language is always en_GB. Returns its generated id as a string, the
     * form used by storeCard and the CARD_SECOND_ID extra.
     */
    static String deck(String title, String place, String lang) {
        Deck d = new Deck(title, place);
        d.frontLang = lang;
        d.backLang = "en_GB";
        return Long.toString(storeDeck(d).deckId);
    }

    /** The main screen's first deck row tapped, item `which` of its menu picked: the intent it starts. */
    static Intent deckMenu(int which) {
        MainActivity main = launchMain();
        // Tapping the first row's title opens the deck's menu as an alert dialog.
        main.decksRecycler.rows.getChildAt(0).findViewById(R.id.tv_title_deck).performClick();
        // Item 0 plays the deck and item 2 opens its card list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        // The intent is only returned, not run; callers start it, usually with startChecked.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Reads each row child of rows as title|content|transcription. A card without transcription
     * gives an empty last field, such as "dog|pes|".
     */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.rows.getChildCount(); i++) {
            View row = list.rows.getChildAt(i);
            rows.add(text(row, R.id.tv_title_card) + "|" + text(row, R.id.item_text_card) + "|"
                    + text(row, R.id.transcription_card));
        }
        return rows;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    CardListActivity openDeck() {
        // Item 2 of the deck menu opens the card list.
        return startChecked(CardListActivity.class, deckMenu(2));
    }

    /** Taps row `row`, picks menu item `which` (0 view, 1 edit, 2 delete): the intent started, if any. */
    static Intent cardMenu(Activity list, RecyclerView rows, int row, int which) {
        // The click opens the card menu as an alert dialog. Delete starts no activity, so the
        // returned intent is then null.
        rows.rows.getChildAt(row).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        return shadowOf(list).getNextStartedActivity();
    }

    /** Fills the editor, saves, and hands its result back to the list as the framework would. */
    static void save(Activity list, Intent editorIntent, String title, String content, String transcription, String examples) {
        AddCardActivity editor = startChecked(AddCardActivity.class, editorIntent);
        editor.titleInput.setText(title);
        editor.contentInput.setText(content);
        editor.transcriptionInput.setText(transcription);
        editor.examplesInput.setText(examples);
        editor.findViewById(R.id.but_save_card).performClick();
        // Lets the save complete before the editor's finishing state and result are read.
        idle();
        ShadowActivity result = shadowOf(editor);
        assertTrue(editor.isFinishing());
        // The same intent is passed, so the result matches the request the list made; idle then
        // lets the list show its reload.
        shadowOf(list).receiveResult(editorIntent, result.getResultCode(), result.getResultIntent());
        idle();
    }

    @Test
    public void deckMenuOpenListsTheDecksCards() {
        CardListActivity list = openDeck();
        assertEquals("Animals", list.getActionBar().getTitle().toString());
        // Only Animals' cards appear, in stored order; cat's transcription keeps its brackets.
        assertEquals(Arrays.asList("cat|kit|[ket]", "dog|pes|"), rows(list.recyclerView));
        assertEquals(View.GONE, list.emptyView.getVisibility());
    }

    @Test
    public void searchNarrowsTheListAndClearingRestoresIt() {
        CardListActivity list = openDeck();
        SearchView search = list.findViewById(R.id.search_bar_cards_list);
        search.setQuery("pe", false); // matches dog's content
        idle();
        assertEquals(Arrays.asList("dog|pes|"), rows(list.recyclerView));
        search.setQuery("ca", true); // matches cat's title
        idle();
        assertEquals(Arrays.asList("cat|kit|[ket]"), rows(list.recyclerView));
        // An empty query brings back both cards.
        search.setQuery("", false);
        idle();
        assertEquals(2, rows(list.recyclerView).size());
    }

    @Test
    public void addButtonSavesACardThatShowsInTheList() {
        CardListActivity list = openDeck();
        list.findViewById(R.id.fabnewcard).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        // The add screen gets the deck through its id in CARD_SECOND_ID.
        assertEquals(deck, add.getStringExtra("CARD_SECOND_ID"));
        // The transcription is typed as aul and comes back as [aul], both in the row and in the
        // database.
        save(list, add, "owl", "sova", "aul", "The owl sleeps");
        assertEquals(Arrays.asList("cat|kit|[ket]", "dog|pes|", "owl|sova|[aul]"), rows(list.recyclerView));
        // Index 2: the new card comes after cat and dog.
        Card owl = storedCards(deck).get(2);
        assertEquals("[aul]", owl.transcription);
        assertEquals("The owl sleeps", owl.examples);
    }

    @Test
    public void viewShowsTheFourTextsAndItsEditSavesTheChange() {
        CardListActivity list = openDeck();
        Intent view = cardMenu(list, list.recyclerView, 0, 0);
        ViewCardActivity card = startChecked(ViewCardActivity.class, view);
        assertEquals("cat", card.titleView.getText().toString());
        assertEquals("kit", card.contentView.getText().toString());
        assertEquals("[ket]", card.transcriptionView.getText().toString());
        // Cat has no examples, so the view shows an empty string.
        assertEquals("", card.examplesView.getText().toString());
        card.findViewById(R.id.but_edit_card).performClick();
        // Edit closes the view screen at once and starts the editor for the same card, filled with
        // its texts.
        assertTrue(card.isFinishing());
        Intent edit = shadowOf(card).getNextStartedActivity();
        AddCardActivity editor = startChecked(AddCardActivity.class, edit);
        assertEquals("cat", editor.titleInput.getText().toString());
        assertEquals("[ket]", editor.transcriptionInput.getText().toString());
        editor.titleInput.setText("tomcat");
        editor.findViewById(R.id.but_save_card).performClick();
        // Result code 2 is what the editor sets after saving this edit. The database already holds
        // the new title without any idle.
        assertEquals(2, shadowOf(editor).getResultCode());
        assertEquals("tomcat", storedCards(deck).get(0).title);
        // The view screen closed without a result: the list reloads from the database.
        shadowOf(list).receiveResult(view, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("tomcat|kit|[ket]", rows(list.recyclerView).get(0));
    }

    @Test
    public void editFromTheCardMenuUpdatesListAndDatabase() {
        CardListActivity list = openDeck();
        Intent edit = cardMenu(list, list.recyclerView, 1, 1);
        save(list, edit, "dog", "sobaka", "dog", "Good dog");
        assertEquals(Arrays.asList("cat|kit|[ket]", "dog|sobaka|dog"), rows(list.recyclerView));
        Card dog = storedCards(deck).get(1);
        assertEquals("sobaka", dog.content);
        assertEquals("Good dog", dog.examples);
        // Still two cards: the edit updated the stored card instead of adding one.
        assertEquals(2, storedCards(deck).size());
    }

    @Test
    public void deleteFromTheCardMenuRemovesTheCard() {
        CardListActivity list = openDeck();
        // Delete starts no activity and removes the card from the list and the database at once.
        assertNull(cardMenu(list, list.recyclerView, 0, 2));
        assertEquals(Arrays.asList("dog|pes|"), rows(list.recyclerView));
        assertEquals("dog", storedCards(deck).get(0).title);
        assertEquals(1, storedCards(deck).size());
    }

    AllCardsListActivity openAllCards() {
        // OtherOptions' all-cards button starts the all-cards list.
        OtherOptions options = Robolectric.buildActivity(OtherOptions.class).setup().get();
        options.findViewById(R.id.btnallcardslist).performClick();
        return startChecked(AllCardsListActivity.class, shadowOf(options).getNextStartedActivity());
    }

    @Test
    public void allCardsListsEveryDeckAndSearches() {
        AllCardsListActivity all = openAllCards();
        // Every deck's cards, Animals first, then Colours.
        assertEquals(Arrays.asList("cat|kit|[ket]", "dog|pes|", "red|chervonyi|"), rows(all.recyclerView));
        // "erv" matches only chervonyi, which is a content rather than a title.
        all.searchView.setQuery("erv", false);
        idle();
        assertEquals(Arrays.asList("red|chervonyi|"), rows(all.recyclerView));
    }

    @Test
    public void allCardsLoadWhoseScreenIsCollectedChangesNothing() {
        AllCardsListActivity all = openAllCards();
        // Starts a second load, whose runnable reaches the screen through activityRef.
        all.loadAllCards();
        all.loadTask.activityRef.clear(); // the screen is collected before the result arrives
        idle();
        // The late result is dropped, and the list keeps the three rows of the first load.
        assertEquals(3, rows(all.recyclerView).size());
    }

    @Test
    public void allCardsViewEditAndDelete() {
        AllCardsListActivity all = openAllCards();
        // Row 2 is red, from the Colours deck.
        ViewCardActivity view = startChecked(ViewCardActivity.class, cardMenu(all, all.recyclerView, 2, 0));
        assertEquals("chervonyi", view.contentView.getText().toString());
        // Editing through the all-cards list saves into the card's own deck, as the Colours lookup
        // below shows.
        save(all, cardMenu(all, all.recyclerView, 2, 1), "red", "chervonyi", "", "red rose");
        assertEquals("red rose", storedCards(other).get(0).examples);
        // Deleting row 0 removes cat and leaves one Animals card.
        assertNull(cardMenu(all, all.recyclerView, 0, 2));
        assertEquals(Arrays.asList("dog|pes|", "red|chervonyi|"), rows(all.recyclerView));
        assertEquals(1, storedCards(deck).size());
    }

    @Test
    public void noMatchEmptyDeckAndBlankTranscription() {
        CardListActivity list = openDeck();
        list.searchView.setQuery("zebra", false);
        idle();
        assertEquals(0, rows(list.recyclerView).size());
        // Deleting every card shows the empty label, and so does opening the empty deck again.
        list.searchView.setQuery("", false);
        idle();
        // Two deletes of row 0 remove cat and then dog.
        cardMenu(list, list.recyclerView, 0, 2);
        cardMenu(list, list.recyclerView, 0, 2);
        assertEquals(0, storedCards(deck).size());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        CardListActivity empty = openDeck();
        assertEquals(0, rows(empty.recyclerView).size());
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
        // A blank transcription is stored as null, not as "[ ]".
        empty.findViewById(R.id.fabnewcard).performClick();
        // Three spaces as the transcription, and empty examples.
        save(empty, shadowOf(empty).getNextStartedActivity(), "fox", "lys", "   ", "");
        assertNull(storedCards(deck).get(0).transcription);
        assertEquals(Arrays.asList("fox|lys|"), rows(empty.recyclerView));
    }
}
