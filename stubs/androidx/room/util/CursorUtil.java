// Stand-in for androidx.room.util.CursorUtil: only getColumnIndexOrThrow, the member this app
// calls.
package androidx.room.util;

import android.database.Cursor;

public class CursorUtil {

    /** Index of column in the cursor; throws IllegalArgumentException when there is none. */
    public static int getColumnIndexOrThrow(Cursor cursor, String column) {
        // Only the exact name is tried here, while Room also tries the name wrapped in backticks
        // before it throws.
        return cursor.getColumnIndexOrThrow(column);
    }
}
