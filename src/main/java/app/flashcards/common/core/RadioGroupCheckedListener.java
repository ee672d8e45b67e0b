/*
 * Runs each time the selection changes. Both values come from the checked button itself, not from
 * a stored id, and both go through one editor, so they are applied together.
 */
package app.flashcards.common.core;

import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ua.org.quatetor.easyflashcardsadmob.Audio;

/**
 * Stores the checked button of the audio screen's radio group in "my_settings": its child index
 * under "radioButtonChecked" (Audio checks that child again on its next start) and the number on
 * its label under "cardsNumberAudio" (the number of cards AudioReceiver hands to one playback run).
 */
public class RadioGroupCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final Audio activity;

    public RadioGroupCheckedListener(Audio activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
        // The label is the number of cards, e.g. "50".
        int cardsNumber = Integer.parseInt(checkedButton.getText().toString());
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putInt("radioButtonChecked", group.indexOfChild(checkedButton));
        editor.putInt("cardsNumberAudio", cardsNumber);
        // apply updates memory at once and writes to disk in the background, so the listener
        // returns without waiting.
        editor.apply();
    }
}
