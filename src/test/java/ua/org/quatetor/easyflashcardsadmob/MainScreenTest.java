/*
 * Drives MainActivity's folder list and home-deck list through its buttons and dialogs, and checks
 * both the rows on screen and the contents of FoldersAndDecksDB. Most steps go through the latest
 * AlertDialog. createFolder opens it from the floating button, answer() types into its EditText
 * and presses OK, and folderMenu opens a row's option list and picks an entry. Every tap is
 * followed by idle(), so the rows and the database have settled before they are read. launch()
 * reassigns main, so all helpers act on the activity launched last.
 */
package ua.org.quatetor.easyflashcardsadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.idle;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.launchIntent;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.rowTexts;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.start;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storeDeck;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import model.Deck;
import model.Folder;
import ua.org.quatetor.easyflashcardsadmob.databases.FoldersAndDecksDB;

/** The main screen's folders and home decks, from the launched MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final AppTestSupport support = AppTestSupport.tasksAtOnce();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set by launch(); after a relaunch, helpers read the new instance's lists and views.
     */
    private MainActivity main;

    private ActivityController<MainActivity> launch() {
        // setup() takes the activity through create, start and resume. The idle() that follows
        // lets the first folder and deck load fill the lists.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
        idle();
        main = controller.get();
        return controller;
    }

    private static AlertDialog dialog() {
        // The dialog opened last anywhere in the test, so the helpers assume the dialog they mean
        // is the one just shown.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText field() {
        // Assumes the dialog's custom view is the EditText itself; a layout around it would fail
        // the cast.
        return (EditText) shadowOf(dialog()).getView();
    }

    private static void press(int button) {
        // The idle() lets the button's listener finish its database write and list refresh before
        // the caller reads anything.
        dialog().getButton(button).performClick();
        idle();
    }

    private static void answer(String text) {
        field().setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private List<String> folderRows() {
        // One title per laid-out row, read from each row's tv_title_folder view.
        return rowTexts(main.foldersRecycler, R.id.tv_title_folder);
    }

    private List<String> deckRows() {
        return rowTexts(main.decksRecycler, R.id.tv_title_deck);
    }

    private List<String> storedFolders() {
        List<String> titles = new ArrayList<>();
        // Reads the database directly, so screen rows and stored rows are checked separately.
        for (Folder folder : FoldersAndDecksDB.getInstance(ctx).folderDao().getAllFolders()) {
            titles.add(folder.title);
        }
        return titles;
    }

    private void createFolder(String title) {
        main.findViewById(R.id.fabnewfolder).performClick();
        answer(title);
    }

    /** Taps the options mark of folder row n and chooses menu entry which (0 open, 1 delete, 2 edit). */
    private void folderMenu(int n, int which) {
        // Row n must already be laid out as a child of the recycler's rows.
        main.foldersRecycler.rows.getChildAt(n).findViewById(R.id.tv_title_folder_pop_up_list).performClick();
        shadowOf(dialog()).clickOnItem(which);
        idle();
    }

    private String str(int id) {
        return ctx.getString(id);
    }

    @Test
    public void listsShowFoldersAndHomeDecksAndSurviveRestart() {
        ActivityController<MainActivity> controller = launch();
        // With no data, both empty-list notices show.
        assertEquals(View.VISIBLE, main.emptyFoldersText.getVisibility());
        assertEquals(View.VISIBLE, main.emptyDecksText.getVisibility());
        createFolder("Travel");
        // The folder id is read from the activity's list after creation; decks placed in this
        // folder use it as their second argument.
        String folderId = Long.toString(main.folders.get(0).folderId);
        // A deck stored under "ab" is a home deck, the same value the new-deck button passes,
        // while "Inside" belongs to the folder. After the relaunch the deck list therefore shows
        // only "Verbs".
        storeDeck(new Deck("Verbs", "ab"));
        storeDeck(new Deck("Inside", folderId));
        // A full teardown before relaunching shows that the lists come from the database and not
        // from the old instance.
        controller.pause().stop().destroy();

        launch();
        assertEquals(List.of("Travel"), folderRows());
        assertEquals(List.of("Verbs"), deckRows());
        assertEquals(View.GONE, main.emptyFoldersText.getVisibility());
        assertEquals(View.GONE, main.emptyDecksText.getVisibility());
    }

    @Test
    public void aFolderLoadWhoseScreenIsCollectedChangesNothing() {
        ActivityController<MainActivity> controller = launch();
        createFolder("Travel");
        // The load is built by hand, so its activityRef can be cleared before the result arrives.
        // After idle() the list must still hold its single folder, and nothing may throw.
        MainActivity.FolderLoadTask load = new MainActivity.FolderLoadTask(main);
        load.execute();
        load.activityRef.clear(); // the screen is collected before the result arrives
        idle();
        assertEquals(1, main.folders.size());
        controller.pause().stop().destroy();
    }

    @Test
    public void firstRunDialogShowsOnceAndMarksSharedFolders() {
        ActivityController<MainActivity> controller = launch();
        // The first launch shows the first-run dialog and writes isfirstrun as false at once; the
        // default true would fail if the key were missing.
        AlertDialog first = dialog();
        assertEquals(str(R.string.onfirstruntitle), shadowOf(first).getTitle().toString());
        assertTrue(first.isShowing());
        SharedPreferences prefs = ctx.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("isfirstrun", true));
        // While the dialog is shown, the shared folders drawer item carries a coral background.
        assertMarked(R.color.coral);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.isShowing());
        controller.pause().stop().destroy();

        launch();
        // After the relaunch, the latest dialog is still the first one, so no second first-run
        // dialog was shown. The coral mark remains.
        assertEquals(first, dialog());
        assertMarked(R.color.coral);
    }

    private void assertMarked(int color) {
        Spanned title = (Spanned) main.navigationView.getMenu().findItem(R.id.sharedfolers).getTitle();
        BackgroundColorSpan[] spans = title.getSpans(0, title.length(), BackgroundColorSpan.class);
        // Only the first background span is checked.
        assertEquals(ctx.getColor(color), spans[0].getBackgroundColor());
    }

    @Test
    public void addFolderButtonCreatesFolder() {
        launch();
        main.findViewById(R.id.fabnewfolder).performClick();
        assertEquals(str(R.string.foldercreate), shadowOf(dialog()).getTitle().toString());
        answer("Travel");
        assertEquals(List.of("Travel"), folderRows());
        assertEquals(List.of("Travel"), storedFolders());
    }

    @Test
    public void blankFolderNamesAreRefusedAndTheDialogReopens() {
        launch();
        // A name of only spaces counts as blank. Pressing OK on the warning reopens the create
        // dialog with an empty field, and nothing is stored.
        createFolder("   ");
        assertEquals(str(R.string.notextalertfolder), shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(str(R.string.foldercreate), shadowOf(dialog()).getTitle().toString());
        assertEquals("", field().getText().toString());
        assertEquals(List.of(), storedFolders());

        answer("Travel");
        // Entry 2 renames. An empty new name brings the same warning, and OK reopens the rename
        // dialog with the old name "Travel", while the stored and shown folder is left unchanged.
        folderMenu(0, 2);
        answer("");
        assertEquals(str(R.string.notextalertfolder), shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(str(R.string.folderupdate), shadowOf(dialog()).getTitle().toString());
        assertEquals("Travel", field().getText().toString());
        assertEquals(List.of("Travel"), storedFolders());
        assertEquals(List.of("Travel"), folderRows());
    }

    @Test
    public void folderMenuOpensDeckListOfThatFolder() {
        launch();
        createFolder("Travel");
        String folderId = Long.toString(main.folders.get(0).folderId);
        storeDeck(new Deck("Airport", folderId));
        storeDeck(new Deck("Verbs", "ab"));
        folderMenu(0, 0);
        // Opening a folder starts DeckListActivity for a result with request code 100.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DeckListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);

        // The started screen shows the folder's title and only that folder's deck; the home deck
        // "Verbs" is left out.
        DeckListActivity list = start(DeckListActivity.class, started.intent);
        assertEquals("Travel", list.getActionBar().getTitle().toString());
        assertEquals(List.of("Airport"), rowTexts(list.recyclerView, R.id.tv_title_deck));
    }

    @Test
    public void folderMenuRenamesFolder() {
        launch();
        createFolder("Travel");
        folderMenu(0, 2);
        // The rename dialog opens filled with the current name.
        assertEquals("Travel", field().getText().toString());
        answer("Work");
        assertEquals(List.of("Work"), folderRows());
        assertEquals(List.of("Work"), storedFolders());
    }

    @Test
    public void folderMenuDeletesEmptyFolder() {
        launch();
        createFolder("Travel");
        folderMenu(0, 1);
        assertEquals(List.of(), folderRows());
        assertEquals(List.of(), storedFolders());
        assertEquals(View.VISIBLE, main.emptyFoldersText.getVisibility());
    }

    @Test
    public void deleteIsRefusedWhileFolderHoldsDecks() {
        launch();
        createFolder("Travel");
        storeDeck(new Deck("Airport", Long.toString(main.folders.get(0).folderId)));
        // A folder still holding a deck is not deleted; a dialog shows the folderdelete message
        // and the folder stays on screen and in the database.
        folderMenu(0, 1);
        assertEquals(str(R.string.folderdelete), shadowOf(dialog()).getMessage().toString());
        assertEquals(List.of("Travel"), folderRows());
        assertEquals(List.of("Travel"), storedFolders());
    }

    @Test
    public void newAndEditedDecksFromAddDeckScreenReturnCodes3And4() {
        launch();
        // The new-deck button passes "ab" as DECK_SECOND_ID, the value home decks are stored
        // under.
        main.findViewById(R.id.fabnewdeck0).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals("ab", request.getStringExtra("DECK_SECOND_ID"));
        returnFromAddDeck(request, "Verbs");
        assertEquals(List.of("Verbs"), deckRows());
        assertEquals(View.GONE, main.emptyDecksText.getVisibility());

        // Entry 5 of a deck row's menu opens the deck editor with the deck.
        main.decksRecycler.rows.getChildAt(0).findViewById(R.id.tv_title_deck_pop_up_list).performClick();
        shadowOf(dialog()).clickOnItem(5);
        idle();
        returnFromAddDeck(shadowOf(main).getNextStartedActivity(), "Nouns");
        assertEquals(List.of("Nouns"), deckRows());
        // The edit replaces the title of the deck stored under "ab" rather than adding a second
        // deck.
        assertEquals("Nouns", FoldersAndDecksDB.getInstance(ctx).deckDao().getDecksByContent("ab").get(0).title);
    }

    /** An intent as another screen receives it: its extras are copies, as Android delivers them. */
    private static Intent delivered(Intent intent) {
        // Writing the intent to a Parcel and reading it back gives extras that are copies, not the
        // sender's objects.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private void returnFromAddDeck(Intent request, String title) {
        // AddDeckActivity receives a parcelled copy, so it cannot change the request's objects in
        // place.
        AddDeckActivity add = Robolectric.buildActivity(AddDeckActivity.class, delivered(request)).setup().get();
        add.titleInput.setText(title);
        add.saveButton.performClick();
        idle();
        // Saving finishes the editor. Its result code and parcelled result intent are handed back
        // to main as the system would deliver them.
        assertTrue(add.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(add).getResultCode(), delivered(shadowOf(add).getResultIntent()));
        // A new or edited deck appears at index 0 of main's deck list.
        assertEquals(title, main.decks.get(0).title);
        idle();
    }

    @Test
    public void folderResultCodes1And2AddAndReplaceFolders() {
        launch();
        createFolder("Travel");
        // Tapping a folder title starts another screen; its intent serves as the request whose
        // results are faked below.
        main.foldersRecycler.rows.getChildAt(0).findViewById(R.id.tv_title_folder).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        Folder renamed = new Folder("Work");
        renamed.folderId = main.folders.get(0).folderId;
        // Code 2 replaces the folder with the matching id in place. Code 1 appends, so "Extra"
        // lands at index 1 after "Work".
        shadowOf(main).receiveResult(request, 2, new Intent().putExtra("folder", renamed));
        assertEquals("Work", main.folders.get(0).title);
        shadowOf(main).receiveResult(request, 1, new Intent().putExtra("folder", new Folder("Extra")));
        assertEquals("Extra", main.folders.get(1).title);
    }
}
