// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteDatabase: wraps the framework
// SQLiteDatabase in field mDelegate and hands the SupportSQLiteDatabase calls on to it.
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class FrameworkSQLiteDatabase implements SupportSQLiteDatabase {
    public final SQLiteDatabase mDelegate;

    public FrameworkSQLiteDatabase(SQLiteDatabase database) {
        this.mDelegate = database;
    }

    @Override
    public void execSQL(String sql) {
        mDelegate.execSQL(sql);
    }
}
