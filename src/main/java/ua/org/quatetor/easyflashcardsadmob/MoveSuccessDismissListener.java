/*
 * Dismisses the dialog whose button was pressed; the MoveDeckListener given to the constructor is
 * neither stored nor used.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.DialogInterface;

public class MoveSuccessDismissListener implements DialogInterface.OnClickListener {

    public MoveSuccessDismissListener(MoveDeckListener clickListener){
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
