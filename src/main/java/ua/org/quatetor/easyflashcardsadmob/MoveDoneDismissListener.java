/*
 * Dismisses the dialog whose button was pressed; the MoveDeckListener given to the constructor is
 * neither stored nor used.
 */
package ua.org.quatetor.easyflashcardsadmob;

import android.content.DialogInterface;

public class MoveDoneDismissListener implements DialogInterface.OnClickListener {

    public MoveDoneDismissListener(MoveDeckListener clickListener){
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
