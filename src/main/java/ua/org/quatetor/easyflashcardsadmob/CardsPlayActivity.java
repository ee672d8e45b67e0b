/*
 * Plays a deck, or every stored card, as a timed slideshow. A load task reads cards from CardDB
 * off the main thread, buildCardViews fills two ViewFlippers, and startCycle drives them with two
 * CountDownTimers that hand off to each other. The front flipper holds one view per card, and the
 * back flipper holds two per card, a blank spacer then the answer, so the answer stays hidden
 * during the delay and appears after it. Each step can speak the visible side with one of two
 * TextToSpeech engines, and the flip timer periodically checks for a loaded interstitial ad. Seek
 * bars and lifecycle callbacks stop the timers and restart at lastIndex through restartPending,
 * while playing blocks any restart until a load task has started play.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import c.b.b.a.b.l.d_2;
import c.b.b.a.e.a.bo2;

import com.google.android.material.navigation.NavigationView;

import app.cards.play.core.AdMobListener;
import app.data.dao.NoteSource;
import model.Card;
import app.flashcards.common.core.navigation.NavigationItemListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;

/**
 * Contains the logic for playing the cards. Includes speech synthesis
 * and cards displaying in random order.
 */

public class CardsPlayActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /** Card content. */
    public List<Card> cards;
    /**
     * Handle from CardDB.getInstance; both load tasks call cardDao() on it from a background
     * thread.
     */
    public CardDB cardDb;
    /**
     * Set by buildCardViews from cards.size(). The front flipper then has cardCount children and
     * the back flipper twice as many, and a fresh startCycle draws its first card from [0,
     * cardCount).
     */
    public Integer cardCount;
    /**
     * Indexed by flipper slot, not by position in cards. Allocated only when some voicing is on;
     * otherwise it stays null and is never read, because every read is guarded by the same voice
     * flags.
     */
    public String[] frontSpeech; // Text for tts
    public String[] backSpeech; // Text for tts
    /**
     * Character limits passed to truncate for the spoken title and content, read from preferences
     * with defaults 40 and 50.
     */
    public int frontSpeechLength;
    public int backSpeechLength;
    /**
     * Allocated and filled only in inverse mode with voicing. True means the content was placed on
     * the front, so the back voice speaks first.
     */
    public Boolean[] sideFlags; // For inverse cards. Flags marks which side of card will be spoken first
    /**
     * Passed with every speak call: the front engine always uses frontUtteranceId and the back
     * engine backUtteranceId.
     */
    public String frontUtteranceId = "utteranceIdPlay0";
    public String backUtteranceId = "utteranceIdPlay1";

    /** Cards display. */
    public ViewFlipper backFlipper;
    public ViewFlipper frontFlipper;
    /**
     * Recreated by each startCycle. It runs for the flip time while the answer is visible, then
     * advances both flippers and restarts delayTimer.
     */
    public CountDownTimer flipTimer; // Flip timer that handles card flipping
    /**
     * Runs for the delay while the back flipper shows the blank spacer, then reveals the answer
     * and starts flipTimer, so the two timers alternate until cancelled.
     */
    public CountDownTimer delayTimer; // Delay timer before the back side appears
    /**
     * Compared with adCounter in flipTimer.onFinish. Starting from 0, the first check falls on the
     * fifteenth flip and later checks on every fourteenth, because the counter is reset to 0 and
     * then incremented in the same call. startCycle does not reset it, so the count carries across
     * restarts.
     */
    public int adInterval = 14; // Check for an ad once per adInterval cards
    public int adCounter; // Counter for cards, call check for an ad once per adInterval
    public TextView backTextView; // Back side for the card.
    public TextView spacerView; // Dummy back side.
    public TextView frontTextView; // Front side for the card.
    /**
     * Flipper slot a cycle starts on: random for a fresh start, or taken from lastIndex on a
     * restart.
     */
    public int currentPosition;
    /**
     * Front flipper slot of the card on screen, updated at each start and after each flip;
     * restarts resume from it.
     */
    public int lastIndex;
    public String title; // Activity title
    public TextView emptyView;
    public String deckId;
    /**
     * Set true by onResume and by both seek bar releases. startCycle then resumes at lastIndex
     * instead of a random card and clears the flag.
     */
    public boolean restartPending; // For the seekbar(s)
    /**
     * Reused for each card built with a transcription; only its last value remains after
     * buildCardViews.
     */
    public Spannable spannedText;

    /** Locales*/
    public String frontLocaleTitle;
    public String contentLocaleTitle;
    public Locale frontLocale;
    public Locale contentLocale;

    /** Seekbars and timer settings. */
    public Integer flipProgress;
    public Integer currentIndex;
    /**
     * The flip seek bar is inverted against this value: progress = MAX_FLIP_TIME - flip time. With
     * a maximum progress of 5100, the flip time ranges from 5300 ms at the left end to 200 ms at
     * the right, and the default 2000 ms sits at progress 3300.
     */
    public static int MAX_FLIP_TIME = 5300;
    public SeekBar flipSeekBar;
    public SeekBar delaySeekBar;
    public TextToSpeech frontTts;
    public TextToSpeech backTts;
    /**
     * Null until the matching engine is created in a deck session, then false until that engine's
     * init callback reports SUCCESS. Every reader tests the voice flag first, so a null value is
     * never unboxed.
     */
    public Boolean frontTtsReady;
    public Boolean backTtsReady;
    /**
     * False until a load task has filled the flippers and started the first cycle. onResume and
     * the seek bars restart only when it is true, and nothing sets it back to false.
     */
    public Boolean playing;
    /**
     * Milliseconds the revealed answer stays before the next card. It is re-read from preferences
     * in onResume and on flip seek bar release.
     */
    public Integer cardsPlayFlipTime;
    /**
     * Milliseconds the question is shown with a blank back before the answer appears. The delay
     * seek bar also writes it live.
     */
    public Integer delayTime;
    /**
     * rndPosition picks the starting card, rndOrder the card for each flipper slot when
     * randomOrder is on, and rndSide, created in buildCardViews, which side goes on the front in
     * inverse mode.
     */
    public Random rndPosition;
    public Random rndOrder;
    public Random rndSide;
    public boolean inverseCards;
    public boolean randomOrder;
    public boolean voiceFrontCard;
    public boolean voiceBackCard;
    public boolean showTranscription;
    public Boolean toastEnabled = true;
    public boolean showProgress;
    public TextView progressView;
    /**
     * Incremented once per startCycle call, so it counts starts and restarts, not cards. When it
     * reaches screenOnLimit the keep-screen-on flag is cleared, and since only onCreate adds that
     * flag, it stays off.
     */
    public int screenCounter; // Limits keep-screen-on period
    public int screenOnLimit = 50; // Cycles after which the keep-screen-on flag is cleared

    /** Settings. */
    public SharedPreferences prefs;

    /** Navigation drawer menu. */
    public DrawerLayout drawer;
    public NavigationView navView;
    public ActionBarDrawerToggle drawerToggle;
    public NavigationItemListener navListener;

    /** Dialogs. */
    public AlertDialog.Builder noCardsDialog;

    /** Interstitial ad. */
    public InterstitialAd interstitialAd;

    /**
     * Reads saved play settings and wires the seek bars, drawer and interstitial ad, then starts
     * an asynchronous card load. Play starts only when the load task's onPostExecute runs, on the
     * main thread after this method has returned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards_play);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_cards_play);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The up indicator shows a menu icon; onOptionsItemSelected opens the drawer for it.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);

        // Speed control
        flipSeekBar = (SeekBar) findViewById(R.id.seekBarCardsPlay0);
        delaySeekBar = (SeekBar) findViewById(R.id.seekBarCardsPlay1);
        // The flip bar ranges over 0..5100 and is mapped through MAX_FLIP_TIME. The delay bar maps
        // progress straight to milliseconds, 0..5500.
        flipSeekBar.setMax(MAX_FLIP_TIME - 200);
        delaySeekBar.setMax(5500);

        // Settings
        prefs = getApplicationContext().getSharedPreferences("my_settings", Context.MODE_PRIVATE);

        cardsPlayFlipTime = prefs.getInt("cardsplayfliptime", 2000);
        delayTime = prefs.getInt("delayplayfliptime", 2500);
        showTranscription = prefs.getBoolean("showtranscriptionplay", true);
        inverseCards = prefs.getBoolean("showinversecardsplay", false);
        voiceFrontCard = prefs.getBoolean("voicefrontcardinplay", true);
        voiceBackCard = prefs.getBoolean("voicebackcardinplay", false);
        randomOrder = prefs.getBoolean("showcardsrandomlyinplay", true);
        frontSpeechLength = prefs.getInt("audioFrontCardLength", 40);
        backSpeechLength = prefs.getInt("audioBackCardLength", 50);

        // Inverts the stored flip time into seek bar progress, e.g. 2000 ms becomes 5300 - 2000 =
        // 3300.
        flipProgress = MAX_FLIP_TIME - cardsPlayFlipTime;
        flipSeekBar.setProgress(flipProgress);
        flipSeekBar.setOnSeekBarChangeListener(flipSeekListener);
        // Both listeners are attached after the initial setProgress calls, so setting the starting
        // positions does not write back to preferences.
        delaySeekBar.setProgress(delayTime);
        delaySeekBar.setOnSeekBarChangeListener(delaySeekListener);

        showProgress = prefs.getBoolean("showprogressplay", true);

        // Background
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.bgsquare);
        BitmapDrawable bd = new BitmapDrawable(this.getResources(),bitmap);
        // Tiles the background bitmap in both directions across the whole window.
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.getWindow().getDecorView().setBackground(bd);

        // Navigation drawer menu
        drawer = (DrawerLayout) findViewById(R.id.drawer_cards_play);
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawer,
                R.string.open,
                R.string.close
        );
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navView = (NavigationView) findViewById(R.id.nv);
        navListener = new NavigationItemListener(this);
        navView.setNavigationItemSelectedListener(navListener);

        // Card display
        frontFlipper = (ViewFlipper) findViewById(R.id.cardfrontflipper);
        backFlipper = (ViewFlipper) findViewById(R.id.cardbackflipper);
        cardDb = CardDB.getInstance(this);
        emptyView = (TextView) findViewById(R.id.tv__empty_cards);
        cards = new ArrayList<Card>();

        // Screen won't sleep
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        screenCounter = 0;
        restartPending = false;
        // Kept false until a load task starts play, so the onResume that follows onCreate does not
        // start a cycle on empty flippers.
        playing = false;

        // progressView is looked up only when progress is shown; the delay timer writes to it
        // under the same flag.
        if (showProgress) {
            progressView = (TextView) findViewById(R.id.progress_play);
        }

        // AdMob interstitial ad setup
        String intestitialAdId = getResources().getString(R.string.admob_intestitial);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(intestitialAdId);
        interstitialAd.setAdListener(new AdMobListener(CardsPlayActivity.this));
        AdRequest adRequest = new AdRequest.Builder().build();
        // The first ad is requested at creation, so one may already be loaded by the time the flip
        // timer first checks.
        interstitialAd.loadAd(adRequest);
        adCounter = 0;

        // Without a DECK_ID extra every stored card is played; with one, the id is passed to
        // searchNotes by LoadDeckCardsTask.
        deckId = getIntent().getStringExtra("DECK_ID");
        if (deckId == null) {
            new LoadAllCardsTask(this)
                    .execute();
            title = getResources().getString(R.string.allcardsplaytitle);
            actionBar.setTitle(title);
            // In the all-cards session both voice flags are forced off, so no engine is created
            // and the speech arrays are never allocated.
            if (voiceFrontCard || voiceBackCard) { // Voicing is turned off for all cards
                if(toastEnabled)
                    Toast.makeText(this,
                            getResources().getString(R.string.playtovoiceimpossible),
                            Toast.LENGTH_LONG).show();
                voiceFrontCard = false;
                voiceBackCard = false;
            }
        }
        else {
            title = getIntent().getStringExtra("DECKTITLE");
            actionBar.setTitle(title);
            new LoadDeckCardsTask(this)
                    .execute();

            // Locales
            if(voiceFrontCard) {
                frontLocaleTitle = getIntent().getStringExtra("LOCALE_TITLE_PLAY");
                // Each engine sets its own ready flag from its own status, then the shared onInit
                // sets its language. Nothing is spoken on an engine until it reports SUCCESS.
                frontTts = new TextToSpeech(this, status -> { frontTtsReady = status == TextToSpeech.SUCCESS; onInit(status); });
                frontLocale = new Locale(frontLocaleTitle);
                frontTtsReady = false;
            }
            if(voiceBackCard) {
                contentLocaleTitle = getIntent().getStringExtra("LOCALE_CONTENT_PLAY");
                backTts = new TextToSpeech(this, status -> { backTtsReady = status == TextToSpeech.SUCCESS; onInit(status); });
                contentLocale = new Locale(contentLocaleTitle);
                backTtsReady = false;
            }
        }

        // Created after the load task is launched but still before its onPostExecute can use them,
        // because that callback is delivered on the main thread after onCreate returns.
        rndPosition = new Random();
        rndOrder = new Random();
    }

    /**
     * Requests a new interstitial ad.
     */
    public static void requestAd(CardsPlayActivity activity) {
        // Builds a fresh request and loads it into the given activity's interstitialAd. Being
        // static, it needs only an activity reference.
        AdRequest adRequest = new AdRequest.Builder().build();
        activity.interstitialAd.loadAd(adRequest);
    } // requestAd

    /**
     * Releases what onCreate and startCycle acquired: clears CardDB's static instance field,
     * empties both flippers, cancels the timers and shuts down both speech engines.
     */
    @Override
    public void onDestroy() {
        CardDB.instance = null;
        frontFlipper.removeAllViews();
        backFlipper.removeAllViews();
        // Timers exist only after a non-empty load has started a cycle, and a non-empty cards list
        // means exactly that, since cards is filled only in the branch that calls startCycle.
        if(cards != null && cards.size() > 0)
            stopTimers();

        if(frontTts != null) {
            // stop cuts off any utterance in progress before shutdown releases the engine; onPause
            // only stops.
            frontTts.stop();
            frontTts.shutdown();
        }
        if(backTts != null) {
            backTts.stop();
            backTts.shutdown();
        }

        super.onDestroy();
    }

    /**
     * Fills flippers with cards content.
     */
    public void buildCardViews() {
        // Must run on the main thread after cards is filled, and before startCycle, which reads
        // cardCount and the arrays filled here. Views are appended to both flippers, not replaced.
        cardCount = cards.size();

        if(inverseCards) { // Inverse mode
            rndSide = new Random();
            // Runtime allocation
            if(voiceFrontCard || voiceBackCard) {
                frontSpeech = new String[cardCount];
                backSpeech = new String[cardCount];
                sideFlags = new Boolean[cardCount];
            }
            // Case for inverse mode
            // A dummy "   " view is inserted into backFlipper before each back side
            for(int cardsPair = 0; cardsPair < cardCount; cardsPair++) {
                // With randomOrder, the card for each slot is drawn independently from all cards,
                // so one card may fill several slots and another none; otherwise slot i shows card
                // i.
                if(randomOrder)
                    currentIndex = rndOrder.nextInt(cardCount);
                else
                    currentIndex = cardsPair;
                String frontText = cards.get(currentIndex).title;
                CharSequence str = frontText; // If there's no transcription
                String backText = cards.get(currentIndex).content;
                if(voiceFrontCard || voiceBackCard) {
                    //Set speech text
                    frontSpeech[cardsPair] = truncate(frontText, frontSpeechLength);
                    backSpeech[cardsPair] = truncate(backText, backSpeechLength);
                }

                // Each slot independently gets the content on the front (true) or the title on the
                // front (false); sideFlags records which, to set the voicing order.
                if(rndSide.nextBoolean()) { // Content on the front side
                    if(voiceFrontCard || voiceBackCard) {
                        sideFlags[cardsPair] = true; // Back side voiced first
                    }
                    frontTextView = new TextView(this);
                    backTextView = new TextView(this);
                    frontTextView.setTextSize(23);
                    frontTextView.setTextColor(Color.BLACK);
                    frontTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                    frontTextView.setTypeface(null, Typeface.BOLD);
                    backTextView.setTextSize(23);
                    backTextView.setTextColor(Color.BLACK);
                    backTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                    // The spacer is shown while the delay timer runs, so the back looks blank
                    // until the answer is revealed.
                    spacerView = new TextView(this); // Dummy backside
                    spacerView.setTextSize(23);
                    spacerView.setTextColor(Color.BLACK);
                    spacerView.setGravity(Gravity.CENTER_HORIZONTAL);
                    spacerView.setText("   ");
                    backFlipper.addView(spacerView);

                    // Content shown as the question is cut to 40 characters, shorter than the 70
                    // used when content is the answer, e.g. 45 characters become 38 plus "..".
                    frontTextView.setText(truncate(backText, 40));
                    // When content is the question, the title with any transcription becomes the
                    // answer in regular weight, while the question view was made bold above.
                    if(showTranscription) { // Title with transcription if present
                        String transcription = cards.get(currentIndex).transcription;
                        if (transcription == null) {
                            backTextView.setText(frontText);
                        } else
                            backTextView.setText(frontText + " " + transcription);
                    }
                    else backTextView.setText(frontText);

                } else { // Title on the front side
                    if(voiceFrontCard || voiceBackCard) {
                        sideFlags[cardsPair] = false; // Front side voiced first
                    }
                    frontTextView = new TextView(this);
                    backTextView = new TextView(this);
                    frontTextView.setTextSize(23);
                    frontTextView.setTextColor(Color.BLACK);
                    frontTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                    backTextView.setTextSize(23);
                    backTextView.setTextColor(Color.BLACK);
                    backTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                    spacerView = new TextView(this); // Dummy backside
                    spacerView.setTextSize(23);
                    spacerView.setTextColor(Color.BLACK);
                    spacerView.setGravity(Gravity.CENTER_HORIZONTAL);
                    spacerView.setText("   ");
                    backFlipper.addView(spacerView);

                    if(showTranscription) { // Title is given bold and with transcription
                        String transcription = cards.get(currentIndex).transcription;
                        if (transcription == null) {
                            // The bold span covers only [0, frontText.length()), so for "cat
                            // /kat/" just "cat" is bold and the transcription after the space
                            // stays regular.
                            spannedText = new SpannableString(str);
                        } else {
                            str = frontText + " " + transcription;
                            spannedText = new SpannableString(str);
                        }
                        // Title part is bold
                        spannedText.setSpan(
                                new CustomTypefaceSpan("sans-serif", Typeface.DEFAULT_BOLD),
                                0, frontText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        frontTextView.setText(spannedText);
                    } else {
                        frontTextView.setTypeface(null, Typeface.BOLD);
                        frontTextView.setText(frontText);
                    }
                    // Answer content is cut to 70 characters.
                    backTextView.setText(truncate(backText, 70));
                }
                frontFlipper.addView(frontTextView);
                // Added after the spacer, which keeps the answer at odd back index 2i+1.
                backFlipper.addView(backTextView);
            } // cardsPair

            // Case for no inverse mode (regular)
        } else {

            // Runtime allocation
            if(voiceFrontCard || voiceBackCard) {
                frontSpeech = new String[cardCount];
                backSpeech = new String[cardCount];
            }
            for(int cardsPair = 0; cardsPair < cardCount; cardsPair++) {
                if(randomOrder)
                    currentIndex = rndOrder.nextInt(cardCount);
                else
                    currentIndex = cardsPair;
                String frontText = cards.get(currentIndex).title;
                String backText = cards.get(currentIndex).content;
                if(voiceFrontCard || voiceBackCard) {
                    //Set speech text
                    frontSpeech[cardsPair] = truncate(frontText, frontSpeechLength);
                    backSpeech[cardsPair] = truncate(backText, backSpeechLength);
                }

                frontTextView = new TextView(this);
                backTextView = new TextView(this);
                frontTextView.setTextSize(23);
                frontTextView.setTextColor(Color.BLACK);
                frontTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                backTextView.setTextSize(23);
                backTextView.setTextColor(Color.BLACK);
                backTextView.setGravity(Gravity.CENTER_HORIZONTAL);

               // Same bold-title span as in inverse mode; without transcription the whole title is
               // bold.
               if(showTranscription) { // Title is given bold
                    String transcription = cards.get(currentIndex).transcription;
                    if(transcription == null) {
                        spannedText = new SpannableString(frontText);
                    }
                    else {
                        CharSequence str = frontText + " " + transcription;
                        spannedText = new SpannableString(str);
                    }
                    // Title part is bold
                    spannedText.setSpan(new CustomTypefaceSpan("sans-serif", Typeface.DEFAULT_BOLD),
                            0, frontText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    frontTextView.setText(spannedText);
                } else {
                   frontTextView.setTypeface(null, Typeface.BOLD);
                   frontTextView.setText(frontText);
               }
                // Spacer before the answer, the same back layout as in inverse mode.
                spacerView = new TextView(this); // Dummy backside
                spacerView.setTextSize(23);
                spacerView.setTextColor(Color.BLACK);
                spacerView.setGravity(Gravity.CENTER_HORIZONTAL);
                spacerView.setText("   ");
                backFlipper.addView(spacerView);
                backTextView.setText(truncate(backText, 70));
                frontFlipper.addView(frontTextView);
                backFlipper.addView(backTextView);

            } // cardsPair
        } // inverseCards
    } // buildCardViews

    /**
     * Loads all cards to the array list for flippers.
     */
    public class LoadAllCardsTask extends AsyncTask<Void, Void, List<Card>> {
        /**
         * A weak reference, so a running query does not keep a finished activity reachable;
         * doInBackground returns null when the activity is gone.
         */
        public WeakReference<CardsPlayActivity> activityRef;

        public LoadAllCardsTask(CardsPlayActivity activity) {
            activityRef = new WeakReference<CardsPlayActivity>(activity);
        }

        @Override
        public List<Card> doInBackground(Void... params) {
            // Runs off the main thread; a null result sends onPostExecute to the no-cards dialog
            // branch.
            if(activityRef.get() != null) {
                NoteSource cardDao = activityRef.get().cardDb.cardDao();
                return cardDao.getAllNotes();
            }
            else return null;
        }

        @Override
        public void onPostExecute(List<Card> cardsFromDB) {
            // Runs on the main thread. A null or empty result shows the no-cards dialog; otherwise
            // the list replaces cards and play starts.
            if(cardsFromDB != null && cardsFromDB.size() > 0) {
                // Fills the flippers
                activityRef.get().cards.clear();
                activityRef.get().cards.addAll(cardsFromDB);
                // buildCardViews must come before startCycle, which draws from cardCount and
                // indexes the flippers and speech arrays it fills.
                buildCardViews();
                startCycle(cardsPlayFlipTime, delayTime);
                // Set only after a successful start, so onResume never restarts a cycle that has no
                // cards.
                playing = true;
            }

            else {
                // Suppresses the speech-started toast while the dialog is up.
                toastEnabled = false;
                noCardsDialog  = new AlertDialog.Builder(CardsPlayActivity.this);
                noCardsDialog.setTitle(R.string.therearenocardsplay0);
                noCardsDialog.setMessage(R.string.therearenocardsplay1);
                // Both the OK button and dismissing the dialog end in onBackPressed, leaving the
                // screen.
                noCardsDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        onBackPressed();
                    }
                });
                noCardsDialog.setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                onBackPressed();
                            }
                        });
                noCardsDialog.show();
            }
        }
    }

    /**
     * Loads cards from selected deck to the array list for flippers.
     */
    public class LoadDeckCardsTask extends AsyncTask<Void, Void, List<Card>> {
        public WeakReference<CardsPlayActivity> activityRef;

        public LoadDeckCardsTask(CardsPlayActivity activity) {
            activityRef = new WeakReference<CardsPlayActivity>(activity);
        }

        @Override
        public List<Card> doInBackground(Void... params) {
            List<Card> deckCards = null;
            if(activityRef.get() != null) {
                NoteSource cardDao = activityRef.get().cardDb.cardDao();
                // Passes the enclosing activity's deckId to searchNotes; the inner class reads it
                // from the outer instance.
                deckCards = cardDao.searchNotes(deckId);
            }
            return deckCards;
        }

        @Override
        public void onPostExecute(List<Card> cardsFromDB) {
            // Same success and empty handling as LoadAllCardsTask; an empty deck shows the
            // no-cards dialog.
            if(cardsFromDB != null && cardsFromDB.size() > 0) {
                // Fills the flippers
                activityRef.get().cards.clear();
                activityRef.get().cards.addAll(cardsFromDB);
                buildCardViews();
                startCycle(cardsPlayFlipTime, delayTime);
                playing = true;
            }

            else { // Empty deck
                toastEnabled = false;
                noCardsDialog  = new AlertDialog.Builder(CardsPlayActivity.this);
                noCardsDialog.setTitle(R.string.therearenocardsplay0);
                noCardsDialog.setMessage(R.string.therearenocardsplay1);
                noCardsDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        onBackPressed();
                    }
                });
                noCardsDialog.setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                onBackPressed();
                            }
                        });
                noCardsDialog.show();
            }
        } // onPostExecute
    }

    /**
     * Truncation method.
     * @param str source string
     * @param maxWidth maximum allowed characters number
     * @return truncated string
     */
    public static String truncate(String str, int maxWidth) {
        // Strings up to maxWidth are returned unchanged. Longer ones keep maxWidth-2 characters
        // plus "..", so the result is exactly maxWidth long, e.g. "abcdefgh" with 5 gives "abc..".
        // str must not be null, since length is called on it.
        if (str.length() <= maxWidth) {
            return str;
        }
        return str.substring(0,maxWidth-2)+"..";
    }

    /**
     * Called from each engine's init lambda after that lambda has set its ready flag, so it runs
     * once per engine. On success it sets the language of every engine already ready and shows the
     * started toast, unless the no-cards dialog has disabled toasts.
     */
    @Override
    public void onInit(int status) {
        // Success
        if(status == TextToSpeech.SUCCESS) {
            if(voiceFrontCard && frontTtsReady) {
                frontTts.setLanguage(frontLocale);
            }
            if(voiceBackCard && backTtsReady) {
                backTts.setLanguage(contentLocale);
            }
            if((voiceFrontCard || voiceBackCard) && toastEnabled) {
                Toast.makeText(this,
                        getResources().getString(R.string.ttsstartedplay),
                        Toast.LENGTH_LONG).show();
            }
        }
    } // onInit

    /**
     * Speaks the text with the front side (title) voice.
     */
    public void speakFront(String textToSay, String utteranceID) {
        // Speaks only when front voicing is on and its engine has reported success. QUEUE_FLUSH
        // drops this engine's current and queued speech, so a fast flip cuts off the previous
        // text. From API 21 the four-argument speak takes the utterance id directly; older
        // releases get it through the params map.
        if(voiceFrontCard && frontTtsReady) {
            HashMap<String, String> ttsParams = new HashMap<String, String>();
            ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceID);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                frontTts.speak(textToSay, TextToSpeech.QUEUE_FLUSH, null, utteranceID);
            } else {
                frontTts.speak(textToSay, TextToSpeech.QUEUE_FLUSH, ttsParams);
            }
        }
    }

    /**
     * Speaks the text with the back side (content) voice.
     */
    public void speakBack(String textToSay, String utteranceID) {
        // Same as speakFront, but on the content engine and gated by voiceBackCard. The two
        // engines have separate queues, so one does not flush the other.
        if(voiceBackCard && backTtsReady) {
            HashMap<String, String> ttsParams = new HashMap<String, String>();
            ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceID);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                backTts.speak(textToSay, TextToSpeech.QUEUE_FLUSH, null, utteranceID);
            } else {
                backTts.speak(textToSay, TextToSpeech.QUEUE_FLUSH, ttsParams);
            }
        }
    }

    public class CustomTypefaceSpan extends TypefaceSpan {
        /**
         * Holds a Typeface object to apply directly; the overrides below never use the family
         * string passed to super.
         */
        public final Typeface typeface;

        public CustomTypefaceSpan(String family, Typeface type) {
            super(family);
            typeface = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Drawing and measuring apply the same typeface, so the measured width matches the
            // drawn text.
            applyTypeface(ds, typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyTypeface(paint, typeface);
        }

        public final void applyTypeface(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            }
            else {
                oldStyle = old.getStyle();
            }

            // fakeStyle holds the style bits the paint had that the new typeface lacks, and these
            // are simulated. Old BOLD_ITALIC (3) with a BOLD (1) typeface gives 3 & ~1 = 2,
            // ITALIC, so the text is skewed. A null old typeface counts as style 0 and fakes
            // nothing.
            int fakeStyle = oldStyle & ~tf.getStyle();
            if ((fakeStyle & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fakeStyle & Typeface.ITALIC) != 0) {
                // A -0.25 horizontal skew draws an oblique slant in place of a real italic face.
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }

    /**
     * Shows a card and starts the flip cycle.
     */
    public void startCycle(int flipTime, int delay) {
        // currentPosition is the card the cycle starts from
        if(!restartPending)
            currentPosition = rndPosition.nextInt(cardCount);
        else {
            // Restart path after onResume or a seek bar release: resume on the card that was on
            // screen, then clear the flag so the next fresh start is random again. The random path
            // in the other branch needs cardCount above zero, which holds because only non-empty
            // loads start play.
            currentPosition = lastIndex; // Needs for seek bars
            restartPending = false;
        }
        // Recorded for the first card too, so a restart before its first flip resumes on it.
        lastIndex = currentPosition;

        // Keep-screen-on limit
        screenCounter++;
        // Counts calls to startCycle, not cards: with screenOnLimit 50 the flag is cleared on the
        // fiftieth start or restart and is not added back.
        if(screenCounter == screenOnLimit) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            screenCounter = 0;
        }

        // Front slot i pairs with back child 2i, the blank spacer, so each start shows the
        // question with the answer hidden, e.g. card 3 shows back child 6.
        frontFlipper.setDisplayedChild(currentPosition);
        backFlipper.setDisplayedChild(currentPosition*2);

        // Voices the front side
        if(voiceFrontCard || voiceBackCard) {
            if(!inverseCards) { // Ordinary case
                String textToSay = frontSpeech[frontFlipper.getDisplayedChild()];
                speakFront(textToSay,frontUtteranceId);
            }
            else { // Inverse cards
                if(sideFlags[currentPosition])
                    speakBack(backSpeech[frontFlipper.getDisplayedChild()],backUtteranceId);
                else {
                    String textToSay = frontSpeech[frontFlipper.getDisplayedChild()];
                    speakFront(textToSay, frontUtteranceId);
                }
            }
        }

        // The interval equals the duration and onTick is empty, so only onFinish matters, after
        // delay ms.
        delayTimer = new CountDownTimer(delay,delay) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(showProgress) {
                    // Progress is 1-based, e.g. slot 4 of 10 shows "5/10", and it is first written
                    // when the first answer is revealed.
                    progressView.setText((frontFlipper.getDisplayedChild() + 1) + "/" + cardCount);
                }
                // Moves from spacer 2i to answer 2i+1. flipTimer starts here, so the answer stays
                // visible for the flip time.
                backFlipper.showNext();
                flipTimer.start();
                // Voices the back side
                if(voiceFrontCard || voiceBackCard) {
                    // Speaks the answer side: in inverse mode the voice is the opposite of the one
                    // used for the question.
                    if(!inverseCards) { // Ordinary case
                        String textToSay = backSpeech[frontFlipper.getDisplayedChild()];
                        speakBack(textToSay,backUtteranceId);
                    }
                    else { // Inverse cards
                        if(sideFlags[frontFlipper.getDisplayedChild()]) {
                            speakFront(frontSpeech[frontFlipper.getDisplayedChild()],frontUtteranceId);
                        }
                        else {
                            String textToSay = backSpeech[frontFlipper.getDisplayedChild()];
                            speakBack(textToSay, backUtteranceId);
                        }
                    }
                }
            }
        };

        // Flip timer
        flipTimer = new CountDownTimer(flipTime,flipTime) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The interstitial is shown only when the check below finds it loaded. Either way
                // the counter resets, so a missing ad is not retried until the next interval.
                if(adCounter == adInterval) { // AdMob trigger
                    // Check for an ad before it is shown
                    bo2 internalAd = interstitialAd.a;
                    boolean adLoaded;
                    // Each failure path, a null field or a RemoteException, leaves adLoaded false
                    // so that show is skipped.
                    try {
                        if (internalAd.e != null) {
                            adLoaded = internalAd.e.v0();
                        } else {
                            adLoaded = false;
                        }
                    } catch (RemoteException ex) {
                        d_2.N1("#007 Could not call remote method.", ex);
                        adLoaded = false;
                    }
                    if (adLoaded) {
                        interstitialAd.show(); // Show the loaded ad
                    }
                    adCounter = 0;
                }

                // Both flippers advance one step, front i to i+1 and back 2i+1 to 2i+2, the next
                // spacer. After the last card both wrap to child 0, so play loops.
                frontFlipper.showNext();
                backFlipper.showNext();
                // Voices the front side
                if(voiceFrontCard || voiceBackCard) {
                    if(!inverseCards) { // Ordinary case
                        String textToSay = frontSpeech[frontFlipper.getDisplayedChild()];
                        speakFront(textToSay,frontUtteranceId);
                    }
                    else { // Inverse cards
                        if(sideFlags[frontFlipper.getDisplayedChild()]) {
                            speakBack(backSpeech[frontFlipper.getDisplayedChild()],backUtteranceId);
                           } else {
                            String textToSay = frontSpeech[frontFlipper.getDisplayedChild()];
                            speakFront(textToSay,frontUtteranceId);
                        }
                    }
                }
                // Recorded after the flip, so a restart from a seek bar or onResume resumes on the
                // card now on screen.
                lastIndex = frontFlipper.getDisplayedChild();
                // Starts the next delay phase, so the timers keep alternating until stopTimers
                // cancels them.
                delayTimer.start();
                // Counted after the check, so a reset to 0 above becomes 1 before the next flip.
                adCounter++;
            }
        };

        delayTimer.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Settings are re-read, so values saved while paused, including from the seek bars, apply
        // on the restart.
        cardsPlayFlipTime = prefs.getInt("cardsplayfliptime", 2000);
        delayTime = prefs.getInt("delayplayfliptime", 2500);
        // Makes the restart continue from lastIndex, after onPause stopped the timers. playing
        // stays false until a load task finishes, so the first onResume after onCreate starts
        // nothing and the load task starts the cycle itself.
        restartPending = true;
        if(playing)
            startCycle(cardsPlayFlipTime, delayTime);
    }

    /**
     * Stops both timers.
     */
    public void stopTimers() {
        // Both timers must exist. Every caller reaches this only after a cycle has started,
        // through the playing flag or a non-empty cards list.
        flipTimer.cancel();
        delayTimer.cancel();
    }

    /**
     * Handles the up button, which opens the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to the drawer toggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Reached when the toggle did not handle the item; the home case opens the drawer from the
        // start edge.
        switch(item.getItemId()) {
            case android.R.id.home:
                drawer.openDrawer(Gravity.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    } // onOptionsItemSelected

   /**
    * Speed seek bar workflow.
    */
    public SeekBar.OnSeekBarChangeListener flipSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every change is saved inverted, e.g. progress 4300 stores 1000 ms; cardsPlayFlipTime
            // itself changes only on release.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("cardsplayfliptime", MAX_FLIP_TIME - progress);
            editor.apply();
        }

        // Stopping on touch holds the current card still while dragging.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Need to clear previous controls. Until a load task has started play there are none.
            if(playing)
                stopTimers();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // The new flip time is read back on release. Dragging alone only writes preferences.
            // Before the cards have loaded, the load task starts the cycle with the new time.
            cardsPlayFlipTime = prefs.getInt("cardsplayfliptime", 2000);
            // Resumes on the card that was on screen rather than a random one; the new startCycle
            // shows its blank back again and re-speaks the question.
            restartPending = true;
            if(playing)
                startCycle(cardsPlayFlipTime, delayTime);
        }
    };

    /**
     * Delay seek bar workflow.
     */
    public SeekBar.OnSeekBarChangeListener delaySeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The delay maps straight to milliseconds and updates delayTime during the drag; the
            // stored value is read back on release.
            delayTime = progress;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("delayplayfliptime", delayTime);
            editor.apply();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if(playing)
                stopTimers();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            delayTime = prefs.getInt("delayplayfliptime", 2500);
            // Same stop-and-restart pattern as the flip bar, resuming at lastIndex with the new
            // delay.
            restartPending = true;
            if(playing)
                startCycle(cardsPlayFlipTime, delayTime);
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Timers are cancelled and speech is stopped but the engines are kept, so onResume can
        // restart at lastIndex with the same voices.
        if(cards != null && cards.size() > 0)
            stopTimers();

        if(frontTts != null) {
            frontTts.stop();
        }
        if(backTts != null) {
            backTts.stop();
        }
    }
}
