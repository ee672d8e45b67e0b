// Stand-in for androidx.room.RoomOpenHelper with its Delegate and ValidationResult:
// the open helper callback that creates the schema through the generated delegate, checks the
// schema and its identity hash on open, and runs the delegate's open hook.
package androidx.room;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

public class RoomOpenHelper extends SupportSQLiteOpenHelper.Callback {
    private final Delegate delegate;
    private final String identityHash;
    private final String legacyHash;

    public RoomOpenHelper(DatabaseConfiguration configuration, Delegate delegate, String identityHash, String legacyHash) {
        super(delegate.version);
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        delegate.createAllTables(db);
        delegate.onCreate(db);
    }

    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        // The app has one schema version and no migrations.
        throw new IllegalStateException("No migration from version " + oldVersion + " to " + newVersion + ".");
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // The schema is checked on every open here; RoomOpenHelper checks it on open only when
        // room_master_table is missing, then writes the identity hash, and otherwise relies on the
        // hash alone.
        ValidationResult result = delegate.onValidateSchema(db);
        if (!result.isValid) {
            throw new IllegalStateException(result.expectedFoundMsg);
        }
        SQLiteDatabase database = ((FrameworkSQLiteDatabase) db).mDelegate;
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
        delegate.onOpen(db);
    }

    /** Delegate of the generated class; version is the schema version. */
    public abstract static class Delegate {
        public final int version;

        public Delegate(int version) {
            this.version = version;
        }

        /** Creates all tables. */
        public abstract void createAllTables(SupportSQLiteDatabase db);

        /** Drops all tables. */
        public abstract void dropAllTables(SupportSQLiteDatabase db);

        /** Runs after the tables are created. */
        public abstract void onCreate(SupportSQLiteDatabase db);

        /** Runs on open. */
        public abstract void onOpen(SupportSQLiteDatabase db);

        /** Runs after a migration. */
        public abstract void onPostMigrate(SupportSQLiteDatabase db);

        /** Runs before a migration. */
        public abstract void onPreMigrate(SupportSQLiteDatabase db);

        /** Checks the schema found in the database. */
        public abstract ValidationResult onValidateSchema(SupportSQLiteDatabase db);
    }

    /** Result of the schema check: isValid, and expectedFoundMsg the message. */
    public static class ValidationResult {
        public final boolean isValid;
        public final String expectedFoundMsg;

        public ValidationResult(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }
}
