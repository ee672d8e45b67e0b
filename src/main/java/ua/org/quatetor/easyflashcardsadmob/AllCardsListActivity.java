/*
 * Shows every stored flashcard in a RecyclerView inside a drawer layout, with a search bar and a
 * banner ad. The activity's cards list is the one list the adapter reads. LoadCardsTask fills it
 * with all notes, and SearchTask fills it with the notes whose title or content contain the query.
 * Each task reads the store on a background thread and replaces the list's contents on the main
 * thread. Tapping a card offers view, edit or delete. View and edit open other activities for
 * request code 103, and onActivityResult merges their result before it reloads or searches again.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CardListAdapter;
import app.data.dao.NoteSource;
import model.Card;
import app.flashcards.common.core.navigation.NavigationItemListener;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;

public class AllCardsListActivity extends AppCompatActivity implements CardListAdapter.CardClickListener {

    public CardDB cardDB;
    /**
     * This same list instance is handed to the adapter. Both tasks clear and refill it in place
     * and never replace it, so the adapter keeps seeing the current contents.
     */
    public List<Card> cards;
    public CardListAdapter adapter;
    public LoadCardsTask loadTask;
    public SearchTask searchTask;
    public RecyclerView recyclerView;
    public SearchView searchView;
    public TextView viewEmpty;
    /**
     * This is the index of the card last opened for view or edit. A result code of 2 writes the
     * returned card back at this index.
     */
    public int selectedPosition;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public NavigationItemListener navigationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_cards_list);

        //Set toolbar.
        final Toolbar toolbar = findViewById(R.id.toolbar_all_cards_list);
        setSupportActionBar(toolbar);

        //Set home button.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);

        //Set static background
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bgsquare);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        getWindow().getDecorView().setBackground(bitmapDrawable);

        //Set drawer menu button into toolbar.
        drawerLayout = findViewById(R.id.drawer_all_cards_list);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout
                , R.string.open
                , R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState makes the toggle's state match whether the drawer is open or closed.
        drawerToggle.syncState();

        //Set drawer menu.
        navigationView = findViewById(R.id.nv);
        navigationListener = new NavigationItemListener(this);
        navigationView.setNavigationItemSelectedListener(navigationListener);

        //INITIALIZATION
        cardDB = CardDB.getInstance(this);
        viewEmpty = findViewById(R.id.tv__empty_cards);
        recyclerView = findViewById(R.id.recycler_view_all_cards_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        cards = new ArrayList<>();
        adapter = new CardListAdapter(cards, this);

        recyclerView.setAdapter(adapter);

        searchView = findViewById(R.id.search_bar_all_cards_list);
        searchView.setOnQueryTextListener(queryListener);

        AdView mAdView = findViewById(R.id.adViewStaticaCardListActivity);
        mAdView.loadAd(new AdRequest.Builder().build());


        // The list starts empty. The empty-state view keeps its layout visibility until a load
        // returns at least one card.
        loadAllCards();
    }

    @Override
    public void onDestroy() {
        // Clears the static database reference when this activity is destroyed.
        CardDB.instance = null;
        super.onDestroy();
    }

    /**
     * A new task is created on every call, and execute runs doInBackground off the main thread. An
     * AsyncTask instance can be executed only once, which is why a fresh one is needed each time.
     */
    public void loadAllCards() {
        loadTask = new AllCardsListActivity.LoadCardsTask(this);
        if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask.execute();
    }

    public SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query) {
            if (searchView.getQuery().length() == 0) {
                loadAllCards();
            } else {
                searchCards(query);
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            searchCards(query);
            return false;
        }
    };

    /**
     * Runs a new SearchTask with the query. The task loads all notes and then filters them on the
     * main thread.
     */
    public void searchCards(String query) {
        searchTask = new AllCardsListActivity.SearchTask(this);
        if (searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(true);
        }
        searchTask.execute(query);
    }

    /**
     * The empty-state text shows exactly when the list has zero cards. The adapter is refreshed so
     * removals and additions appear at once.
     */
    public final void updateEmptyState() {
        final int viewState = cards.size() == 0 ? View.VISIBLE : View.GONE;
        viewEmpty.setVisibility(viewState);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 appends the returned card. Result code 2 replaces the card at
        // selectedPosition. Other positive codes change nothing, but they still update the empty
        // state.
        if (requestCode == 103 && resultCode > 0) {
            if (resultCode == 1) {

                Card card = (Card) data.getSerializableExtra("card");
                cards.add(card);

            } else if (resultCode == 2) {
                Card card = (Card) data.getSerializableExtra("card");
                cards.set(selectedPosition, card);
            }

            updateEmptyState();
        }
        // This refresh runs for every result, whatever the code. It reloads from the store, or
        // repeats the current search, so the list matches stored data even after a local change.
        if (searchView.getQuery().length() == 0) {
            loadAllCards();
        } else {
            searchCards(searchView.getQuery().toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle gets the first chance to handle the item. Only if it declines does the home
        // button open the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) return true;

        switch (item.getItemId()) {

            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCardClick(final int position) {
        final String delete = getResources().getString(R.string.delete);
        final String edit = getResources().getString(R.string.edit);
        final String view = getResources().getString(R.string.view);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.selectoptions);
        // The order here fixes the indices that onClick receives: 0 view, 1 edit, 2 delete.
        final String[] optionsList = {view, edit, delete};

        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        selectedPosition = position;
                        Intent intentView = new Intent(AllCardsListActivity.this, ViewCardActivity.class);
                        startActivityForResult(intentView.putExtra("card", cards.get(position)), 103);
                        break;
                    case 1:
                        selectedPosition = position;
                        Intent intent = new Intent(AllCardsListActivity.this, AddCardActivity.class);
                        startActivityForResult(intent.putExtra("card", cards.get(position)), 103);
                        break;

                    case 2:
                        // Delete removes the note from the store, then the item at the same
                        // position in the list. The empty-state update then shows the placeholder
                        // if this was the last card.
                        final NoteSource noteSource = cardDB.cardDao();
                        final Card card = cards.get(position);

                        noteSource.deleteNote(card);
                        cards.remove(position);
                        updateEmptyState();
                        break;
                }
            }
        };
        alert.setItems(optionsList, clickListener);
        alert.show();
    }

    /**
     * The task holds the activity through a WeakReference, so a task still running does not keep a
     * destroyed activity alive.
     */
    public static class LoadCardsTask extends AsyncTask<Void, Void, List<Card>> {

        public WeakReference<AllCardsListActivity> activityRef;

        public LoadCardsTask(AllCardsListActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public List<Card> doInBackground(Void... params) {
            if (activityRef.get() == null) {
                return null;
            }
            final NoteSource noteSource = activityRef.get().cardDB.cardDao();
            return noteSource.getAllNotes();
        }

        @Override
        public void onPostExecute(List<Card> cards) {
            // A null or empty result, or an activity already gone, leaves the shown list and the
            // empty-state view unchanged.
            if (cards != null && cards.size() > 0 && activityRef.get() != null) {
                activityRef.get().cards.clear();
                activityRef.get().cards.addAll(cards);
                activityRef.get().viewEmpty.setVisibility(View.GONE);
                activityRef.get().adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The filtered results are built in the task's own fields. Only the final matches are copied
     * into the activity's list.
     */
    public class SearchTask extends AsyncTask<String, Void, SearchResult> {
        public WeakReference<AllCardsListActivity> activityRef;

        public List<Card> cardsWithSearchedQueries, allCards;
        public String query;
        public int numberOfCards;
        public String cardTitle;
        public String cardContent;


        public SearchTask(AllCardsListActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public SearchResult doInBackground(String... params) {

            // Only the first string is used as the query. All notes are fetched and filtered in
            // onPostExecute, not in the database.
            final String query = params[0];
            final SearchResult result = new SearchResult();
            result.query = query;
            final NoteSource noteSource = activityRef.get().cardDB.cardDao();
            result.cards = noteSource.getAllNotes();
            return activityRef.get() == null ? null : result;
        }

        @Override
        public void onPostExecute(SearchResult result) {
            cardsWithSearchedQueries = new ArrayList<>();

            // If the store has no notes, the shown list and the empty view stay unchanged. A
            // search with no matches empties the list and shows the empty view.
            if (result.cards != null && result.cards.size() > 0) {
                numberOfCards = result.cards.size();
                query = result.query;
                allCards = result.cards;

                for (int i = 0; i < numberOfCards; i++) {

                    cardTitle = allCards.get(i).title;
                    cardContent = allCards.get(i).content;

                    // String.contains is an exact, case-sensitive substring test. For example,
                    // query "at" matches the title "Cat", but query "cat" does not.
                    if (cardTitle.contains(query) || cardContent.contains(query)) {
                        cardsWithSearchedQueries.add(result.cards.get(i));
                    }

                }
                activityRef.get().cards.clear();
                activityRef.get().cards.addAll(cardsWithSearchedQueries);
                activityRef.get().viewEmpty.setVisibility(cardsWithSearchedQueries.isEmpty() ? View.VISIBLE : View.GONE);
                activityRef.get().adapter.notifyDataSetChanged();
                // addAll copied the card references into the activity's list, so clearing this
                // temporary list does not affect what is shown.
                cardsWithSearchedQueries.clear();
            }
        }
    }


    /**
     * Carries the query together with the notes loaded for it from doInBackground to
     * onPostExecute.
     */
    public class SearchResult {
        public List<Card> cards;
        public String query;
    }

}
