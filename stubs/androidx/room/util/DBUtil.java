// Stand-in for androidx.room.util.DBUtil: only the members this app's Room code calls.
package androidx.room.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

public final class DBUtil {
    private DBUtil() {
    }

    /** Drops the FTS content sync triggers (named room_fts_content_sync_...) of the database. */
    public static void dropFtsSyncTriggers(SupportSQLiteDatabase db) {
        SQLiteDatabase database = ((FrameworkSQLiteDatabase) db).mDelegate;
        List<String> triggers = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ?",
                new String[] {"trigger"})) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (name.startsWith("room_fts_content_sync_")) {
                    triggers.add(name);
                }
            }
        }
        for (String trigger : triggers) {
            database.execSQL("DROP TRIGGER IF EXISTS `" + trigger + "`");
        }
    }

    /** Runs the query on the database and returns its cursor. */
    public static Cursor query(RoomDatabase db, RoomSQLiteQuery query, boolean maybeCopy, CancellationSignal cancellationSignal) {
        // maybeCopy is ignored here; Room copies the rows into memory when the cursor holds more
        // rows than its first window, or below API 23.
        return db.query(query, cancellationSignal);
    }
}
