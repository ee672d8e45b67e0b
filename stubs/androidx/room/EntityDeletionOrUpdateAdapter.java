// Stand-in for androidx.room.EntityDeletionOrUpdateAdapter: only the members this app's Room code
// calls.
package androidx.room;

import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

public abstract class EntityDeletionOrUpdateAdapter<T> {
    private final RoomDatabase database;

    public EntityDeletionOrUpdateAdapter(RoomDatabase database) {
        this.database = database;
    }

    /** The DELETE or UPDATE statement. */
    public abstract String createQuery();

    /** Binds the entity's values to the statement. */
    public abstract void bind(FrameworkSQLiteStatement statement, T entity);

    /** Deletes or updates the entity's row and returns the number of rows changed. */
    public final int handle(T entity) {
        FrameworkSQLiteStatement statement = database.compileStatement(createQuery());
        try {
            bind(statement, entity);
            return statement.mDelegate.executeUpdateDelete();
        } finally {
            statement.mDelegate.close();
        }
    }
}
