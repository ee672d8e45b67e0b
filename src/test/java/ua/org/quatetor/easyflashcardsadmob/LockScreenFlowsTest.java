/*
 * Runs the three lock-screen card flows end to end under Robolectric, from deck data to the text
 * each flow's foreground notification shows. deck() stores the data and switchOn() taps Settings.
 * start() must follow each switch-on, because it takes the next queued service start, checks that
 * it is that flow's service and runs it. shown() reads the notification's three texts, and
 * screenOn() plays a screen-on broadcast and delivers the new start to the same service. All
 * helpers share the "my_settings" preferences and the shadow application's queues of started and
 * stopped services, so a helper called out of order takes another flow's intent and fails its
 * class check.
 */
package ua.org.quatetor.easyflashcardsadmob;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.findViewWithText;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.idle;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.launchMain;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storeCard;
import static ua.org.quatetor.easyflashcardsadmob.AppTestSupport.storeDeck;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.Deck;

/**
 * The lock-screen card notifications of flows 0, 1, 2. Settings' check box registers
 * AlarmReceiverFlowN for the connectivity broadcast, which the system keeps sticky, so it fires at
 * once and starts NotificationsFlowN.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenFlowsTest {

    /**
     * Indexed by flow number, like SERVICES and TEXTS; the three arrays must keep the same order
     * so that index n means the same flow in all of them.
     */
    private static final int[] BOXES = {R.id.checkbox_lock_screen_words_flow_0,
            R.id.checkbox_lock_screen_words_flow_1, R.id.checkbox_lock_screen_words_flow_2};
    /**
     * start() compares the queued intent's class name with entry n and builds a service of that
     * class, so a wrong order here fails every flow.
     */
    private static final Class<?>[] SERVICES = {NotificationsFlow0.class, NotificationsFlow1.class, NotificationsFlow2.class};
    // title, transcription, content of each flow's notification layout
    private static final int[][] TEXTS = {
            {R.id.notification_title_0, R.id.notification_transcription_0, R.id.notification_content_0},
            {R.id.notification_title_1, R.id.notification_transcription_1, R.id.notification_content_1},
            {R.id.notification_title_2, R.id.notification_transcription_2, R.id.notification_content_2}};

    /**
     * Going by the factory's name, background work waits on the test thread until idle() runs it,
     * which is why a service start is followed by idle() before its notification is read.
     */
    @Rule
    public final AppTestSupport support = AppTestSupport.tasksQueuedForTheTestThread();
    /**
     * Robolectric gives each test a fresh application, so the preferences and the started-service
     * queue begin empty in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Tests read the flags the app writes, lockScreenCheckBoxStateFlowN and ondestroyedflowN,
        // from this file.
        prefs = app.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        // Sent before any Settings screen exists, so the receiver the check box registers gets it
        // at once. Without it no service start is queued and getNextStartedService() returns null
        // in start().
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Settings as the drawer's settings item starts it. */
    private Settings settings() {
        // The NEW_TASK flag matches the intent the drawer builds, which NavigationTest checks for
        // every drawer item.
        Intent intent = new Intent(app, Settings.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return AppTestSupport.start(Settings.class, intent);
    }

    /** Opens Settings, chooses the lock-screen deck (none if null) and taps the flow's check box. */
    private Settings switchOn(String deck, int flow) {
        Settings settings = settings();
        // A null deck skips the chooser, so whatever deck choice is already stored stays. The
        // chooser row is found by its title text, so deck titles must be unique within a test.
        if (deck != null) {
            settings.findViewById(R.id.choose_deck_clicable_settings).performClick();
            findViewWithText(settings.findViewById(R.id.recycler_view_settings_decks), deck).performClick();
        }
        // A click toggles the box; calling switchOn twice for one flow switches it off again.
        settings.findViewById(BOXES[flow]).performClick();
        return settings;
    }

    /** A deck and its cards, each given as title, content, transcription. */
    private void deck(String title, String... cards) {
        // The deck is stored first because each card is stored against the deck's generated id,
        // passed as a string.
        long id = storeDeck(new Deck(title, "0")).deckId;
        // Cards come in triples of title, content, transcription. For example, deck("Animals",
        // "cat", "кіт", "[kæt]") stores one card. A count not divisible by three throws on cards[i
        // + 1], and deck("Empty") stores no cards.
        for (int i = 0; i < cards.length; i += 3) {
            storeCard(Long.toString(id), cards[i], cards[i + 1], cards[i + 2]);
        }
    }

    /** The next started service must be flow's; runs it as the system does and loads its cards. */
    @SuppressWarnings("unchecked")
    private ServiceController<Service> start(int flow) {
        // Takes the oldest queued start. If nothing was queued the intent is null and
        // getComponent() throws.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SERVICES[flow].getName(), intent.getComponent().getClassName());
        // Flags 0 and startId 1 stand for the first delivery; screenOn() later passes startIds
        // from 2 upward on the same instance.
        ServiceController<Service> service =
                Robolectric.buildService((Class<Service>) SERVICES[flow], intent).create().startCommand(0, 1);
        // Runs the queued card load, so the notification read next reflects the chosen deck's
        // cards.
        idle();
        return service;
    }

    /** Title, transcription and content the flow's foreground notification shows. */
    private String[] shown(ServiceController<Service> service, int flow) {
        // Each flow has its own notification id, 12340 + flow; flow 2, for example, must use
        // 12342.
        assertEquals(12340 + flow, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Inflates the notification's RemoteViews into a throwaway parent, so its texts can be
        // read from real TextViews.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        String[] texts = new String[3];
        // The order follows TEXTS: title, transcription, content. This differs from deck()'s
        // argument order of title, content, transcription.
        for (int i = 0; i < 3; i++) texts[i] = ((TextView) view.findViewById(TEXTS[flow][i])).getText().toString();
        return texts;
    }

    /** The screen turns on: the flow's screen receiver starts its service again. */
    private String[] screenOn(ServiceController<Service> service, int flow, int startId) {
        // The broadcast is dispatched on the main looper, so the looper must be idled before the
        // flow's receiver runs and queues the restart.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SERVICES[flow].getName(), intent.getComponent().getClassName());
        // The restart intent carries screen_state set to true; the start made by the check box
        // does not need it.
        assertTrue(intent.getBooleanExtra("screen_state", false));
        // The same service instance takes the new intent, as the system delivers a further
        // onStartCommand to a running service. The startId passed must grow with each call.
        service.withIntent(intent).startCommand(0, startId);
        return shown(service, flow);
    }

    @Test
    public void switchingOnWithADeckOrAllCardsShowsACardOfThem() {
        deck("Animals", "cat", "кіт", "[kæt]");
        deck("Verbs", "run", "бігти", "[rʌn]");
        for (int flow = 0; flow < 3; flow++) {
            // Flows 0 and 1 choose "Animals", while flow 2 first turns on "show all cards" and
            // chooses no deck. Flow 2 is the last loop pass, so the setting does not leak into the
            // other flows.
            boolean allCards = flow == 2; // flows 0 and 1 with the deck "Animals"
            if (allCards) settings().findViewById(R.id.checkbox_settings_show_all_cards).performClick(); // on
            CheckBox box = switchOn(allCards ? null : "Animals", flow).findViewById(BOXES[flow]);
            assertTrue(box.isChecked());
            assertTrue(prefs.getBoolean("lockScreenCheckBoxStateFlow" + flow, false));
            // The card ("cat", "кіт", "[kæt]") must show as ["cat", "[kæt]", "кіт"].
            List<String> card = Arrays.asList(shown(start(flow), flow));
            // With all cards on, either deck's card may be picked, so "run" is accepted too. The
            // failure message prints the list actually shown.
            assertTrue(card.toString(), card.equals(Arrays.asList("cat", "[kæt]", "кіт"))
                    || allCards && card.equals(Arrays.asList("run", "[rʌn]", "бігти")));
        }
    }

    @Test
    public void switchingOnWithNoDeckShowsTheNoticeAndUnchecks() {
        deck("Animals", "cat", "кіт", "[kæt]");
        for (int flow = 0; flow < 3; flow++) {
            // With no deck chosen and "show all cards" off, the tap is refused. The box stays
            // unchecked, the flag stays false, the notice dialog opens and no service start is
            // queued.
            CheckBox box = switchOn(null, flow).findViewById(BOXES[flow]);
            assertFalse(box.isChecked());
            assertFalse(prefs.getBoolean("lockScreenCheckBoxStateFlow" + flow, false));
            assertEquals(app.getString(R.string.nodeckchosensettings),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertNull(shadowOf(app).getNextStartedService());
        }
    }

    @Test
    public void theScreenTurningOnShowsAnotherCard() {
        deck("Animals", "cat", "кіт", "[kæt]", "dog", "пес", "[dɒɡ]");
        // Transcription is switched off once in Settings and applies to every flow, so the middle
        // text must be empty.
        settings().findViewById(R.id.checkbox_settings_show_transcription).performClick(); // off
        for (int flow = 0; flow < 3; flow++) {
            switchOn("Animals", flow);
            ServiceController<Service> service = start(flow);
            Set<String> titles = new HashSet<>();
            // Repeats screen-on up to 40 times (startIds 2 to 41) until both titles have appeared.
            // A card that never changed would leave one title and fail the set comparison that
            // follows.
            for (int i = 2; i < 42 && titles.size() < 2; i++) {
                String[] texts = screenOn(service, flow, i);
                assertEquals("", texts[1]);
                titles.add(texts[0]);
            }
            assertEquals(new HashSet<>(Arrays.asList("cat", "dog")), titles);
            // Destroys this flow's service before the next pass, so the next flow's service starts
            // on its own.
            service.destroy();
        }
    }

    @Test
    public void inverseCardsShowTheBackSideOnTopAtRandom() {
        deck("Animals", "cat", "кіт", "[kæt]");
        // Turns inverse cards on for all three flows.
        settings().findViewById(R.id.checkbox_settings_show_inverse_cards).performClick(); // on
        for (int flow = 0; flow < 3; flow++) {
            switchOn("Animals", flow);
            ServiceController<Service> service = start(flow);
            Set<List<String>> seen = new HashSet<>();
            for (int i = 2; i < 42 && seen.size() < 2; i++) {
                seen.add(Arrays.asList(screenOn(service, flow, i)));
            }
            // Both forms must appear. The front side is ["cat", "[kæt]", "кіт"]. The back side is
            // ["кіт", "", "cat [kæt]"], where the transcription slot is empty and the title and
            // transcription are joined by a space into the content.
            assertEquals(new HashSet<>(Arrays.asList(Arrays.asList("cat", "[kæt]", "кіт"),
                    Arrays.asList("кіт", "", "cat [kæt]"))), seen);
            service.destroy();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theCardsLoadForTheDeckOfTheFirstStartEvenIfTheLoadRunsBeforeIt() {
        deck("Animals", "cat", "кіт", "[kæt]");
        for (int flow = 0; flow < 3; flow++) {
            switchOn("Animals", flow);
            // Only onCreate runs here; onStartCommand comes after idle(), so queued work can
            // finish before the intent naming the deck arrives.
            ServiceController<Service> service = Robolectric.buildService(
                    (Class<Service>) SERVICES[flow], shadowOf(app).getNextStartedService()).create();
            idle(); // background work may run between onCreate and onStartCommand
            service.startCommand(0, 1);
            idle();
            // The card must still come from the deck chosen in Settings, "Animals".
            assertEquals("cat", shown(service, flow)[0]);
            service.destroy();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRestartByTheSystemWithNoIntentShowsCardsAtTheNextScreenOn() {
        deck("Animals", "cat", "кіт", "[kæt]");
        for (int flow = 0; flow < 3; flow++) {
            switchOn("Animals", flow);
            // Drops the start queued by switchOn, so the service is built with no intent, as in a
            // restart by the system.
            shadowOf(app).clearStartedServices();
            ServiceController<Service> service = Robolectric.buildService((Class<Service>) SERVICES[flow]).create();
            // A null intent with START_FLAG_RETRY; the notification is not checked until after the
            // next screen-on.
            service.get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
            // The shown() inside screenOn() checks only the notification id. The card title is
            // checked after idle() has run the load that the screen-on triggered.
            screenOn(service, flow, 2);
            idle();
            assertEquals("cat", shown(service, flow)[0]);
            service.destroy();
        }
    }

    @Test
    public void withNoCardsTheNotificationSaysSo() {
        // A deck with no cards.
        deck("Empty");
        for (int flow = 0; flow < 3; flow++) {
            switchOn("Empty", flow);
            String[] texts = shown(start(flow), flow);
            // Title and content carry the no-cards texts; the transcription slot is not checked.
            assertEquals(app.getString(R.string.therearenocards), texts[0]);
            assertEquals(app.getString(R.string.switchonandofnotf), texts[2]);
        }
    }

    @Test
    public void switchingOffStopsTheServiceThroughStopAlarmReceiver() {
        deck("Animals", "cat", "кіт", "[kæt]");
        for (int flow = 0; flow < 3; flow++) {
            switchOn("Animals", flow);
            ServiceController<Service> service = start(flow);
            // The default true makes the check fail if ondestroyedflowN was never written while
            // the service runs.
            assertFalse(prefs.getBoolean("ondestroyedflow" + flow, true));

            // A fresh Settings screen must read the stored state and show the box checked.
            CheckBox box = settings().findViewById(BOXES[flow]); // the screen opened again shows it on
            assertTrue(box.isChecked());
            box.performClick();
            assertFalse(prefs.getBoolean("lockScreenCheckBoxStateFlow" + flow, true));
            // Switching off must request a stop of this flow's service. The controller is then
            // destroyed by hand, taking the system's part.
            Intent stopped = shadowOf(app).getNextStoppedService();
            assertEquals(SERVICES[flow].getName(), stopped.getComponent().getClassName());
            service.destroy();
            // Destroying must leave foreground and write ondestroyedflowN as true.
            assertTrue(shadowOf(service.get()).isForegroundStopped());
            assertTrue(prefs.getBoolean("ondestroyedflow" + flow, false));
        }
    }

    @Test
    public void afterARebootEachFlowThatWasOnStartsAgainWithItsOwnDeck() {
        deck("Animals", "cat", "кіт", "[kæt]");
        deck("Verbs", "run", "бігти", "[rʌn]");
        switchOn("Animals", 0);
        // Flow 1 stays off, so the boot start must skip it.
        switchOn("Verbs", 2); // flow 1 stays off
        // Drops the starts queued by switchOn, so only the starts caused by the boot broadcast
        // remain.
        shadowOf(app).clearStartedServices();

        // Dispatched on the main looper; the idle lets the boot receivers run and queue their
        // starts.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        // Starts are expected in flow order, 0 then 2, each showing the deck chosen for that flow;
        // nothing else may be queued after them.
        assertEquals("cat", shown(start(0), 0)[0]);
        assertEquals("run", shown(start(2), 2)[0]);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void afterTheProcessWasKilledTheMainScreenRestartsEachFlowThatWasOn() {
        deck("Animals", "cat", "кіт", "[kæt]");
        deck("Verbs", "run", "бігти", "[rʌn]");
        switchOn("Animals", 0);
        start(0);
        switchOn("Verbs", 1);
        start(1);
        Settings settings = switchOn("Verbs", 2);
        ServiceController<Service> flow2 = start(2);
        // Flow 2 is switched off and destroyed, so its destroyed flag is true. Flows 0 and 1 are
        // never destroyed, so theirs stay false.
        settings.findViewById(BOXES[2]).performClick(); // flow 2 switched off again
        flow2.destroy();
        shadowOf(app).clearStartedServices();

        // the process dies without onDestroy of flows 0 and 1; the user opens the app again
        launchMain();
        // Opening the main screen must queue starts for flows 0 and 1 only, each with its own
        // deck; flow 2, switched off, must stay stopped.
        assertEquals("cat", shown(start(0), 0)[0]);
        assertEquals("run", shown(start(1), 1)[0]);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
