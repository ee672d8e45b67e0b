/*
 * Lets the user pick a deck for audio playback and starts or stops it with broadcast receivers.
 * Decks are read from the database by a background task into a list that a RecyclerView adapter
 * shows. Choosing a deck, by a tap, by a popup menu or by the DECK_ID_AUDIO intent extra once
 * loading ends, saves the deck id and its front and back language codes in shared preferences
 * under three fixed keys. The speak button registers receivers for connectivity and airplane-mode
 * broadcasts only after a deck is chosen. The screen also sets up a navigation drawer, a banner
 * ad, a tiled background and buttons that open text-to-speech settings or external pages.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import app.flashcards.common.core.ChooseDeckClickListener;
import app.flashcards.common.core.DelayedAudioRunnable;
import app.flashcards.common.core.RadioGroupCheckedListener;
import app.ui.adapter.DeckListAdapter;
import model.Deck;
import app.flashcards.common.core.navigation.NavigationItemListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ua.org.quatetor.easyflashcardsadmob.databases.FoldersAndDecksDB;

/**
 * Receives deck taps and popup-menu taps from DeckListAdapter through the two listener interfaces
 * it implements.
 */
public class Audio extends AppCompatActivity
        implements DeckListAdapter.DeckClickListener, DeckListAdapter.DeckPopupListener {

    public SharedPreferences prefs;

    public RecyclerView deckRecycler;
    public TextView emptyDecksText;
    /**
     * Created once in onCreate and later filled in place with clear and addAll; the positions
     * passed to the click callbacks index into it.
     */
    public List<Deck> deckList; // DECKS TABLE IN DATABASE
    public DeckListAdapter deckAdapter;
    public TextView chooseDeckLabel;
    public Animation slideUpAnim;
    public Animation slideDownAnim;

    /**
     * The deck's long id as a string; it may already be set from the launching intent before any
     * deck has loaded.
     */
    public String selectedDeckId;
    public String selectedDeckName;
    public String deckLocaleTitle;
    public String deckLocaleContent;
    /**
     * Set by both click callbacks; onActivityResult replaces the deck at this index after an edit,
     * so it must still point at the deck opened from the popup.
     */
    public int selectedDeckIndex;
    /**
     * Guards the speak button: false until a deck is chosen by a click, the popup or the
     * preselection after loading.
     */
    public Boolean deckSelected = false;
    public Integer reservedValue;

    public Button speakButton;
    public Button stopButton;
    public Button voiceButton;
    public Button ttsButton;
    public Button adsFreeButton;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public NavigationItemListener navListener;
    public NavigationView navView;

    public Intent ttsSettingsIntent;
    public Intent browseIntent;
    public AudioReceiver connectivityReceiver;
    public StopAudioReceiver stopAudioReceiver;

    public FoldersAndDecksDB database;

    public RadioGroup radioGroup;
    /**
     * Index of the child in radioGroup to check, read from preferences in onCreate.
     */
    public Integer radioChecked;

    // FOR MULTILANGUAGE APPLICATION
    public Locale deviceLocale;
    public String languageCode;
    public String savedLocaleName;

    public AlertDialog.Builder dialogBuilder;


    //================================================================================================
    // ********************* BUTTONS CLICK HANDLERS ***********************************************
    public View.OnClickListener ttsSettingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses a settings action string rather than a component class, so the system decides
            // which screen answers it.
            ttsSettingsIntent = new Intent();
            ttsSettingsIntent.setAction("com.android.settings.TTS_SETTINGS");
            // This is only needed if this Intent is starting from a Service or Application
            ttsSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(ttsSettingsIntent); // this will open Settings for TTS service
        }
    };

    public View.OnClickListener speakListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With a deck chosen, both receivers are registered and a toast is shown; otherwise a
            // dialog asks the user to choose a deck first.
            if (deckSelected) {
                registerStopReceiver();
                registerConnectivityReceiver();
                Toast.makeText(Audio.this,
                        getResources().getString(R.string.buttonspeakpressedaudio), Toast.LENGTH_LONG).show();
            } else {
                // A new builder is made on each press; its only button just cancels the dialog.
                dialogBuilder = new AlertDialog.Builder(Audio.this);
                dialogBuilder.setMessage(R.string.nodeckchosenaudio);
                dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                dialogBuilder.show();
            }
        }
    };

    public View.OnClickListener stopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Registers only the stop receiver, with no check that a deck is chosen.
            registerStopReceiver();
        }
    };

    public View.OnClickListener browseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            browseIntent = new Intent();
            browseIntent.setAction(Intent.ACTION_VIEW);
            browseIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            // CATEGORY_BROWSABLE limits the match to activities that accept links, so the fixed
            // store page opens in a browser or store app.
            browseIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts&hl=en"));
            startActivity(browseIntent);
        }
    };

    public View.OnClickListener adsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent adsIntent = new Intent(Intent.ACTION_VIEW); // ACTION_VIEW for opening in browser
            // The target address comes from a string resource, so it can differ per locale.
            adsIntent.setData(Uri.parse(getResources().getString(R.string.linkaddsfreeapplnotif)));
            startActivity(adsIntent);
        }
    };

    //=========================================================================

    public void registerConnectivityReceiver() {
        // Each call makes a new receiver and overwrites the field; the filter covers connectivity
        // changes and airplane-mode changes.
        connectivityReceiver = new AudioReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(connectivityReceiver, intentFilter);

    }

    public void registerStopReceiver() {
        // Built like registerConnectivityReceiver, with the same two broadcast actions, but
        // registers a StopAudioReceiver.
        stopAudioReceiver = new StopAudioReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(stopAudioReceiver, intentFilter);
    }

    /**
     * Looks the view up on every call instead of caching it.
     */
    public void setChosenDeckText(String s) {
        TextView chosenDeckField = findViewById(R.id.deck_chosen_audio);
        chosenDeckField.setText(s);
    }
    //==================================================================================================
    // ******************* METHODS FROM INTERFACE FOR HANDLING CLICK/POPUP CLICK ON CARD ********

    @Override
    public void onDeckClick2(int position, View v) {
        // Copies the deck id and both language codes out of deckList before saving them, so the
        // three preference values always describe the same deck.
        selectedDeckIndex = position;
        selectedDeckId = Long.toString(deckList.get(selectedDeckIndex).deckId);
        deckLocaleTitle = deckList.get(selectedDeckIndex).frontLang;
        deckLocaleContent = deckList.get(selectedDeckIndex).backLang;

        String deckchosenis = getResources().getString(R.string.deckchosenis);

        // The same three keys are written by the popup choice and by the preselection after
        // loading; whatever reads them later sees the last choice made.
        SharedPreferences.Editor decksChosenEditor = prefs.edit();
        decksChosenEditor.putString("cardsecondidaudiio", selectedDeckId);
        decksChosenEditor.putString("decklocaletitleaudio", deckLocaleTitle);
        decksChosenEditor.putString("decklocalecontentaudio", deckLocaleContent);

        decksChosenEditor.apply();

        // Hides the deck list with the slide-up animation once a choice is made.
        deckRecycler.setVisibility(View.GONE);
        deckRecycler.startAnimation(slideUpAnim);

        selectedDeckName = deckList.get(selectedDeckIndex).title;
        setChosenDeckText(deckchosenis + " " + selectedDeckName);
        deckSelected = true;
    }

    @Override
    public void onPopupItemClick2(int position, View v) {
        // Recorded before the dialog opens, so an edit started from this popup replaces the right
        // entry in onActivityResult.
        selectedDeckIndex = position;

        String choose = getResources().getString(R.string.choose);
        String edit = getResources().getString(R.string.edit);
        String deckchosenis = getResources().getString(R.string.deckchosenis);

        // language attributes of the selected deck
        deckLocaleTitle = deckList.get(selectedDeckIndex).frontLang;
        deckLocaleContent = deckList.get(selectedDeckIndex).backLang;

        // Item 0 chooses the deck exactly as onDeckClick2 does; item 1 opens it for editing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.selectoptions)
                .setItems(new CharSequence[]{choose, edit},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // The id is read when the item is tapped, using the
                                        // position captured from the popup call.
                                        final long deckId = deckList.get(position).deckId;
                                        selectedDeckId = Long.toString(deckId);

                                        SharedPreferences.Editor decksChosenEditor = prefs.edit();
                                        decksChosenEditor.putString("cardsecondidaudiio", selectedDeckId);
                                        decksChosenEditor.putString("decklocaletitleaudio", deckLocaleTitle);
                                        decksChosenEditor.putString("decklocalecontentaudio", deckLocaleContent);

                                        decksChosenEditor.apply();

                                        deckRecycler.setVisibility(View.GONE);
                                        deckRecycler.startAnimation(slideUpAnim);
                                        selectedDeckName = deckList.get(position).title;
                                        setChosenDeckText(deckchosenis + " " + selectedDeckName);
                                        deckSelected = true;
                                        break;
                                    case 1:
                                        final Deck storedDeck = deckList.get(position);
                                        // The whole Deck is passed under the extra key deck; the
                                        // edited or new deck comes back under the same key.
                                        Intent decksIntent = new Intent(Audio.this, AddDeckActivity.class)
                                                .putExtra("deck", storedDeck);
                                        startActivityForResult(decksIntent, 101); // DECKS REQUEST CODE IS 101 (CASTING DONE IN onActivityResult)
                                        break;
                                }
                            }
                        });
        builder.show();
    }

    //===================================================================================================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is -1 and RESULT_CANCELED is 0, so the positive check lets through only the
        // custom codes 3 and 4 handled below.
        if (requestCode == 101 && resultCode > 0) {
            if (resultCode == 3) {
                // Code 3 appends the returned deck to the end of the list.
                Deck savedDeck = (Deck) data.getSerializableExtra("deck");
                deckList.add(savedDeck);
            } else if (resultCode == 4) {
                Deck editedDeck = (Deck) data.getSerializableExtra("deck");
                // Code 4 replaces the entry at selectedDeckIndex with the returned deck.
                deckList.set(selectedDeckIndex, editedDeck);
            }
            // SHOW THE LIST OF DECKS OR MESSAGE DEPENDING ON SIZE OF DECK LIST
            int emptyVisibility = (deckList.size() == 0 && emptyDecksText.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE;
            emptyDecksText.setVisibility(emptyVisibility);
            // Refreshes the whole list, since the change may be an insert or a replacement.
            deckAdapter.notifyDataSetChanged();
        }
    }

    //===================================================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio);

        Toolbar activityToolbar = (Toolbar) findViewById(R.id.toolbar_activity_audio);
        setSupportActionBar(activityToolbar);
        ActionBar actionBar = getSupportActionBar();
        // Shows a menu icon in the home position; a tap on it reaches onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true); // SHOWING DEFAULT HOME ICON/ARROW ON THE LEFT
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);

        // MAKING BACKGROUND PATTERN REPEATING GLOBALLY ON ALL DEVICES
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bgsquare);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);

        // REPEAT on both axes tiles the small bitmap across the whole window instead of stretching
        // it.
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        getWindow().getDecorView().setBackground(bitmapDrawable);

        AdView mAdView = findViewById(R.id.adViewStaticAudioActivity);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //CREATING NAVIGATION DRAWER
        drawerLayout = findViewById(R.id.drawer_audio);
        // syncState after adding the listener makes the toggle match the drawer's current open or
        // closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        //ASSOCIATING NAVIGATION DRAWER WITH NAVIGATION VIEW CONTAINED IN NAVIGATION DRAWER LAYOUT
        navView = findViewById(R.id.nv);
        navListener = new NavigationItemListener(this);
        navView.setNavigationItemSelectedListener(navListener);

        // The database must exist before LoadDecksTask runs, because doInBackground reads it
        // through the activity.
        database = FoldersAndDecksDB.getInstance(this);

        //preferences and its editor
        prefs = getApplicationContext().getSharedPreferences("my_settings", MODE_PRIVATE);
        // Saved here so that LoadDecksTask can preselect this deck once the list arrives.
        selectedDeckId = getIntent().getStringExtra("DECK_ID_AUDIO");

        speakButton = (Button) findViewById(R.id.speak);
        stopButton = (Button) findViewById(R.id.stop);
        voiceButton = (Button) findViewById(R.id.voice);
        ttsButton = (Button) findViewById(R.id.texttospeech);
        adsFreeButton = (Button) findViewById(R.id.adsfreeversionbtnaudio);

        speakButton.setOnClickListener(speakListener);
        stopButton.setOnClickListener(stopListener);
        voiceButton.setOnClickListener(ttsSettingsListener);
        ttsButton.setOnClickListener(browseListener);
        adsFreeButton.setOnClickListener(adsListener);

        // ********************* HANDLING RADIOGROUP *****************************
        radioGroup = (RadioGroup) findViewById(R.id.radiogroupaudio);
        radioGroup.setOnCheckedChangeListener(new RadioGroupCheckedListener(this));
        // The stored value is a child position, not a view id; the default 2 checks the third
        // child of the group.
        radioChecked = prefs.getInt("radioButtonChecked", 2);

        radioGroup = (RadioGroup) findViewById(R.id.radiogroupaudio);
        RadioButton checkedButton = (RadioButton) radioGroup.getChildAt(radioChecked);
        checkedButton.setChecked(true);

        // FOR DECK LIST
        emptyDecksText = findViewById(R.id.tv__empty_decks_activity_audio);
        deckRecycler = findViewById(R.id.recycler_view_audio_decks);
        deckRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The list exists before the adapter is built, and the task later fills this same object
        // instead of assigning a new one.
        deckList = new ArrayList<>();
        deckAdapter = new DeckListAdapter(deckList, Audio.this);
        deckRecycler.setAdapter(deckAdapter);
        chooseDeckLabel = findViewById(R.id.choose_deck_clicable_audio);

        // The deck list starts hidden; the two animations loaded next are used when it is shown or
        // hidden.
        deckRecycler.setVisibility(View.GONE);

        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        chooseDeckLabel.setOnClickListener(new ChooseDeckClickListener(this));

        // Started after selectedDeckId, prefs, the adapter and the animations are set, since
        // onPostExecute uses all of them.
        new Audio.LoadDecksTask(Audio.this).execute();

