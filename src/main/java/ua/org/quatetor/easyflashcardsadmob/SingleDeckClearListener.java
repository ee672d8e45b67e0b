/*
 * Confirm handler of the clear dialog opened from a deck's popup: passes the first cardCount
 * entries of owner.cards to deleteNote, leaving the deck and decks list unchanged.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.DialogInterface;

public class SingleDeckClearListener implements DialogInterface.OnClickListener {
    public final SingleDeckOptionsListener optionsListener;

    public SingleDeckClearListener(SingleDeckOptionsListener clickListener){
        optionsListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        for (int ii = 0; ii< optionsListener.cardCount; ii++) {
            optionsListener.owner.cardDb.cardDao().deleteNote(optionsListener.owner.cards.get(ii));
        }
    }
}
