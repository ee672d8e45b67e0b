/*
 * JUnit rule plus helpers for the app's Robolectric tests. Each factory picks where the background
 * half of the app's AsyncTasks runs. The matching subclass redefines idleNow and runQueued so that
 * idle() drains exactly what that choice leaves pending. before() clears the database singletons,
 * installs the executor and makes this rule current, and after() undoes the first and last, so the
 * static helpers work only while a test runs. The screen helpers build activities and then call
 * idle(), so background loading has run by the time they return.
 */
package ua.org.quatetor.easyflashcardsadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import decksserver.DecksServer;
import model.Card;
import model.Deck;
import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;
import ua.org.quatetor.easyflashcardsadmob.databases.FoldersAndDecksDB;

/**
 * What the test classes share. As a JUnit rule it gives each test fresh databases (the singletons
 * CardDB.instance and FoldersAndDecksDB.instance outlive a test, while Robolectric gives each test a
 * fresh data dir) and sets how the app's AsyncTasks run their background part, which idle() and
 * settle() then follow. The other static methods store decks and cards through the app's DAOs and
 * take the steps a user takes: starting the app and its screens, tapping a drawer row.
 */
public class AppTestSupport extends ExternalResource {
    /** The rule of the running test: idle() and settle() follow it. */
    private static AppTestSupport current;

    /**
     * A null executor means Robolectric's own AsyncTask executor stays in place; before()
     * overrides only when it is set.
     */
    private final Executor executor;
    /**
     * Number of wait-then-idle rounds settle() performs; 0 makes settle() return at once.
     */
    private final int settleRounds;

    private AppTestSupport(Executor executor, int settleRounds) {
        this.executor = executor;
        this.settleRounds = settleRounds;
    }

    /** Background parts run on the app's own AsyncTask executor; settle() waits for them, settleRounds times for chained tasks. */
    public static AppTestSupport tasksOnTheAppsExecutor(int settleRounds) {
        // With no executor, before() skips overrideExecutor, so tasks run on the app's executor
        // and settle() is how a test waits for them.
        return new AppTestSupport(null, settleRounds);
    }

    /** Background parts run at once on the calling thread; their results still wait on the main looper (idle()). */
    public static AppTestSupport tasksAtOnce() {
        // Runnable::run executes each background part inside execute() itself. settleRounds is 0
        // because nothing is left to wait for.
        return new AppTestSupport(Runnable::run, 0);
    }

    /** Background parts wait until idle() runs them on the test's own thread. */
    public static AppTestSupport tasksQueuedForTheTestThread() {
        // One list is shared by the executor (queue::add) and by runQueued, which drains it.
        return new QueuedForTheTestThread(new ArrayList<>());
    }

    /** Background parts wait until idle() runs them on a background thread. */
    public static AppTestSupport tasksQueuedForABackgroundThread() {
        // PausedExecutorService holds submitted work until runAll runs it and reports how many
        // tasks ran.
        return new QueuedForABackgroundThread(new PausedExecutorService());
    }

    @Override
    protected void before() {
        // The singletons are cleared first, so getInstance builds databases in this test's data
        // dir rather than reusing the previous test's instances.
        resetDatabases();
        if (executor != null) {
            // This applies to every AsyncTask started after this point, which is why it happens
            // before any activity is built.
            ShadowPausedAsyncTask.overrideExecutor(executor);
        }
        // Set last. The static idle(), runQueuedTasks() and settle() read it and throw
        // NullPointerException outside a running test.
        current = this;
    }

    @Override
    protected void after() {
        // From here until the next rule's before(), the static helpers that read current throw.
        current = null;
        resetDatabases();
    }

    private static void resetDatabases() {
        CardDB.instance = null;
        FoldersAndDecksDB.instance = null;
    }

    /** Lets the app run what is due now: as the rule has it, queued background tasks and what they post to the main thread. */
    public static void idle() {
        // Dispatches to the running rule's idleNow, so one call serves every executor choice.
        current.idleNow();
    }

    /** Runs the background tasks queued so far, once; how many ran. */
    public static int runQueuedTasks() {
        return current.runQueued();
    }

    /**
     * Base behaviour for the at-once rule and the app's-executor rule: only the main looper is
     * drained, because this rule holds no queue of background work.
     */
    void idleNow() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    int runQueued() {
        // These rules hold nothing, so the count is always 0.
        return 0;
    }