//      ***************** HIGHLIGHT CURRENT ITEM IN ACTIVITY ******************
        Menu globalMenu = navView.getMenu();
        MenuItem actItem = globalMenu.findItem(R.id.audio);
        // The background span covers the whole title, from 0 to its length, so the current
        // screen's drawer item is highlighted.
        SpannableString actItemTitleSpanStr = new SpannableString(actItem.getTitle().toString());
        BackgroundColorSpan actItemBackCol = new BackgroundColorSpan(getResources().getColor(R.color.globalmenuitemmarking));
        actItemTitleSpanStr.setSpan(actItemBackCol, 0, actItemTitleSpanStr.length(), 0);
        actItem.setTitle(actItemTitleSpanStr);

        // PERFORMING SAVED LOCALE CHECK
        savedLocaleName = prefs.getString("currentlocalename", "en_GB"); // mind default locale!!!
        // Configuration.getLocales exists from API 24; older versions fall back to the single
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            deviceLocale = getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            deviceLocale = getResources().getConfiguration().locale;
        }
        languageCode = deviceLocale.getLanguage();
        if (!savedLocaleName.equals(languageCode)) {
            SharedPreferences.Editor localeNameEditor = prefs.edit();
            localeNameEditor.putString("currentlocalename", languageCode);
            localeNameEditor.apply();
        }
    }

    //===================================================================
    @Override
    public void onStop() {
        super.onStop();
    }

    //=============================================================================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the item; a home tap it does not consume
        // still opens the drawer below.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        int id = item.getItemId();
        if (id == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ******************************** ASYNC-TASK ********************************************

    public class LoadDecksTask extends AsyncTask<Void, Void, List<Deck>> {

        /**
         * Lets the activity be collected while the query runs; both callbacks fetch it through
         * this reference.
         */
        public WeakReference<Audio> activityRef;

        public LoadDecksTask(Audio activityContext) {
            activityRef = new WeakReference<>(activityContext);
        }

        @Override
        protected List<Deck> doInBackground(Void... voids) {
            // Returns null when the activity is gone, and onPostExecute then does nothing.
            if (activityRef.get() != null)
                return activityRef.get().database.deckDao().getAllDecks();
            else return null;
        }

        @Override
        protected void onPostExecute(List<Deck> decks) {
            // A null or empty result changes nothing: the list, the empty message and any
            // preselected id stay as they were.
            if (decks != null && decks.size() > 0) {
                activityRef.get().deckList.clear();
                activityRef.get().deckList.addAll(decks);
                activityRef.get().emptyDecksText.setVisibility(View.GONE);
                activityRef.get().deckAdapter.notifyDataSetChanged();

                // Runs only when the launching intent carried a deck id; decks chosen by tapping
                // do not pass through here.
                if (selectedDeckId != null) {

                    // If several match, the last one wins. If none matches (a deleted deck), the
                    // name stays null and nothing is chosen or played.
                    for (int i = 0; i < deckList.size(); i++) {
                        String selectedId = Long.toString(deckList.get(i).deckId);
                        if (selectedId.equals(selectedDeckId)) {
                            deckLocaleTitle = deckList.get(i).frontLang;
                            deckLocaleContent = deckList.get(i).backLang;
                            selectedDeckName = deckList.get(i).title;
                        }
                    }
                    if (selectedDeckName == null) {
                        return;
                    }

                    String deckchosenis = getResources().getString(R.string.deckchosenis);

                    // Saves the same three keys as the click paths, so the preselected deck looks
                    // to the rest of the app like one chosen by hand.
                    SharedPreferences.Editor decksChosenEditor = prefs.edit();
                    decksChosenEditor.putString("cardsecondidaudiio", selectedDeckId);
                    decksChosenEditor.putString("decklocaletitleaudio", deckLocaleTitle);
                    decksChosenEditor.putString("decklocalecontentaudio", deckLocaleContent);

                    decksChosenEditor.apply();

                    deckRecycler.setVisibility(View.GONE);
                    deckRecycler.startAnimation(slideUpAnim);

                    setChosenDeckText(deckchosenis + " " + selectedDeckName);
                    deckSelected = true;


                    // Registers only the stop receiver, then posts a DelayedAudioRunnable on this
                    // activity to run 500 ms later on the main thread, where this callback runs.
                    registerStopReceiver();
                    new Handler().postDelayed(new DelayedAudioRunnable(Audio.this), 500);
                    Toast.makeText(Audio.this,
                            getResources().getString(R.string.buttonspeakpressedaudio), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
