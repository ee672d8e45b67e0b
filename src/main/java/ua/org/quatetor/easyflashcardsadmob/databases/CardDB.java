/*
 * Holds one lazily built Room database for cards in a file named cardsdb.db and exposes its
 * NoteSource DAO through cardDao.
 */
package ua.org.quatetor.easyflashcardsadmob.databases;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import app.data.dao.NoteSource;

public abstract class CardDB extends RoomDatabase {
    public abstract NoteSource cardDao();

    public static CardDB instance;
    public static CardDB getInstance(Context context) {
        if (instance == null) {
            RoomDatabase.Builder<CardDB> builder = Room.databaseBuilder(
                      context, CardDB.class, "cardsdb.db");
            // Lets queries run on the main thread without Room rejecting them.
            builder.allowMainThreadQueries();
            instance = builder.build();
        }
        return instance;
    }
}
