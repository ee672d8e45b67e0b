/*
 * Builds the help screen: a toolbar becomes the action bar with a menu icon in the home slot, a
 * bitmap is tiled over the window background, a banner ad is loaded, and the navigation drawer is
 * wired to a NavigationItemListener. Three text views are made to follow the links in their text,
 * and the help entry in the drawer menu gets a background color to mark the current screen.
 * onOptionsItemSelected lets the drawer toggle handle a tap first, then turns a tap on the home
 * icon into opening the drawer.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.flashcards.common.core.navigation.NavigationItemListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

public class Help extends AppCompatActivity {

    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public NavigationView navigationView;
    public NavigationItemListener navListener;
    public TextView privacyPolicyView;
    public TextView addsFreeLinkView;
    public TextView adMobLinkView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // appcompat
        Toolbar toolbar = findViewById(R.id.toolbar_help);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The home slot is enabled but shows a menu icon, so a tap on it opens the drawer in
        // onOptionsItemSelected instead of going up.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);

        //application background
        Bitmap bitmapFolder = BitmapFactory.decodeResource(getResources(),
                R.drawable.bgsquare);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmapFolder);
        // Repeating on both axes tiles the bitmap across the whole decor view instead of
        // stretching one copy.
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        getWindow().getDecorView().setBackground(bitmapDrawable);

        // ads
        AdView mAdView = findViewById(R.id.adViewStaticaHelpActivity);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // navigation panel
        drawerLayout = findViewById(R.id.drawer_help);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Matches the toggle's indicator to the drawer's current open or closed state.
        drawerToggle.syncState();
        navigationView = findViewById(R.id.nv);
        navListener = new NavigationItemListener(this);
        navigationView.setNavigationItemSelectedListener(navListener);

        // links to external web pages
        privacyPolicyView = findViewById(R.id.privacypolicy);
        // Without LinkMovementMethod the links in these texts would show but would not respond to
        // taps.
        privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        addsFreeLinkView = findViewById(R.id.linkaddsfreeappl);
        addsFreeLinkView.setMovementMethod(LinkMovementMethod.getInstance());
        adMobLinkView = findViewById(R.id.linkadmobappl);
        adMobLinkView.setMovementMethod(LinkMovementMethod.getInstance());

        // menu visual selection
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.help);
        SpannableString spannableString = new SpannableString(menuItem.getTitle().toString());
        // The span runs from 0 to the title's full length, so the whole title gets the marking
        // color.
        spannableString.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.globalmenuitemmarking)),
                0, spannableString.length(), 0);
        menuItem.setTitle(spannableString);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // A home tap that the toggle did not consume opens the drawer from the start edge.
        if (item.getItemId() == android.R.id.home){
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
