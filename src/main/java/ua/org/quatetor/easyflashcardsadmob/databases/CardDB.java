package ua.org.quatetor.easyflashcardsadmob.databases;

import android.content.Context;

import app.data.dao.NoteSource;
import b.b.k.l;
import b.s.h;

public abstract class CardDB extends h {
    public abstract NoteSource cardDao();

    public static CardDB instance;
    public static CardDB getInstance(Context context) {
        // The first caller's context and the name "cardsdb.db" fix the database for the whole
        // process; later calls ignore their context.
        if (instance == null) {
            h.a_2 builder = l.j.H(
                      context, CardDB.class, "cardsdb.db");
            builder.h_3 = true;
            instance = (CardDB) builder.b();
        }
        return instance;
    }
}
