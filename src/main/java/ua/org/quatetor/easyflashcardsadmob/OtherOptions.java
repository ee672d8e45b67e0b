/*
 * Screen with shortcuts to the card list and card play activities and a switch of the app's
 * language between English, Russian and Ukrainian. onCreate sets up the toolbar, a tiled
 * background, a banner ad and the navigation drawer, then marks this screen's entry in the drawer
 * menu, and onClick routes each button. A language change rewrites the locale of the resources and
 * restarts MainActivity so that its text reloads in the new language.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import app.flashcards.common.core.navigation.NavigationItemListener;

import java.util.Locale;

public class OtherOptions extends AppCompatActivity implements View.OnClickListener {

    /**
     * Ties the drawer to the action bar; onOptionsItemSelected consults it first when home is
     * pressed.
     */
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public NavigationItemListener navListener;
    public Button listButton, playButton;
    public Button englishButton, ukrainianButton, russianButton;
    public Locale locale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_options);
        Toolbar toolbar = findViewById(R.id.toolbar_allcardsoptions);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The up arrow is replaced with a menu icon, so the home button opens the drawer instead
        // of navigating up.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.bgsquare);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), image);
        // REPEAT on both axes tiles the bitmap across the whole window instead of stretching it.
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        View rootView = getWindow().getDecorView();
        rootView.setBackground(bitmapDrawable);
        AdView mAdView = findViewById(R.id.adViewStaticaAllCardsOptionsActivity);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        drawerLayout = findViewById(R.id.drawer_allcardsoptions);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState sets the toggle's indicator to match the drawer's current open or closed
        // state.
        drawerToggle.syncState();
        navigationView = findViewById(R.id.nv);
        navListener = new NavigationItemListener(this);
        navigationView.setNavigationItemSelectedListener(navListener);
        listButton = findViewById(R.id.btnallcardslist);
        playButton = findViewById(R.id.btnallcardsplay);
        listButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        englishButton = findViewById(R.id.english);
        ukrainianButton = findViewById(R.id.ukrainian);
        russianButton = findViewById(R.id.russian);
        englishButton.setOnClickListener(this);
        ukrainianButton.setOnClickListener(this);
        russianButton.setOnClickListener(this);
        Menu menu = navigationView.getMenu();
        MenuItem menuItem = menu.findItem(R.id.otheroprtionsmenuitem);
        SpannableString s = new SpannableString(menuItem.getTitle().toString());
        // A background color span over the whole title highlights this screen's item in the
        // drawer.
        s.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.globalmenuitemmarking)), 0, s.length(), 0);
        menuItem.setTitle(s);
    }

    @Override
    public void onClick(View v) {
        // All three confirmation strings are loaded on every click, whichever button was pressed.
        String titleEnglish = getResources().getString(R.string.youhaveselectedenglish);
        String titleRussian = getResources().getString(R.string.youhaveselectedrussian);
        String titleUkrainian = getResources().getString(R.string.youhaveselectedukrainian);
        Intent intent;
        switch (v.getId()) {
            case R.id.btnallcardslist:
                intent = new Intent(OtherOptions.this, AllCardsListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.btnallcardsplay:
                intent = new Intent(OtherOptions.this, CardsPlayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.english:
                // The toast is shown first, in the old language, because the locale changes only
                // afterwards in changeLanguage.
                Toast.makeText(getApplicationContext(), titleEnglish, Toast.LENGTH_SHORT).show();
                this.changeLanguage("en");
                break;
            case R.id.russian:
                Toast.makeText(getApplicationContext(), titleRussian, Toast.LENGTH_SHORT).show();
                this.changeLanguage("ru");
                break;
            case R.id.ukrainian:
                Toast.makeText(getApplicationContext(), titleUkrainian, Toast.LENGTH_SHORT).show();
                this.changeLanguage("uk");
                break;
        }
    }

    /**
     * Sets the locale on this app's Resources configuration, which later resource lookups use,
     * then starts MainActivity. FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
     * MainActivity in the task, and without single-top that instance is recreated, so it rebuilds
     * with strings in the new language.
     */
    public void changeLanguage(String lang){
        locale = new Locale(lang);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home when its drawer indicator is on; otherwise the home case below
        // opens the drawer from the start edge.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;
        switch (item.getItemId()){
            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
