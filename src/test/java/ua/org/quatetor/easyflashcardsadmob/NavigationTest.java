/*
 * Checks the navigation drawer that every screen carries, plus the Help and OtherOptions screens
 * reached from it. setUp writes two folder-list CSV files into a temporary folder and serves them
 * with a local HttpServer, so the shared folders screen has a list to load; tearDown stops it.
 * tapItem opens a screen's drawer with the toolbar's hamburger button and taps an item's row. It
 * returns the intent that the tap started, which the tests then check and pass to start() to open
 * the target screen.
 */
package ua.org.quatetor.easyflashcardsadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.addRingtoneMedia;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.findView;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.idle;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.launchMain;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.start;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.startDecksServer;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.stopDecksServer;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.tapDrawerRow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** The drawer of every screen, Help and Other options. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder serverFiles = new TemporaryFolder();
    @Rule
    public final AppTestSupport support = AppTestSupport.tasksAtOnce();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        addRingtoneMedia(); // ChatBot plays the ringtone.
        // The shared folder lists come from the local replacement server.
        Files.writeString(serverFiles.getRoot().toPath().resolve("000_folders_list_En.csv"), "Animals; animals_en\n");
        Files.writeString(serverFiles.getRoot().toPath().resolve("000_folders_list_Uk.csv"), "Тварини; animals_uk\n");
        // Started anew for each test and stopped in tearDown.
        server = startDecksServer(serverFiles.getRoot().toPath());
    }

    @After
    public void tearDown() {
        stopDecksServer(server);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Casts whatever findView returns for the type test; no match gives null rather than an
        // exception.
        return type.cast(findView(view, type::isInstance));
    }

    private static NavigationView drawer(Activity activity) {
        return activity.findViewById(R.id.nv);
    }

    /** Taps the toolbar's hamburger button. */
    private static void tapHamburger(Activity activity) {
        // The first ImageButton inside the toolbar is taken as the hamburger.
        find(find(activity.getWindow().getDecorView(), Toolbar.class), ImageButton.class).performClick();
        idle();
    }

    private static List<String> rowTitles(NavigationView nav) {
        List<String> titles = new ArrayList<>();
        // rows holds one TextView per menu item in drawer order, so the item titles can be read as
        // text.
        for (int n = 0; n < nav.rows.getChildCount(); n++) {
            titles.add(((TextView) nav.rows.getChildAt(n)).getText().toString());
        }
        return titles;
    }

    /** Opens the screen's drawer with the hamburger and taps the row of item itemId. */
    private Intent tapItem(Activity activity, int itemId) {
        NavigationView nav = drawer(activity);
        // The hamburger is tapped only when the drawer is hidden, since tapping it on an open
        // drawer could close it.
        if (nav.getVisibility() != View.VISIBLE) {
            tapHamburger(activity);
        }
        assertEquals(View.VISIBLE, nav.getVisibility());
        tapDrawerRow(activity, itemId);
        idle();
        // Null if the tapped item started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertMarked(Activity activity, int itemId) {
        Spanned title = (Spanned) drawer(activity).getMenu().findItem(itemId).getTitle();
        BackgroundColorSpan[] spans = title.getSpans(0, title.length(), BackgroundColorSpan.class);
        // Checks the last background span because an item can carry more than one, such as the
        // coral first-run mark on the shared folders item.
        assertEquals(ctx.getColor(R.color.globalmenuitemmarking), spans[spans.length - 1].getBackgroundColor());
    }

    private String str(int id) {
        return ctx.getString(id);
    }

    @Test
    public void hamburgerOpensDrawerListingItsItems() {
        MainActivity main = launchMain();
        // The drawer is hidden at launch.
        assertEquals(View.GONE, drawer(main).getVisibility());
        tapHamburger(main);
        assertEquals(View.VISIBLE, drawer(main).getVisibility());
        // The full list of drawer items, in order.
        assertEquals(List.of(str(R.string.menu_my_decks), str(R.string.menu_shared_folders), str(R.string.menu_audio),
                str(R.string.menu_chatbot), str(R.string.menu_csv_import), str(R.string.menu_settings),
                str(R.string.menu_other_options), str(R.string.menu_help), str(R.string.menu_ads_free_version),
                str(R.string.menu_rate_this_app), str(R.string.menu_exit)), rowTitles(drawer(main)));
    }

    @Test
    public void drawerItemsOpenTheirScreensWhichMarkTheirOwnItem() {
        Object[][] items = {
                {R.id.audio, Audio.class}, {R.id.chatbotmenuitem, ChatBot.class},
                {R.id.csvimport, ImportCSVActivity.class}, {R.id.help, Help.class},
                {R.id.otheroprtionsmenuitem, OtherOptions.class}, {R.id.settings, Settings.class},
                {R.id.sharedfolers, SharedFoldersActivity.class}, {R.id.my_decks, MainActivity.class}};
        for (Object[] item : items) {
            int itemId = (Integer) item[0];
            Class<? extends Activity> screen = (Class<? extends Activity>) item[1];
            // A fresh main screen for each item, so marks and open drawers don't carry over
            // between items.
            MainActivity main = launchMain();
            Intent intent = tapItem(main, itemId);
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            // Every item starts its screen in a new task; only "My decks" also clears the task.
            assertTrue(screen.getSimpleName(), (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertEquals(itemId == R.id.my_decks, (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertMarked(main, itemId);

            // The opened screen marks its own item and has a working drawer of its own.
            Activity opened = start(screen, intent);
            assertMarked(opened, itemId);
            tapHamburger(opened);
            assertEquals(screen.getSimpleName(), View.VISIBLE, drawer(opened).getVisibility());
        }
    }

    @Test
    public void drawerLinksOpenStorePages() {
        MainActivity main = launchMain();
        // Both store items start ACTION_VIEW intents for the links held in string resources.
        Intent rate = tapItem(main, R.id.ratethisappglobalmenu);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(str(R.string.linkadmobapplglobalmenu)), rate.getData());
        Intent adsFree = tapItem(main, R.id.adsfreeversionmenuitem);
        assertEquals(Intent.ACTION_VIEW, adsFree.getAction());
        assertEquals(Uri.parse(str(R.string.linkaddsfreeapplnotif)), adsFree.getData());
    }

    @Test
    public void exitEndsTheApp() {
        Intent exit = tapItem(launchMain(), R.id.exit);
        assertTrue(exit.getBooleanExtra("EXIT", false));
        // Exact equality, so no flags beyond these two are allowed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, exit.getFlags());
        // The SecurityManager turns System.exit into a SecurityException, so the exit can be seen
        // without ending the test JVM.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // A no-op, so that installing this manager is allowed and the finally block may put
            // the previous one back.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, exit);
        try {
            // Creating the screen with the EXIT extra must call System.exit(0). Reaching the
            // AssertionError means it returned normally.
            controller.create();
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The activity is also finishing at the point it exits.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void helpShowsItsTextsWithWorkingLinks() {
        Help help = start(Help.class, tapItem(launchMain(), R.id.help));
        ArrayList<View> shown = new ArrayList<>();
        // The help text must appear somewhere in the window.
        help.getWindow().getDecorView().findViewsWithText(shown, str(R.string.help_text), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(shown.isEmpty());
        // links and views are parallel: the string of link n must be the URL of view n's first
        // span.
        int[] links = {R.string.privacypolicylink, R.string.linkaddsfreeapplnotif, R.string.linkadmobapplglobalmenu};
        TextView[] views = {help.privacyPolicyView, help.addsFreeLinkView, help.adMobLinkView};
        for (int n = 0; n < links.length; n++) {
            Spanned text = (Spanned) views[n].getText();
            URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
            assertEquals(str(links[n]), spans[0].getURL());
            // Clicking the span must open its URL in an ACTION_VIEW intent.
            spans[0].onClick(views[n]);
            Intent opened = shadowOf(help).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(Uri.parse(str(links[n])), opened.getData());
        }
    }

    @Test
    public void otherOptionsOpensAllCardsListAndPlayAll() {
        OtherOptions options = start(OtherOptions.class, tapItem(launchMain(), R.id.otheroprtionsmenuitem));
        options.listButton.performClick();
        Intent list = shadowOf(options).getNextStartedActivity();
        assertEquals(AllCardsListActivity.class.getName(), list.getComponent().getClassName());
        start(AllCardsListActivity.class, list);
        options.playButton.performClick();
        Intent play = shadowOf(options).getNextStartedActivity();
        assertEquals(CardsPlayActivity.class.getName(), play.getComponent().getClassName());
        // No DECK_ID is passed, so play covers all cards and is not tied to one deck.
        assertNull(play.getStringExtra("DECK_ID"));
        start(CardsPlayActivity.class, play);
    }

    @Test
    public void languageButtonsSetLocaleAndReturnToMain() {
        // Each row holds the button, the language it must set, the toast string and the "My decks"
        // title expected afterwards.
        Object[][] choices = {{R.id.russian, "ru", R.string.youhaveselectedrussian, "Мои колоды"},
                {R.id.english, "en", R.string.youhaveselectedenglish, "My decks"},
                {R.id.ukrainian, "uk", R.string.youhaveselectedukrainian, "Мої колоди"}};
        MainActivity main = launchMain();
        OtherOptions options = start(OtherOptions.class, tapItem(main, R.id.otheroprtionsmenuitem));
        for (Object[] choice : choices) {
            String toast = str((Integer) choice[2]); // in the language before the click
            options.findViewById((Integer) choice[0]).performClick();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            assertEquals(choice[1], options.getResources().getConfiguration().getLocales().get(0).getLanguage());
            Intent back = shadowOf(options).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
            // Exactly CLEAR_TOP, with no other flags.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
            MainActivity shown = start(MainActivity.class, back); // its texts in the chosen language
            assertEquals(choice[3], drawer(shown).getMenu().findItem(R.id.my_decks).getTitle().toString());
        }
        // The loop ends on Ukrainian, so the shared folders screen loads the Uk list and its first
        // row reads "Тварини".
        SharedFoldersActivity shared = start(SharedFoldersActivity.class, tapItem(main, R.id.sharedfolers));
        assertEquals("Тварини", ((TextView) shared.recyclerView.rows.getChildAt(0).findViewById(R.id.tv_title_folder)).getText().toString());
    }
}
