/*
 * Holds one lazily built Room database named foldersanddecksdb with two DAOs, NoteMarker from
 * deckDao and NotesDao from folderDao, both served from the same instance.
 */
package ua.org.quatetor.easyflashcardsadmob.databases;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import app.data.dao.NoteMarker;
import app.data.dao.NotesDao;

public abstract class FoldersAndDecksDB extends RoomDatabase {
    public abstract NoteMarker deckDao();
    public abstract NotesDao folderDao();

    public static FoldersAndDecksDB instance;

    public static FoldersAndDecksDB getInstance(Context context) {
        if (instance == null) {
            RoomDatabase.Builder<FoldersAndDecksDB> builder = Room.databaseBuilder(
                    context, FoldersAndDecksDB.class,
                    "foldersanddecksdb");
            // Lets these DAOs run queries on the main thread without Room raising an error.
            builder.allowMainThreadQueries();
            instance = builder.build();
        }
        return instance;
    }

}
