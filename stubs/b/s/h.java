// Stand-in for androidx.room.RoomDatabase with its Builder (a_2) and Callback (b_2): only the
// members this app's Room code calls. It hands on to android.database.sqlite through the open
// helper the generated _Impl class makes.
package b.s;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;
import android.os.Looper;

import java.util.List;

public abstract class h {
    /** The open database, set by the open callback. */
    public volatile b.u.a.b_2 a;
    /** Callbacks run on open; none are registered by this app. */
    public List<b_2> g;

    private b.u.a.c_2 openHelper;
    private f invalidationTracker;
    private boolean allowMainThreadQueries;

    /** Creates the open helper and the invalidation tracker of the generated class. */
    void init(b.s.a_2 configuration) {
        openHelper = f(configuration);
        invalidationTracker = e();
        allowMainThreadQueries = configuration.d;
    }

    public abstract b.u.a.c_2 f(b.s.a_2 configuration);

    public abstract f e();

    /** Throws when called on the main thread, unless the builder allowed main thread queries. */
    public void b() {
        if (!allowMainThreadQueries && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("This database does not allow queries on the main thread.");
        }
    }

    /** Begins a transaction. */
    public void c() {
        database().beginTransaction();
    }

    /** Marks the current transaction successful. */
    public void l() {
        database().setTransactionSuccessful();
    }

    /** Ends the current transaction: commits it if marked successful, else rolls it back. */
    public void g() {
        database().endTransaction();
    }

    /** Hands the opened database to the invalidation tracker. */
    public void i(b.u.a.b_2 db) {
        invalidationTracker.a(db);
    }

    SQLiteDatabase database() {
        return ((b.u.a.f.a_2) openHelper.getWritableDatabase()).b;
    }

    b.u.a.f.f compileStatement(String sql) {
        return new b.u.a.f.f(database().compileStatement(sql));
    }

    public Cursor query(final j query, CancellationSignal cancellationSignal) {
        return database().rawQueryWithFactory((db, driver, editTable, sqliteQuery) -> {
            query.bindTo(sqliteQuery);
            return new SQLiteCursor(driver, editTable, sqliteQuery);
        }, query.sql(), null, null, cancellationSignal);
    }

    /** Callback run when the database opens. */
    public abstract static class b_2 {
        public void a(b.u.a.b_2 db) {
        }
    }

    /** Builder: h_3 allows main thread queries, b() builds the database. */
    public static class a_2 {
        public boolean h_3;

        private final Context context;
        private final Class<? extends h> klass;
        private final String name;

        public a_2(Context context, Class<? extends h> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        /** Instantiates the generated class named after the database class plus "_Impl". */
        public h b() {
            h database;
            try {
                database = (h) Class.forName(klass.getName() + "_Impl", true, klass.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + klass.getName() + "_Impl", e);
            }
            database.init(new b.s.a_2(b.u.a.f.d::new, context, name, h_3));
            return database;
        }
    }
}
