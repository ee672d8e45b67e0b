// Stand-in for androidx.room.EntityDeletionOrUpdateAdapter: only the members this app's Room code
// calls.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityDeletionOrUpdateAdapter<T> {
    private final RoomDatabase database;

    public EntityDeletionOrUpdateAdapter(RoomDatabase database) {
        this.database = database;
    }

    /** The DELETE or UPDATE statement. */
    public abstract String createQuery();

    /** Binds the entity's values to the statement. */
    public abstract void bind(SupportSQLiteStatement statement, T entity);

    /** Deletes or updates the entity's row and returns the number of rows changed. */
    public final int handle(T entity) {
        // A new statement is compiled on every call, while Room reuses one shared statement for
        // this adapter.
        SupportSQLiteStatement statement = database.compileStatement(createQuery());
        try {
            bind(statement, entity);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
