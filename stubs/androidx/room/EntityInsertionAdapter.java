// Stand-in for androidx.room.EntityInsertionAdapter: only the members this app's Room code calls.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter<T> {
    private final RoomDatabase database;

    public EntityInsertionAdapter(RoomDatabase database) {
        this.database = database;
    }

    /** The INSERT statement. */
    public abstract String createQuery();

    /** Binds the entity's values to the statement. */
    public abstract void bind(SupportSQLiteStatement statement, T entity);

    /** Inserts the entity and returns its row id. */
    public final long insertAndReturnId(T entity) {
        // A new statement is compiled on every call, while Room reuses one shared statement for
        // this adapter.
        SupportSQLiteStatement statement = database.compileStatement(createQuery());
        try {
            bind(statement, entity);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }
}
