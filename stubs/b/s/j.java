// Stand-in for androidx.room.RoomSQLiteQuery: a SELECT with its bind values, only the members
// this app's Room code calls.
package b.s;

import android.database.sqlite.SQLiteProgram;

public class j {
    private final String sql;
    private final Object[] bindings;

    private j(String sql, int argCount) {
        this.sql = sql;
        this.bindings = new Object[argCount];
    }

    /** A query of sql with argCount bind arguments (indexes 1..argCount). */
    public static j c(String sql, int argCount) {
        return new j(sql, argCount);
    }

    /** Binds NULL at index. */
    public void e(int index) {
        bindings[index - 1] = null;
    }

    /** Binds value at index. */
    public void f(int index, String value) {
        bindings[index - 1] = value;
    }

    /** Releases the query: its bind values are dropped. */
    public void g() {
        java.util.Arrays.fill(bindings, null);
    }

    String sql() {
        return sql;
    }

    void bindTo(SQLiteProgram program) {
        for (int index = 1; index <= bindings.length; index++) {
            Object value = bindings[index - 1];
            if (value == null) {
                program.bindNull(index);
            } else {
                program.bindString(index, (String) value);
            }
        }
    }
}
