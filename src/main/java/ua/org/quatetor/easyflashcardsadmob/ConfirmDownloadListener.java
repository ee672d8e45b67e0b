/*
 * Starts a DownloadDeckTask when the confirm dialog is clicked, for the deck at the stored
 * position in the activity's decks list, using the DeckOptionsListener it holds.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.DialogInterface;

public class ConfirmDownloadListener implements DialogInterface.OnClickListener {
    public final DeckOptionsListener deckOptions;

    public ConfirmDownloadListener(DeckOptionsListener deckOptions) {
        this.deckOptions = deckOptions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        deckOptions.activity.new DownloadDeckTask(deckOptions.activity, deckOptions.activity.decks.get(deckOptions.position)).execute();
    }
}
