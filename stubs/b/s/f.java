// Stand-in for androidx.room.InvalidationTracker: only the members this app's Room code calls.
// The app registers no observers, so the tracker only keeps the database handed to it on open.
package b.s;

import java.util.Map;
import java.util.Set;

public class f {
    private volatile b.u.a.b_2 openedDatabase;

    public f(h database, Map<String, String> shadowTablesMap, Map<String, Set<String>> viewTables, String... tableNames) {
    }

    /** Called on open with the opened database. */
    void a(b.u.a.b_2 db) {
        openedDatabase = db;
    }
}
