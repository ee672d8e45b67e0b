// Stand-in for androidx.sqlite.db.SupportSQLiteStatement: only the members this app and the Room
// stand-in (androidx.room.*) call. In androidx the bind members and close come from its
// super-interface SupportSQLiteProgram; here they are declared directly.
package androidx.sqlite.db;

public interface SupportSQLiteStatement {

    /** Binds NULL at index (indexes start at 1). */
    void bindNull(int index);

    /** Binds value at index (indexes start at 1). */
    void bindLong(int index, long value);

    /** Binds value at index (indexes start at 1). */
    void bindString(int index, String value);

    /** Runs the statement (an INSERT) and returns the row id of the inserted row, or -1. */
    long executeInsert();

    /** Runs the statement (an UPDATE or DELETE) and returns the number of rows changed. */
    int executeUpdateDelete();

    /** Releases the statement. */
    void close();
}
