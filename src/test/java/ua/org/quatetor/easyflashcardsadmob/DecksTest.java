/*
 * Drives the main screen, the folder screen (DeckListActivity) and AddDeckActivity under
 * Robolectric, then checks both what the lists show and what FoldersAndDecksDB holds. Decks and
 * folders are stored through the helpers below before a screen is launched, and a screen is
 * launched again when data is stored after it started. A deck's options open from its row title or
 * its dots, and pick then clicks a numbered item; the order Play, Audio, Open, Move, Delete, Edit,
 * Clear gives the indices 0 to 6 used throughout. AddDeckActivity is started by hand from the
 * recorded intent, and returnResult hands its result back to the screen that asked for it.
 */
package ua.org.quatetor.easyflashcardsadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.idle;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.launchMain;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.rowTexts;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storeCard;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storeDeck;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storedCards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import easy.flash.cards.app.data.dao.FolderDaoImpl;
import model.Deck;
import model.Folder;
import ua.org.quatetor.easyflashcardsadmob.databases.FoldersAndDecksDB;

/** Adding and editing decks, and the deck menus of the main and folder screens. */
@RunWith(RobolectricTestRunner.class)
public class DecksTest {
    /**
     * Every test runs under this rule, and the tests call idle() after each tap or result before
     * they assert anything.
     */
    @Rule
    public final AppTestSupport support = AppTestSupport.tasksAtOnce();
    /**
     * Application context, used to reach the database singleton and to read the expected string
     * resources.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    // ---- adding ----

    @Test
    public void addDeckFromMainScreenShowsItThereAndStoresIt() {
        MainActivity main = launchMain();
        main.newDeckButton.performClick();
        AddDeckActivity add = fill(start(main), "Verbs", 2, 7);
        // Saving a new deck ends with result code 3, while saving an edit ends with 4, as the edit
        // tests check.
        assertEquals(3, shadowOf(add).getResultCode());
        // The list is checked only after the result has been handed back to the opener.
        returnResult(main, add);
        assertEquals(Arrays.asList("Verbs"), shown(main.decksRecycler));
        // Decks on the main screen are stored under the location "ab"; spinner positions 2 and 7
        // are stored as uk_UA and fr_FR along with the positions themselves.
        assertStored(db().deckDao().getDecksByContent("ab").get(0), "Verbs", "uk_UA", "fr_FR", 2, 7);
    }

    @Test
    public void addDeckFromFolderShowsItInThatFolderAndStoresIt() {
        String box = folder("Box");
        DeckListActivity list = openFolder(launchMain());
        list.findViewById(R.id.fabnewdeck).performClick();
        AddDeckActivity add = fill(start(list), "Nouns", 3, 1);
        assertEquals(3, shadowOf(add).getResultCode());
        returnResult(list, add);
        assertEquals(Arrays.asList("Nouns"), shown(list.recyclerView));
        // A folder's id string is the location its decks are stored under; positions 3 and 1 map
        // to ru_RU and en_US.
        assertStored(db().deckDao().getDecksByContent(box).get(0), "Nouns", "ru_RU", "en_US", 3, 1);
        // A folder load whose screen is collected before its result arrives changes nothing.
        DeckListActivity.FolderLoadTask load = new DeckListActivity.FolderLoadTask(list);
        load.execute();
        // activityRef is cleared after execute but before idle lets the task finish, so its result
        // finds no screen; nothing is asserted, so the test only needs this not to throw.
        load.activityRef.clear();
        idle();
    }

    @Test
    public void blankTitleShowsNoticeAndSavesNothingWhenAddingOrEditing() {
        MainActivity main = launchMain();
        main.newDeckButton.performClick();
        // A title of only spaces counts as blank: the notice opens, the screen stays open and no
        // deck is stored.
        AddDeckActivity add = fill(start(main), "   ", 1, 1);
        assertEquals(ctx.getString(R.string.notextalert), title(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(add.isFinishing());
        assertTrue(db().deckDao().getAllDecks().isEmpty());

        // Second half: the same check for an edit, reached through menu item 5, leaves the stored
        // title as it was.
        deck("Kept", "ab", 0);
        // Launched again so the main screen lists the deck stored just above.
        main = launchMain();
        pick(main.decksRecycler, 0, false, 5);
        AddDeckActivity edit = fill(start(main), "", 4, 4);
        assertEquals(ctx.getString(R.string.notextalert), title(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(edit.isFinishing());
        assertEquals("Kept", db().deckDao().getAllDecks().get(0).title);
    }

    // ---- editing ----

    @Test
    public void editFromMainMenuOpensFilledInAndSavesWithResult4() {
        Deck deck = deck("Old", "ab", 0);
        MainActivity main = launchMain();
        pick(main.decksRecycler, 0, false, 5);
        AddDeckActivity edit = start(main);
        // The edit screen opens filled from the stored deck: its title and the spinner positions 0
        // and 6 that the deck helper sets.
        assertEquals(Arrays.asList("Old", 0, 6), shownIn(edit));
        assertEquals(ctx.getString(R.string.updatedeck), edit.getActionBar().getTitle().toString());
        fill(edit, "New", 3, 1);
        assertEquals(4, shadowOf(edit).getResultCode());
        returnResult(main, edit);
        assertEquals(Arrays.asList("New"), shown(main.decksRecycler));
        Deck stored = db().deckDao().getDecksByContent("ab").get(0);
        // The deckId is unchanged, so the edit updated the stored deck instead of adding another.
        assertEquals(deck.deckId, stored.deckId);
        assertStored(stored, "New", "ru_RU", "en_US", 3, 1);
    }

    @Test
    public void editFromFolderMenuSavesAndShowsTheNewTitle() {
        String box = folder("Box");
        deck("First", box, 0);
        deck("Second", box, 0);
        DeckListActivity list = openFolder(launchMain());
        // Row 1 through the dots, so the edit must reach the second deck rather than the first.
        pick(list.recyclerView, 1, true, 5);
        AddDeckActivity edit = start(list);
        assertEquals(Arrays.asList("Second", 0, 6), shownIn(edit));
        // Spinner positions stay as they were; only the title changes.
        fill(edit, "Renamed", 0, 6);
        assertEquals(4, shadowOf(edit).getResultCode());
        returnResult(list, edit);
        assertEquals(Arrays.asList("First", "Renamed"), shown(list.recyclerView));
        // Index 1 of the folder's stored decks is the renamed one, matching the order the list
        // shows.
        assertEquals("Renamed", db().deckDao().getDecksByContent(box).get(1).title);
    }

    // ---- play, audio, open ----

    @Test
    public void mainMenusPlayAudioAndOpenTheTappedDeck() {
        deck("One", "ab", 0);
        Deck two = deck("Two", "ab", 0);
        MainActivity main = launchMain();
        AlertDialog menu = menuOf(main.decksRecycler, 1, false);
        // The main screen's menu order, which fixes the item indices passed to pick everywhere in
        // this file.
        assertEquals(Arrays.asList("Play", "Audio", "Open", "Move", "Delete", "Edit", "Clear"), itemsOf(menu));
        // Both the title tap and the dots tap must lead to the same actions on the tapped deck.
        checkPlayAudioOpen(main, main.decksRecycler, false, two);
        checkPlayAudioOpen(main, main.decksRecycler, true, two);
    }

    @Test
    public void folderMenusPlayAudioAndOpenTheTappedDeck() {
        String box = folder("Box");
        deck("One", box, 0);
        Deck two = deck("Two", box, 0);
        DeckListActivity list = openFolder(launchMain());
        checkPlayAudioOpen(list, list.recyclerView, true, two);
        checkPlayAudioOpen(list, list.recyclerView, false, two);
    }

    // ---- move ----

    @Test
    public void mainMenuMovesDeckIntoAFolderOrSaysThereAreNoFolders() {
        deck("Loose", "ab", 0);
        MainActivity main = launchMain();
        // Move (item 3) with no folders stored ends in the no-folder notice instead of a picker.
        assertEquals(ctx.getString(R.string.nofolderalert), title(pick(main.decksRecycler, 0, false, 3)));

        // The screen is launched again after the folders are stored.
        folder("Box");
        String shelf = folder("Shelf");
        main = launchMain();
        AlertDialog picker = pick(main.decksRecycler, 0, true, 3);
        // From the main screen the picker lists only the folders, in the order they were stored.
        assertEquals(Arrays.asList("Box", "Shelf"), itemsOf(picker));
        // Index 1 is Shelf.
        shadowOf(picker).clickOnItem(1);
        idle();
        assertEquals(ctx.getString(R.string.deckmoved), title(ShadowAlertDialog.getLatestAlertDialog()));
        // The moved deck leaves the main list and is now stored under Shelf's id.
        assertTrue(shown(main.decksRecycler).isEmpty());
        assertEquals("Loose", db().deckDao().getDecksByContent(shelf).get(0).title);
    }

    @Test
    public void folderMenusMoveDeckToAnotherFolderOrHome() {
        String box = folder("Box");
        String shelf = folder("Shelf");
        deck("A", box, 0);
        deck("B", box, 0);
        DeckListActivity list = openFolder(launchMain());
        AlertDialog picker = pick(list.recyclerView, 0, false, 3);
        // Inside a folder the picker puts the home screen first, so the folder indices shift by
        // one and 2 is Shelf.
        assertEquals(Arrays.asList(ctx.getString(R.string.homescreen), "Box", "Shelf"), itemsOf(picker));
        shadowOf(picker).clickOnItem(2);
        idle();
        assertEquals(ctx.getString(R.string.deckmoved), title(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(Arrays.asList("B"), shown(list.recyclerView));
        assertEquals("A", db().deckDao().getDecksByContent(shelf).get(0).title);

        // B is now row 0; picker index 0 sends it home, which stores it under "ab" and removes it
        // from this folder's list.
        picker = pick(list.recyclerView, 0, true, 3);
        shadowOf(picker).clickOnItem(0);
        idle();
        assertEquals(ctx.getString(R.string.deckmoved), title(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(shown(list.recyclerView).isEmpty());
        assertEquals("B", db().deckDao().getDecksByContent("ab").get(0).title);
    }

    @Test
    public void movingToTheFolderItIsAlreadyInOnlySaysSo() {
        String box = folder("Box");
        deck("A", box, 0);
        DeckListActivity list = openFolder(launchMain());
        // Both ways into the menu are tried; picker index 1 is Box, the folder the deck is already
        // in.
        for (boolean dots : new boolean[] {false, true}) {
            AlertDialog picker = pick(list.recyclerView, 0, dots, 3);
            shadowOf(picker).clickOnItem(1);
            idle();
            assertEquals(ctx.getString(R.string.youarealready), title(ShadowAlertDialog.getLatestAlertDialog()));
            assertEquals(Arrays.asList("A"), shown(list.recyclerView));
            // The stored location in deckSecondId is still Box's id.
            assertEquals(box, db().deckDao().getAllDecks().get(0).deckSecondId);
        }
    }

    // ---- delete and clear ----

    @Test
    public void mainMenuDeletesAndClearsWithAndWithoutCards() {
        Deck full = deck("Full", "ab", 2);
        Deck empty = deck("Empty", "ab", 0);
        MainActivity main = launchMain();
        checkDeleteAndClear(main.decksRecycler, full, empty);
    }

    @Test
    public void folderMenusDeleteAndClearWithAndWithoutCards() {
        String box = folder("Box");
        Deck full = deck("Full", box, 2);
        Deck empty = deck("Empty", box, 0);
        DeckListActivity list = openFolder(launchMain());
        checkDeleteAndClear(list.recyclerView, full, empty);
    }

    /**
     * Clear on the empty deck says there are none; clear on the full deck asks, then removes its
     * cards and keeps the deck; delete on the empty deck removes it at once; delete on the (again
     * filled) full deck asks, then removes deck and cards. The title row and the dots are both used.
     */
    private void checkDeleteAndClear(RecyclerView rows, Deck full, Deck empty) {
        // Rows are Full (0) then Empty (1); item 6 is Clear and item 4 is Delete.
        assertEquals(ctx.getString(R.string.therearenocardsindeck), title(pick(rows, 1, true, 6)));

        AlertDialog ask = pick(rows, 0, false, 6);
        // Clear on a deck with cards asks first, and only the positive button clears.
        assertEquals(ctx.getString(R.string.clearcards), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, storedCards(full).size());
        // The cleared deck stays listed with its title.
        assertEquals(Arrays.asList("Full", "Empty"), shown(rows));

        AlertDialog menu = pick(rows, 1, false, 4);
        // An empty deck is deleted without a question, so no newer dialog opens and pick returns
        // the menu itself, by now closed.
        assertFalse(menu.isShowing());
        assertEquals(Arrays.asList("Full"), shown(rows));
        assertEquals(1, db().deckDao().getAllDecks().size());

        // Full was emptied by the clear above, so it is refilled to take the delete path that asks
        // first.
        addCards(full, 2);
        ask = pick(rows, 0, true, 4);
        assertEquals(ctx.getString(R.string.deckdelete), title(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown(rows).isEmpty());
        assertTrue(db().deckDao().getAllDecks().isEmpty());
        // Deleting the deck also removed its cards.
        assertEquals(0, storedCards(full).size());
    }

    // ---- helpers ----

    private void checkPlayAudioOpen(Activity screen, RecyclerView rows, boolean dots, Deck deck) {
        // Row 1 is used so a deck other than the first must be the one passed on.
        // getNextStartedActivity removes the intent it returns, so each check sees only the screen
        // started by the item just picked.
        String id = Long.toString(deck.deckId);
        pick(rows, 1, dots, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(CardsPlayActivity.class.getName(), play.getComponent().getClassName());
        // The two locales are the frontLang and backLang that the deck helper stores.
        assertEquals(Arrays.asList(id, deck.title, "en_GB", "de_DE"), Arrays.asList(play.getStringExtra("DECK_ID"),
                play.getStringExtra("DECKTITLE"), play.getStringExtra("LOCALE_TITLE_PLAY"), play.getStringExtra("LOCALE_CONTENT_PLAY")));
        pick(rows, 1, dots, 1);
        Intent audio = shadowOf(screen).getNextStartedActivity();
        assertEquals(Audio.class.getName(), audio.getComponent().getClassName());
        assertEquals(id, audio.getStringExtra("DECK_ID_AUDIO"));
        pick(rows, 1, dots, 2);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CardListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Arrays.asList(id, deck.title), Arrays.asList(open.getStringExtra("DECK_ID"), open.getStringExtra("DECKTITLE")));
    }

    private FoldersAndDecksDB db() {
        // Every call returns the database through FoldersAndDecksDB.getInstance with the
        // application context.
        return FoldersAndDecksDB.getInstance(ctx);
    }

    /**
     * Every deck gets the languages en_GB and de_DE at spinner positions 0 and 6, which the play
     * and edit checks expect. storeDeck runs before addCards because the cards are stored under
     * deck.deckId as a string.
     */
    private Deck deck(String title, String where, int cards) {
        Deck deck = new Deck(title, where);
        deck.frontLang = "en_GB";
        deck.backLang = "de_DE";
        deck.frontLangPosition = 0;
        deck.backLangPosition = 6;
        storeDeck(deck);
        addCards(deck, cards);
        return deck;
    }

    private void addCards(Deck deck, int count) {
        for (int n = 0; n < count; n++) {
            // Texts are numbered from 0, so a count of 2 stores two cards with suffixes 0 and 1; a
            // count of 0 stores none.
            storeCard(Long.toString(deck.deckId), "back" + n, "front" + n, null);
        }
    }

    private String folder(String title) {
        // The cast reaches insertAdapter to get the new row id; its decimal string is the location
        // that decks in this folder are stored under.
        return Long.toString(((FolderDaoImpl) db().folderDao()).insertAdapter.insertAndReturnId(new Folder(title)));
    }

    /** Taps the first folder on the main screen and starts the folder screen it asks for. */
    private static DeckListActivity openFolder(MainActivity main) {
        // Only the first folder's title is tapped, so tests that open a folder create just one
        // folder or want the first.
        main.foldersRecycler.rows.getChildAt(0).findViewById(R.id.tv_title_folder).performClick();
        // The folder screen is started by hand from the intent the tap recorded.
        return AppTestSupport.start(DeckListActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** Starts the AddDeckActivity the opener asked for, with the intent it built. */
    private static AddDeckActivity start(Activity opener) {
        // peek leaves the request queued, so returnResult can later take it and hand the result
        // back.
        IntentForResult asked = shadowOf(opener).peekNextStartedActivityForResult();
        return AppTestSupport.start(AddDeckActivity.class, asked.intent);
    }

    /** Picks the two languages, types the title and taps save. */
    private static AddDeckActivity fill(AddDeckActivity add, String title, int front, int back) {
        ((Spinner) add.findViewById(R.id.front_lang_add_deck_spinner)).setSelection(front);
        ((Spinner) add.findViewById(R.id.back_lang_add_deck_spinner)).setSelection(back);
        idle();
        ((TextView) add.findViewById(R.id.et_title_deck)).setText(title);
        add.findViewById(R.id.but_save_deck).performClick();
        // By now the screen has either finished with a result or shown the blank-title notice and
        // stayed open.
        idle();
        return add;
    }

    /** The title and the two spinner positions the screen shows. */
    private static List<Object> shownIn(AddDeckActivity add) {
        return Arrays.asList(((TextView) add.findViewById(R.id.et_title_deck)).getText().toString(),
                ((Spinner) add.findViewById(R.id.front_lang_add_deck_spinner)).getSelectedItemPosition(),
                ((Spinner) add.findViewById(R.id.back_lang_add_deck_spinner)).getSelectedItemPosition());
    }

    /** Hands the finished AddDeckActivity's result back to its opener, as Android does. */
    private static void returnResult(Activity opener, AddDeckActivity add) {
        // Takes the request that start only peeked at.
        IntentForResult asked = shadowOf(opener).getNextStartedActivityForResult();
        assertTrue(add.isFinishing());
        // Delivers the code (3 for add, 4 for edit) and the result data to the opener as its
        // activity result.
        shadowOf(opener).receiveResult(asked.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle();
    }

    private static void assertStored(Deck deck, String title, String front, String back, int frontPos, int backPos) {
        assertEquals(Arrays.asList(title, front, back, frontPos, backPos),
                Arrays.asList(deck.title, deck.frontLang, deck.backLang, deck.frontLangPosition, deck.backLangPosition));
    }

    private static List<String> shown(RecyclerView rows) {
        // Row titles read from each row's tv_title_deck view, in list order.
        return rowTexts(rows, R.id.tv_title_deck);
    }

    /** Taps a deck row's title (or its dots) and returns the options dialog. */
    private static AlertDialog menuOf(RecyclerView rows, int row, boolean dots) {
        // The dots view and the title view of a row open the same options dialog.
        rows.rows.getChildAt(row).findViewById(dots ? R.id.tv_title_deck_pop_up_list : R.id.tv_title_deck).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens a deck's options and taps one; returns the newest dialog afterwards. */
    private static AlertDialog pick(RecyclerView rows, int row, boolean dots, int item) {
        // If the chosen item opens no new dialog, the dialog returned is the options menu itself.
        shadowOf(menuOf(rows, row, dots)).clickOnItem(item);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> itemsOf(AlertDialog dialog) {
        Adapter adapter = dialog.getListView().getAdapter();
        List<String> items = new ArrayList<>();
        for (int n = 0; n < adapter.getCount(); n++) {
            // Items are compared as text through toString.
            items.add(adapter.getItem(n).toString());
        }
        return items;
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }
}
