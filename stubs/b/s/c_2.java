// Stand-in for androidx.room.EntityInsertionAdapter: only the members this app's Room code calls.
package b.s;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

public abstract class c_2<T> {
    private final RoomDatabase database;

    public c_2(RoomDatabase database) {
        this.database = database;
    }

    /** The INSERT statement. */
    public abstract String b();

    /** Binds the entity's values to the statement. */
    public abstract void d(FrameworkSQLiteStatement statement, T entity);

    /** Inserts the entity and returns its row id. */
    public final long f(T entity) {
        FrameworkSQLiteStatement statement = database.compileStatement(b());
        try {
            d(statement, entity);
            return statement.mDelegate.executeInsert();
        } finally {
            statement.mDelegate.close();
        }
    }
}
