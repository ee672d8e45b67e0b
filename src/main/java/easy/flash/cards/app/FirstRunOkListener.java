/*
 * Dialog click listener that dismisses the dialog it belongs to, whichever button index it is
 * given, and does nothing else.
 */
package easy.flash.cards.app;

import android.content.DialogInterface;

import ua.org.quatetor.easyflashcardsadmob.MainActivity;

/**
 * OK button of the first-run dialog. It only closes the dialog.
 */
public class FirstRunOkListener implements DialogInterface.OnClickListener {

    public FirstRunOkListener(MainActivity.DeckLoadTask loadTask){
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
