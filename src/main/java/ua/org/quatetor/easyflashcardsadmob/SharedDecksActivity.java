/*
 * Lists the decks in one shared server folder and downloads a chosen deck into the local
 * databases. onCreate builds the folder URL from an intent extra, then loadDecks runs
 * FetchDecksTask, which reads the local decks into localDecks, and FetchDeckListTask, which
 * fetches the listing and turns each "title; link" line into a Deck shown by the adapter. The
 * server link travels in each Deck's cardCount, and a listed deck counts as downloaded when a
 * local deck holds the same link. Tapping a deck, after confirmation, runs DownloadDeckTask: it
 * inserts the deck row, opens the deck URL, and parses each body line into a Card that a
 * SaveDeckTask inserts. It then calls loadDecks again. The tasks share state through the
 * activity's public fields.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import app.ui.adapter.DeckListAdapter;
import model.Card;
import model.Deck;
import app.flashcards.common.core.navigation.NavigationItemListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;
import ua.org.quatetor.easyflashcardsadmob.databases.FoldersAndDecksDB;

/**
 * Receives the adapter's click and popup callbacks, so the decks list must keep the same order as
 * the rows the adapter shows.
 */
public class SharedDecksActivity extends AppCompatActivity implements DeckListAdapter.DeckClickListener, DeckListAdapter.DeckPopupListener {
    public FoldersAndDecksDB foldersAndDecksDb;
    public CardDB cardDb;
    public TextView emptyView;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public NavigationItemListener navListener;
    public SharedPreferences settings;
    /**
     * Read from the "my_settings" preferences in onCreate. They are checked once a download
     * finishes, to record the first download ever.
     */
    public boolean settingsNotClicked;
    public boolean firstDownloadMade;
    public ProgressBar progressBar;

    //URL start
    public String baseUrl = System.getProperty("flashcards.decks.server", "https://decks.example/folders_list_easyflashcards/");
    public HttpURLConnection listConnection;//list of decks in a folder
    public HttpURLConnection deckConnection;//full, deck by deck connection
    public URL listUrl;//list of decks in a folder
    public URL deckUrl;//full, deck by deck
    //URL end


    public String defaultLang = "ab";
    /**
     * folderLink is the full list URL once onCreate has run. deckLink is rewritten by the list
     * parse, deckFullUrl by DownloadDeckTask.
     */
    public String folderLink, deckLink, deckFullUrl;
    /**
     * Taken from intent extras and copied onto every listed deck that is not yet downloaded,
     * together with the two language positions.
     */
    public String localeTitle, localeContent;
    public int frontLangPosition, backLangPosition;
    /**
     * Rebuilt for each line of a downloaded deck and passed to its own SaveDeckTask, so every card
     * gets a separate object.
     */
    public Card cardRecord;
    public Deck currentDeck;
    /**
     * Stored through Deck.setProgress. onDeckClick2 compares a deck's progress with
     * statusDownloaded to choose between the "already downloaded" dialog and the download prompt.
     */
    public String statusDownloaded = "downloaded";
    public String statusShared = "shared_deck";
    public AlertDialog.Builder downloadDialogBuilder;
    public AlertDialog.Builder downloadedDialogBuilder;

    /**
     * The new deck's row id as text. It is written on the background thread in DownloadDeckTask
     * and copied into DeckConnection for the main thread.
     */
    public String deckId;
    public String deckTitleLine;
    /**
     * Snapshot of localDecks.size(), taken when the listing is parsed, that bounds the scan for
     * already downloaded links.
     */
    public int existingDeckCount;
    /**
     * The parse results survive from one body line to the next. A line that lacks a part therefore
     * leaves the previous value in the field, and the flags below decide which of them reach the
     * Card.
     */
    public String cardContent;
    public String cardExamples;
    public String cardTitle;
    public String cardTranscription;
    /**
     * Reset at the start of every body line. Each records whether '[', ';' or the content-ending
     * ':' was seen on that line.
     */
    public Boolean inBracket;
    public Boolean seenSemicolon;
    public Boolean seenColon;

    //record db start
    public List<Deck> localDecks;
    /**
     * Shared with the adapter by reference. It is only cleared and added to, never replaced, so
     * notifyDataSetChanged sees the changes.
     */
    public List<Deck> decks;
    //record db end

