package ua.org.quatetor.easyflashcardsadmob.databases;

import android.content.Context;

import app.data.dao.NoteMarker;
import app.data.dao.NotesDao;
import b.b.k.l;
import b.s.h;

public abstract class FoldersAndDecksDB extends h {
    public abstract NoteMarker deckDao();
    public abstract NotesDao folderDao();

    public static FoldersAndDecksDB instance;

    public static FoldersAndDecksDB getInstance(Context context) {
        // Built once per process from the first caller's context, so later contexts are ignored.
        // Unlike cardsdb.db, this file name has no extension.
        if (instance == null) {
            h.a_2 builder = l.j.H(
                    context, FoldersAndDecksDB.class,
                    "foldersanddecksdb");
            builder.h_3 = true;
            instance = (FoldersAndDecksDB) builder.b();
        }
        return instance;
    }

}
