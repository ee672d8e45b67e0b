// Stand-in for androidx.sqlite.db.SupportSQLiteOpenHelper with its Callback (a_2), Configuration
// (b_2) and Factory (c_3): only the members this app and the Room stand-in (b.s.*) call.
package b.u.a;

import android.content.Context;

public interface c_2 {

    /** The open database; the first call creates or opens the file. */
    b.u.a.b_2 getWritableDatabase();

    /** Callback of the open helper; a is the schema version. */
    abstract class a_2 {
        public final int a;

        public a_2(int version) {
            this.a = version;
        }

        public abstract void onCreate(b.u.a.b_2 db);

        public abstract void onUpgrade(b.u.a.b_2 db, int oldVersion, int newVersion);

        public abstract void onOpen(b.u.a.b_2 db);
    }

    /** Configuration: a context, b database name, c callback. */
    class b_2 {
        public final Context a;
        public final String b;
        public final a_2 c;

        public b_2(Context context, String name, a_2 callback) {
            this.a = context;
            this.b = name;
            this.c = callback;
        }
    }

    /** Factory: a(configuration) makes the open helper. */
    interface c_3 {
        c_2 a(b_2 configuration);
    }
}
