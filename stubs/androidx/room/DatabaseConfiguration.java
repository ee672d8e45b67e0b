// Stand-in for androidx.room.DatabaseConfiguration: only the fields this app's Room code reads.
package androidx.room;

import android.content.Context;

public class DatabaseConfiguration {
    /** Factory of the SQLite open helper. */
    public final b.u.a.c_2.c_3 sqliteOpenHelperFactory;
    /** Context the database file belongs to. */
    public final Context context;
    /** Database name (file name). */
    public final String name;
    /** Whether queries may run on the main thread. */
    public final boolean allowMainThreadQueries;

    public DatabaseConfiguration(b.u.a.c_2.c_3 factory, Context context, String name, boolean allowMainThreadQueries) {
        this.sqliteOpenHelperFactory = factory;
        this.context = context;
        this.name = name;
        this.allowMainThreadQueries = allowMainThreadQueries;
    }
}
