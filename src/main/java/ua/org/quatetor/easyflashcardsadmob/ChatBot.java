/*
 * Runs a voice chat screen styled as a phone call: a looping ringtone plays once speech synthesis
 * is ready, and accepting starts a spoken exchange. Each bot utterance tagged with the talk id
 * triggers a ListeningTask on the main thread when it finishes. SpeechRecognizer results come back
 * through onResults, which either says goodbye or replies with a random phrase, sometimes listing
 * titles of cards from a deck chosen in shared preferences. Deck and card lists load through two
 * chained AsyncTasks, LoadDecksTask then LoadCardsTask. Shared flags such as isRecording and
 * isTtsReady decide whether the ringtone may be started, paused or stopped.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import app.flashcards.core.shared.ListeningTask;
import app.flashcards.common.core.navigation.NavigationItemListener;
import model.Card;
import model.Deck;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;
import ua.org.quatetor.easyflashcardsadmob.databases.FoldersAndDecksDB;

/**
 * Acts as its own RecognitionListener and as the init listener for both TextToSpeech engines, so
 * speech and recognizer callbacks all land in this class.
 */
public class ChatBot extends AppCompatActivity implements RecognitionListener, TextToSpeech.OnInitListener {

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public NavigationItemListener navigationListener;

    public ActionBarDrawerToggle drawerToggle;
    public TextView chatTextView;
    public ImageView progressImage;
    public AnimationDrawable progressAnimation;
    public TextToSpeech tts;
    public SpeechRecognizer speechRecognizer;
    public Intent recognizerIntent;

    public MediaPlayer ringtonePlayer;
    public Animation shakeAnimation;
    /**
     * Becomes true once the call is accepted; while false, the ringtone is treated as still
     * ringing by pause, resume, key and destroy handling.
     */
    public boolean isRecording;
    public ImageView acceptButton;
    public ImageView declineButton;
    public AlertDialog.Builder permissionDialogBuilder;
    /**
     * Counts recognizer errors in this session; the third error (count already 2) ends the chat.
     */
    public int errorCount;
    public Handler handler;
    public String langName;
    public Random random;
    public String[] talkSentences;
    public String[] finishSentences;
    public String[] byeClientSentences;
    public String[] firstSentences;
    public String[] errorSentences;
    public String[] finalErrorSentences;
    /**
     * Utterance ids are the values the progress listener receives; the talk id leads to another
     * listening round, the finish id to closing the chat.
     */
    public String utteranceIdTalk = "utteranceIdEFCChatBot";
    public String utteranceIdFinish = "utteranceIdEFCChatBotFin";
    /**
     * Bound of the two-pass loop in onResults: pass 0 checks for a goodbye, pass 1 builds the
     * reply.
     */
    public Integer roundCount = 2;
    public Integer randomSentenceIndex;
    public boolean hasVocabulary;
    public SharedPreferences settings;
    public SharedPreferences.Editor prefsEditor;
    public Boolean isFirstTime;
    public Locale locale;
    /**
     * Set in onInit; buttons and ringtone handling do nothing useful before the engine reports
     * success.
     */
    public boolean isTtsReady = false;
    /**
     * Speaks permission messages in the device locale rather than the chatbot language chosen in
     * settings.
     */
    public TextToSpeech secondaryTts;
    public boolean isSpeaking = false;
    /**
     * Cleared when RECORD_AUDIO is not granted and set again when the permission result grants it;
     * startListening only greets while it is true.
     */
    public boolean micAllowed = true;
    /**
     * Holds the id read from "cardsecondidchatbot"; it is compared against deck ids and also used
     * as the card search key.
     */
    public String selectedCardId;
    public String languageName;
    public String[] knownWords;
    public List<Card> cards;
    public List<Deck> decks;
    public FoldersAndDecksDB foldersAndDecksDb;
    public CardDB cardDb;
    /**
     * With maxWordCount 9 and minWordCount 2, a vocabulary reply lists between 2 and 9 card
     * titles.
     */
    public Integer maxWordCount = 9;
    public Integer minWordCount = 2;
    /**
     * A vocabulary reply is chosen when random.nextInt(3) returns 2, that is, about one reply in
     * three.
     */
    public Integer chanceRange = 3;
    public Integer chanceHit = 2;

