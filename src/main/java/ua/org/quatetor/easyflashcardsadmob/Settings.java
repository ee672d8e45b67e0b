/*
 * A settings screen that loads saved options from the "my_settings" preferences into check boxes,
 * a radio group and two seek bars, and writes each change straight back with apply(). onCreate
 * binds every control and restores its state before attaching its listener, so restoring triggers
 * no writes. It then starts DeckLoadTask to fill one shared deck list that backs both the
 * lock-screen deck picker and the chatbot deck picker. A chatbot deck is accepted only when its
 * front language equals the saved chatbot language, and changing that language drops the chosen
 * deck. Editing a deck goes through AddDeckActivity with request code 101, and onActivityResult
 * merges the returned deck back into the shared list.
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
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import app.ui.adapter.DeckListAdapter;
import app.ui.adapter.DeckPopupAdapter;
import model.Deck;
import app.flashcards.common.core.navigation.NavigationItemListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ua.org.quatetor.easyflashcardsadmob.databases.FoldersAndDecksDB;

/**
 * Listens to both deck adapters through four callbacks. onDeckClick and onPopupItemClick pick the
 * chatbot deck and hide the chatbot list. onDeckClick2 and onPopupItemClick2 pick the lock-screen
 * deck and hide the lock-screen list.
 */
