/*
 * Screen that creates a new card or edits an existing one, chosen by whether the launching Intent
 * carries a serialized "card" extra. onCreate builds the toolbar, tiled background, navigation
 * drawer, inputs and banner ad, then wires the save button. A new card is inserted off the main
 * thread by SaveCardTask, which writes the row id back into the card and returns it with result
 * code 1. An edited card is written through the DAO's update adapter inside a transaction and
 * returned with result code 2, after which the activity finishes.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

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

import java.lang.ref.WeakReference;

import app.data.dao.NoteDaoImpl;
import app.data.dao.NoteSource;
import model.Card;
import app.flashcards.common.core.navigation.NavigationItemListener;
import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;

public class AddCardActivity extends AppCompatActivity {
    /**
     * Null for a new card until save is pressed; in edit mode it is set from the extra and then
     * changed in place.
     */
    public Card card;

    public CardDB cardDb;

    public String cardSecondId;

    public TextInputEditText titleInput;

    public TextInputEditText contentInput;

    public TextInputEditText transcriptionInput;

    public TextInputEditText examplesInput;

    /**
     * True only when a card extra was received; it decides which branch the save button takes.
     */
    public boolean isUpdate;

    public NavigationView navigationView;

    public DrawerLayout drawerLayout;

    public ActionBarDrawerToggle drawerToggle;

    /**
     * Static, so it holds no implicit reference to the activity; the weak reference lets the
     * activity be collected while the insert runs.
     */
    public static class SaveCardTask extends AsyncTask<Void, Void, Boolean> {

        public WeakReference<AddCardActivity> activityRef;

        public Card card;

        public SaveCardTask(AddCardActivity activity, Card card) {
            activityRef = new WeakReference<>(activity);
            this.card = card;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // If the activity has been destroyed, the insert is skipped and false is reported, so
            // onPostExecute does nothing.
            if (activityRef.get() == null) {
                return false;
            }
            NoteSource noteDao = activityRef.get().cardDb.cardDao();
            //insert the card to the card table and get its id (row id)
            long rowId = noteDao.insertNote(card);
            // set the content's id from the result id
            card.cardId = rowId;
            // This returns false only when the activity is gone. A failing insert throws rather
            // than returning false.
            return true;
        }
        @Override
        protected void onPostExecute(Boolean saved) {
            // Runs on the main thread. Result code 1 tells the caller a new card was inserted, and
            // the returned card now carries its generated cardId.
            if (saved && activityRef.get() != null){
                Activity activity = activityRef.get();
                activity.setResult(1, new Intent().putExtra("card", card));
                activity.finish();
                activityRef.get().finish();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);

        //set Toolbar
        Toolbar toolbarHome = (Toolbar) findViewById(R.id.toolbar_add_card);
        setSupportActionBar(toolbarHome);
        //make the menu icon look like hamburger icon
        ActionBar ab = getSupportActionBar();
        // The home button shows a menu icon; onOptionsItemSelected opens the drawer when it is
        // tapped.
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

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_add_card);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        //synchronize statement of icon with the narrow closed drawer
        drawerToggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nv);
        navigationListener = new NavigationItemListener(this);
        navigationView.setNavigationItemSelectedListener(navigationListener);

        titleInput = (TextInputEditText) findViewById(R.id.et_title_card);
        contentInput = (TextInputEditText) findViewById(R.id.et_content_card);
        transcriptionInput = (TextInputEditText) findViewById(R.id.et_transcription_card);
        examplesInput = (TextInputEditText) findViewById(R.id.et_examples_card);

        cardDb = CardDB.getInstance(AddCardActivity.this);
        Button button = (Button) findViewById(R.id.but_save_card);
        // Copied into every new card's cardSecondId; it is null if the caller did not pass the
        // extra.
        cardSecondId = getIntent().getStringExtra("CARD_SECOND_ID");

        // Load ad into Banner View
        AdView adViewStaticAddCardActivity = (AdView) findViewById(R.id.adviewstaticaddcardactivity);
        AdRequest adRequestStaticAddCardActivity = new AdRequest.Builder().build();
        adViewStaticAddCardActivity.loadAd(adRequestStaticAddCardActivity);


        // if a card was passed in, the screen updates it
        if ((card = (Card) getIntent().getSerializableExtra("card")) != null) {
            String strToolBar = getResources().getString(R.string.title_activity_update_card);
            getSupportActionBar().setTitle(strToolBar);
            isUpdate = true;
            // The inputs are prefilled, so a field the user leaves alone keeps its stored value on
            // save.
            titleInput.setText(card.title);
            contentInput.setText(card.content);
            transcriptionInput.setText(card.transcription);
            examplesInput.setText(card.examples);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit path: every field is overwritten from the inputs, empty ones included, and
                // the transcription is saved as typed, without the brackets the new-card path
                // adds.
                if(isUpdate){
                    card.content = contentInput.getText().toString();
                    card.title = titleInput.getText().toString();
                    card.transcription = transcriptionInput.getText().toString();
                    card.examples = examplesInput.getText().toString();
                    // update the card inside a database transaction
                    NoteDaoImpl cardDao = (NoteDaoImpl) cardDb.cardDao();
                    // Reaches into NoteDaoImpl's database and update adapter directly, so
                    // cardDb.cardDao() must return that class or the cast fails; the update runs
                    // synchronously on the click.
                    cardDao.__db.assertNotMainThread();
                    // endTransaction in the finally block commits only if setTransactionSuccessful
                    // was reached, so an exception from handle rolls the update back.
                    cardDao.__db.beginTransaction();
                    try {
                        cardDao.__updateAdapterOfCard.handle(card);
                        cardDao.__db.setTransactionSuccessful();
                    } finally {
                        cardDao.__db.endTransaction();
                    }
                    // Result code 2 tells the caller that an existing card changed.
                    setResult(2, new Intent().putExtra("card", card));
                    finish();
                }
                else {
                    // The Card constructor takes content before title and sets the date to now.
                    card = new Card(contentInput.getText().toString(),
                            titleInput.getText().toString(), cardSecondId);
                    card.examples = examplesInput.getText().toString();
                    String transcription = transcriptionInput.getText().toString();
                    // A blank transcription is left null; otherwise it is wrapped, so "ab" becomes
                    // "[ab]".
                    if(transcription.trim().length() != 0) {
                        transcription = "[" + transcription + "]";
                        card.transcription = transcription;
                    }
                    // The insert runs off the main thread, and the activity finishes only once the
                    // task reports success.
                    SaveCardTask saveCardTask = new SaveCardTask(AddCardActivity.this, card);
                    saveCardTask.execute();
                }
            }
        });
    }

    public NavigationItemListener navigationListener;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When drawerToggle.onOptionsItemSelected returns true, the item counts as handled and the home case is
        // skipped.
        if (drawerToggle.onOptionsItemSelected(item)){
            return true;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }

        // Items other than home fall through to AppCompatActivity's default handling.
        return super.onOptionsItemSelected(item);
    }
}
