/*
 * Handles the seven-item deck options dialog built by onDeckClick2, or the options popup of
 * SharedDecksActivity when built with that activity. In deck-list mode the chosen index picks an
 * action. Play, audio and open start other screens with the deck fields the activity captured
 * before the dialog. Move, delete and clear open follow-up dialogs whose listeners read this
 * object's position, cardCount and owner, and edit opens the add-deck screen for a result. Delete
 * acts at once and clear only shows a notice when cardCount is zero; otherwise both ask for
 * confirmation.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;

/**
 * Acts on the deck at the position captured when the options dialog was built. cardCount is the
 * size of owner.cards at that time. Built for SharedDecksActivity (activity set, owner null), it
 * handles that screen's deck options popup instead.
 */
public class DeckOptionsListener implements DialogInterface.OnClickListener {
    /**
     * Index into the owner's list, fixed when the dialog was built; later changes to the list do
     * not update it.
     */
    public final int position;
    public final int cardCount;
    public final DeckListActivity owner;
    /**
     * Non-null only in shared-deck mode; onClick checks it first to pick the mode.
     */
    public final SharedDecksActivity activity;

    public DeckOptionsListener(final DeckListActivity owner,final int position, final int cardCount){
        this.owner = owner;
        this.position = position;
        this.cardCount = cardCount;
        this.activity = null;
    }

    /**
     * Shared-deck mode: owner stays null and cardCount 0, so only onSharedDeckClick runs.
     */
    public DeckOptionsListener(SharedDecksActivity activity, int position) {
        this.activity = activity;
        this.position = position;
        this.owner = null;
        this.cardCount = 0;
    }

    /**
     * Only the first popup item is handled; any other index does nothing. A deck whose progress
     * equals statusDownloaded gets an information dialog; otherwise a confirmation appears whose
     * OK goes to ConfirmDownloadListener with this listener.
     */
    public void onSharedDeckClick(DialogInterface dialog, int which) {
        if (which == 0) {
            if (activity.decks.get(position).getProgress().equals(activity.statusDownloaded)) {
                activity.downloadedDialogBuilder = new AlertDialog.Builder(activity);
                activity.downloadedDialogBuilder.setTitle(R.string.deckdownloaded0);
                activity.downloadedDialogBuilder.setMessage(R.string.deckdownloaded1);
                activity.downloadedDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                activity.downloadedDialogBuilder.show();
            } else {
                activity.downloadDialogBuilder = new AlertDialog.Builder(activity);
                activity.downloadDialogBuilder.setTitle(R.string.doyouwantodownload);
                activity.downloadDialogBuilder.setPositiveButton(R.string.ok, new ConfirmDownloadListener(this));
                activity.downloadDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                activity.downloadDialogBuilder.show();
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Shared-deck mode returns here, so the switch below never reaches the null owner.
        if (activity != null) {
            onSharedDeckClick(dialogInterface, i);
            return;
        }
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
                select.setAdapter(folderChoices,new MoveDeckListener(this));
                select.show();
                break;
            case 2:
                //open button
                owner.cardListIntent = new Intent(owner,CardListActivity.class);
                owner.cardListIntent.putExtra("DECK_ID",owner.deckId);
                owner.cardListIntent.putExtra("DECKTITLE",owner.deckTitle);
                // Request code 100 is not handled by onActivityResult, so returning from the card
                // list changes nothing here.
                owner.startActivityForResult(owner.cardListIntent,100);
                break;
            case 4:
                //delete button
                if(cardCount != 0) {
                    owner.deleteDialog = new AlertDialog.Builder(owner);
                    owner.deleteDialog.setTitle(R.string.deckdelete);
                    owner.deleteDialog.setPositiveButton(R.string.delete, new DeleteDeckListener(this));
                    owner.deleteDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    owner.deleteDialog.show();
                }else{
                    // Database row first, then the list entry at position, then updateEmptyState
                    // to redraw.
                    owner.foldersDb.deckDao().delete(owner.decks.get(position));
                    owner.decks.remove(position);
                    owner.updateEmptyState();
                }
                break;
            case 5:
                //edit button
                owner.startActivityForResult(new Intent(owner,AddDeckActivity.class).putExtra("deck", owner.decks.get(position)),101);
                break;
            case 6:
                //clear all card
                if(cardCount != 0) {
                    owner.clearCardsDialog = new AlertDialog.Builder(owner);
                    owner.clearCardsDialog.setMessage(R.string.clearcards);
                    owner.clearCardsDialog.setPositiveButton(R.string.delete, new ClearCardsListener(this));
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