public class Settings extends AppCompatActivity implements DeckListAdapter.DeckClickListener,
        DeckListAdapter.DeckPopupListener, DeckPopupAdapter.DeckClickListener, DeckPopupAdapter.DeckPopupItemListener {

    public RecyclerView decksRecycler;
    public DeckListAdapter decksAdapter;
    public RecyclerView chatbotDecksRecycler;
    public DeckPopupAdapter chatbotDecksAdapter;
    /**
     * One list instance is handed to both DeckListAdapter and DeckPopupAdapter in onCreate.
     * DeckLoadTask and onActivityResult change it in place and then notify both adapters, so
     * assigning a new list here would leave the adapters showing the old one.
     */
    public List<Deck> deckList;
    public TextView chooseDeckText;
    public TextView chatbotEmptyDecksText;
    public TextView deckChosenChatbotText;
    public ScrollView scrollView;
    public String noDeckChosenText;
    public String deckChosenPrefix;
    public CheckBox lockScreenFlow0Box;
    public CheckBox lockScreenFlow1Box;
    public CheckBox lockScreenFlow2Box;
    public CheckBox showAllCardsBox;
    public CheckBox showTranscriptionLockScreenBox;
    public CheckBox showInverseCardsLockScreenBox;
    public CheckBox showTranscriptionPlayBox;
    public CheckBox showInverseCardsPlayBox;
    public CheckBox voiceFrontCardBox;
    public CheckBox voiceBackCardBox;
    public CheckBox showCardsRandomlyBox;
    public CheckBox notifAudioBox;
    public CheckBox audioActionButtonsBox;
    public CheckBox inverseCardsAudioBox;
    public CheckBox repeatTitleAudioBox;
    public AlertDialog.Builder chatbotLangDialog;
    public RadioGroup chatbotLanguageGroup;
    public String chatbotLangName;
    public int chatbotLangIndex;
    public TextView emptyDecksLabel;
    public TextView emptyDecksText;
    /**
     * Read from "settingsnonclicked" in onCreate. When it is set, the stored flag is reset to
     * false as soon as this screen opens.
     */
    public boolean settingsNotClicked;
    /**
     * Shared editor reused by the chatbot handlers. Each handler takes a fresh edit() before
     * writing and calls apply() itself, so no handler depends on another's pending edits.
     */
    public SharedPreferences.Editor chatbotPrefsEditor;
    public boolean lockScreenFlow0On;
    public boolean lockScreenFlow1On;
    public boolean lockScreenFlow2On;
    public AlarmReceiverFlow0 lockScreenFlow0Receiver;
    public AlarmReceiverFlow1 lockScreenFlow1Receiver;
    public AlarmReceiverFlow2 lockScreenFlow2Receiver;
    public StopAlarmReceiverFlow0 stopFlow0Receiver;
    public StopAlarmReceiverFlow1 stopFlow1Receiver;
    public StopAlarmReceiverFlow2 stopFlow2Receiver;
    public FoldersAndDecksDB foldersAndDecksDb;
    public String selectedDeckTitle;
    /**
     * Starts false on every creation of the activity and becomes true only after a lock-screen
     * deck is picked in this session. While it is false, the flow boxes refuse to turn on unless
     * the all-cards box is checked.
     */
    public Boolean deckChosen = false; // for lock screen
    public boolean allCardsShown;
    public boolean voiceFrontCardInPlay;
    public boolean voiceBackCardInPlay;
    public boolean showCardsRandomly;
    public boolean showTranscriptionPlay;
    public boolean showInverseCardsPlay;
    public boolean showTranscriptionLockScreen;
    public boolean showInverseCardsLockScreen;
    public boolean notificationsAudio;
    public boolean audioActionButtons;
    public boolean inverseCardsPlayAudio;
    public boolean repeatTitleAudio;
    /**
     * Index into deckList of the last deck touched. onActivityResult uses it to overwrite the
     * edited deck, so it must still point at the deck that was passed to AddDeckActivity.
     */
    public int selectedPosition;
    public String selectedDeckId;
    /**
     * Loaded from "isvocabaddedtochatbot" in onCreate and updated alongside that key by the pick
     * handlers, the language listener and DeckLoadTask.
     */
    public boolean isVocabAddedToChatbot;
    public String chatbotCardSecondId;
    public String chatbotVocabLangName;
    public String savedChatbotLangName;
    public String chatbotDeckTitle;
    public String deckDeletedText;
    public androidx.appcompat.app.AlertDialog.Builder noCardsDialog;
    public androidx.appcompat.app.AlertDialog.Builder noDeckDialog;
    public SharedPreferences prefs;
    public CheckBox showProgressPlayBox;
    public boolean progressPlayOn;
    public SeekBar frontLengthSeekBar;
    public SeekBar backLengthSeekBar;

    /**
     * Offset added to the front seek bar's progress to get the stored length. Progress 0..400 maps
     * to 10..410, so the default stored value 40 shows as progress 30.
     */
    public static int frontLengthBase = 10;
    /**
     * Same offset for the back seek bar: the default stored value 50 shows as progress 40, and
     * progress 400 stores 410.
     */
    public static int backLengthBase = 10;

    /**
     * Stored lengths read in onCreate. They are used only to set the starting seek bar positions;
     * later changes go straight to preferences through the listeners.
     */
    public int frontCardLength;
    public int backCardLength;

    public Animation slideUpAnimation;
    public Animation slideDownAnimation;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public NavigationItemListener navigationListener;
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Loads all decks through the deck DAO off the main thread and then updates the screen on the
     * main thread. The activity is held through a WeakReference, so a pending load does not keep a
     * finished screen alive. After loading, it also checks whether the saved chatbot deck still
     * exists.
     */
    public static class DeckLoadTask extends AsyncTask<Void, Void, List<Deck>> {

        public WeakReference<Settings> settingsRef;

        public DeckLoadTask(Settings context) {
            // The reference is taken once here and read again at each step, because the activity
            // can be collected between steps.
            settingsRef = new WeakReference<>(context);
        }

        @Override
        public List<Deck> doInBackground(final Void... params) {
            // Returns null once the activity has been collected. onPostExecute then has no screen
            // to fill and does nothing.
            if (settingsRef.get() != null) {
                // The DAO call runs on the worker thread, so foldersAndDecksDb must already be set
                // when execute() is called.
                return settingsRef.get().foldersAndDecksDb.deckDao().getAllDecks();
            }
            return null;
        }

        @Override
        public void onPostExecute(List<Deck> resultList) {
            // The screen is gone by the time the result arrives, so there is nothing to update.
            if (settingsRef.get() == null) {
                return;
            }
            // A non-empty result replaces the list contents and hides both empty-state labels. A
            // null or empty result leaves the list and the labels as they were.
            if (resultList != null && resultList.size() > 0) {
                // Clearing before addAll keeps the same list instance that both adapters hold, so
                // one notify per adapter shows the new contents.
                settingsRef.get().deckList.clear();
                settingsRef.get().deckList.addAll(resultList);
                settingsRef.get().emptyDecksLabel.setVisibility(View.GONE);
                settingsRef.get().emptyDecksText.setVisibility(View.GONE);
                settingsRef.get().decksAdapter.notifyDataSetChanged();
                settingsRef.get().chatbotDecksAdapter.notifyDataSetChanged();
                // The saved chatbot deck id is compared as a decimal string with each loaded deck
                // id. For example, deck id 12 matches a saved "12". If no deck matches, the deck
                // counts as deleted: the label shows the deleted message, and both the stored flag
                // and the field are cleared.
                if (settingsRef.get().isVocabAddedToChatbot) {
                    String deckIdChatbot = settingsRef.get().prefs.getString("cardsecondidchatbot", "00000");
                    Boolean deckHasBeenDeleted = true;
                    for (int i=0;i<settingsRef.get().deckList.size();i++) {
                        if (Long.toString(settingsRef.get().deckList.get(i).deckId).equals(deckIdChatbot)){
                            deckHasBeenDeleted = false;
                        }
                    }
                    if (deckHasBeenDeleted) {
                        settingsRef.get().deckChosenChatbotText.setText(settingsRef.get().deckDeletedText);
                        settingsRef.get().chatbotPrefsEditor = settingsRef.get().prefs.edit();
                        settingsRef.get().chatbotPrefsEditor.putBoolean("isvocabaddedtochatbot",false);
                        settingsRef.get().chatbotPrefsEditor.apply();
                        settingsRef.get().isVocabAddedToChatbot = false;
                    }
                }
            } else if (settingsRef.get().isVocabAddedToChatbot) {
                settingsRef.get().deckChosenChatbotText.setText(settingsRef.get().deckDeletedText);
                settingsRef.get().chatbotPrefsEditor = settingsRef.get().prefs.edit();
                settingsRef.get().chatbotPrefsEditor.putBoolean("isvocabaddedtochatbot",false);
                settingsRef.get().chatbotPrefsEditor.apply();
                settingsRef.get().isVocabAddedToChatbot = false;
            }
        }
    };

    @Override
    public void onDeckClick(int position, View v) {
        selectedPosition = position;
        chatbotCardSecondId = Long.toString(deckList.get(position).deckId);
        chatbotVocabLangName = deckList.get(position).frontLang;
        // Read from preferences rather than the chatbotLangName field. The radio listener writes
        // the key with apply(), which updates the in-memory preferences at once, so a language
        // changed just before is seen here.
        savedChatbotLangName = prefs.getString("chatbotlangname","en_GB");
        chatbotDeckTitle = deckList.get(position).title;
        chatbotDecksRecycler.setVisibility(View.GONE);
        chatbotDecksRecycler.startAnimation(slideUpAnimation);

        // For example, a deck with frontLang "it_IT" is accepted only while "it_IT" is the saved
        // chatbot language; with "en_GB" saved it shows the alert instead.
        if (chatbotVocabLangName.equals(savedChatbotLangName)) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("isvocabaddedtochatbot",true);
            prefsEditor.putString("chatbotvocablangname",chatbotVocabLangName);
            prefsEditor.putString("cardsecondidchatbot",chatbotCardSecondId);
            prefsEditor.putString("decktitlechatbot",chatbotDeckTitle);
            prefsEditor.apply();
            isVocabAddedToChatbot = true;
            // The label text uses the same prefix-plus-title form that onCreate restores from
            // "decktitlechatbot".
            deckChosenChatbotText.setText(deckChosenPrefix + " " + chatbotDeckTitle);
        } else {
            // deck language differs from the chatbot language, alert
            chatbotLangDialog = new AlertDialog.Builder(this);
            chatbotLangDialog.setMessage(R.string.langofcurrentchatbotnonfound);
            chatbotLangDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            chatbotLangDialog.show();
        }
    }

    @Override
    public void onDeckClick2(int position, View v) {
        selectedPosition = position;
        // The id is stored as a decimal string, the same form the chatbot keys use.
        selectedDeckId = Long.toString(deckList.get(position).deckId);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("cardsecondid",selectedDeckId);
        prefsEditor.apply();

        decksRecycler.setVisibility(View.GONE);
        decksRecycler.startAnimation(slideUpAnimation);

        selectedDeckTitle = deckList.get(position).title;
        String deckChosenIs = this.getResources().getString(R.string.deckchosenis);

        TextView deckChosenTV = (TextView)this.findViewById(R.id.deck_chosen_settings);
        deckChosenTV.setText(deckChosenIs + " " + selectedDeckTitle);

        deckChosen = true;
    }

    /**
     * Writes on every progress change, drags included, storing base plus progress under
     * "audioFrontCardLength". onCreate attaches it only after the initial setProgress, so
     * restoring the saved position does not write the value back.
     */
    public SeekBar.OnSeekBarChangeListener frontLengthListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // For example, progress 90 stores 100; the setMax(400) in onCreate caps the stored
            // value at 410.
            prefsEditor.putInt("audioFrontCardLength",frontLengthBase+progress);
            prefsEditor.apply();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * Back-card counterpart of frontLengthListener, storing backLengthBase plus progress under
     * "audioBackCardLength". It is also attached after the initial position is set.
     */
    public SeekBar.OnSeekBarChangeListener backLengthListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putInt("audioBackCardLength",backLengthBase+progress);
            prefsEditor.apply();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && resultCode > 0) {
            // result 3 adds a new deck, 4 replaces the edited one
            switch (resultCode) {
                case 3:
                    // The extra is cast straight to Deck, so result 3 needs a Deck serialized
                    // under "deck".
                    deckList.add((Deck) data.getSerializableExtra("deck"));
                    break;
                case 4:
                    // Relies on selectedPosition set when the popup opened. For example, editing
                    // the third deck sets it to 2, and the returned deck overwrites index 2.
                    deckList.set(selectedPosition, (Deck) data.getSerializableExtra("deck"));
                    break;
            }
            // Runs only when the list is empty and the empty label is still hidden, so it fires
            // once on the change to empty. It clears the stored chatbot flag, resets the chatbot
            // label and shows both empty-state labels.
            if (deckList.size()==0 && emptyDecksLabel.getVisibility()==View.GONE) {
                chatbotPrefsEditor = prefs.edit();
                chatbotPrefsEditor.putBoolean("isvocabaddedtochatbot", false);
                deckChosenChatbotText.setText(noDeckChosenText);
                chatbotPrefsEditor.apply();
                emptyDecksLabel.setVisibility(View.VISIBLE);
                emptyDecksText.setVisibility(View.VISIBLE);
            } else {
                emptyDecksLabel.setVisibility(View.GONE);
                emptyDecksText.setVisibility(View.GONE);
            }

            // Both adapters share deckList, so each must be told about the change.
            decksAdapter.notifyDataSetChanged();
            chatbotDecksAdapter.notifyDataSetChanged();
        }
    }
    /**
     * A click toggles the box before onClick runs, so isChecked() gives the new state. Turning
     * flow 0 on needs a lock-screen deck picked this session or the all-cards box checked;
     * otherwise the box is unchecked again and a dialog explains why. An accepted change saves the
     * state and registers the flow's alarm receiver; turning the box off saves false and registers
     * the stop receiver.
     */
    public View.OnClickListener lockScreenFlow0ClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if (lockScreenFlow0Box.isChecked()) {
                // For example, with no deck picked and all cards unchecked, the click that just
                // checked the box is undone here.
                if (!deckChosen && !showAllCardsBox.isChecked()) {
                    lockScreenFlow0Box.setChecked(false);
                    noDeckDialog = new androidx.appcompat.app.AlertDialog.Builder(Settings.this);
                    noDeckDialog.setMessage(R.string.nodeckchosensettings);
                    noDeckDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    noDeckDialog.show();
                } else {
                    lockScreenFlow0Box.setChecked(true);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("lockScreenCheckBoxStateFlow0",true);
                    editor.apply();
                    // The new receiver is kept in the field as it is registered, with a filter for
                    // connectivity broadcasts only.
                    registerReceiver(lockScreenFlow0Receiver = new AlarmReceiverFlow0(),
                            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            } else {
                // The stop receiver's filter also includes airplane mode changes, unlike the start
                // receiver's.
                lockScreenFlow0Box.setChecked(false);
                stopFlow0Receiver = new StopAlarmReceiverFlow0();
                IntentFilter intentFilterFlow0 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilterFlow0.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                registerReceiver(stopFlow0Receiver,intentFilterFlow0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("lockScreenCheckBoxStateFlow0",false);
                editor.apply();
            }
        }};
    /**
     * Same checks and steps as flow 0, applied to the flow 1 box, its preference key and its own
     * pair of receivers.
     */
    public View.OnClickListener lockScreenFlow1ClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if (lockScreenFlow1Box.isChecked()) {
                if (!deckChosen && !showAllCardsBox.isChecked()) {
                    lockScreenFlow1Box.setChecked(false);
                    noDeckDialog = new androidx.appcompat.app.AlertDialog.Builder(Settings.this);
                    noDeckDialog.setMessage(R.string.nodeckchosensettings);
                    noDeckDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    noDeckDialog.show();
                } else {
                    lockScreenFlow1Box.setChecked(true);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("lockScreenCheckBoxStateFlow1",true);
                    editor.apply();
                    registerReceiver(lockScreenFlow1Receiver = new AlarmReceiverFlow1(),
                            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            } else {
                lockScreenFlow1Box.setChecked(false);
                stopFlow1Receiver = new StopAlarmReceiverFlow1();
                IntentFilter intentFilterFlow1 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilterFlow1.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                registerReceiver(stopFlow1Receiver,intentFilterFlow1);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("lockScreenCheckBoxStateFlow1",false);
                editor.apply();
            }
        }};
    /**
     * Same checks and steps as flow 0, applied to the flow 2 box, its preference key and its own
     * pair of receivers.
     */
    public View.OnClickListener lockScreenFlow2ClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if (lockScreenFlow2Box.isChecked()) {
                if (!deckChosen && !showAllCardsBox.isChecked()) {
                    lockScreenFlow2Box.setChecked(false);
                    noDeckDialog = new androidx.appcompat.app.AlertDialog.Builder(Settings.this);
                    noDeckDialog.setMessage(R.string.nodeckchosensettings);
                    noDeckDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    noDeckDialog.show();
                } else {
                    lockScreenFlow2Box.setChecked(true);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("lockScreenCheckBoxStateFlow2",true);
                    editor.apply();
                    registerReceiver(lockScreenFlow2Receiver = new AlarmReceiverFlow2(),
                            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            } else {
                lockScreenFlow2Box.setChecked(false);
                stopFlow2Receiver = new StopAlarmReceiverFlow2();
                IntentFilter intentFilterFlow2 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilterFlow2.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                registerReceiver(stopFlow2Receiver,intentFilterFlow2);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("lockScreenCheckBoxStateFlow2",false);
                editor.apply();
            }
        }};
    /**
     * Turning all cards on needs at least one loaded deck. deckList is filled asynchronously by
     * DeckLoadTask, so a click before the load finishes also sees an empty list and is refused.
     * Turning it off is not checked. The flow listeners read this box's state, not the stored key.
     */
    public View.OnClickListener allCardsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (showAllCardsBox.isChecked()) {
                // For example, with zero decks the click is undone and the no-cards dialog is
                // shown.
                if(deckList.size()==0) {
                    showAllCardsBox.setChecked(false);
                    noCardsDialog = new androidx.appcompat.app.AlertDialog.Builder(Settings.this);
                    noCardsDialog.setMessage(R.string.nocardssetting);
                    noCardsDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    noCardsDialog.show();
                } else {
                    showAllCardsBox.setChecked(true);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("allcardsshow", true);
                    prefsEditor.apply();
                }
            } else {
                showAllCardsBox.setChecked(false);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("allcardsshow", false);
                prefsEditor.apply();
            }
        }
    };
    /**
     * This and the check-box listeners after it share one pattern: the click has already set the
     * box, so setChecked only restates it, and the new state is copied into one boolean
     * preference. This one stores whether play shows cards in random order; onCreate's default is
     * true.
     */
    public View.OnClickListener showRandomlyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (showCardsRandomlyBox.isChecked()) {
                showCardsRandomlyBox.setChecked(true);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("showcardsrandomlyinplay", true);
                prefsEditor.apply();
            } else {
                showCardsRandomlyBox.setChecked(false);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("showcardsrandomlyinplay", false);
                prefsEditor.apply();
            }
        }
    };
    /**
     * Stores whether the lock screen shows inverse cards; onCreate's default is false, so the box
     * starts unchecked until this listener writes true.
     */
    public View.OnClickListener inverseLockScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (showInverseCardsLockScreenBox.isChecked()) {
                showInverseCardsLockScreenBox.setChecked(true);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("showinversecardslockscreen", true);
                prefsEditor.apply();
            } else {
                showInverseCardsLockScreenBox.setChecked(false);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("showinversecardslockscreen", false);
                prefsEditor.apply();
            }
        }
    };
    /**
     * Stores whether play shows inverse cards; onCreate's default is false.
     */
    public View.OnClickListener inversePlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (showInverseCardsPlayBox.isChecked()) {
                showInverseCardsPlayBox.setChecked(true);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("showinversecardsplay", true);
                prefsEditor.apply();
            } else {
                showInverseCardsPlayBox.setChecked(false);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("showinversecardsplay", false);
                prefsEditor.apply();
            }
        }
    };
    /**
     * Stores whether play shows the transcription; onCreate's default is true.
     */
    public View.OnClickListener transcriptionPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (showTranscriptionPlayBox.isChecked()) {
                showTranscriptionPlayBox.setChecked(true);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("showtranscriptionplay", true);
                prefsEditor.apply();
            } else {
                showTranscriptionPlayBox.setChecked(false);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("showtranscriptionplay", false);
                prefsEditor.apply();
            }
        }
    };
    /**
     * Stores whether the lock screen shows the transcription; onCreate's default is true.
     */
    public View.OnClickListener transcriptionLockScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (showTranscriptionLockScreenBox.isChecked()) {
                showTranscriptionLockScreenBox.setChecked(true);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("showtranscriptionlockscreen", true);
                prefsEditor.apply();
            } else {
                showTranscriptionLockScreenBox.setChecked(false);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("showtranscriptionlockscreen", false);
                prefsEditor.apply();
            }
        }
    };
    /**
     * Stores whether play voices the back of a card; onCreate's default is false, so it stays off
     * until enabled here.
     */
    public View.OnClickListener voiceBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (voiceBackCardBox.isChecked()) {
                voiceBackCardBox.setChecked(true);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("voicebackcardinplay", true);
                prefsEditor.apply();
            } else {
                voiceBackCardBox.setChecked(false);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("voicebackcardinplay", false);
                prefsEditor.apply();
            }
        }
    };
    /**
     * Stores whether play voices the front of a card; onCreate's default is true.
     */
    public View.OnClickListener voiceFrontClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (voiceFrontCardBox.isChecked()) {
                voiceFrontCardBox.setChecked(true);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("voicefrontcardinplay", true);
                prefsEditor.apply();
            } else {
                voiceFrontCardBox.setChecked(false);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("voicefrontcardinplay", false);
                prefsEditor.apply();
            }
        }
    };
    /**
     * Stores whether play shows progress; onCreate's default is true.
     */
    public View.OnClickListener progressPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (showProgressPlayBox.isChecked()) {
                showProgressPlayBox.setChecked(true);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("showprogressplay", true);
                prefsEditor.apply();
            } else {
                showProgressPlayBox.setChecked(false);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("showprogressplay", false);
                prefsEditor.apply();
            }
        }
    };
    /**
     * Stores the notification audio setting; onCreate's default is true.
     */
    public View.OnClickListener notifAudioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (notifAudioBox.isChecked()) {
                notifAudioBox.setChecked(true);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("notificationsaudio", true);
                prefsEditor.apply();
            } else {
                notifAudioBox.setChecked(false);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("notificationsaudio", false);
                prefsEditor.apply();
            }
        }
    };
    /**
     * Stores the audio action buttons setting for notifications; onCreate's default is true.
     */
    public View.OnClickListener actionButtonsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (audioActionButtonsBox.isChecked()) {
                audioActionButtonsBox.setChecked(true);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("notificationsaudioactionbuttons", true);
                prefsEditor.apply();
            } else {
                audioActionButtonsBox.setChecked(false);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("notificationsaudioactionbuttons", false);
                prefsEditor.apply();
            }
        }
    };
    /**
     * Stores whether audio play uses inverse cards; onCreate's default is false.
     */
    public View.OnClickListener inverseAudioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (inverseCardsAudioBox.isChecked()) {
                inverseCardsAudioBox.setChecked(true);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("inversecardsplayaudio", true);
                prefsEditor.apply();
            } else {
                inverseCardsAudioBox.setChecked(false);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("inversecardsplayaudio", false);
                prefsEditor.apply();
            }
        }
    };
    /**
     * Stores whether audio repeats the title twice; onCreate's default is true.
     */
    public View.OnClickListener repeatTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (repeatTitleAudioBox.isChecked()) {
                repeatTitleAudioBox.setChecked(true);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("repeattitletwiceaudio", true);
                prefsEditor.apply();
            } else {
                repeatTitleAudioBox.setChecked(false);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("repeattitletwiceaudio", false);
                prefsEditor.apply();
            }
        }
    };
    /**
     * Maps the checked button's position in the group, not its view id, to a language name: 0
     * gives "en_GB", 1 "it_IT" and 2 "ro_RO". Any other index keeps the previous name but still
     * stores the new index. Because a chatbot deck must match the language, any chosen deck is
     * dropped. onCreate attaches this after restoring the checked button, so restoring does not
     * clear the deck.
     */
    public RadioGroup.OnCheckedChangeListener chatbotLanguageListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            View chatbotLanguageChosenButton = chatbotLanguageGroup.findViewById(checkedId);
            chatbotLangIndex = chatbotLanguageGroup.indexOfChild(chatbotLanguageChosenButton);

            // For example, checking the second button gives index 1, which stores "it_IT".
            switch(chatbotLangIndex) {
                case 0:
                    chatbotLangName = "en_GB";
                    break;
                case 1:
                    chatbotLangName = "it_IT";
                    break;
                case 2:
                    chatbotLangName = "ro_RO";
                    break;
                default:
                    break;
            }

            // The index, name and cleared flag go into one editor, so they are written by a single
            // apply.
            chatbotPrefsEditor = prefs.edit();
            chatbotPrefsEditor.putInt("radiobutlangcheckedchatbot",chatbotLangIndex);
            chatbotPrefsEditor.putString("chatbotlangname",chatbotLangName);
            if (isVocabAddedToChatbot) {
                deckChosenChatbotText.setText(noDeckChosenText);
                chatbotPrefsEditor.putBoolean("isvocabaddedtochatbot", false);
                isVocabAddedToChatbot = false;
            }
            // apply() updates the in-memory preferences at once, so a deck pick right after sees
            // the new language.
            chatbotPrefsEditor.apply();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The toolbar becomes the action bar, and its home button shows a menu icon that
        // onOptionsItemSelected uses to open the drawer.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_settings);
        this.setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);

        // The decoded bitmap is tiled in both directions across the window background.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bgsquare);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // Prepare it to be tiled
        drawable.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
        // Apply it as window background
        getWindow().getDecorView().setBackground(drawable);

        // A banner ad request with default options is loaded into the layout's ad view.
        AdView mAdView = findViewById(R.id.adViewStaticaSettingsActivity);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The toggle is added as a drawer listener and synced so the icon matches the drawer's
        // state; onOptionsItemSelected gives it the first chance at menu clicks.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_settings);
        drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.open,R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nv);
        navigationListener = new NavigationItemListener(this);
        navigationView.setNavigationItemSelectedListener(navigationListener);

        // The database handle must exist before DeckLoadTask reads foldersAndDecksDb on its worker
        // thread.
        foldersAndDecksDb = FoldersAndDecksDB.getInstance(this);

        // The application context's private "my_settings" file holds every key this screen reads
        // and writes.
        prefs = getApplicationContext().getSharedPreferences("my_settings", Context.MODE_PRIVATE);

        showTranscriptionPlayBox = (CheckBox)findViewById(R.id.checkbox_settings_play_show_transcription);
        showInverseCardsPlayBox = (CheckBox)findViewById(R.id.checkbox_settings_play_show_inverse_cards);

        showTranscriptionPlay = prefs.getBoolean("showtranscriptionplay",true); // by default, show transcription
        showInverseCardsPlay = prefs.getBoolean("showinversecardsplay",false);

        // The same restore step repeats for every box: the stored value, or the default given to
        // getBoolean, decides the checked state before the listener is set.
        if(showTranscriptionPlay) {
            showTranscriptionPlayBox.setChecked(true);
        } else {
            showTranscriptionPlayBox.setChecked(false);
        }
        if(showInverseCardsPlay) {
            showInverseCardsPlayBox.setChecked(true);
        } else {
            showInverseCardsPlayBox.setChecked(false);
        }
        showTranscriptionPlayBox.setOnClickListener(transcriptionPlayClickListener);
        showInverseCardsPlayBox.setOnClickListener(inversePlayClickListener);

        emptyDecksLabel = findViewById(R.id.tv__empty_decks_activity_settings);

        // Shared by both deck lists: slide-down when a list opens and slide-up after a pick hides
        // it.
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        lockScreenFlow0Box = (CheckBox)findViewById(R.id.checkbox_lock_screen_words_flow_0);
        lockScreenFlow1Box = (CheckBox)findViewById(R.id.checkbox_lock_screen_words_flow_1);
        lockScreenFlow2Box = (CheckBox)findViewById(R.id.checkbox_lock_screen_words_flow_2);
        showAllCardsBox = (CheckBox)findViewById(R.id.checkbox_settings_show_all_cards);
        showTranscriptionLockScreenBox = (CheckBox)findViewById(R.id.checkbox_settings_show_transcription);
        showInverseCardsLockScreenBox = (CheckBox)findViewById(R.id.checkbox_settings_show_inverse_cards);

        lockScreenFlow0On = prefs.getBoolean("lockScreenCheckBoxStateFlow0",false);
        lockScreenFlow1On = prefs.getBoolean("lockScreenCheckBoxStateFlow1",false);
        lockScreenFlow2On = prefs.getBoolean("lockScreenCheckBoxStateFlow2",false);
        allCardsShown = prefs.getBoolean("allcardsshow",false);
        showTranscriptionLockScreen = prefs.getBoolean("showtranscriptionlockscreen",true);  // by default, show transcription
        showInverseCardsLockScreen = prefs.getBoolean("showinversecardslockscreen", false);

        if(allCardsShown) {
            showAllCardsBox.setChecked(true);
        } else {
            showAllCardsBox.setChecked(false);
        }
        if(lockScreenFlow0On) {
            lockScreenFlow0Box.setChecked(true);
        } else {
            lockScreenFlow0Box.setChecked(false);
        }
        if(lockScreenFlow1On) {
            lockScreenFlow1Box.setChecked(true);
        } else {
            lockScreenFlow1Box.setChecked(false);
        }
        if(lockScreenFlow2On) {
            lockScreenFlow2Box.setChecked(true);
        } else {
            lockScreenFlow2Box.setChecked(false);
        }
        if(showTranscriptionLockScreen) {
            showTranscriptionLockScreenBox.setChecked(true);
        } else {
            showTranscriptionLockScreenBox.setChecked(false);
        }
        if(showInverseCardsLockScreen) {
            showInverseCardsLockScreenBox.setChecked(true);
        } else {
            showInverseCardsLockScreenBox.setChecked(false);
        }

        lockScreenFlow0Box.setOnClickListener(lockScreenFlow0ClickListener);
        lockScreenFlow1Box.setOnClickListener(lockScreenFlow1ClickListener);
        lockScreenFlow2Box.setOnClickListener(lockScreenFlow2ClickListener);
        showAllCardsBox.setOnClickListener(allCardsClickListener);
        showTranscriptionLockScreenBox.setOnClickListener(transcriptionLockScreenClickListener);
        showInverseCardsLockScreenBox.setOnClickListener(inverseLockScreenClickListener);

        // The lock-screen deck list stays hidden until the choose-deck text is tapped.
        decksRecycler = (RecyclerView)findViewById(R.id.recycler_view_settings_decks);
        decksRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Created here and filled later by DeckLoadTask; the chatbot adapter further down gets
        // this same instance.
        deckList = new ArrayList<>();
        decksAdapter = new DeckListAdapter(deckList,this);
        decksRecycler.setAdapter(decksAdapter);
        chooseDeckText = (TextView)findViewById(R.id.choose_deck_clicable_settings);
        decksRecycler.setVisibility(View.GONE);
        chooseDeckText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decksRecycler.setVisibility(View.VISIBLE);
                decksRecycler.startAnimation(slideDownAnimation);
            }
        });

        voiceFrontCardInPlay = prefs.getBoolean("voicefrontcardinplay",true);
        voiceBackCardInPlay = prefs.getBoolean("voicebackcardinplay",false);
        voiceFrontCardBox = (CheckBox)findViewById(R.id.checkbox_settings_play_to_voice_front_card);
        voiceBackCardBox = (CheckBox)findViewById(R.id.checkbox_settings_play_to_voice_back_card);
        if(voiceFrontCardInPlay) {
            voiceFrontCardBox.setChecked(true);
        } else {
            voiceFrontCardBox.setChecked(false);
        }
        if(voiceBackCardInPlay) {
            voiceBackCardBox.setChecked(true);
        } else {
            voiceBackCardBox.setChecked(false);
        }
        voiceFrontCardBox.setOnClickListener(voiceFrontClickListener);
        voiceBackCardBox.setOnClickListener(voiceBackClickListener);

        showCardsRandomly = prefs.getBoolean("showcardsrandomlyinplay",true); // by default, show randomly
        showCardsRandomlyBox = (CheckBox)findViewById(R.id.checkbox_settings_play_show_cards_randomly);
        if(showCardsRandomly) {
            showCardsRandomlyBox.setChecked(true);
        } else {
            showCardsRandomlyBox.setChecked(false);
        }
        showCardsRandomlyBox.setOnClickListener(showRandomlyClickListener);

        inverseCardsAudioBox = (CheckBox)findViewById(R.id.checkbox_audio_play_inverse_cards);
        inverseCardsPlayAudio = prefs.getBoolean("inversecardsplayaudio",false);

        if (inverseCardsPlayAudio) {
            inverseCardsAudioBox.setChecked(true);
        } else {
            inverseCardsAudioBox.setChecked(false);
        }
        inverseCardsAudioBox.setOnClickListener(inverseAudioClickListener);

        notifAudioBox = (CheckBox)findViewById(R.id.checkbox_notif_audio);
        notificationsAudio = prefs.getBoolean("notificationsaudio",true);

        if (notificationsAudio) {
            notifAudioBox.setChecked(true);
        } else {
            notifAudioBox.setChecked(false);
        }
        notifAudioBox.setOnClickListener(notifAudioClickListener);

        audioActionButtonsBox = (CheckBox)findViewById(R.id.checkbox_notif_audio_action_buttons);
        audioActionButtons = prefs.getBoolean("notificationsaudioactionbuttons",true);

        if (audioActionButtons) {
            audioActionButtonsBox.setChecked(true);
        } else {
            audioActionButtonsBox.setChecked(false);
        }
        audioActionButtonsBox.setOnClickListener(actionButtonsClickListener);

        repeatTitleAudioBox = (CheckBox)findViewById(R.id.checkbox_repeat_title_audio);
        repeatTitleAudio = prefs.getBoolean("repeattitletwiceaudio",true);

        if (repeatTitleAudio) {
            repeatTitleAudioBox.setChecked(true);
        } else {
            repeatTitleAudioBox.setChecked(false);
        }
        repeatTitleAudioBox.setOnClickListener(repeatTitleClickListener);

        // The saved index selects a child of the radio group by position, so it must be a valid
        // child position. The button is checked before the listener is attached so that restoring
        // it does not clear the chatbot deck.
        chatbotLangIndex = prefs.getInt("radiobutlangcheckedchatbot",0);
        chatbotLangName = prefs.getString("chatbotlangname","en_GB");
        chatbotLanguageGroup = (RadioGroup)findViewById(R.id.radiogroupchatbotlanguage);
        // set radio button checked
        RadioButton savedRadioButton = (RadioButton)chatbotLanguageGroup.getChildAt(chatbotLangIndex);
        savedRadioButton.setChecked(true);
        chatbotLanguageGroup.setOnCheckedChangeListener(chatbotLanguageListener);

        showProgressPlayBox = (CheckBox)findViewById(R.id.checkbox_settings_play_show_progress);
        progressPlayOn = prefs.getBoolean("showprogressplay",true);

        if (progressPlayOn) {
            showProgressPlayBox.setChecked(true);
        } else {
            showProgressPlayBox.setChecked(false);
        }
        showProgressPlayBox.setOnClickListener(progressPlayClickListener);

        emptyDecksText = findViewById(R.id.tv__empty_decks_activity_settings_chatbot);
        // The chatbot list uses the popup adapter over the same deckList and, like the lock-screen
        // list, stays hidden until its text is tapped.
        chatbotDecksRecycler = (RecyclerView)findViewById(R.id.recycler_view_chatbot_settings_decks);
        chatbotDecksRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        chatbotDecksAdapter = new DeckPopupAdapter(deckList,this);
        chatbotDecksRecycler.setAdapter(chatbotDecksAdapter);
        chatbotEmptyDecksText = (TextView)findViewById(R.id.choose_deck_chatbot_vocab_settings);
        chatbotDecksRecycler.setVisibility(View.GONE);
        scrollView = (ScrollView)findViewById(R.id.scroll_view_settings);
        chatbotEmptyDecksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatbotDecksRecycler.setVisibility(View.VISIBLE);
                chatbotDecksRecycler.startAnimation(slideDownAnimation);
            }
        });

        deckChosenChatbotText = (TextView)findViewById(R.id.deck_chosen_chatbot_settings);

        isVocabAddedToChatbot = prefs.getBoolean("isvocabaddedtochatbot",false);
        deckChosenPrefix = this.getResources().getString(R.string.deckchosenischatbot);
        noDeckChosenText = this.getResources().getString(R.string.decknonchosenchatbotsettings);
        // Restores the chatbot label from the stored flag. If the flag is set but no title was
        // saved, the fallback title "non found" is shown.
        if (isVocabAddedToChatbot) {
            chatbotDeckTitle = prefs.getString("decktitlechatbot","non found");
            deckChosenChatbotText.setText(deckChosenPrefix + " " + chatbotDeckTitle);
        } else {
            deckChosenChatbotText.setText(noDeckChosenText);
        }
        deckDeletedText = this.getResources().getString(R.string.deckhasbeendeletedchatbotsettings);
        
        frontCardLength = prefs.getInt("audioFrontCardLength",40);
        backCardLength = prefs.getInt("audioBackCardLength",50);
        frontLengthSeekBar = (SeekBar)findViewById(R.id.seekBarSettingsAudioFrontCardLength);
        backLengthSeekBar = (SeekBar)findViewById(R.id.seekBarSettingsAudioBackCardLength);
        // For example, the stored defaults 40 and 50 place the bars at progress 30 and 40, and the
        // maximum of 400 corresponds to a stored length of 410.
        frontLengthSeekBar.setMax(400);
        backLengthSeekBar.setMax(400);
        frontLengthSeekBar.setProgress(frontCardLength - frontLengthBase);
        backLengthSeekBar.setProgress(backCardLength - backLengthBase);
        frontLengthSeekBar.setOnSeekBarChangeListener(frontLengthListener);
        backLengthSeekBar.setOnSeekBarChangeListener(backLengthListener);

        // Started once all views and fields that onPostExecute touches are bound; its result can
        // arrive after onCreate returns.
        DeckLoadTask deckTaskForChatbot = new DeckLoadTask(Settings.this);
        deckTaskForChatbot.execute();

        // Resets the stored flag to false once this screen has been opened.
        settingsNotClicked = prefs.getBoolean("settingsnonclicked",false);
        if(settingsNotClicked) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("settingsnonclicked",false);
            prefsEditor.apply();
        }

        // Highlights this screen's entry in the drawer menu by applying a background color span
        // across its whole title.
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.settings);
        SpannableString s = new SpannableString(menuItem.getTitle().toString());
        s.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.globalmenuitemmarking)), 0, s.length(), 0);
        menuItem.setTitle(s);

    }

    @Override
    public void onPopupItemClick(int position, View v) {
        selectedPosition = position;
        String choose = getResources().getString(R.string.choose);
        String edit = getResources().getString(R.string.edit);

        chatbotCardSecondId = Long.toString(deckList.get(position).deckId);
        chatbotVocabLangName = deckList.get(position).frontLang;
        savedChatbotLangName = prefs.getString("chatbotlangname","en_GB");
        chatbotDeckTitle = deckList.get(position).title;

        new AlertDialog.Builder(this)
                .setTitle(R.string.selectoptions)
                .setItems(new String[]{choose, edit}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index in the items array: 0 is Choose and 1 is Edit.
                        switch(which) {
                            case 0:
                                chatbotDecksRecycler.setVisibility(View.GONE);
                                chatbotDecksRecycler.startAnimation(slideUpAnimation);

                                if (chatbotVocabLangName.equals(savedChatbotLangName)) {
                                    SharedPreferences.Editor prefsEditor = prefs.edit();
                                    prefsEditor.putBoolean("isvocabaddedtochatbot",true);
                                    prefsEditor.putString("chatbotvocablangname",chatbotVocabLangName);
                                    prefsEditor.putString("cardsecondidchatbot",chatbotCardSecondId);
                                    prefsEditor.putString("decktitlechatbot",chatbotDeckTitle);
                                    prefsEditor.apply();
                                    isVocabAddedToChatbot = true;
                                    deckChosenChatbotText.setText(deckChosenPrefix + " " + chatbotDeckTitle);
                                } else {
                                    // deck language differs from the chatbot language, alert
                                    chatbotLangDialog = new AlertDialog.Builder(Settings.this);
                                    chatbotLangDialog.setMessage(R.string.langofcurrentchatbotnonfound);
                                    chatbotLangDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    chatbotLangDialog.show();
                                }
                                break;
                            case 1:
                                // selectedPosition was set when the popup opened, and result 4 in
                                // onActivityResult overwrites that index.
                                startActivityForResult(new Intent(Settings.this, AddDeckActivity.class)
                                        .putExtra("deck", deckList.get(position)), 101);
                                break;
                        }
                    }
                })
                .show();
    };

    @Override
    public void onPopupItemClick2(int position, View v) {

        selectedPosition = position;
        String choose = getResources().getString(R.string.choose);
        String edit = getResources().getString(R.string.edit);
        String deckChosenIs = this.getResources().getString(R.string.deckchosenis);

        new AlertDialog.Builder(this)
                .setTitle(R.string.selectoptions)
                .setItems(new String[]{choose, edit}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                            case 0:
                                // The id is stored as a decimal string under "cardsecondid", the
                                // same key onDeckClick2 writes.
                                Long currentDeckId = deckList.get(position).deckId;
                                selectedDeckId = Long.toString(currentDeckId);
                                SharedPreferences.Editor prefsEditor = prefs.edit();
                                prefsEditor.putString("cardsecondid",selectedDeckId);
                                prefsEditor.apply();

                                decksRecycler.setVisibility(View.GONE);
                                decksRecycler.startAnimation(slideUpAnimation);

                                selectedDeckTitle = deckList.get(position).title;
                                TextView deckChosenTV = (TextView)findViewById(R.id.deck_chosen_settings);
                                deckChosenTV.setText(deckChosenIs + " " + selectedDeckTitle);

                                deckChosen = true;
                                break;
                            case 1:
                                startActivityForResult(new Intent(Settings.this, AddDeckActivity.class)
                                        .putExtra("deck", deckList.get(position)), 101);
                                break;
                        }
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
