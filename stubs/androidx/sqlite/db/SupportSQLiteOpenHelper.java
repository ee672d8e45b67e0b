// Stand-in for androidx.sqlite.db.SupportSQLiteOpenHelper with its Callback, Configuration
// and Factory: only the members this app and the Room stand-in (androidx.room.*) call.
package androidx.sqlite.db;

import android.content.Context;

public interface SupportSQLiteOpenHelper {

    /** The open database; the first call creates or opens the file. */
    SupportSQLiteDatabase getWritableDatabase();

    /** Callback of the open helper; version is the schema version. */
    abstract class Callback {
        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        public abstract void onCreate(SupportSQLiteDatabase db);

        public abstract void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

        /**
         * Abstract here, so every callback must define it; in androidx onOpen has an empty default
         * body.
         */
        public abstract void onOpen(SupportSQLiteDatabase db);
    }

    /** Configuration: context, database name and callback. */
    class Configuration {
        public final Context context;
        public final String name;
        public final Callback callback;

        public Configuration(Context context, String name, Callback callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }
    }

    /** Factory: create(configuration) makes the open helper. */
    interface Factory {
        SupportSQLiteOpenHelper create(Configuration configuration);
    }
}
