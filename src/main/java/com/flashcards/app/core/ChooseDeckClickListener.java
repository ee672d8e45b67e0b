/*
 * Toggles the import activity's deck list on each click. The list's own visibility is the only
 * state; the view and both slide animations belong to the ImportCSVActivity passed in.
 */
package com.flashcards.app.core;

import android.view.View;

import ua.org.quatetor.easyflashcardsadmob.ImportCSVActivity;

/**
 * The "choose deck" label of the import screen: a hidden deck list slides down into view, a shown
 * one is hidden and slides up.
 */
public class ChooseDeckClickListener implements View.OnClickListener {
    public final ImportCSVActivity activity;

    public ChooseDeckClickListener(ImportCSVActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only GONE counts as hidden. An INVISIBLE list is treated as shown, so it is set to GONE
        // and slides up.
        if (activity.decksRecyclerView.getVisibility() == View.GONE) {
            activity.decksRecyclerView.setVisibility(View.VISIBLE);
            activity.decksRecyclerView.startAnimation(activity.slideDownAnimation);
        } else {
            activity.decksRecyclerView.setVisibility(View.GONE);
            activity.decksRecyclerView.startAnimation(activity.slideUpAnimation);
        }
    }
}
