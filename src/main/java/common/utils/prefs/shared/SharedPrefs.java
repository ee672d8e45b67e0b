/*
 * Writes a single boolean into the given SharedPreferences through a fresh editor and saves it
 * without waiting.
 */
package common.utils.prefs.shared;

import android.content.SharedPreferences;

/**
 * Shared preferences helpers.
 */
public class SharedPrefs {

    /**
     * Stores one boolean value and applies it at once.
     */
    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // apply changes the in-memory values at once and writes to disk in the background, so no
        // success result comes back.
        editor.apply();
    }
}
