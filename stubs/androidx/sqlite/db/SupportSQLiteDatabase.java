// Stand-in for androidx.sqlite.db.SupportSQLiteDatabase: only what this app calls on it. The Room
// stand-in (androidx.room.*) reaches the database through the framework wrapper
// FrameworkSQLiteDatabase and its field mDelegate.
package androidx.sqlite.db;

public interface SupportSQLiteDatabase {

    /** Runs one SQL statement that returns no data. */
    void execSQL(String sql);
}
