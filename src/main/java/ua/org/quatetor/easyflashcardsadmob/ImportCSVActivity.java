/*
 * Imports flashcards from a text file the user picks into a deck the user chooses. On create the
 * screen sets up the toolbar, tiled background, banner ad and navigation drawer, fills a deck list
 * through LoadDecksTask, and keeps that list hidden at first; clicks on the choose-deck text go to
 * ChooseDeckClickListener. Choosing a deck, by a plain click in onDeckClick2 or by "choose" in
 * onPopupItemClick2, sets deckId. The import button shows a dialog while deckId is null and
 * otherwise opens the system document picker with request code 105. onActivityResult parses each
 * non-blank line of the file into a Card, gives each card its own SaveCardTask, and finally
 * reports how many cards were queued; results for code 101 merge a created or edited deck into the
 * list.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flashcards.app.core.ChooseDeckClickListener;
import com.flashcards.app.core.ImportResultOkListener;
import app.ui.adapter.DeckListAdapter;
import model.Card;
import model.Deck;
import app.flashcards.common.core.navigation.NavigationItemListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;
import ua.org.quatetor.easyflashcardsadmob.databases.FoldersAndDecksDB;

public class ImportCSVActivity
        extends AppCompatActivity
        implements DeckListAdapter.DeckClickListener, DeckListAdapter.DeckPopupListener {
    public Card card;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public NavigationView navigationView;
    public NavigationItemListener navListener;
    public Button importButton;
    /**
     * Parse results for the current line, shared between the loop iterations in onActivityResult
     * and read when the Card is built.
     */
    public String frontText;
    public String backText;
    public String category;
    public String extraText;
    public Boolean hasSeparator;
    public Boolean hasCategory;
    public Boolean hasExtra;
    /**
     * Null until a deck is chosen; the import click checks it, and every imported Card is built
     * with it, holding the chosen deck's numeric id as a string.
     */
    public String deckId;
    public AlertDialog.Builder optionsDialogBuilder;
    public AlertDialog.Builder resultDialog;
    /**
     * Counts cards handed to SaveCardTask, not inserts that have finished.
     */
    public Integer importedCount;
    public String importedCountText;
    public ProgressBar progressBar;

    public CardDB cardDB;
    public FoldersAndDecksDB foldersAndDecksDB;
    public List<Deck> decks;
    public RecyclerView decksRecyclerView;
    public DeckListAdapter deckAdapter;
    public TextView emptyDecksText;

    public Animation slideUpAnimation;
    public Animation slideDownAnimation;
    /**
     * Index into decks set by both choose and edit; an edit result with code 4 replaces the deck
     * at this index.
     */
    public int selectedDeckPosition;
    public String deckName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_csv);

        // appcompat
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_import);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);

        // database
        cardDB = CardDB.getInstance(this);

        //application background
        Bitmap bitmapFolder = BitmapFactory.decodeResource(getResources(),
                R.drawable.bgsquare);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmapFolder);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        getWindow().getDecorView().setBackground(bitmapDrawable);

        // ads
        AdView mAdView = findViewById(R.id.adViewStaticaImportActivity);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // general content
        card = new Card("1", "2", deckId);
        drawerLayout = findViewById(R.id.drawer_import);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView = findViewById(R.id.nv);
        navListener = new NavigationItemListener(this);
        navigationView.setNavigationItemSelectedListener(navListener);
        importButton = findViewById(R.id.button_import);
        importButton.setOnClickListener(importClickListener);
        foldersAndDecksDB = FoldersAndDecksDB.getInstance(this);
        emptyDecksText = findViewById(R.id.tv__empty_decks_activity_import);
        decksRecyclerView = findViewById(R.id.recycler_view_import_decks);
        decksRecyclerView.setLayoutManager(
                new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        decks = new ArrayList<>();
        deckAdapter = new DeckListAdapter(decks, this);
        decksRecyclerView.setAdapter(deckAdapter);
        TextView clickAbleText = findViewById(R.id.choose_deck_clicable);
        // The deck list starts hidden.
        decksRecyclerView.setVisibility(View.GONE);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        clickAbleText.setOnClickListener(new ChooseDeckClickListener(this));
        progressBar = (ProgressBar) findViewById(R.id.horizontal_progress_bar_import);
        // INVISIBLE keeps the bar's space in the layout, so showing it during import does not
        // shift other views.
        progressBar.setVisibility(View.INVISIBLE);

        //decks adapter
        new LoadDecksTask(this).execute();


        // menu visual selection
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.csvimport);
        SpannableString spannableString = new SpannableString(menuItem.getTitle().toString());
        spannableString.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.globalmenuitemmarking)),
                0, spannableString.length(), 0);
        menuItem.setTitle(spannableString);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home){
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public View.OnClickListener importClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Without a chosen deck the picker is not opened, because every imported card needs a
            // deckId.
            if (deckId == null){
                optionsDialogBuilder = new AlertDialog.Builder(ImportCSVActivity.this);
                optionsDialogBuilder.setTitle(R.string.nodeckchosen);
                optionsDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        dialog.cancel();
                    }
                });
                optionsDialogBuilder.show();
            }
            else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The picker offers only text MIME types; its result returns to onActivityResult
                // under request code 105.
                intent.setType("text/*");
                startActivityForResult(intent, 105);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // resultCode > 0 leaves out RESULT_OK (-1) and RESULT_CANCELED (0), so only custom codes
        // act here: 3 appends the returned deck, 4 replaces the deck at selectedDeckPosition.
        if (101 == requestCode && resultCode > 0) {
            if (resultCode == 3) {   // new deck was created - add deck to the adapter
                decks.add((Deck) resultData.getSerializableExtra("deck"));
            } else if (resultCode == 4) {  // deck was edited - update deck in the adapter
                decks.set(selectedDeckPosition, (Deck) resultData.getSerializableExtra("deck"));
            }
            int emptyState = View.GONE;
            // Example: an empty list with the text hidden shows the text; any non-empty list hides
            // it.
            if (decks.size() == 0 && emptyDecksText.getVisibility() == View.GONE) emptyState = View.VISIBLE;
            emptyDecksText.setVisibility(emptyState);
            deckAdapter.notifyDataSetChanged();
        }

        if (requestCode == 105
                && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                Uri uri = resultData.getData();
                Log.i(" ", "uri:" + uri.toString());
                try {
                    importedCount=0;
                    progressBar.setVisibility(View.VISIBLE);
                    // The content resolver opens the picked document, and the reader decodes it as
                    // UTF-8.
                    InputStream fIn = getContentResolver().openInputStream(uri);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(fIn, "UTF-8"));
                    StringBuilder rowString=new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Log.i("", line+"\n");
                        if (line.trim().isEmpty()) continue;   // a blank line makes no card
                        hasCategory = false;        // restore values for the next card
                        hasExtra = false;
                        hasSeparator = false;
                        // Walks the line one character at a time. A '[' closes the front, ';'
                        // closes the front or the category, and ':' after the ';' closes the back.
                        // Example: "cat [kat]; a pet: my cat sleeps" gives front "cat ", category
                        // "[kat]", back "a pet" and extra "my cat sleeps"; "hello; world" gives
                        // front "hello" and back "world".
                        for (int i = 0; i <= line.length()-1; i++) {
                            // The '[' itself still falls through to the append below, so the
                            // category keeps its brackets.
                            if (line.charAt(i) == '['){
                                frontText = rowString.toString();      //envaluate card front
                                rowString.setLength(0);         // reset back text entry point
                                hasCategory = true;             // category is extracted
                            }
                            if (line.charAt(i) == ';'){
                                if (hasCategory){
                                    category = rowString.toString();
                                }
                                else {
                                    frontText = rowString.toString();      //envaluate front
                                }
                                rowString.setLength(0);

                                // Skips the ';' and one space after it, if there is one. A ';'
                                // at the end of the line leaves an empty back.
                                i++;
                                if (i < line.length() && line.charAt(i) == ' ') i++;
                                hasSeparator = true;
                                // Stops when the separator ended the line, since the ':' check
                                // below would call charAt past the end.
                                if (i == line.length()) break;
                            }
                            // A ':' before any ';' is kept as ordinary text, because hasSeparator
                            // is still false.
                            if (line.charAt(i) == ':' && hasSeparator){
                                backText = rowString.toString();
                                rowString.setLength(0);
                                hasExtra = true;
                                // As with ';', one space after ':' is skipped.
                                i++;
                                if (i < line.length() && line.charAt(i) == ' ') i++;
                                if (i == line.length()) break;
                            }
                            rowString.append(line.charAt(i));
                        }
                        // Whatever is left in the buffer belongs to the last open field: the extra
                        // text if a ':' was seen, otherwise the back.
                        if (hasExtra) extraText=rowString.toString();
                        else backText=rowString.toString();
                        rowString.setLength(0);
                        card = new Card(backText, frontText, deckId);
                        // The category is stored in the card's transcription field and the extra
                        // text in its examples field.
                        if (hasCategory) card.transcription = category;
                        if (hasExtra) card.examples = extraText;
                        // execute() returns at once, so the loop and the result dialog can run
                        // while inserts are still pending.
                        new SaveCardTask(this, card).execute();
                        importedCount++;
                    }
                    reader.close();
                    fIn.close();
                    progressBar.setVisibility(View.INVISIBLE);
                    // The count becomes the dialog title, and the message comes from a string
                    // resource.
                    importedCountText = Integer.toString(importedCount);
                    resultDialog = new AlertDialog.Builder(ImportCSVActivity.this);
                    resultDialog.setTitle(importedCountText);
                    resultDialog.setMessage(R.string.cardsimported);
                    resultDialog.setPositiveButton(R.string.ok, new ImportResultOkListener(this));
                    resultDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The cards queued before the error stay; the user learns how many.
                    progressBar.setVisibility(View.INVISIBLE);
                    // The failure message is formatted with the number of cards queued so far.
                    Toast.makeText(this, getString(R.string.importfailed, importedCount),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // Options dialog for a deck - 'choose' and 'edit'
    @Override
    public void onPopupItemClick2(final int position, View viewP) {
        String choose = getResources().getString(R.string.choose);
        String edit = getResources().getString(R.string.edit);
        final String deckChosenText = getResources().getString(R.string.deckchosenis);
        final String deckChosenImportText = getResources().getString(R.string.deckchosenimport);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ImportCSVActivity.this);
        alertDialogBuilder.setTitle(R.string.selectoptions);
        // The order of this array fixes which item index means choose (0) and which means edit (1)
        // in the switch below.
        final String[] optionsList = {choose, edit};
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:         // Choose
                        selectedDeckPosition = position;
                        // Same selection as a plain click, without hiding the list.
                        deckId = Long.toString(decks.get(selectedDeckPosition).deckId); // we use deckId value to add imported cards to corresponding deck
                        deckName = decks.get(selectedDeckPosition).title;
                        Toast.makeText(ImportCSVActivity.this, deckChosenText + " " + deckName, Toast.LENGTH_SHORT).show();
                        String text = deckChosenImportText + " " + deckName;
                        TextView tV = findViewById(R.id.deck_chosen_import);
                        tV.setText(text);
                        break;
                    case 1:         // Edit
                        selectedDeckPosition = position;
                        Intent intentEdit = new Intent(ImportCSVActivity.this, AddDeckActivity.class)
                                .putExtra("deck", decks.get(selectedDeckPosition));
                        // The edited deck comes back through the 101 branch of onActivityResult,
                        // where result code 4 puts it at selectedDeckPosition.
                        startActivityForResult(intentEdit, 101);
                        break;
                }
            }
        };
        alertDialogBuilder.setItems(optionsList, listener);
        alertDialogBuilder.show();

    }

    // Ordinary click on deck name
    @Override
    public void onDeckClick2(final int position, View viewP) {
        // A plain click both chooses the deck and closes the list with the slide-up animation.
        selectedDeckPosition = position;
        deckId = Long.toString(decks.get(selectedDeckPosition).deckId); // we use deckId value to add imported cards to corresponding deck
        decksRecyclerView.setVisibility(View.GONE);
        decksRecyclerView.startAnimation(slideUpAnimation);
        deckName = decks.get(selectedDeckPosition).title;
        final String deckChosenImportText = getResources().getString(R.string.deckchosenimport);
        final String deckChosenText = getResources().getString(R.string.deckchosenis);
        Toast.makeText(ImportCSVActivity.this,
                deckChosenText + " " + deckName, Toast.LENGTH_SHORT).show();
        String text = deckChosenImportText + " " + deckName;
        TextView tV = findViewById(R.id.deck_chosen_import);
        tV.setText(text);
    }


    //******* background task to insert new card into the database
    public class SaveCardTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Holds the activity weakly, so a pending task does not keep a finished activity in
         * memory.
         */
        public WeakReference<ImportCSVActivity> activityRef;
        public Card card;

        public SaveCardTask(ImportCSVActivity context, Card card) {
            activityRef = new WeakReference<>(context);
            this.card = card;
        }

        /**
         * Runs off the main thread; the id returned by insertNote is written back into this task's
         * card object.
         */
        @Override
        public Boolean doInBackground(Void... voids) {
            // id of the card is not assigned at creation time, so it is taken from the value returned by the insert
            card.cardId = activityRef.get().cardDB.cardDao().insertNote(card);
            Log.e("ID ", "doInBackground: " + card.cardId);
            return true;
        }
    }

    // ******* background task to load inserted and updated decks in the adapter

    public class LoadDecksTask extends AsyncTask<Void, Void, List<Deck>> {

        public WeakReference<ImportCSVActivity> activityRef;

        public LoadDecksTask(ImportCSVActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public List<Deck> doInBackground(Void... voids) {
            // Returns null when the activity is gone, and onPostExecute then does nothing.
            if (activityRef.get() != null)
                return activityRef.get().foldersAndDecksDB.deckDao().getAllDecks();
            else
                return null;
        }

        @Override
        public void onPostExecute(List<Deck> decks) {
            // A null or empty result leaves the list and the empty-decks text as they were; the
            // parameter here shadows the activity's decks field.
            if (decks != null && decks.size() > 0) {
                // Clearing and refilling the same list object that the adapter holds lets
                // notifyDataSetChanged show the new decks.
                activityRef.get().decks.clear();
                activityRef.get().decks.addAll(decks);
                activityRef.get().emptyDecksText.setVisibility(View.GONE);
                activityRef.get().deckAdapter.notifyDataSetChanged();
            }
        }
    }

}
