/*
 * Confirm handler of the delete dialog opened from a deck's popup. It reads owner.selectedPosition
 * at click time rather than a captured index, deletes that deck's row and list entry, then deletes
 * the first cardCount cards of owner.cards and redraws through updateEmptyState.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.DialogInterface;

public class SingleDeckDeleteListener implements DialogInterface.OnClickListener {
    public final SingleDeckOptionsListener optionsListener;

    public SingleDeckDeleteListener(SingleDeckOptionsListener clickListener){
        optionsListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        optionsListener.owner.foldersDb.deckDao().delete(optionsListener.owner.decks.get(optionsListener.owner.selectedPosition));
        optionsListener.owner.decks.remove(optionsListener.owner.selectedPosition);
        for (int ii=0; ii<optionsListener.cardCount; ii++) {
            optionsListener.owner.cardDb.cardDao().deleteNote(optionsListener.owner.cards.get(ii));
        }
        optionsListener.owner.updateEmptyState();
    }
}
