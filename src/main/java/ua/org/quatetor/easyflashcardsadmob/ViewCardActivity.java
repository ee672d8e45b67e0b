/*
 * Shows one flashcard passed in the intent extra "card" as a serialized Card, filling four text
 * views with its title, content, transcription and examples. onCreate also sets up the toolbar
 * with a menu icon, a tiled background, a banner ad and the navigation drawer, as
 * SharedFoldersActivity does. The Edit button hands the card to AddCardActivity and closes this
 * screen, while Close only closes it.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import model.Card;
import app.flashcards.common.core.navigation.NavigationItemListener;

import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;

public class ViewCardActivity extends AppCompatActivity {

    public NavigationItemListener navListener;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public TextView titleView, contentView, transcriptionView, examplesView;
    public ActionBarDrawerToggle drawerToggle;
    public Card card;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar;
        setContentView(R.layout.activity_view_card);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_view_card);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The up button shows a menu icon; onOptionsItemSelected opens the drawer when it is
        // pressed instead of navigating up.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bgsquare);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bmp);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        getWindow().getDecorView().setBackground(bitmapDrawable);

            // Loads a banner into the layout's static AdView with a default request.
            AdView mAdViewStaticCardViewActivity = findViewById(R.id.adviewstaticcardviewactivity);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdViewStaticCardViewActivity.loadAd(adRequest);

        drawerLayout = findViewById(R.id.drawer_view_card);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nv);
        navListener = new NavigationItemListener(this);
        navigationView.setNavigationItemSelectedListener(navListener);

        titleView = findViewById(R.id.cardViewTitle);
        contentView = findViewById(R.id.cardViewContent);
        transcriptionView = findViewById(R.id.cardViewTranscription);
        examplesView = findViewById(R.id.cardViewExamples);
        CardDB.getInstance(this);
        Button editButton = findViewById(R.id.but_edit_card);
        Button closeButton = findViewById(R.id.but_close_card);

        // The caller must supply the card, because getSerializableExtra returns null when the key
        // is missing and the setText calls below would then throw.
        card = (Card) getIntent().getSerializableExtra("card");
        titleView.setText(card.title);
        contentView.setText(card.content);
        transcriptionView.setText(card.transcription);
        examplesView.setText(card.examples);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor receives the same card under the same key. finish() closes this
                // screen at once, so leaving the editor does not come back here.
                Intent intent = new Intent(ViewCardActivity.this, AddCardActivity.class).putExtra("card", card);
                startActivityForResult(intent, 103);
                finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the item first; otherwise the home button opens the drawer from the
        // start edge.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;
        if(item.getItemId() == android.R.id.home){
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
    return super.onOptionsItemSelected(item);
    }
}
