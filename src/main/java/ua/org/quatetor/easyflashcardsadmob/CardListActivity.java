/*
 * Shows the cards of one deck in a list, with search, a navigation drawer and a banner ad. Cards
 * are read on background tasks through the database's card DAO by deck id, then copied into the
 * cards list that the adapter displays; searching reads the same deck and filters it by text.
 * Tapping a card opens a dialog to view, edit or delete it. The add button and the card screens
 * report back through onActivityResult with request code 103, after which the list is reloaded
 * from the database. The cards list and editPosition are shared by the dialog, the result handler
 * and both tasks.
 */
package ua.org.quatetor.easyflashcardsadmob;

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
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CardListAdapter;
import app.data.dao.NoteSource;
import model.Card;
import app.flashcards.common.core.navigation.NavigationItemListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;

/**
 * Receives card taps from CardListAdapter through onCardClick.
 */
public class CardListActivity extends AppCompatActivity implements CardListAdapter.CardClickListener {
    public String deckId;
    /**
     * The adapter is built on this list, and the tasks and handlers change it in place rather than
     * assigning a new list, then notify the adapter.
     */
    public List<Card> cards;
    public CardDB cardDB;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public CardListAdapter cardAdapter;
    public SearchView searchView;
    /**
     * Index of the card last opened for viewing or editing; a result code of 2 writes the returned
     * card into this slot.
     */
    public int editPosition;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public NavigationView navigationView;
    public String deckTitle;
    public NavigationItemListener navListener;
    public Intent addIntent;
    /**
     * Most recently started search and load tasks; each call to searchCards or loadCards replaces
     * the reference.
     */
    public CardSearchTask searchTask;
    public CardLoadTask loadTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The deck title and, further down, the deck id come from the launching intent's extras;
        // the id scopes the DAO query in both tasks.
        deckTitle = intent.getStringExtra("DECKTITLE");
        setContentView(R.layout.activity_card_list);
        Toolbar toolbar = findViewById(R.id.toolbar_card);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(deckTitle);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The up arrow is replaced by a menu icon; pressing it opens the drawer in
        // onOptionsItemSelected instead of navigating up.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bgsquare);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        // Tiling repeats the background bitmap in both directions across the whole window.
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        getWindow().getDecorView().setBackground(bitmapDrawable);
        AdView mAdView = findViewById(R.id.adViewStaticaCardListActivity);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        drawerLayout = findViewById(R.id.drawer_card);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState aligns the toggle's indicator with the drawer's current open or closed state.
        drawerToggle.syncState();
        navigationView = findViewById(R.id.nv);
        navListener = new NavigationItemListener(this);
        navigationView.setNavigationItemSelectedListener(navListener);
        // onDestroy sets CardDB.instance back to null.
        cardDB = CardDB.getInstance(this);
        deckId = getIntent().getStringExtra("DECK_ID");
        emptyView = findViewById(R.id.tv__empty_cards);
        FloatingActionButton fab = findViewById(R.id.fabnewcard);
        fab.setOnClickListener(addClickListener);
        recyclerView = findViewById(R.id.recycler_view_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The empty list and the adapter are bound before loadCards runs, so the load task's
        // notifyDataSetChanged reaches a view already showing this list.
        cards = new ArrayList<>();
        cardAdapter = new CardListAdapter(cards, this);
        recyclerView.setAdapter(cardAdapter);
        searchView = findViewById(R.id.search_bar_cards_list);
        searchView.setOnQueryTextListener(searchQueryListener);
        loadCards();
    }

    @Override
    public void onDestroy() {
        // Release the shared database instance
        CardDB.instance = null;
        super.onDestroy();
    }

    public void loadCards() {
        // Starts a new background read of the whole deck; its result replaces the list only when
        // it is non-empty.
        loadTask = new CardLoadTask(this);
        if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask.execute();
    }

    public void searchCards(String keyword) {
        searchTask = new CardSearchTask(this);
        if (searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(true);
        }
        searchTask.execute(keyword);
    }

