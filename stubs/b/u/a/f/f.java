// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteStatement: wraps the framework
// SQLiteStatement in field b.
package b.u.a.f;

import android.database.sqlite.SQLiteStatement;

public final class f {
    public final SQLiteStatement b;

    public f(SQLiteStatement statement) {
        this.b = statement;
    }
}
