/*
 * Screen that creates a deck, or edits one passed as a serialized "deck" extra. onCreate sets up
 * the toolbar, background, drawer, title input, two language spinners fed from languages_spinner
 * and a banner ad, then seeds the language state from the deck or from the first locale. The
 * spinner listeners keep frontLang, backLang and their positions in step with the selections, and
 * the save listener copies that state into the deck. A blank title only shows an alert; an edit
 * updates the row and returns result code 4, while a new deck is inserted by SaveDeckTask and
 * returned with code 3.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;

import app.data.dao.NoteMarker;
import model.Deck;
import app.flashcards.common.core.navigation.NavigationItemListener;

import java.lang.ref.WeakReference;

import ua.org.quatetor.easyflashcardsadmob.databases.FoldersAndDecksDB;

public class AddDeckActivity extends AppCompatActivity {

    /**
     * Set only when a deck extra arrives; it selects the update branch in saveClickListener.
     */
    public boolean isUpdate;

    public DrawerLayout drawerLayout;

    public ActionBarDrawerToggle drawerToggle;

    public NavigationView navigationView;

    public NavigationItemListener navigationListener;

    public Deck deck;

    public FoldersAndDecksDB foldersAndDecksDb;

    /**
     * Copied into each new deck; null if the caller passed no DECK_SECOND_ID extra.
     */
    public String deckSecondId;

    public TextInputEditText titleInput;

    public Spinner frontSpinner;

    public Spinner backSpinner;

    public ArrayAdapter<CharSequence> frontAdapter;

    public ArrayAdapter<CharSequence> backAdapter;

    /**
     * Indexed by spinner position, so it needs at least as many entries as languages_spinner. For
     * example, position 2 stores localeNames[2].
     */
    public String[] localeNames;

    public String frontLang;

    public String backLang;

    /**
     * Spinner indices saved with the deck, so an edit can reselect the same entries.
     */
    public int frontLangPosition;

    public int backLangPosition;

    public Button saveButton;

    public String deckTitle;

    public AlertDialog.Builder alertBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_deck);

        //set Toolbar
        Toolbar toolbarHome = (Toolbar) findViewById(R.id.toolbar_add_deck);
        setSupportActionBar(toolbarHome);
        //make the menu icon look like hamburger icon
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);

        //set pattern background
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bgsquare);
        BitmapDrawable drawable = new BitmapDrawable(getResources(),
                bitmap);
        //design the tileMode. how to repeat bitmap
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        //apply the tileMode to x and y coordinate
        drawable.setTileModeXY(tileMode, tileMode);
        //set background to the root view decor
        this.getWindow().getDecorView().setBackground(drawable);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_add_deck);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        //synchronize statement of icon with the narrow closed drawer
        drawerToggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nv);
        navigationListener = new NavigationItemListener(this);
        navigationView.setNavigationItemSelectedListener(navigationListener);

        titleInput = (TextInputEditText) findViewById(R.id.et_title_deck);

        //SPINNER
        localeNames = getResources().getStringArray(R.array.locales_spinner);
        frontSpinner = (Spinner) findViewById(R.id.front_lang_add_deck_spinner);
        backSpinner = (Spinner) findViewById(R.id.back_lang_add_deck_spinner);
        frontAdapter = ArrayAdapter.createFromResource(this,
                R.array.languages_spinner, android.R.layout.simple_spinner_item);
        frontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        backAdapter = ArrayAdapter.createFromResource(this,
                R.array.languages_spinner, android.R.layout.simple_spinner_item);
        backAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frontSpinner.setAdapter(frontAdapter);
        backSpinner.setAdapter(backAdapter);
        // The listeners are field initialisers, which run when the activity object is constructed,
        // so they are already non-null here.
        frontSpinner.setOnItemSelectedListener(frontSpinnerListener);
        backSpinner.setOnItemSelectedListener(backSpinnerListener);

        saveButton = (Button) findViewById(R.id.but_save_deck);

        // Load ad into Banner View
        AdView adViewStaticAddDeckActivity = (AdView) findViewById(R.id.adviewstaticadddeckactivity);
        AdRequest adRequestStaticAddDeckActivity = new AdRequest.Builder().build();
        adViewStaticAddDeckActivity.loadAd(adRequestStaticAddDeckActivity);

        foldersAndDecksDb = FoldersAndDecksDB.getInstance(AddDeckActivity.this);
        deckSecondId = getIntent().getStringExtra("DECK_SECOND_ID");

        // if a deck was passed in, the screen updates it
        if ((deck = (Deck) getIntent().getSerializableExtra("deck")) != null) {
            String strToolBar = getResources().getString(R.string.updatedeck);
            getSupportActionBar().setTitle(strToolBar);
            isUpdate = true;
            titleInput.setText(deck.title);

        }

        // Edit mode restores the saved indices and language values; the deck's position fields
        // must be non-null here because they are unboxed into ints.
        if(isUpdate){
            frontLangPosition = deck.frontLangPosition;
            backLangPosition = deck.backLangPosition;
            frontSpinner.setSelection(frontLangPosition);
            backSpinner.setSelection(backLangPosition);
            frontLang = deck.frontLang;
            backLang = deck.backLang;
        }
        else {
            // A new deck defaults both sides to the first entry, localeNames[0] for both front and
            // back.
            frontLangPosition = 0;
            backLangPosition = 0;
            frontSpinner.setSelection(0);
            backSpinner.setSelection(backLangPosition);
            frontLang = localeNames[0];
            backLang = localeNames[0];
        }

        saveButton.setOnClickListener(saveClickListener);
    }

    public AdapterView.OnItemSelectedListener frontSpinnerListener =
            new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the chosen position to its locale name and remembers the position;
                    // nothing is written to the deck until save.
                    frontLang = localeNames[position];
                    frontSpinner.setSelection(position);
                    frontLangPosition = position;
                }


                // With nothing selected, the previous language and position stay as they were.
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            };

    public AdapterView.OnItemSelectedListener backSpinnerListener =
            new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Mirrors the front listener for the back side.
                    backLang = localeNames[position];
                    backLangPosition = position;
                    backSpinner.setSelection(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the home click first; the explicit drawer opening runs only if the
        // toggle did not consume it.
        if (drawerToggle.onOptionsItemSelected(item)){
            return true;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The title is read once and checked with trim(), so input made only of whitespace
            // counts as empty.
            deckTitle = titleInput.getText().toString();

            if (isUpdate){
                // Blank title: an alert is shown whose OK button just cancels it, leaving the
                // screen open and the deck unchanged.
                if(deckTitle.trim().length() == 0) {
                    alertBuilder = new AlertDialog.Builder(AddDeckActivity.this);
                    alertBuilder.setTitle(R.string.notextalert);
                    alertBuilder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            });
                    alertBuilder.show();
                }
                else {
                    // The untrimmed title is stored; the language state comes from the spinner
                    // listeners.
                    deck.title = titleInput.getText().toString();
                    deck.frontLangPosition = frontLangPosition;
                    deck.backLangPosition = backLangPosition;
                    deck.frontLang = frontLang;
                    deck.backLang = backLang;

                    // This update runs synchronously on the click, unlike the insert path.
                    foldersAndDecksDb.deckDao().update(deck);
                    // Result code 4 marks an edited deck, while code 3 marks a new one.
                    setResult(4, new Intent().putExtra("deck", deck));
                    finish();
                }
            }
            else {
                if(deckTitle.trim().length() == 0) {
                    alertBuilder = new AlertDialog.Builder(AddDeckActivity.this);
                    alertBuilder.setTitle(R.string.notextalert);
                    alertBuilder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            });
                    alertBuilder.show();
                }
                else {
                    // The constructor stamps the current time; the deck has no row id until
                    // SaveDeckTask inserts it.
                    deck = new Deck(deckTitle, deckSecondId);
                    deck.frontLangPosition = frontLangPosition;
                    deck.backLangPosition = backLangPosition;
                    deck.frontLang = frontLang;
                    deck.backLang = backLang;
                    SaveDeckTask saveDeckTask = new SaveDeckTask(AddDeckActivity.this, deck);
                    saveDeckTask.execute();
                }

            }
        }
    };

    /**
     * An inner, non-static class, so besides the weak reference it also holds an implicit
     * reference to the enclosing activity.
     */
    public class SaveDeckTask extends AsyncTask<Void, Void, Boolean> {

        public WeakReference<AddDeckActivity> activityRef;

        public Deck deck;

        public SaveDeckTask(AddDeckActivity activity, Deck deck) {
            activityRef = new WeakReference<>(activity);
            this.deck = deck;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Runs off the main thread and expects the activity to be reachable when the task
            // starts, since the DAO is taken from it.
            NoteMarker deckDao = activityRef.get().foldersAndDecksDb.deckDao();
            //insert the deck to the deck table and get its id (row id)
            long rowId = deckDao.insert(deck);
            // set the content's id from the result id
            deck.deckId = rowId;
            return true;
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            // The deck, now carrying its row id, goes back to the caller with result code 3 before
            // the activity closes.
            if (saved){
                Activity activity = activityRef.get();
                activity.setResult(3, new Intent().putExtra("deck", deck));
                activity.finish();
                activityRef.get().finish();
            }
        }
    }

}
