/*
 * Closes the dialog through the DialogInterface it is called with, whatever button index i
 * arrives; the import activity is not touched.
 */
package com.flashcards.app.core;

import android.content.DialogInterface;

import ua.org.quatetor.easyflashcardsadmob.ImportCSVActivity;

/**
 * OK button of the import result dialog. It only closes the dialog.
 */
public class ImportResultOkListener implements DialogInterface.OnClickListener {

    public ImportResultOkListener(ImportCSVActivity activity){
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
