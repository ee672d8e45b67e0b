/*
 * Room-style data access for Folder rows. The constructor builds three statement adapters that
 * share one database. Insert and update bind the same four columns in the same order through
 * bindFolder, so their SQL column lists and bindFolder must change together. getAllFolders reads
 * every row back into Folder objects, passing stored dates through d_2.I, while writes pass the
 * entity's date through d_2.J. Reads must run off the main thread.
 */
package easy.flash.cards.app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.data.dao.NotesDao;
import c.b.b.a.b.l.d_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.Folder;

/**
 * Reads and writes Folder rows in the `foldersnotes` table. Column folder_content holds
 * Folder.folderSecondId; the shared folder columns stay null. Callers write through the public
 * adapters inside a transaction on database.
 */
@SuppressWarnings("unchecked")
public final class FolderDaoImpl implements NotesDao {
    /**
     * Database the three adapters compile their statements against and that getAllFolders queries.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<Folder> insertAdapter;

    public final EntityDeletionOrUpdateAdapter<Folder> deleteAdapter;

    public final EntityDeletionOrUpdateAdapter<Folder> updateAdapter;

    public FolderDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Folder>(database) {
            @Override
            public String createQuery() {
                // nullif turns a folderId of 0 into NULL, so a Folder not stored yet sends no
                // explicit folder_id. OR ABORT makes a constraint conflict abort this statement
                // and fail the insert.
                return "INSERT OR ABORT INTO `foldersnotes` (`folder_id`,`folder_content`,`title`,`date`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Folder entity) {
                bindFolder(statement, entity);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Folder>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `foldersnotes` WHERE `folder_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Folder entity) {
                // Only the key is bound, so a Folder whose folderId matches no row deletes
                // nothing.
                statement.bindLong(1, entity.folderId);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Folder>(database) {
            @Override
            public String createQuery() {
                // folder_id is written from index 1 and matched at index 5, and both take
                // entity.folderId, so this statement never moves a row to a new key.
                return "UPDATE OR ABORT `foldersnotes` SET `folder_id` = ?,`folder_content` = ?,`title` = ?,`date` = ? WHERE `folder_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Folder entity) {
                bindFolder(statement, entity);
                // Index 5 is the WHERE key; indices 1 to 4 were filled by bindFolder just above.
                statement.bindLong(5, entity.folderId);
            }
        };
    }

    /**
     * Binds indices 1 to 4 in the column order of the INSERT and UPDATE statements above.
     */
    private static void bindFolder(SupportSQLiteStatement statement, Folder entity) {
        statement.bindLong(1, entity.folderId);
        // Each nullable field chooses bindNull or the typed bind, so a null folderSecondId or
        // title is stored as SQL NULL.
        if (entity.folderSecondId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.folderSecondId);
        }
        if (entity.title == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.title);
        }
        final Long _tmp;
        // Whatever d_2.J returns for entity.date decides column 4: null stores NULL, otherwise
        // that long is bound.
        _tmp = d_2.J(entity.date);
        if (_tmp == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, _tmp);
        }
    }

    public List<Folder> getAllFolders() {
        final String _sql = "SELECT * FROM foldersnotes";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room throws here when called on the main thread unless the database allows main-thread
        // queries, so callers must run this from background work.
        database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indices are looked up by name once, before the loop; a column missing from the table
            // throws here rather than reading the wrong field.
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
            final int _cursorIndexOfFolderSecondId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_content");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            // getCount sizes the list up front; an empty table gives an empty list, never null.
            final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Folder _item;
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                // Only the title goes through the constructor; id, folder_content and date are
                // assigned afterwards.
                _item = new Folder(_tmpTitle);
                _item.folderId = _cursor.getLong(_cursorIndexOfFolderId);
                _item.folderSecondId = _cursor.getString(_cursorIndexOfFolderSecondId);
                final Date _tmpDate;
                final Long _tmp;
                // The NULL check keeps a missing date as a null Long, and that null is what d_2.I
                // receives.
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfDate);
                }
                _tmpDate = d_2.I(_tmp);
                _item.date = _tmpDate;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
