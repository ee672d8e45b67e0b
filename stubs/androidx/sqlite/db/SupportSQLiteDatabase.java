// Stand-in for androidx.sqlite.db.SupportSQLiteDatabase: only what this app uses. The app reaches
// the database through the framework wrapper FrameworkSQLiteDatabase and its field mDelegate.
package androidx.sqlite.db;

public interface SupportSQLiteDatabase {
}
