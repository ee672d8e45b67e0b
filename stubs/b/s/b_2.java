// Stand-in for androidx.room.EntityDeletionOrUpdateAdapter: only the members this app's Room code
// calls.
package b.s;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

public abstract class b_2<T> {
    private final RoomDatabase database;

    public b_2(RoomDatabase database) {
        this.database = database;
    }

    /** The DELETE or UPDATE statement. */
    public abstract String b();

    /** Binds the entity's values to the statement. */
    public abstract void d(FrameworkSQLiteStatement statement, T entity);

    /** Deletes or updates the entity's row and returns the number of rows changed. */
    public final int e(T entity) {
        FrameworkSQLiteStatement statement = database.compileStatement(b());
        try {
            d(statement, entity);
            return statement.mDelegate.executeUpdateDelete();
        } finally {
            statement.mDelegate.close();
        }
    }
}
