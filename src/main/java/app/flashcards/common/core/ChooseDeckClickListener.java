/*
 * Toggles the Audio activity's deck list on each click. The list's own visibility is the only
 * state, so no flag is kept here; the view and both animations belong to the activity passed in.
 */
package app.flashcards.common.core;

import android.view.View;

import ua.org.quatetor.easyflashcardsadmob.Audio;

/**
 * The "choose deck" label of the audio screen: a hidden deck list slides down into view, a shown
 * one is hidden and slides up.
 */
public class ChooseDeckClickListener implements View.OnClickListener {
    public final Audio activity;

    public ChooseDeckClickListener(Audio activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only GONE counts as hidden. INVISIBLE is treated as shown, so it is set to GONE and gets
        // the up animation.
        if (activity.deckRecycler.getVisibility() == View.GONE) {
            activity.deckRecycler.setVisibility(View.VISIBLE);
            activity.deckRecycler.startAnimation(activity.slideDownAnim);
        } else {
            activity.deckRecycler.setVisibility(View.GONE);
            activity.deckRecycler.startAnimation(activity.slideUpAnim);
        }
    }
}
