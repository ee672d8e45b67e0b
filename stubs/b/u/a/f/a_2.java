// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteDatabase: wraps the framework
// SQLiteDatabase in field b.
package b.u.a.f;

import android.database.sqlite.SQLiteDatabase;

public final class a_2 implements b.u.a.b_2 {
    public final SQLiteDatabase b;

    public a_2(SQLiteDatabase database) {
        this.b = database;
    }
}
