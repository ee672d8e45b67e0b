// Stand-in for androidx.room.RoomDatabase with its Builder and Callback: only the
// members this app's Room code calls. It hands on to android.database.sqlite through the open
// helper the generated _Impl class makes.
package androidx.room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;
import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.List;

public abstract class RoomDatabase {
    /** The open database, set by the open callback. */
    public volatile SupportSQLiteDatabase mDatabase;
    /** Callbacks run on open; none are registered by this app. */
    public List<Callback> mCallbacks;

    private SupportSQLiteOpenHelper openHelper;
    private InvalidationTracker invalidationTracker;
    private boolean allowMainThreadQueries;

    /** Creates the open helper and the invalidation tracker of the generated class. */
    void init(DatabaseConfiguration configuration) {
        openHelper = createOpenHelper(configuration);
        invalidationTracker = createInvalidationTracker();
        allowMainThreadQueries = configuration.allowMainThreadQueries;
    }

    public abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration);

    public abstract InvalidationTracker createInvalidationTracker();

    /** Throws when called on the main thread, unless the builder allowed main thread queries. */
    public void assertNotMainThread() {
        if (!allowMainThreadQueries && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("This database does not allow queries on the main thread.");
        }
    }

    /** Begins a transaction. */
    public void beginTransaction() {
        // No thread check here; Room's beginTransaction throws on the main thread unless main
        // thread queries are allowed.
        database().beginTransaction();
    }

    /** Marks the current transaction successful. */
    public void setTransactionSuccessful() {
        database().setTransactionSuccessful();
    }

    /** Ends the current transaction: commits it if marked successful, else rolls it back. */
    public void endTransaction() {
        database().endTransaction();
    }

    /** Hands the opened database to the invalidation tracker. */
    public void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
        invalidationTracker.internalInit(db);
    }

    SQLiteDatabase database() {
        return ((FrameworkSQLiteDatabase) openHelper.getWritableDatabase()).mDelegate;
    }

    /** A statement compiled on the open database (public, as in Room). */
    public SupportSQLiteStatement compileStatement(String sql) {
        // Neither this nor query below checks the thread, while Room's compileStatement and query
        // throw on the main thread unless main thread queries are allowed.
        return new FrameworkSQLiteStatement(database().compileStatement(sql));
    }

    public Cursor query(final RoomSQLiteQuery query, CancellationSignal cancellationSignal) {
        return database().rawQueryWithFactory((db, driver, editTable, sqliteQuery) -> {
            query.bindTo(sqliteQuery);
            return new SQLiteCursor(driver, editTable, sqliteQuery);
        }, query.getSql(), null, null, cancellationSignal);
    }

    /** Callback run when the database opens. */
    public abstract static class Callback {
        public void onOpen(SupportSQLiteDatabase db) {
        }
    }

    /** Builder: allowMainThreadQueries() allows main thread queries, build() builds the database. */
    public static class Builder<T extends RoomDatabase> {
        private boolean mAllowMainThreadQueries;

        private final Context context;
        private final Class<T> klass;
        private final String name;

        Builder(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        /** Lets the database run queries on the main thread. */
        public Builder<T> allowMainThreadQueries() {
            mAllowMainThreadQueries = true;
            return this;
        }

        /** Instantiates the generated class named after the database class plus "_Impl". */
        @SuppressWarnings("unchecked")
        public T build() {
            T database;
            try {
                // This uses the binary name, so a nested class Outer.Db is looked up as
                // Outer$Db_Impl; Room turns the dots of the canonical name into underscores and
                // looks up Outer_Db_Impl.
                database = (T) Class.forName(klass.getName() + "_Impl", true, klass.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + klass.getName() + "_Impl", e);
            }
            database.init(new DatabaseConfiguration(FrameworkSQLiteOpenHelper::new, context, name, mAllowMainThreadQueries));
            return database;
        }
    }
}
