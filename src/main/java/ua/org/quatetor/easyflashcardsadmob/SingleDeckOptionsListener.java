/*
 * Handles the seven-item options dialog shown from a deck's popup in DeckListActivity. Unlike
 * DeckOptionsListener it keeps no position: each action on a specific deck reads
 * owner.selectedPosition when the item is clicked, and the follow-up dialogs use the SingleDeck
 * listeners, which do the same. Play, audio and open start other screens with the deck id,
 * languages and title the activity captured before showing the dialog.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;

public class SingleDeckOptionsListener implements DialogInterface.OnClickListener {
    /**
     * Size of owner.cards when the dialog was built; zero makes delete immediate and clear show
     * only a notice.
     */
    public final int cardCount;
    public final DeckListActivity owner;

    public SingleDeckOptionsListener(final DeckListActivity owner,final int cardCount){
        this.owner = owner;
        this.cardCount = cardCount;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The index follows the options array order: 0 play, 1 audio, 2 open, 3 move, 4 delete, 5
        // edit, 6 clear.
        switch (i){
            case 0:
                //play button
                owner.playIntent = new Intent(owner,CardsPlayActivity.class);
                owner.playIntent.putExtra("DECK_ID", owner.deckId);
                owner.playIntent.putExtra("LOCALE_TITLE_PLAY",owner.localeTitle);
                owner.playIntent.putExtra("LOCALE_CONTENT_PLAY",owner.localeContent);
                owner.playIntent.putExtra("DECKTITLE",owner.deckTitle);
                owner.startActivity(owner.playIntent);
                break;
            case 3:
                //move to different folder
                int folderCount = owner.folders.size();
                final AlertDialog.Builder select = new AlertDialog.Builder(owner);
                select.setTitle(R.string.selectonefolder);
                select.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ArrayAdapter<String> folderChoices = new ArrayAdapter<>(owner, android.R.layout.select_dialog_singlechoice);
                folderChoices.add(owner.getString(R.string.homescreen));
                if(folderCount != 0) {
                    for (int ii = 0; ii <= folderCount - 1; ii++) {
                        folderChoices.add(owner.folders.get(ii).title);
                    }
                }
                select.setAdapter(folderChoices,new SingleDeckMoveListener(this));
                select.show();
                break;
            case 2:
                //open button
                owner.cardListIntent = new Intent(owner,CardListActivity.class);
                owner.cardListIntent.putExtra("DECK_ID",owner.deckId);
                owner.cardListIntent.putExtra("DECKTITLE",owner.deckTitle);
                // Request code 100; onActivityResult reacts only to 101.
                owner.startActivityForResult(owner.cardListIntent,100);
                break;
            case 4:
                //delete button
                if(cardCount != 0) {
                    owner.deleteDialog = new AlertDialog.Builder(owner);
                    owner.deleteDialog.setTitle(R.string.deckdelete);
                    owner.deleteDialog.setPositiveButton(R.string.delete, new SingleDeckDeleteListener(this));
                    owner.deleteDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    owner.deleteDialog.show();
                }else{
                    owner.foldersDb.deckDao().delete(owner.decks.get(owner.selectedPosition));
                    owner.decks.remove(owner.selectedPosition);
                    owner.updateEmptyState();
                }
                break;
            case 5:
                //edit button
                owner.startActivityForResult(new Intent(owner,AddDeckActivity.class).putExtra("deck", owner.decks.get(owner.selectedPosition)),101);
                break;
            case 6:
                //clear all card
                if(cardCount != 0) {
                    owner.clearCardsDialog = new AlertDialog.Builder(owner);
                    owner.clearCardsDialog.setMessage(R.string.clearcards);
                    owner.clearCardsDialog.setPositiveButton(R.string.delete, new SingleDeckClearListener(this));
                    owner.clearCardsDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    owner.clearCardsDialog.show();
                }else{
                    owner.deckBuilder = new AlertDialog.Builder(owner);
                    owner.deckBuilder.setTitle(R.string.therearenocardsindeck);
                    owner.deckBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    owner.deckBuilder.show();
                }
                break;
            case 1:
                //start audio for deck
                owner.audioIntent = new Intent(owner,Audio.class);
                owner.audioIntent.putExtra("DECK_ID_AUDIO",owner.deckId);
                // Request code 99 gets no handling in onActivityResult.
                owner.startActivityForResult(owner.audioIntent,99);
                break;
        }
    }
}
