// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteStatement: wraps the framework
// SQLiteStatement in field mDelegate.
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteStatement;

public final class FrameworkSQLiteStatement {
    public final SQLiteStatement mDelegate;

    public FrameworkSQLiteStatement(SQLiteStatement statement) {
        this.mDelegate = statement;
    }
}