    public View.OnClickListener acceptClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Listening needs the main engine, because every greeting is spoken through it and its
            // finish event drives the next step.
            if (isTtsReady) {

                startListening();

            } else {

                Toast.makeText(getApplicationContext(), getString(R.string.ainotinitialized), Toast.LENGTH_LONG).show();

            }
        }
    };

    public View.OnClickListener declineClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (isTtsReady) {

                if (tts != null) {
                    tts.stop();
                    tts.shutdown();
                }

                // Before acceptance the ringtone is still looping, so declining must silence it;
                // after acceptance startListening has already stopped it.
                if (!isRecording) {
                    ringtonePlayer.stop();
                }

                finishChat();

            } else {

                Toast.makeText(getApplicationContext(), getString(R.string.ainotinitialized), Toast.LENGTH_LONG).show();

            }
        }
    };

    public UtteranceProgressListener utteranceListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String s) {

        }

        @Override
        public void onDone(String s) {

            // The finish id marks a farewell; the chat closes once that utterance has been spoken,
            // on the main looper, since onBackPressed belongs there.
            if (s.equals(utteranceIdFinish)) {

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishChat();
                    }
                });

            }

            if (s.equals(utteranceIdTalk)) {

                // The task is kept in pendingTask before posting, so the last scheduled listening
                // step stays reachable from this activity.
                pendingTask = new ListeningTask(ChatBot.this);
                mainHandler.post(pendingTask);

            }

        }

        @Override
        public void onError(String s) {

        }
    };

    UtteranceProgressListener utteranceListener2 = new UtteranceProgressListener() {
        @Override
        public void onStart(String s) {

        }

        @Override
        public void onDone(String s) {

            if (s.equals(utteranceIdFinish)) {

                finishChat();

            }

            if (s.equals(utteranceIdTalk)) {

            }

        }

        @Override
        public void onError(String s) {

        }
    };

    public Runnable pendingTask;
    public Handler mainHandler;

    /**
     * Stops the main engine before leaving so no queued phrase keeps playing after the screen
     * closes; onBackPressed then closes this activity.
     */
    public void finishChat() {

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        onBackPressed();

    }

    /**
     * QUEUE_FLUSH drops anything still queued, so each new phrase cuts off the previous one. From
     * Lollipop on, the id goes in the four-argument overload; older versions pass it in the params
     * map under KEY_PARAM_UTTERANCE_ID. Either way the listener receives the same id.
     */
    public final void speak(String text, String utteranceId) {

        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
        else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        }

    }

    /**
     * Same flush and id handling as speak, but on the device-locale engine.
     */
    public final void speakSecondary(String text, String utteranceId) {

        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            secondaryTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
        else {
            secondaryTts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        }

    }

     /**
      * Clearing "isvocabaddedtochatbot" means the next onCreate skips deck loading, and
      * hasVocabulary false keeps onResults on plain talk phrases for the rest of this session.
      */
     public void showNoDeckMessage() {

        String noDeckMessage = getResources().getString(R.string.nodeckchatbot);
        chatTextView.setText(noDeckMessage);

        prefsEditor = settings.edit();
        prefsEditor.putBoolean("isvocabaddedtochatbot", false);
        prefsEditor.apply();

        hasVocabulary = false;

    }

    /**
     * Static with a weak reference so a pending query does not keep a closed activity alive.
     */
    public static class LoadDecksTask extends AsyncTask<Void, Void, List<Deck>> {

        public WeakReference<ChatBot> botRef;

        public LoadDecksTask(ChatBot context) {
            botRef = new WeakReference<>(context);
        }

        @Override
        public List<Deck> doInBackground(Void... voids) {
            // Runs on a worker thread, so the database query stays off the main thread.
            if (botRef.get() != null) {
                return botRef.get().foldersAndDecksDb.deckDao().getAllDecks();
            } else return null;
        }

        @Override
        public void onPostExecute(List<Deck> decks) {

            // The screen may have been closed and collected while the decks loaded.
            if (botRef.get() == null) {
                return;
            }

            // A null result (activity gone) or an empty table both end in the no-deck message.
            if (decks != null && decks.size() > 0) {

                // Replaces the list contents rather than the list object, so other holders of
                // decks see the fresh data.
                botRef.get().decks.clear();
                botRef.get().decks.addAll(decks);

                Boolean deckDoesntExist = true;

                for (int i = 0; i < botRef.get().decks.size(); i++) {

                    // Deck ids are longs and the stored id is a string, so each id is converted
                    // before comparing; for example deckId 42 matches a stored "42". Any single
                    // match clears the missing flag.
                    if (Long.toString(botRef.get().decks.get(i).deckId).equals(botRef.get().selectedCardId)) {

                        deckDoesntExist = false;

                    }

                }

                if (deckDoesntExist) {

                    botRef.get().showNoDeckMessage();

                } else {

                    // The card list is created here, so it exists only when a matching deck was
                    // found; the card load starts only after decks are known.
                    botRef.get().cards = new ArrayList<>();
                    botRef.get().new LoadCardsTask(botRef.get()).execute();

                }

            } else {

                botRef.get().showNoDeckMessage();

            }

        }
    }

    /**
     * Inner class, so the query below reads selectedCardId straight from the enclosing activity.
     */
    public class LoadCardsTask extends AsyncTask<Void, Void, List<Card>> {

        public WeakReference<ChatBot> botRef;

        public LoadCardsTask(ChatBot context) {
            botRef = new WeakReference<>(context);
        }

        @Override
        public List<Card> doInBackground(Void... voids) {

            if (botRef.get() != null) {

                return botRef.get().cardDb.cardDao().searchNotes(selectedCardId);

            } else return null;

        }

        @Override
        public void onPostExecute(List<Card> cards) {

            // A filled result copies into cards, which onResults samples for titles; an empty or
            // null result shows the no-cards text and turns vocabulary replies off as
            // showNoDeckMessage does.
            if (cards != null && cards.size() > 0) {

                botRef.get().cards.clear();
                botRef.get().cards.addAll(cards);

            } else {

                ChatBot bot = botRef.get();

                String noCardsMessage = bot.getResources().getString(R.string.therearenocardschatbot);
                bot.chatTextView.setText(noCardsMessage);

                bot.prefsEditor = bot.settings.edit();
                bot.prefsEditor.putBoolean("isvocabaddedtochatbot", false);
                bot.prefsEditor.apply();

                bot.hasVocabulary = false;

            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatbot);

        Toolbar toolbar = findViewById(R.id.toolbar_activity_chatbot);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);

        // The same "my_settings" store supplies language, first-run flag, vocabulary flag and the
        // selected id.
        settings = getApplicationContext().getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        langName = settings.getString("chatbotlangname", "en_GB");
        locale = new Locale(langName);

        isFirstTime = settings.getBoolean("chatbotisfirsttime", true);

        random = new Random();

        // Both engines pass this activity as init listener, so onInit runs once for each.
        tts = new TextToSpeech(this, this);
        secondaryTts = new TextToSpeech(this, this);

        AdView mAdView = findViewById(R.id.adviewstaticchatbot);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bgsquare);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        getWindow().getDecorView().setBackground(bitmapDrawable);

        drawerLayout = findViewById(R.id.drawer_chatbot);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.open, R.string.close
        );
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        navigationView = findViewById(R.id.nv);
        navigationListener = new NavigationItemListener(this);
        navigationView.setNavigationItemSelectedListener(navigationListener);

        progressImage = findViewById(R.id.progress_anime);
        progressImage.setBackgroundResource(R.drawable.progress_anime);
        progressAnimation = (AnimationDrawable) progressImage.getBackground();

        acceptButton = findViewById(R.id.btnAcceptCall);
        declineButton = findViewById(R.id.btnDeclineCall);

        acceptButton.setOnClickListener(acceptClickListener);
        declineButton.setOnClickListener(declineClickListener);

        acceptButton.setEnabled(true);
        declineButton.setEnabled(true);

        isRecording = false;

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

        // "it_IT" and "ro_RO" choose their own phrase arrays; any other stored value falls back to
        // the English arrays.
        if (langName.equals("it_IT")) {
            talkSentences = getResources().getStringArray(R.array.talkchatbotarrayit);
            finishSentences = getResources().getStringArray(R.array.finishchatbotarrayit);
            byeClientSentences = getResources().getStringArray(R.array.byeclientarrayit);
            firstSentences = getResources().getStringArray(R.array.firstsentenceschatbotarrayit);
            errorSentences = getResources().getStringArray(R.array.errorchatbotarrayit);
            finalErrorSentences = getResources().getStringArray(R.array.errorchatbotarrayfinit);
        } else if (langName.equals("ro_RO")) {
            talkSentences = getResources().getStringArray(R.array.talkchatbotarrayro);
            finishSentences = getResources().getStringArray(R.array.finishchatbotarrayro);
            byeClientSentences = getResources().getStringArray(R.array.byeclientarrayro);
            firstSentences = getResources().getStringArray(R.array.firstsentenceschatbotarrayro);
            errorSentences = getResources().getStringArray(R.array.errorchatbotarrayro);
            finalErrorSentences = getResources().getStringArray(R.array.errorchatbotarrayfinro);
        } else {
            talkSentences = getResources().getStringArray(R.array.talkchatbotarrayen);
            finishSentences = getResources().getStringArray(R.array.finishchatbotarrayen);
            byeClientSentences = getResources().getStringArray(R.array.byeclientarrayen);
            firstSentences = getResources().getStringArray(R.array.firstsentenceschatbotarrayen);
            errorSentences = getResources().getStringArray(R.array.errorchatbotarrayen);
            finalErrorSentences = getResources().getStringArray(R.array.errorchatbotarrayfinen);
        }

        errorCount = 0;

        hasVocabulary = settings.getBoolean("isvocabaddedtochatbot", false);

        chatTextView = findViewById(R.id.textview_chatbot);

        // Databases, deck loading and the known-words phrases are set up only when vocabulary was
        // added; otherwise decks, cards and knownWords stay null.
        if (hasVocabulary) {

            foldersAndDecksDb = FoldersAndDecksDB.getInstance(ChatBot.this);
            cardDb = CardDB.getInstance(ChatBot.this);

            String selectedDeckTitle = settings.getString("decktitlechatbot", "non found");
            selectedCardId = settings.getString("cardsecondidchatbot", "00000");

            decks = new ArrayList<>();

            new LoadDecksTask(this).execute();

            // Reads the same key as langName, so both names used in the branches below hold the
            // same value.
            languageName = settings.getString("chatbotlangname", "en_GB");

            if (languageName.equals("it_IT")) {

                knownWords = getResources().getStringArray(R.array.doyouknowthesewordsit);

            } else if (langName.equals("ro_RO")) {

                knownWords = getResources().getStringArray(R.array.doyouknowthesewordsro);

            }  else {

                knownWords = getResources().getStringArray(R.array.doyouknowthesewordsen);

            }

        }

        // Highlights this screen's entry in the navigation drawer by giving its title a
        // background-colour span.
        MenuItem item = navigationView.getMenu().findItem(R.id.chatbotmenuitem);
        SpannableString s = new SpannableString(item.getTitle().toString());
        s.setSpan(
                new BackgroundColorSpan(getResources().getColor(R.color.globalmenuitemmarking)),
                0, s.length(), 0);
        item.setTitle(s);

        handler = new Handler();

        // Plays the system default ringtone on loop until the call is accepted, declined or
        // silenced by a volume key.
        ringtonePlayer = MediaPlayer.create(this, android.provider.Settings.System.DEFAULT_RINGTONE_URI);
        ringtonePlayer.setLooping(true);

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(this);

        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, langName);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, langName);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        // Up to three candidate transcripts may come back, and onResults scans all of them for
        // goodbye phrases.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);

        // Created last, yet the utterance listener only uses it after speech has started, which
        // needs a click after setup.
        mainHandler = new Handler(getMainLooper());

    }

    @Override
    public void onInit(int status) {

        // Whichever engine reports success, both get their language here, and the ringtone and
        // shake animation start; with two successful engines this block runs twice.
        if (status == TextToSpeech.SUCCESS) {

            tts.setOnUtteranceProgressListener(utteranceListener);

            tts.setLanguage(locale);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                secondaryTts.setLanguage(getResources().getConfiguration().getLocales().get(0));
            } else {
                secondaryTts.setLanguage(getResources().getConfiguration().locale);
            }

            isTtsReady = true;
            ringtonePlayer.start();
            acceptButton.startAnimation(shakeAnimation);

        }
    }

    @Override
    public void onBeginningOfSpeech() {
        isSpeaking = true;
    }

    @Override
    public void onEndOfSpeech() {
        isSpeaking = false;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onResults(Bundle results) {

        // Holds the candidate transcripts requested through EXTRA_MAX_RESULTS.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        for (int i = 0; i < roundCount; i++) {

            if (i == 0) {

                for (int j = 0; j < byeClientSentences.length; j++) {

                    for (int q = 0; q < matches.size(); q++) {

                        // Uses substring matching, so a transcript like "ok bye then" would match
                        // a goodbye entry "bye". A match speaks a farewell and also schedules
                        // finishChat after 3 seconds, then returns so no reply is built.
                        if (matches.get(q).contains(byeClientSentences[j])) {

                            speak(finishSentences[random.nextInt(finishSentences.length)], utteranceIdFinish);

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishChat();
                                }
                            }, 3000);

                            return;

                        }

                    }

                }

            }

            if (i == 1) {

                String matchesSpeakString;

                if (hasVocabulary) {

                    // Vocabulary replies need cards to be non-empty, which holds only after
                    // LoadCardsTask has copied a non-empty result.
                    if (random.nextInt(chanceRange) == chanceHit) {

                        String titlesString = "";

                        String knownPhraseForAnswer = knownWords[random.nextInt(knownWords.length)];

                        // nextInt(8) gives 0 to 7, plus 2 gives 2 to 9; for example a draw of 3
                        // gives 5 titles, one before the loop and four inside it.
                        Integer wordCount = random.nextInt((maxWordCount - minWordCount) + 1) + minWordCount;

                        // Titles are drawn with replacement, so the same card may be named more
                        // than once.
                        titlesString += cards.get(random.nextInt(cards.size())).title;

                        for (int x = 0; x < (wordCount - 1); x++) {

                            titlesString += ("; " + cards.get(random.nextInt(cards.size())).title);

                        }

                        matchesSpeakString = knownPhraseForAnswer + " " + titlesString;

                    } else {

                        matchesSpeakString = talkSentences[random.nextInt(talkSentences.length)];

                    }

                } else {

                    matchesSpeakString = talkSentences[random.nextInt(talkSentences.length)];

                }

                // Tagged as talk, so when this reply finishes the listener schedules the next
                // listening round.
                speak(matchesSpeakString, utteranceIdTalk);

            }
        }
    }

    @Override
    public void onError(int errorCode) {

        // errorCount 0 and 1 get a retry phrase that leads back to listening; at 2 the final
        // phrase is spoken and the chat closes after 2 seconds.
        if (errorCount == 2) {

                speak(finalErrorSentences[random.nextInt(finalErrorSentences.length)], utteranceIdFinish);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishChat();
                    }
                }, 2000);

        } else {

            speak(errorSentences[random.nextInt(errorSentences.length)], utteranceIdTalk);

        }

        // Counted after the branch, so the check above sees the number of earlier errors.
        errorCount++;

    }

    @Override
    public void onDestroy() {

        // Shuts down both engines, the ringtone player and the recognizer before the activity goes
        // away.
        progressAnimation.stop();

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        if (secondaryTts != null) {
            secondaryTts.stop();
            secondaryTts.shutdown();
        }

        // The ringtone is playing only if TTS became ready and the call was not accepted, so stop
        // is called only then; release follows in every case.
        if (!isRecording && isTtsReady) {
            ringtonePlayer.stop();
        }

        ringtonePlayer.release();

        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }

        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Either volume key silences a still-ringing call; the key event still goes to super, so
        // the volume changes as usual.
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            if (!isRecording && isTtsReady) {

                ringtonePlayer.stop();

            }

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            if (!isRecording && isTtsReady) {

                ringtonePlayer.stop();

            }
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onPause() {

        super.onPause();

        // Pauses only a ringtone that may be playing; onResume restarts it under the same
        // condition.
        if (!isRecording && isTtsReady) {
            ringtonePlayer.pause();
        }

    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onResume() {

        if (!isRecording && isTtsReady) {
            ringtonePlayer.start();
        }

        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the first chance at the item; if it does not take it, the home
        // button opens the drawer explicitly.
        if (drawerToggle.onOptionsItemSelected(item)) {

            return true;

        }

        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Stops the ringtone, marks the call as accepted and hides the accept button before checking
     * the microphone permission, so these steps run on each call, including the second call after
     * permission is granted.
     */
    public void startListening() {

        progressAnimation.start();
        ringtonePlayer.stop();
        isRecording = true;
        acceptButton.clearAnimation();
        acceptButton.setVisibility(View.GONE);

        int permissionCheck = ContextCompat.checkSelfPermission(ChatBot.this, Manifest.permission.RECORD_AUDIO);

        // Without RECORD_AUDIO, the spoken explanation uses the secondary engine, which is in the
        // device locale.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            micAllowed = false;

            if (ActivityCompat.shouldShowRequestPermissionRationale(ChatBot.this, Manifest.permission.RECORD_AUDIO)) {

                speakSecondary(getString(R.string.microphonepermission), utteranceIdTalk);

                permissionDialogBuilder = new AlertDialog.Builder(ChatBot.this);
                permissionDialogBuilder.setMessage(R.string.microphonepermission);
                // Both dialog outcomes lead to a permission request or to a spoken refusal
                // followed by closing.
                permissionDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        ActivityCompat.requestPermissions(
                                ChatBot.this, new String[]{Manifest.permission.RECORD_AUDIO}, 110);

                    }

                });

                permissionDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        // The chat closes after a fixed 5-second delay, leaving time for the
                        // refusal message to be spoken.
                        speakSecondary(getString(R.string.microhonepermissiondenied), utteranceIdFinish);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishChat();
                            }
                        }, 5000);

                    }
                });

                permissionDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        speakSecondary(getString(R.string.microhonepermissiondenied), utteranceIdFinish);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishChat();
                            }
                        }, 5000);

                    }
                });

                permissionDialogBuilder.show();

            } else {

                speakSecondary(getString(R.string.microphonepermission), utteranceIdTalk);

                // Request code 110 is the value onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(
                        ChatBot.this, new String[]{Manifest.permission.RECORD_AUDIO}, 110);

            }

        } else {

            // The fixed greeting is used only on the first run; storing false in
            // "chatbotisfirsttime" makes later sessions pick a random opening from firstSentences.
            if (isFirstTime && micAllowed) {

                String firstSentence = "";

                if (langName.equals("it_IT")) {

                    firstSentence = getString(R.string.chatbotfirstsentenceit);

                } else if (langName.equals("ro_RO")) {

                    firstSentence = getString(R.string.chatbotfirstsentencero);

                } else {

                    firstSentence = getString(R.string.chatbotfirstsentenceen);

                }

                // Spoken with the talk id, so finishing the greeting schedules the first listening
                // round.
                speak(firstSentence, utteranceIdTalk);

                settings.edit().putBoolean("chatbotisfirsttime", false).apply();

            } else if (micAllowed) {

                randomSentenceIndex = random.nextInt(firstSentences.length);
                speak(firstSentences[randomSentenceIndex], utteranceIdTalk);

            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 110: {

                // An empty grantResults array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    micAllowed = true;

                    // Calls startListening again now that the permission check passes, so the
                    // greeting is spoken.
                    startListening();

                } else {

                    micAllowed = false;

                    speakSecondary(getString(R.string.microhonepermissiondenied), utteranceIdFinish);

                    // After a denial the chat closes 6 seconds later, leaving time for the spoken
                    // refusal.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishChat();
                        }
                    }, 6000);

                }

            }

        }

    }

}
