// Stand-in for the Room helpers this app reaches as b.b.k.l.j (androidx.room.Room's
// databaseBuilder and androidx.room.util.CursorUtil's getColumnIndexOrThrow): only the members
// this app calls.
package b.b.k;

import android.content.Context;
import android.database.Cursor;

public class l {

    public static class j {

        /** Builder of the database class klass stored in the file name. */
        public static b.s.h.a_2 H(Context context, Class<? extends b.s.h> klass, String name) {
            return new b.s.h.a_2(context, klass, name);
        }

        /** Index of column in the cursor; throws IllegalArgumentException when there is none. */
        public static int T(Cursor cursor, String column) {
            return cursor.getColumnIndexOrThrow(column);
        }
    }
}
