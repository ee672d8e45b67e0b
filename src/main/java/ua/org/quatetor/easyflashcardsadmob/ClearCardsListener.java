/*
 * Confirm handler of the clear-deck dialog: deletes the first cardCount entries of owner.cards,
 * the selected deck's cards loaded before the options dialog opened, through the card DAO.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.DialogInterface;

public class ClearCardsListener implements DialogInterface.OnClickListener {
    public final DeckOptionsListener optionsListener;

    public ClearCardsListener(DeckOptionsListener clickListener){
        optionsListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        for (int ii = 0; ii< optionsListener.cardCount; ii++) {
            optionsListener.owner.cardDb.cardDao().deleteNote(optionsListener.owner.cards.get(ii));
        }
    }
}
