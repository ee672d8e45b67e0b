/*
 * Handles taps in the navigation drawer's menu by sending each item to its screen or web page. For
 * each tapped item, onMenuItemSelected reads the view's current listener and uses that listener's
 * context for colours, strings and startActivity. It marks the item's title, builds one intent per
 * known item id and starts it. The return value tells the menu whether the tap was consumed; mode
 * changes are ignored.
 */
package com.google.android.material.navigation;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import app.flashcards.common.core.navigation.NavigationItemListener;

import ua.org.quatetor.easyflashcardsadmob.Audio;
import ua.org.quatetor.easyflashcardsadmob.ChatBot;
import ua.org.quatetor.easyflashcardsadmob.Help;
import ua.org.quatetor.easyflashcardsadmob.ImportCSVActivity;
import ua.org.quatetor.easyflashcardsadmob.MainActivity;
import ua.org.quatetor.easyflashcardsadmob.OtherOptions;
import ua.org.quatetor.easyflashcardsadmob.R;
import ua.org.quatetor.easyflashcardsadmob.Settings;
import ua.org.quatetor.easyflashcardsadmob.SharedFoldersActivity;

public class NavigationMenuCallback implements MenuBuilder.Callback {
    /**
     * Its listener field is read on every selection, so a listener set after construction is still
     * used.
     */
    public final NavigationView navigationView;

    public NavigationMenuCallback(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
        // Stays false only when no listener is set; every other path returns true.
        boolean handled = false;
        // Without a listener nothing is highlighted or started, and false is returned.
        NavigationView.OnNavigationItemSelectedListener listener = navigationView.listener;
        if (listener != null) {
            // The listener set on the view must be a NavigationItemListener, or this cast throws.
            NavigationItemListener navigationListener = (NavigationItemListener) listener;
            // Highlight the title of the selected item
            SpannableString title = new SpannableString(item.getTitle().toString());
            // The span covers the whole title, and the item's title is replaced with the
            // highlighted copy before any item id is checked.
            title.setSpan(new BackgroundColorSpan(navigationListener.context.getResources().getColor(R.color.globalmenuitemmarking)), 0, title.length(), 0);
            item.setTitle(title);
            // Set before the switch, so both a started item and an unknown id report the tap as
            // consumed.
            handled = true;
            Intent intent;
            // Each case label must be a compile-time constant id from the app's R class; any id
            // not listed falls to default.
            switch (item.getItemId()) {
                case R.id.adsfreeversionmenuitem:
                    // The VIEW intents for the two links get no extra flags.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navigationListener.context.getResources().getString(R.string.linkaddsfreeapplnotif)));
                    break;
                case R.id.audio:
                    // Every activity item follows this pattern: an explicit intent to the class,
                    // with NEW_TASK added through addFlags, which keeps flags already set. exit
                    // and my_decks use setFlags instead, which replaces all flags.
                    intent = new Intent(navigationListener.context, Audio.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context is not
                    // an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case R.id.chatbotmenuitem:
                    intent = new Intent(navigationListener.context, ChatBot.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case R.id.csvimport:
                    intent = new Intent(navigationListener.context, ImportCSVActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case R.id.exit:
                    intent = new Intent(navigationListener.context, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK clears the task, so MainActivity starts as
                    // the only activity in it. The EXIT extra is the only difference from
                    // my_decks.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("EXIT", true);
                    break;
                case R.id.help:
                    intent = new Intent(navigationListener.context, Help.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case R.id.my_decks:
                    intent = new Intent(navigationListener.context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    break;
                case R.id.otheroprtionsmenuitem:
                    intent = new Intent(navigationListener.context, OtherOptions.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case R.id.ratethisappglobalmenu:
                    // Built the same way as the ads-free link: the link is read from a string
                    // resource and parsed as it stands.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navigationListener.context.getResources().getString(R.string.linkadmobapplglobalmenu)));
                    break;
                case R.id.settings:
                    intent = new Intent(navigationListener.context, Settings.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case R.id.sharedfolers:
                    intent = new Intent(navigationListener.context, SharedFoldersActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                default:
                    // An unknown id still returns true and keeps its highlight, but no activity is
                    // started.
                    return handled;
            }
            // If no app can handle the intent, for example no browser for a VIEW link,
            // startActivity throws ActivityNotFoundException, and nothing here catches it.
            navigationListener.context.startActivity(intent);
        }
        return handled;
    }

}
