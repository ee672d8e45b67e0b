// Stand-in for androidx.room.DatabaseConfiguration: only the fields this app's Room code reads.
package androidx.room;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public class DatabaseConfiguration {
    /** Factory of the SQLite open helper. */
    public final SupportSQLiteOpenHelper.Factory sqliteOpenHelperFactory;
    /** Context the database file belongs to. */
    public final Context context;
    /** Database name (file name). */
    public final String name;
    /** Whether queries may run on the main thread. */
    public final boolean allowMainThreadQueries;

    public DatabaseConfiguration(SupportSQLiteOpenHelper.Factory factory, Context context, String name, boolean allowMainThreadQueries) {
        this.sqliteOpenHelperFactory = factory;
        this.context = context;
        this.name = name;
        this.allowMainThreadQueries = allowMainThreadQueries;
    }
}
