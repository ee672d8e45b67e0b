/*
 * Applies the folder choice from the move dialog to the deck at the captured position. Choice 0 is
 * the home screen; any choice i above 0 is folders.get(i - 1). A move sets the deck's
 * deckSecondId, updates its database row, drops it from the shown list and confirms; picking the
 * folder already shown only displays a notice.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class MoveDeckListener implements DialogInterface.OnClickListener {
    public final DeckOptionsListener optionsListener;

    public MoveDeckListener(DeckOptionsListener clickListener){
        optionsListener = clickListener;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, int i) {
        final AlertDialog.Builder moveDone;
        if(i == 0){
            //move to home screen
            optionsListener.owner.decks.get(optionsListener.position).deckSecondId = optionsListener.owner.homeFolderId;
            optionsListener.owner.foldersDb.deckDao().update(optionsListener.owner.decks.get(optionsListener.position));
            optionsListener.owner.decks.remove(optionsListener.position);
            optionsListener.owner.updateEmptyState();
            moveDone = new AlertDialog.Builder(optionsListener.owner);
            moveDone.setTitle(R.string.deckmoved);
            moveDone.setPositiveButton("Ok", new MoveSuccessDismissListener(this));
            moveDone.show();
        }else{
            // Example: with folders [A, B], choice 2 picks B, and its numeric folderId becomes
            // text so it can be compared with the string folderId of the shown folder.
            optionsListener.owner.targetFolderId = Long.toString(optionsListener.owner.folders.get(i - 1).folderId);
            if (optionsListener.owner.targetFolderId.equals(optionsListener.owner.folderId)) {
                AlertDialog.Builder move = new AlertDialog.Builder(optionsListener.owner);
                move.setTitle(R.string.youarealready);
                move.setPositiveButton("Ok", new MoveAlreadyDismissListener(this));
                move.show();
            }else{
                optionsListener.owner.decks.get(optionsListener.position).deckSecondId = optionsListener.owner.targetFolderId;
                optionsListener.owner.foldersDb.deckDao().update(optionsListener.owner.decks.get(optionsListener.position));
                // The update runs before the removal because both read the deck through position.
                optionsListener.owner.decks.remove(optionsListener.position);
                optionsListener.owner.updateEmptyState();
                moveDone = new AlertDialog.Builder(optionsListener.owner);
                moveDone.setTitle(R.string.deckmoved);
                moveDone.setPositiveButton("Ok", new MoveDoneDismissListener(this));
                moveDone.show();
            }
        }
    }
}
