// Stand-in for androidx.room.InvalidationTracker: only the members this app's Room code calls.
// The app registers no observers, so the tracker only keeps the database handed to it on open.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Map;
import java.util.Set;

public class InvalidationTracker {
    private volatile SupportSQLiteDatabase openedDatabase;

    public InvalidationTracker(RoomDatabase database, Map<String, String> shadowTablesMap, Map<String, Set<String>> viewTables, String... tableNames) {
    }

    /** Called on open with the opened database. */
    void internalInit(SupportSQLiteDatabase db) {
        // This only stores the database; Room's tracker also creates its temporary
        // modification-log table here.
        openedDatabase = db;
    }
}
