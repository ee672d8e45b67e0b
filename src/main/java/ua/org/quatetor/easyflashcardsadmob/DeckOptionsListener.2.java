package ua.org.quatetor.easyflashcardsadmob;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Handles the deck options popup and repeats onDeckClick2's choice between the info dialog and the
 * download prompt. The builders are kept on the activity's fields.
 */
public class DeckOptionsListener implements DialogInterface.OnClickListener {
    public final SharedDecksActivity activity;
    public final int position;

    public DeckOptionsListener(SharedDecksActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 is the single download item built in onPopupItemClick2.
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
}
