// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper: a framework
// SQLiteOpenHelper on the file context.getDatabasePath(name) that hands its create, upgrade and
// open events to the configured callback.
package b.u.a.f;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import b.u.a.c_2;

public final class d implements c_2 {
    private final SQLiteOpenHelper helper;
    private b.u.a.f.a_2 wrapped;

    public d(final c_2.b_2 configuration) {
        helper = new SQLiteOpenHelper(configuration.a, configuration.b, null, configuration.c.a) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                configuration.c.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                configuration.c.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                configuration.c.onOpen(wrap(db));
            }
        };
    }

    // One wrapper per open SQLiteDatabase, so the callbacks and later calls see the same object.
    private synchronized b.u.a.f.a_2 wrap(SQLiteDatabase db) {
        if (wrapped == null || wrapped.b != db) {
            wrapped = new b.u.a.f.a_2(db);
        }
        return wrapped;
    }

    @Override
    public b.u.a.b_2 getWritableDatabase() {
        return wrap(helper.getWritableDatabase());
    }
}
