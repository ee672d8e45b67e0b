// Stand-in for androidx.room.DatabaseConfiguration: only the fields this app's Room code reads.
package b.s;

import android.content.Context;

public class a_2 {
    /** Factory of the SQLite open helper. */
    public final b.u.a.c_2.c_3 a;
    /** Context the database file belongs to. */
    public final Context b;
    /** Database name (file name). */
    public final String c;
    /** Whether queries may run on the main thread. */
    public final boolean d;

    public a_2(b.u.a.c_2.c_3 factory, Context context, String name, boolean allowMainThreadQueries) {
        this.a = factory;
        this.b = context;
        this.c = name;
        this.d = allowMainThreadQueries;
    }
}
