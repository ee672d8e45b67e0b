/*
 * Runs the main screen, which shows folders and top-level decks in two RecyclerViews backed by a
 * Room folder/deck database and a separate card database. onCreate reads first-run flags from
 * SharedPreferences, builds the views and adapters over the shared lists folders and decks, and
 * calls reloadData, whose two AsyncTasks refill those lists off the UI thread and notify the
 * adapters. Each adapter click or popup callback stores the chosen position and id in fields and
 * then opens a dialog or starts another activity. Dialog callbacks read those fields later, so
 * they must be set before the dialog opens. Results sent back with request code 100 are merged in
 * onActivityResult, followed by a full reload.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.RequestConfiguration;
import c.b.b.a.e.a.ao2;
import c.b.b.a.e.a.co2;
import c.b.b.a.e.a.d0;
import c.b.b.a.e.a.do2;
import c.b.b.a.e.a.fb;
import c.b.b.a.e.a.lb;
import c.b.b.a.e.a.ql2;
import c.b.b.a.e.a.um2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import easy.flash.cards.app.FirstRunOkListener;
import app.ui.adapter.DeckListAdapter;
import app.ui.adapter.FolderListAdapter;
import easy.flash.cards.app.data.dao.FolderDaoImpl;
import model.Card;
import model.Deck;
import model.Folder;
import app.flashcards.common.core.navigation.NavigationItemListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;
import ua.org.quatetor.easyflashcardsadmob.databases.FoldersAndDecksDB;

/**
 * Both adapters receive this activity as their listener in onCreate, so folder and deck taps
 * arrive in the four overridden callbacks below.
 */
