/*
 * Reads and writes Card rows in the SQLite table `notes` through a RoomDatabase. The constructor
 * builds three statement adapters. Each adapter pairs a SQL text with a bind() that copies Card
 * fields into numbered parameters. insertNote and deleteNote run the insertion and deletion
 * adapters inside a transaction. getAllNotes and searchNotes run SELECTs and turn each cursor row
 * back into a Card. The `card_content` column holds the Card field cardSecondId, both when writing
 * and when reading.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import c.b.b.a.b.l.d_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.Card;

@SuppressWarnings("unchecked")
public final class NoteDaoImpl implements NoteSource {
    /**
     * The one database that every adapter and query here runs against; it is set once in the
     * constructor.
     */
    public final RoomDatabase __db;

    /**
     * Writes one Card as a new row; insertNote uses it.
     */
    public final EntityInsertionAdapter<Card> __insertionAdapterOfCard;

    /**
     * Deletes the row whose card_id equals the Card's cardId; deleteNote uses it.
     */
    public final EntityDeletionOrUpdateAdapter<Card> __deletionAdapterOfCard;

    /**
     * Rewrites every column of the row whose card_id equals the Card's cardId.
     */
    public final EntityDeletionOrUpdateAdapter<Card> __updateAdapterOfCard;

    public NoteDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfCard = new EntityInsertionAdapter<Card>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL in card_id when the bound cardId is 0 and the value
                // itself otherwise, so cardId 0 goes in as NULL and cardId 42 as 42. OR ABORT
                // makes a constraint violation throw and undoes this statement.
                return "INSERT OR ABORT INTO `notes` (`card_id`,`card_content`,`content`,`title`,`transcription`,`examples`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Card entity) {
                // Parameter positions 1 to 7 follow the column list in createQuery. Reordering one
                // without the other puts values in the wrong columns.
                statement.bindLong(1, entity.cardId);
                // Each nullable String field goes through bindNull when it is null rather than
                // being handed to bindString.
                if (entity.cardSecondId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.cardSecondId);
                }
                if (entity.content == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.content);
                }
                if (entity.title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.title);
                }
                if (entity.transcription == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.transcription);
                }
                if (entity.examples == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.examples);
                }
                final Long _tmp;
                // Column 7 gets the Long that d_2.J returns for entity.date. A null result is
                // stored as SQL NULL.
                _tmp = d_2.J(entity.date);
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp);
                }
            }
        };
        this.__deletionAdapterOfCard = new EntityDeletionOrUpdateAdapter<Card>(database) {
            @Override
            public String createQuery() {
                // Only the id matters for deletion and the Card's other fields are ignored. An id
                // with no matching row deletes nothing and raises no error.
                return "DELETE FROM `notes` WHERE `card_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Card entity) {
                statement.bindLong(1, entity.cardId);
            }
        };
        this.__updateAdapterOfCard = new EntityDeletionOrUpdateAdapter<Card>(database) {
            @Override
            public String createQuery() {
                // The same cardId fills both the SET card_id parameter and the WHERE parameter.
                // The key is therefore rewritten to its own value, and only the other six columns
                // can change.
                return "UPDATE OR ABORT `notes` SET `card_id` = ?,`card_content` = ?,`content` = ?,`title` = ?,`transcription` = ?,`examples` = ?,`date` = ? WHERE `card_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Card entity) {
                statement.bindLong(1, entity.cardId);
                if (entity.cardSecondId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.cardSecondId);
                }
                if (entity.content == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.content);
                }
                if (entity.title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.title);
                }
                if (entity.transcription == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.transcription);
                }
                if (entity.examples == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.examples);
                }
                final Long _tmp;
                _tmp = d_2.J(entity.date);
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp);
                }
                // Parameter 8 feeds the WHERE clause. It must equal the row's stored id, or no row
                // is updated.
                statement.bindLong(8, entity.cardId);
            }
        };
    }

    /**
     * Returns the row id that insertAndReturnId reports for the new row. If the insert throws, the
     * transaction ends without being marked successful, so the write is rolled back and the
     * exception reaches the caller.
     */
    public long insertNote(Card card) {
        // assertNotMainThread throws when called on the main thread, unless the database allows
        // main-thread queries. The check runs before any transaction is opened.
        __db.assertNotMainThread();
        // endTransaction() sits in finally, so it follows beginTransaction() on every path.
        // setTransactionSuccessful() is reached only when the write returns without throwing.
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfCard.insertAndReturnId(card);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    public void deleteNote(Card card) {
        __db.assertNotMainThread();
        // Same beginTransaction()/setTransactionSuccessful()/endTransaction() pairing as
        // insertNote. setTransactionSuccessful() is skipped if the delete throws.
        __db.beginTransaction();
        try {
            __deletionAdapterOfCard.handle(card);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns every row of `notes` as a new list, in the order SQLite yields them. An empty table
     * gives an empty list, not null.
     */
    public List<Card> getAllNotes() {
        final String _sql = "SELECT * FROM notes";
        // acquire hands out a pooled query object with 0 argument slots. It must go back through
        // release() in the finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotMainThread();
        // false asks for the cursor as it is rather than a copied one, and null supplies no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws here rather than on some later row.
            final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
            final int _cursorIndexOfCardSecondId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_content");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTranscription = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription");
            final int _cursorIndexOfExamples = CursorUtil.getColumnIndexOrThrow(_cursor, "examples");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            // getCount sizes the list up front so it does not regrow while rows are added.
            final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Card _item;
                final String _tmpCardSecondId;
                _tmpCardSecondId = _cursor.getString(_cursorIndexOfCardSecondId);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                // The constructor takes content, title and cardSecondId in that order, which
                // differs from the column order. cardSecondId is filled from `card_content`.
                _item = new Card(_tmpContent,_tmpTitle,_tmpCardSecondId);
                final long _tmpCardId;
                _tmpCardId = _cursor.getLong(_cursorIndexOfCardId);
                // cardId, transcription, examples and date are not constructor arguments, so they
                // are assigned after the Card exists.
                _item.cardId = _tmpCardId;
                final String _tmpTranscription;
                _tmpTranscription = _cursor.getString(_cursorIndexOfTranscription);
                _item.transcription = _tmpTranscription;
                final String _tmpExamples;
                _tmpExamples = _cursor.getString(_cursorIndexOfExamples);
                _item.examples = _tmpExamples;
                final Date _tmpDate;
                final Long _tmp;
                // getLong returns 0 for a NULL column, so NULL is checked first and passed on as
                // null. This keeps a stored 0 and a missing date apart.
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfDate);
                }
                // The card's date is whatever d_2.I returns for that Long, or for null.
                _tmpDate = d_2.I(_tmp);
                _item.date = _tmpDate;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query both run even when mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Matches against `card_content`, the column read into cardSecondId, not the `content` column.
     * The argument is bound as given, with no wildcards added. "cat" matches only values equal to
     * cat (SQLite LIKE ignores ASCII case), while "%cat%" matches any value containing it.
     */
    public List<Card> searchNotes(String search) {
        final String _sql = "SELECT * FROM notes WHERE card_content LIKE  ?";
        // The 1 reserves a single argument slot, which is filled at position 1 below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null search is not passed to bindString(). It takes the bindNull() branch instead.
        if (search == null) {
            // A NULL pattern makes LIKE yield NULL for every row, so a null search returns an
            // empty list.
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        __db.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The row mapping from here on is the same as in getAllNotes. A change to the Card
            // columns has to be made in both loops.
            final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
            final int _cursorIndexOfCardSecondId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_content");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTranscription = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription");
            final int _cursorIndexOfExamples = CursorUtil.getColumnIndexOrThrow(_cursor, "examples");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Card _item;
                final String _tmpCardSecondId;
                _tmpCardSecondId = _cursor.getString(_cursorIndexOfCardSecondId);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item = new Card(_tmpContent,_tmpTitle,_tmpCardSecondId);
                final long _tmpCardId;
                _tmpCardId = _cursor.getLong(_cursorIndexOfCardId);
                _item.cardId = _tmpCardId;
                final String _tmpTranscription;
                _tmpTranscription = _cursor.getString(_cursorIndexOfTranscription);
                _item.transcription = _tmpTranscription;
                final String _tmpExamples;
                _tmpExamples = _cursor.getString(_cursorIndexOfExamples);
                _item.examples = _tmpExamples;
                final Date _tmpDate;
                final Long _tmp;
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
