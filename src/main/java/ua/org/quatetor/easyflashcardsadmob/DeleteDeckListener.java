/*
 * Confirm handler of the delete-deck dialog: removes the deck at the captured position from the
 * database and from owner.decks, then deletes the first cardCount cards of owner.cards and redraws
 * through updateEmptyState.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.DialogInterface;

public class DeleteDeckListener implements DialogInterface.OnClickListener {
    public final DeckOptionsListener optionsListener;

    public DeleteDeckListener(DeckOptionsListener clickListener){
        optionsListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        optionsListener.owner.foldersDb.deckDao().delete(optionsListener.owner.decks.get(optionsListener.position));
        optionsListener.owner.decks.remove(optionsListener.position);
        for (int ii=0; ii<optionsListener.cardCount; ii++) {
            optionsListener.owner.cardDb.cardDao().deleteNote(optionsListener.owner.cards.get(ii));
        }
        optionsListener.owner.updateEmptyState();
    }
}