public class MainActivity extends AppCompatActivity implements FolderListAdapter.FolderClickListener,FolderListAdapter.FolderPopupListener,DeckListAdapter.DeckClickListener,DeckListAdapter.DeckPopupListener {
    public FloatingActionButton newFolderButton;
    public FloatingActionButton newDeckButton;
    /**
     * Starts AddDeckActivity for a top-level deck; the result comes back under request code 100.
     */
    public View.OnClickListener newDeckClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            addDeckNewIntent();
        }
    };
    /**
     * Opens the folder-name dialog. An empty name reopens it, and a valid name is inserted by
     * FolderSaveTask.
     */
    public View.OnClickListener newFolderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCreateFolderDialog();
        }
    };
    /**
     * Row ids of the last chosen folder and deck, held as decimal strings because they are used as
     * intent extras and as DAO query keys. Dialog callbacks read them after the click handler has
     * returned.
     */
    public String folderId,deckId;
    public RecyclerView foldersRecycler,decksRecycler;
    public FolderListAdapter folderAdapter;
    public DeckListAdapter deckAdapter;
    public Folder newFolder;
    public DrawerLayout drawerLayout;
    public String dialogInput,folderTitle,deckTitle,localeTitlePlay,localeContentPlay;
    public List<Folder> folders;
    public List<Deck> decks,folderDecks;
    /**
     * Indexes into folders and decks of the item last tapped. onActivityResult result codes 2 and
     * 4 replace the element at these indexes, and showFolderUpdateDialog edits
     * folders.get(folderPosition).
     */
    public int folderPosition,deckPosition;
    /**
     * Cards of the chosen deck, queried once when its menu opens. The delete and clear actions
     * iterate this snapshot rather than querying again.
     */
    public List<Card>deckCards;
    public NavigationView navigationView;
    public NavigationItemListener navigationListener;
    public AlertDialog.Builder folderUpdateDialog,noTextDialog,deleteFolderDialog,folderCreateDialog,noCardsDialog,
            clearCardsDialog,deleteDeckDialog,noFolderDialog,firstRunDialog;
    public FoldersAndDecksDB database;
    public ActionBarDrawerToggle drawerToggle;
    public Intent playIntent,cardListIntent,folderIntent,addDeckIntent,audioIntent;
    public CardDB cardDb;
    public TextView emptyFoldersText,emptyDecksText;
    /**
     * In-memory copies of flags kept in the "my_settings" preferences file. DeckLoadTask writes
     * isFirstRun and the preferences back together.
     */
    public boolean isFirstRun,isAdmobFirstRun,downloadCardsNotClicked,settingsNotClicked;
    public SharedPreferences preferences;
    /**
     * Key passed to getDecksByContent when loading the main deck list. It is also sent to
     * AddDeckActivity as the DECK_SECOND_ID extra.
     */
    public String newDeckFolderId="ab";
    /**
     * Registered in onCreate for ConnectivityManager.CONNECTIVITY_ACTION broadcasts.
     */
    public AlarmReceiverOnNotifDestroyed connectivityReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Missing keys fall back to the defaults given here: isfirstrun defaults to true, and
        // every other flag defaults to false. A fresh install therefore takes the first-run path
        // in DeckLoadTask and skips both menu highlights.
        preferences = this.getApplicationContext().getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        isFirstRun = preferences.getBoolean("isfirstrun", true);
        downloadCardsNotClicked = preferences.getBoolean("donldcardsnonclicked", false);
        settingsNotClicked = preferences.getBoolean("settingsnonclicked", false);
        isAdmobFirstRun = preferences.getBoolean("isfirstrunadmob", false);
        if (isAdmobFirstRun) {
            // Mobile Ads SDK initialization, done only while the preference flag is set
            Context context = this.getApplicationContext();
            String myadid = getResources().getString(R.string.admob_app_id);
            ao2 adsManager = ao2.c();
            // Holds the lock object adsManager.b while testing d and e. d is set to true before
            // any other work, so another entry that finds d true skips the whole body.
            synchronized (adsManager.b) {
                if (!adsManager.d && !adsManager.e) {
                    adsManager.d = true;
                    // The null check runs after d is already true, so an IllegalArgumentException
                    // here leaves d set.
                    if (context == null) {
                        throw new IllegalArgumentException("Context cannot be null.");
                    }
                    try {
                        // fb.b is created on first use and reused by later calls.
                        if (fb.b == null) {
                            fb.b = new fb();
                        }

                        fb.b.a(context, myadid);
                        adsManager.b(context);
                        adsManager.c_4.u5(new lb());
                        adsManager.c_4.Q0();
                        um2 adsService = adsManager.c_4;
                        co2 initListener = new co2(adsManager,context);
                        adsService.P7(myadid, new c.b.b.a.c.b_2<>(initListener));
                        // The request configuration is sent only when at least one of its a and b
                        // fields differs from -1. A RemoteException from that call is logged, and
                        // the rest of the block still runs.
                        if (adsManager.g.a != -1 || adsManager.g.b != -1) {
                            RequestConfiguration requestConfiguration = adsManager.g;
                            try {
                                adsManager.c_4.D1(new c.b.b.a.e.a.e(requestConfiguration));
                            } catch (RemoteException e) {
                                c.b.b.a.b.l.d_2.F1("Unable to set request configuration parcel.", e);
                            }
                        }

                        d0.a(context);
                        // When this check passes, a message is logged and h is given a new do2
                        // instead of throwing, so onCreate goes on as usual.
                        if (!ql2.j.f.a(d0.G2).booleanValue() && !adsManager.a().endsWith("0")) {
                            c.b.b.a.b.l.d_2.T1("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                            adsManager.h = new do2(adsManager);
                        }
                    } catch (RemoteException e) {
                        c.b.b.a.b.l.d_2.J1("MobileAdsSettingManager initialization failed", e);
                    }
                }
            }
            // apply() writes asynchronously. Once the flag is false, later launches skip the block
            // until the flag is set to true again.
            preferences.edit().putBoolean("isfirstrunadmob", false).apply();
        }
            // Decodes bgsquare once and tiles it in both directions as the window background.
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.bgsquare);
            BitmapDrawable bd = new BitmapDrawable(getResources(), b);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.getWindow().getDecorView().setBackground(bd);

        // When the launching intent carries EXIT=true, the activity finishes and System.exit(0)
        // ends the process before any of the setup below runs.
        if(getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            System.exit(0);
        }
        // Registered before any view lookups, so connectivity broadcasts can arrive while the rest
        // of onCreate is still running.
        connectivityReceiver =new AlarmReceiverOnNotifDestroyed();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
        final Toolbar toolbar=findViewById(R.id.toolbar_folder);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        // The home button shows a menu icon. onOptionsItemSelected opens the drawer when
        // android.R.id.home is selected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);
        newFolderButton= findViewById(R.id.fabnewfolder);
        newDeckButton= findViewById(R.id.fabnewdeck0);
        newFolderButton.setOnClickListener(newFolderClickListener);
        newDeckButton.setOnClickListener(newDeckClickListener);
        emptyFoldersText= findViewById(R.id.tv__empty_folders);
        foldersRecycler= findViewById(R.id.recycler_view_folders);
        foldersRecycler.setNestedScrollingEnabled(false);
        emptyDecksText= findViewById(R.id.tv__empty_decks);
        decksRecycler= findViewById(R.id.recycler_view_decks);
        decksRecycler.setNestedScrollingEnabled(false);
        // Both databases are fetched through getInstance. onDestroy sets
        // FoldersAndDecksDB.instance back to null.
        database =FoldersAndDecksDB.getInstance(MainActivity.this);
        drawerLayout=findViewById(R.id.drawer_folder);
        drawerToggle=new ActionBarDrawerToggle(this,drawerLayout,R.string.open,R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Matches the toggle's indicator to the drawer's current open or closed state.
        drawerToggle.syncState();
        navigationView=findViewById(R.id.nv);
        // Drawer menu selections are handled by NavigationItemListener, which is built with this
        // activity.
        navigationListener =new NavigationItemListener(this);
        navigationView.setNavigationItemSelectedListener(navigationListener);
        cardDb=CardDB.getInstance(MainActivity.this);
        foldersRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // The load tasks and dialog callbacks change these same list objects in place and then
        // notify the adapters built over them here, rather than assigning new lists.
        folders=new ArrayList<Folder>();
        folderAdapter =new FolderListAdapter(folders,this);
        foldersRecycler.setAdapter(folderAdapter);
        decksRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        decks=new ArrayList<Deck>();
        deckAdapter =new DeckListAdapter(decks,this);
        decksRecycler.setAdapter(deckAdapter);
        // The banner requests a default ad on every onCreate, whether or not the initialization
        // block above ran.
        AdView mAdView = findViewById(R.id.adviewstaticmainactivity);
        mAdView.loadAd(new AdRequest.Builder().build());
        // Both loads run asynchronously, so the lists are still empty while the menu highlighting
        // below runs.
        reloadData();
        // donldcardsnonclicked is set to true by DeckLoadTask on a first run that finds no decks.
        // This restores that highlight on every later launch until the flag is cleared elsewhere.
        if(downloadCardsNotClicked){
            highlightSharedFoldersMenu();
        }
        // settingsnonclicked is set to false by DeckLoadTask on a first run that finds decks.
        // While it is true, the settings title gets a coral background span over its full length.
        if(settingsNotClicked){
            Menu menu = navigationView.getMenu();
            MenuItem settings = menu.findItem(R.id.settings);
            SpannableString s = new SpannableString(settings.getTitle().toString());
            s.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.coral)), 0, s.length(), 0);
            settings.setTitle(s);
        }
        // This highlight is applied unconditionally on each onCreate, using the
        // globalmenuitemmarking colour over the whole my_decks title.
        Menu menu = navigationView.getMenu();
        MenuItem myDecksItem = menu.findItem(R.id.my_decks);
        SpannableString s = new SpannableString(myDecksItem.getTitle().toString());
        s.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.globalmenuitemmarking)), 0, s.length(), 0);
        myDecksItem.setTitle(s);
    }

    @Override
    public void onDestroy(){
        // Runs on every destroy of this activity, including recreation after a configuration
        // change, and happens before the superclass call.
        FoldersAndDecksDB.instance = null;
        super.onDestroy();
    }
    /**
     * Request code 100 sends the result through onActivityResult, where result code 3 appends the
     * returned deck and code 4 replaces decks[deckPosition].
     */
    private void addDeckNewIntent(){
        addDeckIntent=new Intent(this,AddDeckActivity.class);
        addDeckIntent.putExtra("DECK_SECOND_ID",newDeckFolderId);
        startActivityForResult(addDeckIntent,100);
    }

    /**
     * Shows emptyDecksText only when both lists are empty. For example, 0 folders and 2 decks
     * hides it, and so does 1 folder with 0 decks. The deck adapter is notified in both cases.
     */
    public final void updateEmptyDecksView(){
        if(folders.size()==0&& decks.size()==0){
            if(emptyDecksText.getVisibility()==View.GONE){
                emptyDecksText.setVisibility(View.VISIBLE);
            }
        }else{
            if(emptyDecksText.getVisibility()==View.VISIBLE) emptyDecksText.setVisibility(View.GONE);
        }
        deckAdapter.notifyDataSetChanged();
    }
    /**
     * Static, and holds the activity only through a WeakReference, so a pending query does not
     * keep a destroyed activity reachable.
     */
    public static class FolderLoadTask extends AsyncTask<Void,Void,List>{
        public WeakReference<MainActivity>activityRef;
        public FolderLoadTask(MainActivity context){
            activityRef=new WeakReference<>(context);
        }
        @Override
        public List doInBackground(Void...params){
            // Runs on a background thread and returns null once the activity has been collected.
            // onPostExecute treats that null like an empty result.
            if(activityRef.get()!=null)
                return activityRef.get().database.folderDao().getAllFolders();
            else
                return null;
        }
        @Override
        public void onPostExecute(List folders){
            // A null or empty result, or an activity already gone, leaves the list and the empty
            // text untouched. For that reason, removing the last folder must also be applied to
            // the list directly.
            if(folders!=null && folders.size()>0 && activityRef.get()!=null){
                activityRef.get().folders.clear();
                activityRef.get().folders.addAll(folders);
                activityRef.get().emptyFoldersText.setVisibility(View.GONE);
                activityRef.get().folderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Static wrapper that lets code holding only a MainActivity reference refresh the deck empty
     * state.
     */
    public static void refreshEmptyDecksView(MainActivity mainActivity){mainActivity.updateEmptyDecksView();}

    /**
     * Uses the same both-empty rule as updateEmptyDecksView but for emptyFoldersText. A single
     * deck with no folders still hides the folder text.
     */
    public static void updateEmptyFoldersView(MainActivity mainActivity){
        if(mainActivity.folders.size()==0&& mainActivity.decks.size()==0){
            if(mainActivity.emptyFoldersText.getVisibility()==View.GONE){
                mainActivity.emptyFoldersText.setVisibility(View.VISIBLE);
            }
        }else{
            if(mainActivity.emptyFoldersText.getVisibility()==View.VISIBLE) mainActivity.emptyFoldersText.setVisibility(View.GONE);
        }
        mainActivity.folderAdapter.notifyDataSetChanged();
    }

    /**
     * Pre-fills the input with the title of folders[folderPosition], so folderPosition must
     * already point at the folder being edited; onFolderPopupClick sets it before offering this
     * dialog.
     */
    public void showFolderUpdateDialog(){
        folderUpdateDialog=new AlertDialog.Builder(this);
        folderUpdateDialog.setTitle(R.string.folderupdate);
        folderUpdateDialog.setMessage(R.string.foldername);
        final EditText input=new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(folders.get(folderPosition).title);
        folderUpdateDialog.setView(input);
        folderUpdateDialog.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogInput=input.getText().toString();
                // Whitespace-only input counts as empty, since "   ".trim() has length 0. The
                // alert's OK button opens a fresh, unfilled update dialog.
                if(dialogInput.trim().length()==0){
                    noTextDialog=new AlertDialog.Builder(MainActivity.this);
                    noTextDialog.setTitle(R.string.notextalertfolder);
                    noTextDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            showFolderUpdateDialog();
                        }
                    });
                    noTextDialog.show();
                }else{
                    // The Folder in the list is renamed first, and that same object is then
                    // written to the database.
                    folders.get(folderPosition).title=dialogInput;
                    FolderDaoImpl folderDao=(FolderDaoImpl) database.folderDao();
                    Folder folder=folders.get(folderPosition);
                    // update the folder inside a Room transaction
                    folderDao.database.assertNotMainThread();
                    folderDao.database.beginTransaction();
                    // endTransaction() in the finally block runs on every path.
                    // setTransactionSuccessful() is reached only when the update call returns
                    // without throwing.
                    try{
                        folderDao.updateAdapter.handle(folder);
                        folderDao.database.setTransactionSuccessful();
                    }finally{
                        folderDao.database.endTransaction();
                    }
                    // Updates the empty text and notifies the adapter right away, then reloads
                    // folders from the database.
                    updateEmptyFoldersView(MainActivity.this);
                    new FolderLoadTask(MainActivity.this).execute();
                }
            }
        });
        folderUpdateDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        folderUpdateDialog.show();
    }

    /**
     * Same flow as the update dialog, except the input starts blank and the name creates a new
     * Folder.
     */
    public void showCreateFolderDialog(){
        folderCreateDialog=new AlertDialog.Builder(this);
        folderCreateDialog.setTitle(R.string.foldercreate);
        folderCreateDialog.setMessage(R.string.foldername);
        final EditText input=new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        folderCreateDialog.setView(input);
        folderCreateDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogInput=input.getText().toString();
                // Blank or whitespace-only names show the alert, and its OK button reopens this
                // dialog.
                if(dialogInput.trim().length()==0){
                    noTextDialog=new AlertDialog.Builder(MainActivity.this);
                    noTextDialog.setTitle(R.string.notextalertfolder);
                    noTextDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            showCreateFolderDialog();
                        }
                    });
                    noTextDialog.show();
                }else{
                    // The new Folder has no row id yet; FolderSaveTask fills folderId and
                    // folderSecondId after the insert.
                    newFolder=new Folder(dialogInput);
                    new FolderSaveTask(MainActivity.this,newFolder).execute();
                    // AsyncTask.execute() queues work on a single serial executor by default, so
                    // the insert above finishes before the folder query started by reloadData
                    // runs, and the new folder appears in the reload.
                    reloadData();
                }
            }
        });
        folderCreateDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        folderCreateDialog.show();
    }

    /**
     * Inserts on a worker thread and writes the new row id back into the same Folder object, as a
     * number and as a decimal string. Example: row id 12 gives folderId 12 and folderSecondId
     * "12". Returns true, or false when the activity is already gone, and no onPostExecute is
     * defined.
     */
    public static class FolderSaveTask extends AsyncTask<Void,Void,Boolean>{
        /**
         * The object passed in by the caller, which receives the generated ids after the insert.
         */
        public Folder folder;
        public WeakReference<MainActivity>activityRef;

        public FolderSaveTask(MainActivity context, Folder folder){
            activityRef=new WeakReference<>(context);
            this.folder=folder;
        }

        @Override
        public Boolean doInBackground(Void... param) {
            // Returns before touching the database if the activity has already been collected.
            if(activityRef.get()==null)
                return false;
            FolderDaoImpl folderDao=(FolderDaoImpl) activityRef.get().database.folderDao();
            // insert the folder inside a Room transaction
            folderDao.database.assertNotMainThread();
            folderDao.database.beginTransaction();
            long newRowId;
            // setTransactionSuccessful() is called only after the insert returns. endTransaction()
            // in the finally block runs even when the insert throws.
            try{
                newRowId=folderDao.insertAdapter.insertAndReturnId(folder);
                folderDao.database.setTransactionSuccessful();
            }finally{
                folderDao.database.endTransaction();
            }
            // The ids are assigned only after the transaction has ended. If the insert throws, the
            // exception leaves doInBackground and neither field is changed.
            folder.folderId=newRowId;
            folder.folderSecondId=Long.toString(newRowId);
            return true;
        }
    }
    /**
     * Queues the folder load and then the deck load on the serial executor, so the two queries run
     * one after the other in that order.
     */
    public void reloadData(){
        new FolderLoadTask(this).execute();
        new DeckLoadTask(this).execute();
    }

    /**
     * Not static, so besides the weak reference it keeps an implicit reference to the enclosing
     * activity. It reads isFirstRun, preferences and newDeckFolderId through that reference.
     */
    public class DeckLoadTask extends AsyncTask<Void,Void,List>{
        public WeakReference<MainActivity>activityRef;
        public DeckLoadTask(MainActivity context){
            activityRef=new WeakReference<>(context);
        }
        @Override
        public List doInBackground(Void...params){
            // Loads only decks whose content key equals newDeckFolderId, which are the decks shown
            // at the top level of this screen.
            if(activityRef.get()!=null)
                return activityRef.get().database.deckDao().getDecksByContent(newDeckFolderId);
            else
                return null;
        }
        @Override
        public void onPostExecute(List decksLoaded){
            // A non-empty result replaces the contents of decks. A null or empty result leaves
            // decks as it was, so callers that remove a deck also remove it from the list
            // themselves.
            if(decksLoaded!=null && decksLoaded.size()>0){
                activityRef.get().decks.clear();
                activityRef.get().decks.addAll(decksLoaded);
                activityRef.get().emptyFoldersText.setVisibility(View.GONE);
                activityRef.get().deckAdapter.notifyDataSetChanged();
                // A first run that finds decks clears isfirstrun and settingsnonclicked in one
                // apply() and shows no dialog.
                if(isFirstRun){
                    isFirstRun=false;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isfirstrun", false);
                    editor.putBoolean("settingsnonclicked", false);
                    editor.apply();
                }
            }else{
                // A first run with no decks clears isfirstrun and sets donldcardsnonclicked so
                // onCreate repeats the highlight on later launches. It then highlights the menu
                // now and shows the first-run dialog, whose OK is handled by FirstRunOkListener.
                if(isFirstRun){
                    isFirstRun=false;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isfirstrun", false);
                    editor.putBoolean("donldcardsnonclicked", true);
                    editor.apply();
                    highlightSharedFoldersMenu();
                    firstRunDialog=new AlertDialog.Builder(MainActivity.this);
                    firstRunDialog.setTitle(R.string.onfirstruntitle);
                    firstRunDialog.setMessage(R.string.onfirstrunmessage);
                    firstRunDialog.setPositiveButton(R.string.ok, new FirstRunOkListener(this));
                    firstRunDialog.show();
                }
            }
            // Runs after every load, including null or empty results, so the empty-state text
            // follows the current lists.
            refreshEmptyDecksView(MainActivity.this);
        }
    }

    /**
     * Gives the sharedfolers menu title a coral background span over its full length.
     */
    public void highlightSharedFoldersMenu(){
        Menu menu = navigationView.getMenu();
        MenuItem shared = menu.findItem(R.id.sharedfolers);
        SpannableString s = new SpannableString(shared.getTitle().toString());
        s.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.coral)), 0, s.length(), 0);
        shared.setTitle(s);
    }

    @Override
    public void onFolderClick(int position, View view){
        folderPosition=position;
        Long folderIDLong=folders.get(position).folderId;
        folderId=Long.toString(folderIDLong);
        folderTitle=folders.get(position).title;
        folderIntent=new Intent(this,DeckListActivity.class);
        folderIntent.putExtra("FOLDER_SECOND_ID",folderId);
        folderIntent.putExtra("FOLDERTITLE",folderTitle);
        startActivityForResult(folderIntent,100);
    }

    @Override
    public void onFolderPopupClick(final int position, View view){
        folderPosition=position;
        Long folderIDLong=folders.get(position).folderId;
        folderId=Long.toString(folderIDLong);
        // Queries the folder's decks on the calling thread when the menu opens. The count taken
        // here decides later whether delete is refused.
        folderDecks=database.deckDao().getDecksByContent(folderId);
        folderTitle=folders.get(position).title;
        final Integer deckCount=folderDecks.size();
        String menuOpen=getResources().getString(R.string.open);
        String menuDelete=getResources().getString(R.string.delete);
        String menuUpdate=getResources().getString(R.string.edit);
        String[] menuPopupArray={menuOpen,menuDelete,menuUpdate};
        // The index passed as which follows menuPopupArray: 0 opens the folder, 1 deletes it and 2
        // renames it.
        AlertDialog.Builder builderSelectOption=new AlertDialog.Builder(this).setTitle("Select Options").setItems(menuPopupArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        folderIntent=new Intent(MainActivity.this,DeckListActivity.class);
                        folderIntent.putExtra("FOLDER_SECOND_ID",folderId);
                        folderIntent.putExtra("FOLDERTITLE",folderTitle);
                        folderIntent.putExtra("FOLDERTITLE",folderTitle);
                        startActivityForResult(folderIntent,100);
                        break;
                    case 1:
                        // A folder that still holds decks, by the count taken when the menu
                        // opened, is not deleted; the user only sees a message.
                        if (deckCount!=0){
                            deleteFolderDialog=new AlertDialog.Builder(MainActivity.this);
                            deleteFolderDialog.setMessage(R.string.folderdelete);
                            deleteFolderDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            deleteFolderDialog.show();
                        }else{
                            FolderDaoImpl folderDao=(FolderDaoImpl) database.folderDao();
                            Folder folder=folders.get(position);
                            // delete the folder inside a Room transaction
                            folderDao.database.assertNotMainThread();
                            folderDao.database.beginTransaction();
                            try{
                                folderDao.deleteAdapter.handle(folder);
                                folderDao.database.setTransactionSuccessful();
                            }finally{
                                folderDao.database.endTransaction();
                            }
                            // Removes the element at the position captured when the menu opened,
                            // then updates the empty text and notifies the folder adapter.
                            folders.remove(position);
                            updateEmptyFoldersView(MainActivity.this);
                        }
                        break;

                    case 2:
                        // folderPosition was set at the top of this method, so the update dialog
                        // edits the folder that was tapped.
                        showFolderUpdateDialog();
                        break;
                }
            }
        });
        builderSelectOption.show();
    }

    @Override
    public void onDeckClick2(final int position, View view){
        deckPosition=position;
        Long deckIdLong=decks.get(position).deckId;
        localeTitlePlay=decks.get(position).frontLang;
        localeContentPlay=decks.get(position).backLang;
        deckId=Long.toString(deckIdLong);
        deckCards=cardDb.cardDao().searchNotes(deckId);
        final int deckCount=deckCards.size();
        deckTitle=decks.get(position).title;
        String menuPlay=getResources().getString(R.string.play);
        String menuMove=getResources().getString(R.string.move);
        String menuOpen=getResources().getString(R.string.open);
        String menuDelete=getResources().getString(R.string.delete);
        String menuEdit=getResources().getString(R.string.edit);
        String menuClear=getResources().getString(R.string.cleardeck);
        String menuAudio=getResources().getString(R.string.audio);
        // The order of this array fixes the switch cases: 0 play, 1 audio, 2 open, 3 move, 4
        // delete, 5 edit, 6 clear.
        String[] menuPopupArray={menuPlay,menuAudio,menuOpen,menuMove,menuDelete,menuEdit,menuClear};
        AlertDialog.Builder builderSelectOption=new AlertDialog.Builder(this).setTitle(R.string.selectoptions).setItems(menuPopupArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        playIntent=new Intent(MainActivity.this, CardsPlayActivity.class);
                        playIntent.putExtra("DECK_ID",deckId);
                        playIntent.putExtra("LOCALE_TITLE_PLAY",localeTitlePlay);
                        playIntent.putExtra("LOCALE_CONTENT_PLAY",localeContentPlay);
                        playIntent.putExtra("DECKTITLE",deckTitle);
                        startActivity(playIntent);
                        break;
                    case 1:
                        audioIntent=new Intent(MainActivity.this, Audio.class);
                        audioIntent.putExtra("DECK_ID_AUDIO",deckId);
                        // Request code 99 does not match the check in onActivityResult, which acts
                        // only on 100, so a result from Audio is not merged.
                        startActivityForResult(audioIntent,99);
                        break;
                    case 2:
                        cardListIntent=new Intent(MainActivity.this, CardListActivity.class);
                        cardListIntent.putExtra("DECK_ID",deckId);
                        cardListIntent.putExtra("DECKTITLE",deckTitle);
                        startActivityForResult(cardListIntent,100);
                        break;
                    case 3:
                        // With no folders there is nothing to move into, so only a message is
                        // shown.
                        final Integer folderCount=folders.size();
                        if (folderCount==0){
                            noFolderDialog=new AlertDialog.Builder(MainActivity.this);
                            noFolderDialog.setTitle(R.string.nofolderalert);
                            noFolderDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            noFolderDialog.show();
                        }else {
                            AlertDialog.Builder selectFolderDialog =new AlertDialog.Builder(MainActivity.this);
                            selectFolderDialog.setTitle("Select One Folder:-");
                            selectFolderDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            final ArrayAdapter<String>arrayAdapterSelectFolder=new ArrayAdapter<String>(MainActivity.this,android.R.layout.select_dialog_singlechoice);
                            // Titles are added in list order, so which in the click callback below
                            // indexes folders directly. For example, picking the third title gives
                            // folders.get(2).
                            for(int indexFolder=0;indexFolder<=folderCount-1;indexFolder++){
                                arrayAdapterSelectFolder.add(folders.get(indexFolder).title);
                            }
                            selectFolderDialog.setAdapter(arrayAdapterSelectFolder, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The chosen folder's id becomes the deck's deckSecondId and
                                    // is saved. The deck is then removed locally before reloading,
                                    // because a reload that finds no remaining decks would not
                                    // clear the list.
                                    Long selectedFolder=folders.get(which).folderId;
                                    folderId=Long.toString(selectedFolder);
                                    decks.get(position).deckSecondId=folderId;
                                    database.deckDao().update(decks.get(position));
                                    decks.remove(position);
                                    new DeckLoadTask(MainActivity.this).execute();
                                    AlertDialog.Builder builderConfirmMoveFolder=new AlertDialog.Builder(MainActivity.this);
                                    builderConfirmMoveFolder.setTitle(R.string.deckmoved);
                                    builderConfirmMoveFolder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builderConfirmMoveFolder.show();
                                }
                            });
                            selectFolderDialog.show();
                        }
                        break;
                    case 4:
                        // A deck with cards asks for confirmation first, then deletes the deck row
                        // and each card in the snapshot. A deck without cards is deleted at once.
                        if (deckCount!=0){
                            deleteDeckDialog=new AlertDialog.Builder(MainActivity.this);
                            deleteDeckDialog.setTitle(R.string.deckdelete);
                            deleteDeckDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    database.deckDao().delete(decks.get(position));
                                    decks.remove(position);
                                    // deckCount and deckCards come from when the menu opened, so
                                    // cards added after that moment are not deleted here.
                                    for (int indexCard=0;indexCard<deckCount;indexCard++){
                                        cardDb.cardDao().deleteNote(deckCards.get(indexCard));
                                    }
                                    updateEmptyDecksView();
                                }
                            });
                            deleteDeckDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                }
                            });
                            deleteDeckDialog.show();
                        }else {
                            database.deckDao().delete(decks.get(position));
                            decks.remove(position);
                            updateEmptyDecksView();
                        }
                        break;
                    case 5:
                        // The Deck goes to AddDeckActivity as the serializable extra "deck".
                        // Result code 4 then replaces decks[deckPosition].
                        startActivityForResult(new Intent(MainActivity.this, AddDeckActivity.class).putExtra("deck",decks.get(position)),100);
                        break;
                    case 6:
                        // Clearing deletes only the cards in the snapshot. The deck row and the
                        // decks list stay unchanged.
                        if (deckCount!=0){
                            clearCardsDialog =new AlertDialog.Builder(MainActivity.this);
                            clearCardsDialog.setMessage(R.string.clearcards);
                            clearCardsDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    for (int indexCard=0;indexCard<deckCount;indexCard++){
                                            cardDb.cardDao().deleteNote(deckCards.get(indexCard));
                                    }
                                }
                            });
                            clearCardsDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            clearCardsDialog.show();
                        }else {
                            noCardsDialog =new AlertDialog.Builder(MainActivity.this);
                            noCardsDialog.setTitle(R.string.therearenocardsindeck);
                            noCardsDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            noCardsDialog.show();
                        }
                        break;
                }
            }
        });
        builderSelectOption.show();
    }

    @Override
    public void onPopupItemClick2(final int position, View view){
        deckPosition=position;
        Long deckIdLong=decks.get(position).deckId;
        localeTitlePlay=decks.get(position).frontLang;
        localeContentPlay=decks.get(position).backLang;
        deckId=Long.toString(deckIdLong);
        deckCards=cardDb.cardDao().searchNotes(deckId);
        final int deckCount=deckCards.size();
        deckTitle=decks.get(position).title;
        String menuPlay=getResources().getString(R.string.play);
        String menuMove=getResources().getString(R.string.move);
        String menuOpen=getResources().getString(R.string.open);
        String menuDelete=getResources().getString(R.string.delete);
        String menuEdit=getResources().getString(R.string.edit);
        String menuClear=getResources().getString(R.string.cleardeck);
        String menuAudio=getResources().getString(R.string.audio);
        // Same index order as onDeckClick2: play, audio, open, move, delete, edit, clear.
        String[] menuPopupArray={menuPlay,menuAudio,menuOpen,menuMove,menuDelete,menuEdit,menuClear};
        AlertDialog.Builder builderSelectOption=new AlertDialog.Builder(this).setTitle(R.string.selectoptions).setItems(menuPopupArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        playIntent=new Intent(MainActivity.this, CardsPlayActivity.class);
                        playIntent.putExtra("DECK_ID",deckId);
                        playIntent.putExtra("LOCALE_TITLE_PLAY",localeTitlePlay);
                        playIntent.putExtra("LOCALE_CONTENT_PLAY",localeContentPlay);
                        playIntent.putExtra("DECKTITLE",deckTitle);
                        startActivity(playIntent);
                        break;
                    case 1:
                        audioIntent=new Intent(MainActivity.this, Audio.class);
                        audioIntent.putExtra("DECK_ID_AUDIO",deckId);
                        startActivityForResult(audioIntent,99);
                        break;
                    case 2:
                        cardListIntent=new Intent(MainActivity.this, CardListActivity.class);
                        cardListIntent.putExtra("DECK_ID",deckId);
                        cardListIntent.putExtra("DECKTITLE",deckTitle);
                        startActivityForResult(cardListIntent,100);
                        break;
                    case 3:
                        final Integer folderCount=folders.size();
                        if (folderCount==0){
                            noFolderDialog=new AlertDialog.Builder(MainActivity.this);
                            noFolderDialog.setTitle(R.string.nofolderalert);
                            noFolderDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            noFolderDialog.show();
                        }else {
                            AlertDialog.Builder selectFolderDialog =new AlertDialog.Builder(MainActivity.this);
                            selectFolderDialog.setTitle("Select One Folder:-");
                            selectFolderDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            final ArrayAdapter<String>arrayAdapterSelectFolder=new ArrayAdapter<String>(MainActivity.this,android.R.layout.select_dialog_singlechoice);
                            for(int indexFolder=0;indexFolder<=folderCount-1;indexFolder++){
                                arrayAdapterSelectFolder.add(folders.get(indexFolder).title);
                            }
                            selectFolderDialog.setAdapter(arrayAdapterSelectFolder, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which indexes folders because the titles were added in list
                                    // order. The deck is then updated, removed locally and
                                    // reloaded.
                                    Long selectedFolder=folders.get(which).folderId;
                                    folderId=Long.toString(selectedFolder);
                                    decks.get(position).deckSecondId=folderId;
                                    database.deckDao().update(decks.get(position));
                                    decks.remove(position);
                                    new DeckLoadTask(MainActivity.this).execute();
                                    AlertDialog.Builder builderConfirmMoveFolder=new AlertDialog.Builder(MainActivity.this);
                                    builderConfirmMoveFolder.setTitle(R.string.deckmoved);
                                    builderConfirmMoveFolder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builderConfirmMoveFolder.show();
                                }
                            });
                            selectFolderDialog.show();
                        }
                        break;
                    case 4:
                        if (deckCount!=0){
                            deleteDeckDialog=new AlertDialog.Builder(MainActivity.this);
                            deleteDeckDialog.setTitle(R.string.deckdelete);
                            deleteDeckDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The deck row is deleted first, then its cards from the
                                    // snapshot taken when the menu opened, and then the empty text
                                    // is refreshed.
                                    database.deckDao().delete(decks.get(position));
                                    decks.remove(position);
                                    for (int indexCard=0;indexCard<deckCount;indexCard++){
                                        cardDb.cardDao().deleteNote(deckCards.get(indexCard));
                                    }
                                    updateEmptyDecksView();
                                }
                            });
                            deleteDeckDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            deleteDeckDialog.show();
                        }else {
                            database.deckDao().delete(decks.get(position));
                            decks.remove(position);
                            updateEmptyDecksView();
                        }
                        break;
                    case 5:
                        startActivityForResult(new Intent(MainActivity.this, AddDeckActivity.class).putExtra("deck",decks.get(position)),100);
                        break;
                    case 6:
                        if (deckCount!=0){
                            clearCardsDialog =new AlertDialog.Builder(MainActivity.this);
                            clearCardsDialog.setMessage(R.string.clearcards);
                            clearCardsDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only cards in the snapshot are deleted; the deck itself
                                    // stays in the list.
                                    for (int indexCard=0;indexCard<deckCount;indexCard++){
                                        cardDb.cardDao().deleteNote(deckCards.get(indexCard));
                                    }
                                }
                            });
                            clearCardsDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            clearCardsDialog.show();
                        }else {
                            noCardsDialog =new AlertDialog.Builder(MainActivity.this);
                            noCardsDialog.setTitle(R.string.therearenocardsindeck);
                            noCardsDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            noCardsDialog.show();
                        }
                        break;
                }
            }
        });
        builderSelectOption.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData){
        if(requestCode==100&&resultCode>0){
                switch(resultCode){
                    case 1:
                        folders.add((Folder)resultData.getSerializableExtra("folder"));
                        break;
                    case 2:
                        // Replaces the folder at folderPosition, the index set by the last folder
                        // click or popup.
                        folders.set(folderPosition,(Folder)resultData.getSerializableExtra("folder"));
                        break;
                    case 3:
                        decks.add((Deck) resultData.getSerializableExtra("deck"));
                        break;
                    case 4:
                        decks.set(deckPosition,(Deck) resultData.getSerializableExtra("deck"));
                        break;
            }
            // The reload then overwrites these local changes with database contents whenever the
            // query returns a non-empty list.
            reloadData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The drawer toggle gets the first chance to consume the item. If it does not, the home
        // item opens the drawer explicitly.
        if(drawerToggle.onOptionsItemSelected(item))
            return true;
        switch(item.getItemId()){
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume(){
        // Starts a deck reload each time the activity comes to the foreground, for example after
        // returning from CardListActivity.
        super.onResume();
        new DeckLoadTask(this).execute();
        // Runs at once with the current lists, before the reload finishes. onPostExecute runs the
        // same update again with the loaded data.
        updateEmptyDecksView();
    }
}
