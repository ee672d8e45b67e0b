// Stand-in for androidx.room.Room: only databaseBuilder, the member this app calls.
package androidx.room;

import android.content.Context;

public class Room {

    /** Builder of the database class klass stored in the file name. */
    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context, Class<T> klass, String name) {
        // A null or blank name is not rejected here, while Room throws IllegalArgumentException.
        return new RoomDatabase.Builder<>(context, klass, name);
    }
}
