// Stand-in for androidx.room.RoomSQLiteQuery: a SELECT with its bind values, only the members
// this app's Room code calls.
package androidx.room;

import android.database.sqlite.SQLiteProgram;

public class RoomSQLiteQuery {
    private final String sql;
    private final Object[] bindings;

    private RoomSQLiteQuery(String sql, int argCount) {
        this.sql = sql;
        this.bindings = new Object[argCount];
    }

    /** A query of sql with argCount bind arguments (indexes 1..argCount). */
    public static RoomSQLiteQuery acquire(String sql, int argCount) {
        return new RoomSQLiteQuery(sql, argCount);
    }

    /** Binds NULL at index. */
    public void bindNull(int index) {
        bindings[index - 1] = null;
    }

    /** Binds value at index. */
    public void bindString(int index, String value) {
        bindings[index - 1] = value;
    }

    /** Releases the query: its bind values are dropped. */
    public void release() {
        java.util.Arrays.fill(bindings, null);
    }

    public String getSql() {
        return sql;
    }

    void bindTo(SQLiteProgram program) {
        for (int index = 1; index <= bindings.length; index++) {
            Object value = bindings[index - 1];
            if (value == null) {
                program.bindNull(index);
            } else {
                // Every non-null value is bound as a string here, while RoomSQLiteQuery also binds
                // longs, doubles and blobs by their type.
                program.bindString(index, (String) value);
            }
        }
    }
}