    /**
     * An empty query restores the full deck and any other text filters it; returning false in both
     * callbacks leaves SearchView's own handling in place.
     */
    public SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            searchCards(query);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // The check reads the view's current query rather than newText; deleting the last
            // letter of "a" empties the box and takes the reload branch.
            if (searchView.getQuery().length() == 0) {
                loadCards();
            } else {
                searchCards(newText);
            }
            return false;
        }
    };

    @Override
    public void onCardClick(final int position) {
        // The order of the items array fixes the which values: 0 is view, 1 is edit, 2 is delete.
        final String deleteOption = getResources().getString(R.string.delete);
        final String editOption = getResources().getString(R.string.edit);
        final String viewOption = getResources().getString(R.string.view);
        new AlertDialog.Builder(this)
                .setTitle(R.string.selectoptions)
                .setItems(new String[]{viewOption, editOption, deleteOption}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // View and edit both remember the position, so a card returned
                                // with result code 2 replaces the right entry; both use request
                                // code 103.
                                editPosition = position;
                                Intent intent = new Intent(CardListActivity.this, ViewCardActivity.class);
                                startActivityForResult(intent.putExtra("card", cards.get(position)), 103);
                                break;
                            case 1:
                                editPosition = position;
                                Intent editIntent = new Intent(CardListActivity.this, AddCardActivity.class);
                                startActivityForResult(editIntent.putExtra("card", cards.get(position)), 103);
                                break;
                            case 2:
                                NoteSource cardDao = cardDB.cardDao();
                                Card card = cards.get(position);
                                // The row is removed from the database first, then the entry at
                                // the same index from the list; updateEmptyState then refreshes
                                // the adapter.
                                cardDao.deleteNote(card);
                                cards.remove(position);
                                updateEmptyState();
                                break;
                        }
                    }
                }).show();
    }

    public View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addIntent = new Intent(CardListActivity.this, AddCardActivity.class);
            // The new card's deck goes in as CARD_SECOND_ID; a result code of 1 then appends the
            // returned card.
            addIntent.putExtra("CARD_SECOND_ID", deckId);
            startActivityForResult(addIntent, 103);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 appends the returned Serializable card and 2 overwrites the entry at
        // editPosition; other positive codes only update the empty view, and zero or negative
        // codes skip the block.
        if (requestCode == 103 && resultCode > 0) {
            if (resultCode == 1) {
                Card card = (Card) data.getSerializableExtra("card");
                cards.add(card);
            } else if (resultCode == 2) {
                Card card = (Card) data.getSerializableExtra("card");
                cards.set(editPosition, card);
            }
            updateEmptyState();
        }
        // Runs for every result, so the list is read again from the database after the in-memory
        // change.
        loadCards();
    }

    public final void updateEmptyState() {
        // The empty view becomes visible only when the list is empty and the view is currently
        // GONE; every other case, including an empty list with the view already visible, sets it
        // to GONE.
        if (cards.size() == 0 && emptyView.getVisibility() == View.GONE) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        cardAdapter.notifyDataSetChanged();
    }

    /**
     * Non-static inner class: it reads the outer deckId directly while reaching cardDB and the
     * view fields through the weak reference.
     */
    public class CardLoadTask extends AsyncTask<Void, Void, List<Card>> {

        public WeakReference<CardListActivity> activityRef;

        public CardLoadTask(CardListActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public List<Card> doInBackground(Void... voids) {
            // A null result means the activity was gone when the read started.
            if (activityRef.get() != null) {
                return activityRef.get().cardDB.cardDao().searchNotes(deckId);
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(List<Card> cards) {
            // A null or empty result leaves the current list and empty view unchanged, so a deck
            // with no cards keeps whatever was shown before.
            if (cards != null && cards.size() > 0) {
                activityRef.get().cards.clear();
                activityRef.get().cards.addAll(cards);
                activityRef.get().emptyView.setVisibility(View.GONE);
                activityRef.get().cardAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Searching takes two steps: doInBackground fetches the whole deck, and onPostExecute filters
     * it on the main thread.
     */
    public class CardSearchTask extends AsyncTask<String, Void, SearchResult> {

        /**
         * Scratch state for one run of onPostExecute; a new task is created for each search, so
         * these fields are not carried between searches.
         */
        public List<Card> matchedCards;
        public List<Card> sourceCards;
        public int size;
        public String contentText;
        public String titleText;
        public String query;
        public WeakReference<CardListActivity> activityRef;

        public CardSearchTask(CardListActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public SearchResult doInBackground(String... params) {
            String keyword = params[0];
            SearchResult searchResult = new SearchResult();
            // The keyword travels with the fetched cards in SearchResult, so filtering uses the
            // query that started this task.
            searchResult.query = keyword;
            searchResult.cards = activityRef.get().cardDB.cardDao().searchNotes(deckId);
            if (activityRef.get() == null) {
                return null;
            } else {
                return searchResult;
            }
        }

        @Override
        public void onPostExecute(SearchResult result) {
            matchedCards = new ArrayList<>();
            // When the deck has no cards, the displayed list is left untouched.
            if (result.cards != null && result.cards.size() > 0) {
                size = result.cards.size();
                query = result.query;
                sourceCards = result.cards;
                // Keep cards whose texts contain the query
                for (int i = 0; i < size; i++) {
                    contentText = sourceCards.get(i).content;
                    titleText = sourceCards.get(i).title;
                    // String.contains is case-sensitive, so the query "cat" matches "concatenate"
                    // but not "Cat". A card matches if either its content or its title contains
                    // the query.
                    if (contentText.contains(query) || titleText.contains(query)) {
                        matchedCards.add(result.cards.get(i));
                    }
                }
                activityRef.get().cards.clear();
                activityRef.get().cards.addAll(matchedCards);
                // Unlike the load task, an empty match list here shows the empty view.
                activityRef.get().emptyView.setVisibility(matchedCards.isEmpty() ? View.VISIBLE : View.GONE);
                activityRef.get().cardAdapter.notifyDataSetChanged();
                // Clearing does not affect the display because addAll has already copied the
                // references into the activity's list.
                matchedCards.clear();
            }
        }
    }

    /**
     * Holder passed from doInBackground to onPostExecute.
     */
    public class SearchResult {
        public String query;
        public List<Card> cards;
    }

    @Override
    public boolean onOptionsItemSelected(
            final MenuItem item) {
        // The toggle gets the first chance at the item; if it does not consume it, the home item
        // opens the drawer from the start edge.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