    /** Waits (bounded) until the AsyncTasks queued so far on the app's executor have run, then runs their results. */
    public static void settle() throws InterruptedException {
        // Each round puts a marker on AsyncTask.SERIAL_EXECUTOR, which runs one task at a time in
        // order, so the marker counting down means everything queued there before it has finished.
        // The looper then runs what those tasks posted. A chain where one task's result starts a
        // second task needs settleRounds 2.
        for (int round = 0; round < current.settleRounds; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            // A marker that has not run within 30 seconds fails the test instead of hanging it.
            assertTrue(done.await(30, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static final class QueuedForTheTestThread extends AppTestSupport {
        private final List<Runnable> queue;

        QueuedForTheTestThread(List<Runnable> queue) {
            // queue::add is the executor, so execute() only appends; nothing runs until idleNow or
            // runQueued.
            super(queue::add, 0);
            this.queue = queue;
        }

        /** Background tasks, then what they post to the main thread, until nothing is left. */
        @Override
        void idleNow() {
            // Background tasks run first, then the looper. A posted result that starts another
            // task refills the queue, so the loop repeats until a pass leaves it empty. Example: a
            // load task runs, its result starts a second task, the second pass runs that task, and
            // the loop ends.
            do {
                runQueued();
                shadowOf(Looper.getMainLooper()).idle();
            } while (!queue.isEmpty());
        }

        @Override
        int runQueued() {
            int ran = 0;
            // Tasks are taken from the front, so they run in the order they were started. A task
            // queued while this loop runs is run in the same call and counted.
            while (!queue.isEmpty()) {
                queue.remove(0).run();
                ran++;
            }
            return ran;
        }
    }

    private static final class QueuedForABackgroundThread extends AppTestSupport {
        private final PausedExecutorService thread;

        QueuedForABackgroundThread(PausedExecutorService thread) {
            super(thread, 0);
            this.thread = thread;
        }

        /** What is posted to the main thread, then the background tasks, until nothing is left. */
        @Override
        void idleNow() {
            // The looper runs first, so work it posts that starts tasks is queued before runAll.
            // The loop stops after a pass in which runAll ran nothing.
            do {
                shadowOf(Looper.getMainLooper()).idle();
            } while (thread.runAll() > 0);
        }

        @Override
        int runQueued() {
            return thread.runAll();
        }

        @Override
        protected void after() {
            // The background thread is shut down before the shared cleanup in super.after().
            thread.shutdown();
            super.after();
        }
    }

    // ---- the app's data, through its DAOs ----

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the deck; it gets the id the database gave it. */
    public static Deck storeDeck(Deck deck) {
        // insert returns the id the database assigned, and it is written back so later helpers can
        // use deck.deckId.
        deck.deckId = FoldersAndDecksDB.getInstance(app()).deckDao().insert(deck);
        return deck;
    }

    /** Stores a card of the deck with the given id. */
    public static void storeCard(String deckId, String title, String content, String transcription) {
        // The constructor takes content, title and deckId in that order; transcription may be
        // null.
        Card card = new Card(content, title, deckId);
        card.transcription = transcription;
        CardDB.getInstance(app()).cardDao().insertNote(card);
    }

    public static List<Card> storedCards(String deckId) {
        return CardDB.getInstance(app()).cardDao().searchNotes(deckId);
    }

    public static List<Card> storedCards(Deck deck) {
        // Converts the numeric id to the string form that storeCard stores cards under.
        return storedCards(Long.toString(deck.deckId));
    }

    // ---- screens and views, as the user reaches them ----

    /** Starts the screen with the intent (built, created, started, resumed, shown), then idle(). */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() goes through create, start, resume and visible; idle() then lets whatever this
        // started finish under the current rule.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Checks that the intent the app built opens the screen, then starts it. */
    public static <T extends Activity> T startChecked(Class<T> screen, Intent intent) {
        // buildActivity uses screen no matter which component the intent names, so this check is
        // what ties the two together.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** The intent the launcher starts the app with. */
    public static Intent launchIntent() {
        // Null when the manifest declares no launcher activity.
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** The app's main screen as the launcher starts it. */
    public static MainActivity launchMain() {
        return start(MainActivity.class, launchIntent());
    }

    /** Launches the app and taps the main screen's drawer row of itemId: the intent it starts. */
    public static Intent intentFromDrawer(int itemId) {
        MainActivity main = launchMain();
        // Activities started by the launch are cleared, so the next one read is the one the tap
        // caused; the list is cleared again after reading.
        shadowOf(main).clearNextStartedActivities();
        tapDrawerRow(main, itemId);
        // Null when the tap started no activity.
        Intent open = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities();
        return open;
    }

    /** Taps the row of the drawer (NavigationView stand-in) that shows menu item itemId. */
    public static void tapDrawerRow(Activity activity, int itemId) {
        NavigationView drawer = activity.findViewById(R.id.nv);
        // A missing itemId makes findItem return null and this line throw. The row is matched by
        // title, so two items with the same title resolve to the first row showing it.
        String title = drawer.getMenu().findItem(itemId).getTitle().toString();
        // If no row shows that exact title, findViewWithText returns null and performClick throws.
        findViewWithText(drawer.rows, title).performClick();
    }

    /** The first view in root's tree (root first, depth first) that matches, or null. */
    public static View findView(View root, Predicate<View> matches) {
        // Pre-order search: root is tested before its children, and the first hit ends the search.
        if (matches.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) root).getChildCount(); n++) {
                View found = findView(((ViewGroup) root).getChildAt(n), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first TextView in root's tree that shows exactly text, or null. */
    public static View findViewWithText(View root, String text) {
        // The whole text is compared with equals, so partial matches and differences in case do
        // not count.
        return findView(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
    }

    /** The text of view textId in each row of the list, top to bottom. */
    public static List<String> rowTexts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Only rows present as children of list.rows are read, in child order; a row without a
        // TextView under textId makes this throw.
        for (int n = 0; n < list.rows.getChildCount(); n++) {
            texts.add(((TextView) list.rows.getChildAt(n).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    // ---- the host's part ----

    /** The device's ringtone as media the player can open (ChatBot plays it). */
    public static void addRingtoneMedia() {
        // Registers the ringtone URI with a duration of 1000 ms and no preparation delay, so the
        // shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), android.provider.Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Starts the replacement decks server (stubs/decksserver) on the files of dataFolder and points the app at it. */
    public static HttpServer startDecksServer(Path dataFolder) throws IOException {
        // Port 0 lets the system pick a free port, and baseUrl reports the one it chose.
        HttpServer server = DecksServer.start(dataFolder, 0);
        // The property carries the server's base URL to whatever reads it; stopDecksServer clears
        // it again.
        System.setProperty("flashcards.decks.server", DecksServer.baseUrl(server));
        return server;
    }

    public static void stopDecksServer(HttpServer server) {
        System.clearProperty("flashcards.decks.server");
        // stop(0) closes at once, without waiting for exchanges in progress.
        server.stop(0);
    }
}
