// Stand-in for androidx.room.RoomOpenHelper with its Delegate (a_2) and ValidationResult (b_2):
// the open helper callback that creates the schema through the generated delegate, checks the
// schema and its identity hash on open, and runs the delegate's open hook.
package b.s;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class i extends b.u.a.c_2.a_2 {
    private final a_2 delegate;
    private final String identityHash;
    private final String legacyHash;

    public i(androidx.room.DatabaseConfiguration configuration, a_2 delegate, String identityHash, String legacyHash) {
        super(delegate.a);
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    @Override
    public void onCreate(b.u.a.b_2 db) {
        delegate.a(db);
        delegate.c(db);
    }

    @Override
    public void onUpgrade(b.u.a.b_2 db, int oldVersion, int newVersion) {
        // The app has one schema version and no migrations.
        throw new IllegalStateException("No migration from version " + oldVersion + " to " + newVersion + ".");
    }

    @Override
    public void onOpen(b.u.a.b_2 db) {
        b_2 result = delegate.g(db);
        if (!result.a) {
            throw new IllegalStateException(result.b);
        }
        SQLiteDatabase database = ((b.u.a.f.a_2) db).b;
        String storedHash = null;
        boolean hasMasterTable;
        try (Cursor cursor = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type = ? AND name = ?",
                new String[] {"table", "room_master_table"})) {
            hasMasterTable = cursor.moveToFirst();
        }
        if (hasMasterTable) {
            try (Cursor cursor = database.rawQuery("SELECT identity_hash FROM room_master_table WHERE id = ?",
                    new String[] {"42"})) {
                if (cursor.moveToFirst()) {
                    storedHash = cursor.getString(0);
                }
            }
            if (!identityHash.equals(storedHash) && !legacyHash.equals(storedHash)) {
                throw new IllegalStateException("The schema identity hash stored in room_master_table ("
                        + storedHash + ") is not the one of this build (" + identityHash + ").");
            }
        }
        delegate.d(db);
    }

    /** Delegate of the generated class; a is the schema version. */
    public abstract static class a_2 {
        public final int a;

        public a_2(int version) {
            this.a = version;
        }

        /** Creates all tables. */
        public abstract void a(b.u.a.b_2 db);

        /** Drops all tables. */
        public abstract void b(b.u.a.b_2 db);

        /** Runs after the tables are created. */
        public abstract void c(b.u.a.b_2 db);

        /** Runs on open. */
        public abstract void d(b.u.a.b_2 db);

        /** Runs before a migration. */
        public abstract void e(b.u.a.b_2 db);

        /** Runs after a migration. */
        public abstract void f(b.u.a.b_2 db);

        /** Checks the schema found in the database. */
        public abstract b_2 g(b.u.a.b_2 db);
    }

    /** Result of the schema check: a valid, b the message. */
    public static class b_2 {
        public final boolean a;
        public final String b;

        public b_2(boolean valid, String message) {
            this.a = valid;
            this.b = message;
        }
    }
}