    public RecyclerView recyclerView;
    public DeckListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_decks);
        Toolbar toolbar = findViewById(R.id.toolbar_shared_decks_activity);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);
        // Tiles the bgsquare bitmap in both directions as the window background.
        Bitmap wallpaper = BitmapFactory.decodeResource(getResources(), R.drawable.bgsquare);
        BitmapDrawable bdwallpaper = new BitmapDrawable(getResources(),wallpaper);
        bdwallpaper.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
        this.getWindow().getDecorView().setBackground(bdwallpaper);
        AdView mAdView = findViewById(R.id.adViewStaticaSharedDecksActivity);

        AdRequest adRequestUmp = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestUmp);

        //databases start
        foldersAndDecksDb = FoldersAndDecksDB.getInstance(this);
        cardDb = CardDB.getInstance(this);
        //databases end

        //navigation drawer start
        drawerLayout = findViewById(R.id.drawer_shared_decks);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();//displays hamburger
        navigationView = (NavigationView) findViewById(R.id.nv);
        navListener = new NavigationItemListener(this);
        navigationView.setNavigationItemSelectedListener(navListener);
        //navigation drawer end
        //allows the downloaded lists to be read on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        folderLink = getIntent().getStringExtra("FOLDER_LINK");
        localeTitle = getIntent().getStringExtra("LOCALETITLE");
        localeContent = getIntent().getStringExtra("LOCALECONTENT");
        frontLangPosition = getIntent().getIntExtra("POSITIONFRONTLANG",0);
        backLangPosition = getIntent().getIntExtra("POSITIONBACKLANG",0);
        folderLink = baseUrl + folderLink;

        emptyView = findViewById(R.id.tv__empty_shared_decks_activity);
        recyclerView = findViewById(R.id.recycler_view_shared_decks_activity);
        //a vertical linear layout
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // decks is created before the adapter, which keeps the same list instance.
        decks = new ArrayList<>();
        adapter = new DeckListAdapter(decks, this);
        localDecks = new ArrayList<>();
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {};
        LayoutInflater inflater = LayoutInflater.from(this);

        recyclerView.setAdapter(adapter);

        progressBar = findViewById(R.id.horizontal_progress_bar_shared_decks);
        // Kept above the list and hidden until a deck download starts reading its body.
        progressBar.bringToFront();
        progressBar.setVisibility(View.GONE);
        // The settings below are read after loadDecks starts. They are only used when a download
        // finishes, which needs a later user tap.
        loadDecks();
        settings = getApplicationContext().getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        settingsNotClicked = settings.getBoolean("settingsnonclicked", true);
        firstDownloadMade = settings.getBoolean("isfirstdownloadmade", false);
        //mark the shared decks menu item
        MenuItem myItemShared = navigationView.getMenu().findItem(R.id.sharedfolers);
        // Highlights the shared-decks drawer item by spanning its whole title with a background
        // color.
        SpannableString spanSharedStrStart = new SpannableString(myItemShared.getTitle().toString());
        BackgroundColorSpan bcsS = new BackgroundColorSpan(getResources().getColor(R.color.globalmenuitemmarking));
        spanSharedStrStart.setSpan(bcsS, 0, spanSharedStrStart.length(), 0);
        myItemShared.setTitle(spanSharedStrStart);
    }

    /**
     * Called from onCreate and again after every download attempt, so the list is rebuilt and
     * newly downloaded decks show their downloaded status.
     */
    public void loadDecks() {
        new FetchDecksTask(this).execute();
        new FetchDeckListTask().execute();
    }

    /**
     * Holds the activity weakly and loads every deck row from the deck table in the background.
     */
    public class FetchDecksTask extends AsyncTask<Void, Void, List<Deck>> {
        public WeakReference<SharedDecksActivity> activityRef;
        public FetchDecksTask(SharedDecksActivity context) {
            activityRef = new WeakReference<>(context);
        }
        @Override
        public List<Deck> doInBackground(Void... voids) {
            // Returns null once the activity is gone. onPostExecute then changes nothing.
            if (activityRef.get() != null)
                return activityRef.get().foldersAndDecksDb.deckDao().getAllDecks();
            else return null;
        }

        @Override
        public void onPostExecute(List<Deck> decks) {
            // A null or empty result leaves localDecks as it was. Otherwise the list is replaced
            // in place with the current rows.
            if(decks != null && decks.size() > 0) {
                activityRef.get().localDecks.clear();
                activityRef.get().localDecks.addAll(decks);
                Log.i("ShD size", Integer.toString(decks.size()));
            }
        }
    }

    /**
     * Inner, not static, so it uses the activity's fields directly. The execute parameters are
     * ignored, and the URL always comes from folderLink.
     */
    public class FetchDeckListTask extends AsyncTask<HttpURLConnection, String, HttpURLConnection> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public HttpURLConnection doInBackground(HttpURLConnection... params) {
            try {
                listUrl = new URL(folderLink);
                listConnection = (HttpURLConnection) listUrl.openConnection();
                // 60000 ms = 60 s, for connecting and for each read.
                listConnection.setConnectTimeout(60000);
                listConnection.setReadTimeout(60000);
                listConnection.setRequestMethod("GET");
                listConnection.connect();
                // Waits here, off the main thread, for the server's answer; onPostExecute reads
                // only the body.
                listConnection.getResponseCode();

                Log.i("URL status", "URL connections started");

            } catch (MalformedURLException e) {
                Log.i("URL status", "URL not connected");
            } catch (IOException e) { // Could not connect.
            }
            // Returns the field, not a local. onPostExecute also reads the field rather than its
            // argument. If connecting failed, reading the body in onPostExecute throws, and its
            // catch leaves the list empty with the empty view showing.
            return listConnection;
        }

        @Override
        public void onPostExecute(HttpURLConnection connection) {
            super.onPostExecute(connection);
            existingDeckCount = localDecks.size();

            try {
                // Cleared in place because the adapter shares this list. The empty view shows
                // until a line adds a deck.
                decks.clear();
                emptyView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();

                BufferedReader streamReader = new BufferedReader(new InputStreamReader(listConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = streamReader.readLine()) != null) {
                    // A blank line or one without ';' holds no deck and is skipped.
                    if (inputStr.indexOf(';') < 0)
                        continue;
                    // Example: "Animals; animals.txt" reaches ';' at index 7, so deckTitleLine
                    // becomes "Animals" and i jumps to 9. Appending resumes at 'a', and deckLink
                    // becomes "animals.txt". With several ';' on a line, the text before the last
                    // one becomes the title.
                    for (int i = 0; i <= inputStr.length() - 1; i++) {
                        if (inputStr.charAt(i) == ';') {
                            //record deck title
                            deckTitleLine = stringBuilder.toString();
                            stringBuilder.setLength(0);
                            // Skips the ';' and the one character after it, normally a space. The
                            // ';' must be followed by at least two characters, or charAt throws
                            // and the outer catch ends the whole listing.
                            i = i + 2;
                        }
                        stringBuilder.append(inputStr.charAt(i));
                    }
                    //record deck link
                    deckLink = stringBuilder.toString();
                    //compare this to existing decks, if not found – create new
                    Boolean presentInDb = false;

                    if(existingDeckCount != 0) {
                        for (int j = 0; j <= existingDeckCount-1; j++) {
                            // Local decks with a null cardCount never match. A match is an exact
                            // string equality between the stored link and this line's link.
                            if(localDecks.get(j).getCardCount() != null)
                                if (localDecks.get(j).getCardCount().equals(deckLink)) presentInDb = true;
                        }
                    }

                    // A deck that is already stored gets ": d-ed" appended to its title and no
                    // language fields. Only new decks get the intent's languages and positions.
                    if (presentInDb) {
                        deckTitleLine+=": d-ed";
                        currentDeck = new Deck(deckTitleLine, defaultLang);
                        currentDeck.setProgress(statusDownloaded);
                    } else {
                        currentDeck = new Deck(deckTitleLine, defaultLang);
                        currentDeck.setProgress(statusShared);
                        currentDeck.setFrontLang(localeTitle);
                        currentDeck.setBackLang(localeContent);
                        currentDeck.setFrontLangPosition(frontLangPosition);
                        currentDeck.setBackLangPosition(backLangPosition);
                    }

                    decks.add(currentDeck);
                    // Set after the add, which works because decks holds this same Deck object. It
                    // stores the link that DownloadDeckTask later reads.
                    currentDeck.setCardCount(deckLink);
                    stringBuilder.setLength(0);
                    // A deck was just added, so decks.size() is at least 1 and this always hides
                    // the empty view.
                    emptyView.setVisibility(decks.size() == 0 && emptyView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged();
                }
                streamReader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * doInBackground inserts the deck and connects off the main thread. onPostExecute reads and
     * parses the body on the main thread, which the StrictMode policy set in onCreate permits.
     */
    public class DownloadDeckTask extends AsyncTask<HttpURLConnection,Void,DeckConnection> {
        public WeakReference<SharedDecksActivity> activityRef;
        public Deck deck;
        public DownloadDeckTask(SharedDecksActivity context, Deck deck) {
            activityRef = new WeakReference<>(context);
            this.deck = deck;
        }

        @Override
        public DeckConnection doInBackground(HttpURLConnection... params) {
            //add the deck record to the deck db
            deck.setDeckId(activityRef.get().foldersAndDecksDb.deckDao().insert(deck));
            // The deck row is inserted above before any network access. It is deleted again below
            // when connecting fails, so the deck can still be downloaded.
            deck.setProgress(statusDownloaded);

            //create a link
            Long decId = deck.getDeckId();
            deckId = Long.toString(decId);
            // The server link that FetchDeckListTask stored in cardCount. A local, since the list
            // parse on the main thread may rewrite the deckLink field meanwhile.
            String deckLink = deck.getCardCount();

            // The deck's stored link is appended to the same baseUrl as the folder listing.
            deckFullUrl = baseUrl + deckLink;
            Log.i("urlDeck", deckFullUrl);

            DeckConnection deckIdPlusConnection = new DeckConnection();
            // deckId carries the new deck id as text. Every Card built from this download gets it.
            deckIdPlusConnection.deckId = deckId;
            try {
                deckUrl = new URL(deckFullUrl);
                deckConnection = (HttpURLConnection) deckUrl.openConnection();
                deckConnection.setConnectTimeout(60000);
                deckConnection.setReadTimeout(60000);
                deckConnection.setRequestMethod("GET");
                deckConnection.connect();
                deckConnection.getResponseCode();
                Log.i("URL Deck status", "URL Deck connections started");
                // Set only after connect and getResponseCode succeed. On any exception the
                // connection stays null.
                deckIdPlusConnection.connection = deckConnection;

            } catch (MalformedURLException e) {
                Log.i("URL status", "URL not connected");
            } catch (IOException e) { // Could not connect, or no answer in time.
                // Deleting the just-inserted row keeps the deck from being marked downloaded when
                // its cards never arrived.
                activityRef.get().foldersAndDecksDb.deckDao().delete(deck);
            }
            return deckIdPlusConnection;
        }

        @Override
        public void onPostExecute(DeckConnection deckIdPlusConnection) {
            // connection is null when connecting failed. getInputStream then throws, the catch
            // skips the parse and toast, and loadDecks still runs.
            HttpURLConnection connection = deckIdPlusConnection.connection;
            String deckIdText = deckIdPlusConnection.deckId;

            try {
                progressBar.setVisibility(View.VISIBLE);
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String inputStr;

                while ((inputStr = streamReader.readLine()) != null) {
                    //split the line at '[', ';' and ':' into the card's parts

                    inBracket = false;
                    seenColon = false;
                    seenSemicolon = false;
                    // Line form "title [transcription]; content: examples". For example,
                    // "Hund [hunt]; dog: animal" gives cardTitle "Hund " (trailing space kept),
                    // transcription "[hunt]" (brackets kept), cardContent "dog" and examples
                    // "animal". "Hund; dog" gives cardTitle "Hund" and cardContent "dog".
                    for (int i = 0; i <= inputStr.length() - 1; i++) {

                        // No continue follows, so the '[' itself is appended below as the first
                        // character of the transcription. Text up to the ';' therefore keeps both
                        // brackets.
                        if (inputStr.charAt(i) == '[') {
                            cardTitle = stringBuilder.toString();
                            stringBuilder.setLength(0);
                            inBracket = true;
                        }
                        if (inputStr.charAt(i) == ';') {
                            if (inBracket) {
                                cardTranscription = stringBuilder.toString();
                            } else {
                                cardTitle = stringBuilder.toString();
                            }
                            stringBuilder.setLength(0);
                            // Skips the ';' and the following space. Near the line's end the
                            // skip passes its last character, and the checks below stop there.
                            i = i + 2;
                            seenSemicolon = true;
                        }
                        // A ':' counts only after the ';' has been seen, so colons inside the
                        // title stay in the title. The bounds check covers the case where the ';'
                        // skip ran past the end.
                        if (i <= inputStr.length() - 1 && (inputStr.charAt(i) == ':') && seenSemicolon) {
                            cardContent = stringBuilder.toString();
                            stringBuilder.setLength(0);
                            seenColon = true;
                            // Skips the ':' and the space after it, as the ';' branch does. Later
                            // colons on the line fall into the examples text.
                            i = i + 2;
                        }
                        if (i <= inputStr.length() - 1)
                            stringBuilder.append(inputStr.charAt(i));
                    }
                    // Without "': '", everything after the ';' is the content. A line without ';'
                    // becomes the content in full and keeps the previous line's cardTitle.
                    if (seenColon) {
                        cardExamples = stringBuilder.toString();
                    } else {
                        cardContent = stringBuilder.toString();
                    }
                    stringBuilder.setLength(0);
                    //create a record
                    cardRecord = new Card(cardContent, cardTitle, deckIdText);
                    if (inBracket) {
                        cardRecord.setTranscription(cardTranscription);
                    }
                    if (seenColon) {
                        cardRecord.setExamples(cardExamples);
                    }
                    // Each card is inserted by its own task, so the loop can finish and the toast
                    // can show before every insert has run.
                    new SaveDeckTask(SharedDecksActivity.this, cardRecord).execute();
                }
                Toast.makeText(SharedDecksActivity.this, getResources().getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);

                //if this is the first download ever, set settingsnonclicked true
                if(settingsNotClicked && !firstDownloadMade) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("settingsnonclicked", true);
                    editor.putBoolean("isfirstdownloadmade", true);
                    editor.apply();
                }

                streamReader.close();


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on success and on failure. Because the deck row already exists, the refreshed
            // list marks the deck as downloaded even while its cards are still being saved.
            loadDecks();
        }
    }

    /**
     * Inserts one Card through the card DAO in the background. There is no onPostExecute, so its
     * true result goes unused.
     */
    public class SaveDeckTask extends AsyncTask<Void, Void, Boolean> {

        public Card cardRecord;
        public WeakReference<SharedDecksActivity> activityRef;

        public SaveDeckTask(SharedDecksActivity context, Card cardRecord) {
            activityRef = new WeakReference<>(context);
            this.cardRecord = cardRecord;
        }

        @Override
        public Boolean doInBackground(Void... voids) {

            //insert the card
            long insertId = activityRef.get().cardDb.cardDao().insertNote(cardRecord);
            // Copies the row id onto the same Card object passed in. Nothing else reads it
            // afterwards.
            cardRecord.setCardId(insertId);
            Log.e("ID ", "doInBackground: " + insertId);
            return true;
        }
    }

    /**
     * Pairs the new deck's id, held in deckId, with its open connection. connection stays null if
     * connecting failed.
     */
    public class DeckConnection {
        public HttpURLConnection connection;
        public String deckId;
    }

    @Override
    public void onDeckClick2(int deckPosition, View view) {
        // The progress value decides the dialog. A downloaded deck only gets an OK notice, while
        // any other status gets an OK/Cancel download prompt.
        if (decks.get(deckPosition).getProgress().equals(statusDownloaded)) {
            downloadedDialogBuilder = new AlertDialog.Builder(this);
            downloadedDialogBuilder.setTitle(R.string.deckdownloaded0);
            downloadedDialogBuilder.setMessage(R.string.deckdownloaded1);
            downloadedDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            downloadedDialogBuilder.show();
        } else {
            downloadDialogBuilder = new AlertDialog.Builder(this);
            downloadDialogBuilder.setTitle(R.string.doyouwantodownload);
            downloadDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The deck is looked up by position when OK is pressed, not when the dialog is
                    // opened.
                    new DownloadDeckTask(SharedDecksActivity.this, decks.get(deckPosition)).execute();
                }
            });
            downloadDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            downloadDialogBuilder.show();
        }
    }

    @Override
    public void onPopupItemClick2(int deckPosition, View view) {
        String mShared = getResources().getString(R.string.download);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The popup offers a single "download" item. The chosen index and deckPosition go to a
        // DeckOptionsListener.
        builder.setTitle(R.string.selectoptions).setItems(new String[] {mShared}, new DeckOptionsListener(this, deckPosition)).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the item. Otherwise the home button opens the
        // drawer from the start edge, and anything else goes to the superclass.
        if (drawerToggle.onOptionsItemSelected(item)){
            return true;
        }
        //the home button opens the drawer
        if (item.getItemId() == android.R.id.home){
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
