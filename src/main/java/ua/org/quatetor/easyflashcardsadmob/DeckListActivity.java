/*
 * Shows the decks of one folder, whose id arrives in the FOLDER_SECOND_ID extra, and hands deck
 * actions to dialog listeners in this package. onCreate wires the toolbar, drawer, ad banner and
 * list, then starts two background loads: the folder's decks into decks, and the folder list into
 * folders for the move dialog. A tap or popup on a deck first copies that deck's id, languages,
 * title and cards into public fields. The options listeners then read those fields and change
 * decks and both databases. Add and edit screens answer with request code 101, and their deck is
 * merged into decks before updateEmptyState redraws the list.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.DeckListAdapter;
import model.Card;
import model.Deck;
import model.Folder;
import app.flashcards.common.core.navigation.NavigationItemListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;
import ua.org.quatetor.easyflashcardsadmob.databases.FoldersAndDecksDB;

public class DeckListActivity extends AppCompatActivity implements DeckListAdapter.DeckClickListener,DeckListAdapter.DeckPopupListener {

    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public NavigationView navigationView;
    public DeckListAdapter deckAdapter;
    public FoldersAndDecksDB foldersDb;
    public CardDB cardDb;
    public List<Deck> decks;
    /**
     * Cards of the last selected deck, reloaded on every deck tap; the delete and clear listeners
     * walk its first cardCount entries.
     */
    public List<Card> cards;
    public Intent addDeckIntent;
    public Intent cardListIntent;
    public Intent playIntent;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public Intent audioIntent;
    public AlertDialog.Builder deleteDialog;
    public AlertDialog.Builder clearCardsDialog;
    public AlertDialog.Builder deckBuilder;

    public List<Folder> folders;
    public NavigationItemListener navListener;
    /**
     * Written into a deck's deckSecondId when the move dialog's home-screen row is chosen.
     */
    public String homeFolderId = "ab";
    /**
     * Id of the folder picked in the move dialog, as decimal text, so it can be compared with
     * folderId.
     */
    public String targetFolderId;
    public String folderId;
    /**
     * Row id of the selected deck as text; sent as the deck id extra to the play, open and audio
     * screens.
     */
    public String deckId;
    public String folderTitle;
    public String deckTitle;
    /**
     * Front and back languages of the selected deck, passed on to the play screen.
     */
    public String localeTitle;
    public String localeContent;
    /**
     * Index into decks of the last tapped deck. It is set by onDeckClick2 and onPopupItemClick2 and
     * read by the popup path, the edit-result branch and the SingleDeck listeners.
     */
    public int selectedPosition;

    /**
     * Starts the add-deck screen for the shown folder; onActivityResult appends the returned deck
     * when request 101 comes back with result code 3.
     */
    public View.OnClickListener addDeckListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //click on Fab
            addDeckIntent = new Intent(DeckListActivity.this,AddDeckActivity.class);
            addDeckIntent.putExtra("DECK_SECOND_ID",folderId);
            startActivityForResult(addDeckIntent,101);
        }
    };

    /**
     * Reads the folder's decks in the background, then on the main thread replaces decks only for
     * a non-empty result, so an empty folder leaves the list and the empty view as they were. It
     * reads the outer folderId, which onCreate must set before execute.
     */
    @SuppressLint("StaticFieldLeak")
    public class DeckLoadTask extends AsyncTask<Void,Void,List<Deck>>{
        public WeakReference<DeckListActivity> activityRef;

        @Override
        protected void onPostExecute(List<Deck> loadedDecks) {
            if (loadedDecks != null && loadedDecks.size()>0){
                activityRef.get().decks.clear();
                activityRef.get().decks.addAll(loadedDecks);
                activityRef.get().emptyView.setVisibility(View.GONE);
                activityRef.get().deckAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected List<Deck> doInBackground(Void... voids) {
            if (activityRef.get() != null) {
                return activityRef.get().foldersDb.deckDao().getDecksByContent(folderId);
            }
            return null;
        }
        public DeckLoadTask(DeckListActivity context){
            activityRef = new WeakReference<>(context);
        }
    }

    /**
     * Loads the folder list for the move dialog; until it finishes, folders stays empty and that
     * dialog offers only the home-screen row.
     */
    public static class FolderLoadTask extends AsyncTask<Void,Void,List<Folder>> {
        public WeakReference<DeckListActivity> activityRef;

        @Override
        protected void onPostExecute(List<Folder> loadedFolders) {
            if (loadedFolders != null && loadedFolders.size()>0 && activityRef.get() != null){
                activityRef.get().folders.clear();
                activityRef.get().folders.addAll(loadedFolders);
            }
        }

        @Override
        protected List<Folder> doInBackground(Void... voids) {
            if(activityRef.get() != null) {
                return activityRef.get().foldersDb.folderDao().getAllFolders();
            }
            return null;
        }
        public FolderLoadTask(DeckListActivity context){
            activityRef = new WeakReference<>(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folderTitle = getIntent().getStringExtra("FOLDERTITLE");
        setContentView(R.layout.activity_deck_list);
        final Toolbar toolbar = findViewById(R.id.toolbar_deck_list_activity);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(folderTitle);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.bgsquare);
        BitmapDrawable bd = new BitmapDrawable(getResources(),b);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        getWindow().getDecorView().setBackground(bd);
        AdView mAdViewStatic = findViewById(R.id.adViewStaticaDeckListActivity);
        AdRequest adRequestStatic = new AdRequest.Builder().build();
        mAdViewStatic.loadAd(adRequestStatic);
        // Must be set before deckLoadTask.execute below, because its doInBackground queries decks
        // by this id.
        folderId = getIntent().getStringExtra("FOLDER_SECOND_ID");
        foldersDb = FoldersAndDecksDB.getInstance(this);
        cardDb = CardDB.getInstance(this);
        drawerLayout = findViewById(R.id.drawer_deck);
        drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.open,R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView = findViewById(R.id.nv);
        navListener = new NavigationItemListener(this);
        navigationView.setNavigationItemSelectedListener(navListener);
        emptyView = findViewById(R.id.tv__empty_decks_activity);
        FloatingActionButton fab = findViewById(R.id.fabnewdeck);
        fab.setOnClickListener(addDeckListener);
        recyclerView = findViewById(R.id.recycler_view_deck_list_activity);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this same list, so later changes mutate it in place and then notify
        // the adapter.
        decks = new ArrayList<>();
        deckAdapter = new DeckListAdapter(decks,this);
        recyclerView.setAdapter(deckAdapter);
        folders = new ArrayList<>();
        DeckLoadTask deckLoadTask = new DeckLoadTask(this);
        deckLoadTask.execute();
        FolderLoadTask folderLoadTask = new FolderLoadTask(this);
        folderLoadTask.execute();
    }

    /**
     * Shows the empty view only when decks is empty and the view is currently hidden, and hides it
     * otherwise, then redraws the list. Example: deleting the last deck gives size 0 with GONE, so
     * VISIBLE; any non-empty list gives GONE.
     */
    public final void updateEmptyState(){
        int visibility = (decks.size() == 0 && emptyView.getVisibility() == View.GONE)? View.VISIBLE:View.GONE;
        emptyView.setVisibility(visibility);
        deckAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // drop the cached database instance
        FoldersAndDecksDB.instance = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101, used by both add and edit, is handled; resultCode > 0 excludes
        // RESULT_CANCELED (0) and RESULT_OK (-1). Code 3 appends the returned deck, code 4
        // replaces the one at selectedPosition, and other positive codes only refresh.
        if (requestCode == 101 && resultCode > 0){
            if(resultCode == 3){
                Deck deck = (Deck) data.getSerializableExtra("deck");
                decks.add(deck);
            }else if(resultCode == 4){
                Deck deck = (Deck) data.getSerializableExtra("deck");
                decks.set(selectedPosition,deck);
            }
            updateEmptyState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the item first; if it declines, the home button still opens the
        // drawer from the start edge.
        if(drawerToggle.onOptionsItemSelected(item)){
            return true;
        }
        switch (item.getItemId()){
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Copies the tapped deck into the shared fields, loads its cards synchronously and shows the
     * options dialog. The listener keeps this position and the card count: a deck with 12 cards at
     * position 2 gives DeckOptionsListener(this, 2, 12).
     */
    @Override
    public void onDeckClick2(int position, View view) {
        selectedPosition = position;
        long deckRowId = decks.get(position).deckId;
        localeTitle = decks.get(position).frontLang;
        localeContent = decks.get(position).backLang;
        deckId = Long.toString(deckRowId);
        cards = cardDb.cardDao().searchNotes(deckId);
        int cardCount = cards.size();
        deckTitle = decks.get(position).title;
        // This order fixes the index the listeners switch on: 0 play, 1 audio, 2 open, 3 move, 4
        // delete, 5 edit, 6 clear.
        String[] options = {getResources().getString(R.string.play),getResources().getString(R.string.audio),getResources().getString(R.string.open),
                getResources().getString(R.string.move),getResources().getString(R.string.delete),getResources().getString(R.string.edit),
                getResources().getString(R.string.cleardeck)};
        AlertDialog.Builder b = new AlertDialog.Builder(this)
        .setTitle(R.string.selectoptions)
        .setItems(options, new DeckOptionsListener(this, position, cardCount));
        b.show();
    }

    /**
     * Same preparation as onDeckClick2, but SingleDeckOptionsListener gets no position and reads
     * selectedPosition when an option is chosen.
     */
    @Override
    public void onPopupItemClick2(int position, View view) {
        selectedPosition = position;
        long deckRowId = decks.get(selectedPosition).deckId;
        localeTitle = decks.get(selectedPosition).frontLang;
        localeContent = decks.get(selectedPosition).backLang;
        deckId = Long.toString(deckRowId);
        cards = cardDb.cardDao().searchNotes(deckId);
        int cardCount = cards.size();
        deckTitle = decks.get(selectedPosition).title;
        String[] options = {getResources().getString(R.string.play),getResources().getString(R.string.audio),getResources().getString(R.string.open),
                getResources().getString(R.string.move),getResources().getString(R.string.delete),getResources().getString(R.string.edit),
                getResources().getString(R.string.cleardeck)};
        AlertDialog.Builder b = new AlertDialog.Builder(this)
                .setTitle(R.string.selectoptions)
                .setItems(options, new SingleDeckOptionsListener(this, cardCount));
        b.show();
    }
}
