/*
 * Robolectric tests of browsing and downloading shared decks from a local HTTP server, which
 * serves the files under stubs/decksserver/data and is started before and stopped after each test.
 * Each test walks the user's path: the main screen's drawer starts the folders screen, and a tap
 * on a folder title starts that folder's decks screen. There, a tap or the row's popup asks to
 * download a deck. Robolectric only records started intents, so each next screen is built from the
 * captured intent. settle() is called after every step that loads from the server, before lists,
 * dialogs, toasts or the databases are checked.
 */
package ua.org.quatetor.easyflashcardsadmob;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.rowTexts;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.launchIntent;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.settle;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.startDecksServer;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.stopDecksServer;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storeDeck;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storedCards;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.tapDrawerRow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import model.Card;
import model.Deck;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.List;

import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;
import ua.org.quatetor.easyflashcardsadmob.databases.FoldersAndDecksDB;

/** Shared folders and decks read from the replacement server (stubs/decksserver). */
@RunWith(RobolectricTestRunner.class)
public class SharedDecksTest {
    private static final int FOLDERS = R.id.recycler_view_shared_folders_activity;
    private static final int DECKS = R.id.recycler_view_shared_decks_activity;
    @Rule
    public final AppTestSupport support = AppTestSupport.tasksOnTheAppsExecutor(4); // a few rounds for chained tasks
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // The relative path is resolved against the working directory, so the tests must run from
        // the folder that holds stubs.
        server = startDecksServer(Paths.get("stubs/decksserver/data"));
    }

    @After
    public void tearDown() throws Exception {
        // settle() comes first so the server is stopped only after the pending work.
        settle();
        stopDecksServer(server);
    }

    /** Shared folders as the main screen's drawer item opens them. */
    private SharedFoldersActivity openFolders() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup().get();
        tapDrawerRow(main, R.id.sharedfolers);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SharedFoldersActivity folders = Robolectric.buildActivity(SharedFoldersActivity.class, intent).setup().get();
        settle();
        return folders;
    }

    /** The decks of the folder in the given row, as a tap on its title opens them. */
    private SharedDecksActivity openFolder(int row) throws InterruptedException {
        SharedFoldersActivity folders = openFolders();
        tap(folders, FOLDERS, row, R.id.tv_title_folder);
        Intent intent = shadowOf(folders).getNextStartedActivity();
        SharedDecksActivity decks = Robolectric.buildActivity(SharedDecksActivity.class, intent).setup().get();
        settle();
        return decks;
    }

    private static void tap(Activity activity, int list, int row, int view) {
        ((RecyclerView) activity.findViewById(list)).rows.getChildAt(row).findViewById(view).performClick();
    }

    private static List<String> titles(Activity activity, int list, int title) {
        return rowTexts(activity.findViewById(list), title);
    }

    /**
     * Returns the newest dialog after checking its title, so a test fails at once if a tap opened
     * a different dialog from the one it goes on to click.
     */
    private static AlertDialog dialogTitled(Activity activity, int title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(title), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static List<Deck> storedDecks(Activity activity) {
        return FoldersAndDecksDB.getInstance(activity).deckDao().getAllDecks();
    }

    /** The deck is stored with its server link, its cards with it, the toast says so and the row is marked. */
    private static void assertDownloaded(SharedDecksActivity activity, String title, String link, int row, Card first)
            throws InterruptedException {
        settle();
        assertEquals(activity.getString(R.string.downloaded), ShadowToast.getTextOfLatestToast());
        List<Deck> stored = storedDecks(activity);
        assertEquals(1, stored.size());
        Deck deck = stored.get(0);
        // The server link is kept in the deck's cardCount field, the same field that
        // aDeckAlreadyDownloadedIsMarkedAndNotDownloadedAgain fills to mark a row. Every deck here
        // is de_DE at position 6 on the front and en_GB at position 0 on the back.
        assertEquals(asList(title, link, "de_DE", "en_GB", 6, 0), asList(deck.title, deck.cardCount, deck.frontLang, deck.backLang, deck.frontLangPosition, deck.backLangPosition));
        List<Card> cards = storedCards(deck);
        // Each deck expected here has four cards, and only the first is compared field by field.
        assertEquals(4, cards.size());
        Card card = cards.get(0);
        assertEquals(asList(first.title, first.content, first.transcription, first.examples),
                asList(card.title, card.content, card.transcription, card.examples));
        // A downloaded row gets ": d-ed" after its title.
        assertEquals(title + ": d-ed", titles(activity, DECKS, R.id.tv_title_deck).get(row));
    }

    private static Card card(String title, String content, String transcription, String examples) {
        // Card's constructor takes the content before the title, so the arguments are swapped
        // relative to this helper's order.
        Card card = new Card(content, title, null);
        card.setTranscription(transcription);
        card.setExamples(examples);
        return card;
    }

    /**
     * The ru qualifier makes the device language Russian. Only the folders for that language are
     * listed, with Russian titles, and the empty notice stays hidden.
     */
    @Test
    @Config(qualifiers = "ru")
    public void folderListShowsTheFoldersOfTheDeviceLanguage() throws Exception {
        SharedFoldersActivity folders = openFolders();

        assertEquals(asList("Английский - Русский", "Немецкий - Русский"), titles(folders, FOLDERS, R.id.tv_title_folder));
        assertEquals(View.GONE, folders.findViewById(R.id.tv__empty_shared_folders_activity).getVisibility());
    }

    /**
     * Folder row 1 passes its list file on as the FOLDER_LINK extra, and that list holds Animals
     * and Food.
     */
    @Test
    public void openingAFolderListsItsDecks() throws Exception {
        SharedDecksActivity decks = openFolder(1);

        assertEquals("es_en/decks_list.txt", decks.getIntent().getStringExtra("FOLDER_LINK"));
        assertEquals(asList("Animals", "Food"), titles(decks, DECKS, R.id.tv_title_deck));
    }

    /**
     * Confirming the download dialog stores the deck and its cards and marks only that row. A
     * second tap opens the already-downloaded dialog instead, and settle() then proves no second
     * copy was stored.
     */
    @Test
    public void tapOnANewDeckAsksThenDownloadsItAndMarksIt() throws Exception {
        SharedDecksActivity decks = openFolder(0);

        tap(decks, DECKS, 0, R.id.tv_title_deck);
        dialogTitled(decks, R.string.doyouwantodownload).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The expected title keeps its trailing space, as the comparison is exact.
        assertDownloaded(decks, "Animals", "de_en/animals.txt", 0, card("Hund ", "dog", "[hʊnt]", "Der Hund bellt."));
        assertEquals("Food", titles(decks, DECKS, R.id.tv_title_deck).get(1));
        tap(decks, DECKS, 0, R.id.tv_title_deck);
        dialogTitled(decks, R.string.deckdownloaded0);
        settle();
        assertEquals(1, storedDecks(decks).size());
    }

    /**
     * Item 0 of the row's popup is download, which leads to the same confirm dialog as a tap on
     * the title.
     */
    @Test
    public void popupDownloadAsksThenDownloadsTheDeck() throws Exception {
        SharedDecksActivity decks = openFolder(0);

        tap(decks, DECKS, 1, R.id.tv_title_deck_pop_up_list);
        shadowOf(dialogTitled(decks, R.string.selectoptions)).clickOnItem(0);
        dialogTitled(decks, R.string.doyouwantodownload).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertDownloaded(decks, "Food", "de_en/food.txt", 1, card("Brot ", "bread", "[bʁoːt]", "Das Brot ist frisch."));
    }

    /**
     * A deck stored earlier with the folder's link in cardCount marks the Animals row at once.
     * Both a tap and the popup's download then only show the already-downloaded dialog, leaving
     * one deck and no cards.
     */
    @Test
    public void aDeckAlreadyDownloadedIsMarkedAndNotDownloadedAgain() throws Exception {
        Deck earlier = new Deck("Animals", "ab");
        earlier.setCardCount("de_en/animals.txt");
        storeDeck(earlier);
        SharedDecksActivity decks = openFolder(0);

        assertEquals(asList("Animals: d-ed", "Food"), titles(decks, DECKS, R.id.tv_title_deck));
        tap(decks, DECKS, 0, R.id.tv_title_deck);
        dialogTitled(decks, R.string.deckdownloaded0);
        tap(decks, DECKS, 0, R.id.tv_title_deck_pop_up_list);
        shadowOf(dialogTitled(decks, R.string.selectoptions)).clickOnItem(0);
        dialogTitled(decks, R.string.deckdownloaded0);
        settle();
        assertEquals(1, storedDecks(decks).size());
        assertTrue(CardDB.getInstance(decks).cardDao().getAllNotes().isEmpty());
    }

    /**
     * The server is stopped after the folder opened. A confirmed download must then fail without
     * the success toast, any cards or a half-made deck, and the list reload must empty the rows
     * and show the empty notice. A fresh folders screen and a decks screen opened directly must be
     * empty too.
     */
    @Test
    public void serverNotAnsweringShowsNoListsAndDownloadsNoCards() throws Exception {
        SharedDecksActivity decks = openFolder(0);
        server.stop(0); // from now on its port on 127.0.0.1 is closed
        tap(decks, DECKS, 0, R.id.tv_title_deck);
        dialogTitled(decks, R.string.doyouwantodownload).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The latest toast may be an error or none at all; only the success text is ruled out.
        assertNotEquals(decks.getString(R.string.downloaded), ShadowToast.getTextOfLatestToast());
        assertTrue(CardDB.getInstance(decks).cardDao().getAllNotes().isEmpty());
        assertTrue(storedDecks(decks).isEmpty()); // no empty deck left behind as downloaded
        assertTrue(titles(decks, DECKS, R.id.tv_title_deck).isEmpty()); // the failed reload shows no stale rows
        assertEquals(View.VISIBLE, decks.findViewById(R.id.tv__empty_shared_decks_activity).getVisibility());

        SharedFoldersActivity folders = openFolders();
        assertTrue(titles(folders, FOLDERS, R.id.tv_title_folder).isEmpty());
        assertEquals(View.VISIBLE, folders.findViewById(R.id.tv__empty_shared_folders_activity).getVisibility());
        // The screen is built directly with FOLDER_LINK because the empty folder list has no row
        // to tap.
        SharedDecksActivity offline = Robolectric.buildActivity(SharedDecksActivity.class,
                new Intent(folders, SharedDecksActivity.class).putExtra("FOLDER_LINK", "de_en/decks_list.txt")).setup().get();
        settle();
        assertTrue(titles(offline, DECKS, R.id.tv_title_deck).isEmpty());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.tv__empty_shared_decks_activity).getVisibility());
    }
}
