/*
 * Shows a list of downloadable card folders, fetched as a text file from a server, and opens the
 * chosen folder's decks in SharedDecksActivity. onCreate picks the list file by the device
 * language, builds its URL and starts FolderListLoader. That task sets up the RecyclerView in
 * onPreExecute and connects on a background thread. It then reads and parses the body line by line
 * on the main thread, adding a Folder per entry and refreshing the adapter after each line. The
 * parser and the click handlers share the activity's public fields, so a value parsed or copied
 * for one folder stays in those fields until it is overwritten.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import app.ui.adapter.FolderListAdapter;
import model.Folder;
import app.flashcards.common.core.navigation.NavigationItemListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SharedFoldersActivity extends AppCompatActivity
        implements FolderListAdapter.FolderClickListener, FolderListAdapter.FolderPopupListener {

    public NavigationView navigationView;
    public ActionBarDrawerToggle drawerToggle;
    public NavigationItemListener navListener;
    public DrawerLayout drawerLayout;
    /**
     * Set by doInBackground and read again by onPostExecute; the task's result is this same
     * object.
     */
    public HttpURLConnection connection;
    public URL url;
    public FolderListAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Backing list of the adapter, created in initViews; only onPostExecute adds to it.
     */
    public List<Folder> folders;
    public TextView emptyView;
    public String listUrl;
    public boolean cardsNotClicked;
    public SharedPreferences prefs;

    /**
     * Scratch values shared by the parser and the click handlers, overwritten by whichever runs
     * last.
     */
    public String localeTitle, localeContent;
    public int positionFrontLang, positionBackLang;
    public String folderLink, folderName;
    public Folder currentFolder;
    /**
     * True once a line has passed its ':' delimiter; the '/', '#' and '^' delimiters count only
     * while it is true.
     */
    public Boolean inDataSection;
    public Intent intent;
    /**
     * File names for Ukrainian, Russian and every other language, picked in onCreate.
     */
    public String listFileUk = "000_folders_list_Uk.csv";
    public String listFileRu = "000_folders_list_Ru.csv";
    public String listFileEn = "000_folders_list_En.csv";
    /**
     * Read from the system property flashcards.decks.server, falling back to the default given
     * here; the list file name is appended directly, so the value needs its trailing slash.
     */
    public String baseListUrl = System.getProperty("flashcards.decks.server", "https://cards.example/folders_list_easyflashcards/");
    public Locale locale;


    /**
     * Must run before the loader adds folders, because it creates the folders list and the adapter
     * wrapping it. It is called from onPreExecute on the main thread.
     */
    public void initViews() {
        Log.i("InitializeViews status", "initialViews started");
        emptyView = findViewById(R.id.tv__empty_shared_folders_activity);
        recyclerView = findViewById(R.id.recycler_view_shared_folders_activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        folders = new ArrayList<>();
        adapter = new FolderListAdapter(folders, this);
        recyclerView.setAdapter(adapter);
    }
    /**
     * The empty view becomes visible only when the list is empty and the view is currently GONE;
     * every other case hides it. It is called after each parsed line, when the list already holds
     * a folder, so there it hides the view. The argument is only logged.
     */
    public final void refreshFolders(String folderTitle){
        Log.i("F-rs refreshed, f name:", folderTitle);
        int newVisibility = folders.size() == 0 && emptyView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
        emptyView.setVisibility(newVisibility);
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the tapped folder's fields into the shared fields and sends them as extras:
     * FOLDER_LINK carries dataDeckID, LOCALETITLE description, LOCALECONTENT dataDeckPosition,
     * POSITIONFRONTLANG position and POSITIONBACKLANG dataDeckSaved.
     */
    @Override
    public void onFolderClick(int position, View v) {
        folderLink = folders.get(position).dataDeckID;
        localeTitle = folders.get(position).description;
        localeContent = folders.get(position).dataDeckPosition;
        positionFrontLang = folders.get(position).position;
        positionBackLang = folders.get(position).dataDeckSaved;
        intent = new Intent(this, SharedDecksActivity.class);
        intent.putExtra("FOLDER_LINK", folderLink);
        intent.putExtra("LOCALETITLE", localeTitle);
        intent.putExtra("LOCALECONTENT", localeContent);
        intent.putExtra("POSITIONFRONTLANG", positionFrontLang);
        intent.putExtra("POSITIONBACKLANG", positionBackLang);
        startActivity(intent);
    }

    /**
     * Stores the folder's fields first because the dialog listener reads them later from the
     * activity fields, not from the folder.
     */
    @Override
    public void onFolderPopupClick(int position, View v) {
        folderLink = folders.get(position).dataDeckID;
        localeTitle = folders.get(position).description;
        localeContent = folders.get(position).dataDeckPosition;
        positionFrontLang = folders.get(position).position;
        positionBackLang = folders.get(position).dataDeckSaved;
        String openFolder = getResources().getString(R.string.open);
        AlertDialog.Builder builder = new AlertDialog.Builder(SharedFoldersActivity.this);
        builder.setTitle(R.string.selectoptions);
        builder.setItems(new String [] {openFolder}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog lists one item, Open, so index 0 is the only choice; it starts
                // SharedDecksActivity with the same extras as a plain tap.
                if(which == 0){
                    intent = new Intent(SharedFoldersActivity.this, SharedDecksActivity.class);
                    intent.putExtra("FOLDER_LINK", folderLink);
                    intent.putExtra("LOCALETITLE", localeTitle);
                    intent.putExtra("LOCALECONTENT", localeContent);
                    intent.putExtra("POSITIONFRONTLANG", positionFrontLang);
                    intent.putExtra("POSITIONBACKLANG", positionBackLang);
                    startActivity(intent);
                }
            }
        });
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_folders);
        ActionBar actionBar;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_shared_folders_activity);
            setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);
        // Tiles the bgsquare bitmap across the whole window background.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bgsquare);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bmp);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        getWindow().getDecorView().setBackground(bitmapDrawable);

        AdView mAdViewStatic = findViewById(R.id.adViewStaticaSharedFoldersActivity);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewStatic.loadAd(adRequest);

        drawerLayout = findViewById(R.id.drawer_shared_folders);
        // The toggle handles drawer taps from the action bar; syncState makes its indicator match
        // the drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nv);
        navListener = new NavigationItemListener(this);
        navigationView.setNavigationItemSelectedListener(navListener);

        // Permits every operation on the main thread, including network access. onPostExecute
        // reads the response body on the main thread and depends on this.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // API 24 and later report a list of locales; its first entry is the primary one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locale = getResources().getConfiguration().getLocales().get(0);
        else
            locale = getResources().getConfiguration().locale;
        // uk selects the Uk file, ru the Ru file, and any other language the En file; for example
        // de gives baseListUrl followed by 000_folders_list_En.csv.
        listUrl = locale.getLanguage().equals("uk") ? listFileUk : locale.getLanguage().equals("ru") ? listFileRu : listFileEn;
        listUrl = baseListUrl + listUrl;
        // execute() runs onPreExecute at once on this thread, so initViews has finished before
        // onCreate goes on.
        FolderListLoader folderListLoader = new FolderListLoader();
        folderListLoader.execute();
        prefs = getApplicationContext().getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        // The flag is read into cardsNotClicked and reset to false when it is true, so a true
        // value is seen by one onCreate only.
        cardsNotClicked = prefs.getBoolean("donldcardsnonclicked", false);
        if(cardsNotClicked)
            prefs.edit().putBoolean("donldcardsnonclicked", false).apply();
        // Marks this screen's entry in the drawer menu with a background color across its whole
        // title.
        MenuItem  m  =  navigationView.getMenu().findItem(R.id.sharedfolers);
        SpannableString s =  new SpannableString(m.getTitle().toString());
        s.setSpan(new BackgroundColorSpan(this.getResources().getColor(R.color.globalmenuitemmarking)), 0, s.length(), 0);
        m.setTitle(s);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance at the item; after it, the home button, shown as a menu
        // icon, opens the drawer.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;
        if(item.getItemId() == android.R.id.home){
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
    return super.onOptionsItemSelected(item);
    }
    /**
     * The parameter and result types are HttpURLConnection, but the task takes no arguments and
     * works through the activity fields url and connection.
     */
    public class FolderListLoader extends AsyncTask<HttpURLConnection, Void, HttpURLConnection> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            initViews();
        }

        @Override
        public HttpURLConnection doInBackground(HttpURLConnection... connections) {
            // A bad URL is logged and an IOException is dropped. Either way the field connection
            // is returned as it stands, which is null if the failure came before openConnection.
            try {
                url = new URL(listUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    // 60000 ms is 60 s, for connecting and for each read.
                    connection.setConnectTimeout(60000);
                    connection.setReadTimeout(60000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    // Waits here, off the main thread, for the server's answer; onPostExecute
                    // reads only the body.
                    connection.getResponseCode();
                Log.i("URL status", "URL connections started");
            } catch (MalformedURLException e) {
                Log.i("URL status", "URL not connected");
            } catch (IOException e) {
            }
            return connection;
        }

        @Override
        public void onPostExecute(HttpURLConnection result) {
            super.onPostExecute(result);
            Log.i("Read text status", "Read text started");
            try {
                    // Reads with the default charset. A null connection makes getInputStream
                    // throw, and the catch below ends the load.
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sbField = new StringBuilder();
                    Log.i("", "open text file - content\n");
                    // One folder entry per line
                    for(String st; (st = in.readLine()) != null;){
                        // A blank line or one without ';' holds no folder and is skipped.
                        if (st.indexOf(';') < 0)
                            continue;
                        // Reset for each line, so a line without ':' leaves the data section off
                        // and its text after ';' becomes the folder name at the end.
                        inDataSection = false;
                    // Collects characters in sbField until a delimiter flushes them into a field.
                    // After a flush, index moves past the delimiter, and for ';', ':' and '#' past
                    // one more character, which is dropped. The character it lands on is tested
                    // only against the later checks and then appended. Example: L; N: T/C# 1^2
                    // builds a Folder with L, then sets name N, title T, content C, front 1 and
                    // back 2.
                    for (int index = 0; index <= st.length()-1; index++) {
                        if ((st.charAt(index) == ';')){
                            folderLink = sbField.toString();
                            // Each ';' creates and adds a new Folder, so a line with two would add
                            // two, and only the last would receive the fields set below.
                            currentFolder = new Folder(folderLink);
                            folders.add(currentFolder);
                            sbField.setLength(0);
                            index++;
                            index++;
                        }
                        if ((st.charAt(index) == ':')){
                            folderName = sbField.toString();
                            sbField.setLength(0);
                            index++;
                            index++;
                            inDataSection = true;
                        }
                        if (st.charAt(index) == '/' && inDataSection){
                            localeTitle = sbField.toString();
                            sbField.setLength(0);
                            index++;
                        }
                        if ((st.charAt(index) == '#') && inDataSection){
                            localeContent = sbField.toString();
                            sbField.setLength(0);
                            index++;
                            index++;
                        }
                        if ((st.charAt(index) == '^') && inDataSection){
                            // A non-numeric field throws NumberFormatException; the catch below
                            // then ends the load, and folders added before it stay listed.
                            positionFrontLang = Integer.parseInt(sbField.toString());
                            sbField.setLength(0);
                            index++;
                        }
                        sbField.append(st.charAt(index));
                    }
                        // The text after the last delimiter becomes the back position on a data
                        // line, or the folder name otherwise.
                        if(inDataSection)
                            positionBackLang = Integer.parseInt(sbField.toString());
                        else
                            folderName = sbField.toString();
                        // Fields that a line leaves out keep the previous line's values.
                        currentFolder.dataDeckID = folderName;
                        currentFolder.description = localeTitle;
                        currentFolder.dataDeckPosition = localeContent;
                        currentFolder.position = positionFrontLang;
                        currentFolder.dataDeckSaved = positionBackLang;
                        sbField.setLength(0);
                        // Redraws the list after each line, so folders appear while the rest is
                        // still being read.
                        refreshFolders(folderLink);
                }
                in.close();
                throw null;
            }
            catch (Exception ex){
                // Any exception from reading or parsing ends the loop here after its stack trace
                // is printed.
                ex.printStackTrace();
            }
        }
    }
}
