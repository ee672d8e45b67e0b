// Stand-in for androidx.room.EntityInsertionAdapter: only the members this app's Room code calls.
package b.s;

import androidx.room.RoomDatabase;

import b.u.a.f.f;

public abstract class c_2<T> {
    private final RoomDatabase database;

    public c_2(RoomDatabase database) {
        this.database = database;
    }

    /** The INSERT statement. */
    public abstract String b();

    /** Binds the entity's values to the statement. */
    public abstract void d(f statement, T entity);

    /** Inserts the entity and returns its row id. */
    public final long f(T entity) {
        f statement = database.compileStatement(b());
        try {
            d(statement, entity);
            return statement.b.executeInsert();
        } finally {
            statement.b.close();
        }
    }
}
