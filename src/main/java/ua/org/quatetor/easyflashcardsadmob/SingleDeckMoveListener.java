/*
 * Applies the move-dialog choice to the deck at owner.selectedPosition, read when the choice is
 * clicked. Choice 0 is the home screen; any other choice i is folders.get(i - 1), matching the
 * list built by SingleDeckOptionsListener. A move writes the new folder id into deckSecondId,
 * updates the row, removes the deck from the shown list and confirms; choosing the folder already
 * shown only displays a notice.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class SingleDeckMoveListener implements DialogInterface.OnClickListener {
    public final SingleDeckOptionsListener optionsListener;

    public SingleDeckMoveListener(SingleDeckOptionsListener clickListener){
        optionsListener = clickListener;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, int i) {
        final AlertDialog.Builder moveDone;
        if(i == 0){
            //move to home screen
            optionsListener.owner.decks.get(optionsListener.owner.selectedPosition).deckSecondId = optionsListener.owner.homeFolderId;
            optionsListener.owner.foldersDb.deckDao().update(optionsListener.owner.decks.get(optionsListener.owner.selectedPosition));
            optionsListener.owner.decks.remove(optionsListener.owner.selectedPosition);
            optionsListener.owner.updateEmptyState();
            moveDone = new AlertDialog.Builder(optionsListener.owner);
            moveDone.setTitle(R.string.deckmoved);
            moveDone.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            moveDone.show();
        }else{
            // Example: with folders [A, B, C], choice 3 selects C; its folderId is stored as text
            // in targetFolderId for the comparison and the update below.
            optionsListener.owner.targetFolderId = Long.toString(optionsListener.owner.folders.get(i - 1).folderId);
            // Both ids are strings, so equals compares their text; a match leaves the deck and the
            // database untouched.
            if (optionsListener.owner.targetFolderId.equals(optionsListener.owner.folderId)) {
                AlertDialog.Builder move = new AlertDialog.Builder(optionsListener.owner);
                move.setTitle(R.string.youarealready);
                move.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                move.show();
            }else{
                optionsListener.owner.decks.get(optionsListener.owner.selectedPosition).deckSecondId = optionsListener.owner.targetFolderId;
                optionsListener.owner.foldersDb.deckDao().update(optionsListener.owner.decks.get(optionsListener.owner.selectedPosition));
                // After the removal, selectedPosition indexes the following deck, or one past the
                // end if this was the last one.
                optionsListener.owner.decks.remove(optionsListener.owner.selectedPosition);
                optionsListener.owner.updateEmptyState();
                moveDone = new AlertDialog.Builder(optionsListener.owner);
                moveDone.setTitle(R.string.deckmoved);
                moveDone.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                moveDone.show();
            }
        }
    }
}
