/*
 * Persists Deck objects through Room. The constructor builds three adapters that hold the INSERT,
 * DELETE and UPDATE statements, and the public insert, update and delete each run one adapter call
 * inside its own transaction on the shared RoomDatabase. Reads go through one private helper that
 * runs a prepared query, maps every row back to a Deck and releases the query. bindDeck fills both
 * write statements, so insert and update always bind the same fields to the same columns.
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

import model.Deck;

/**
 * Reads and writes Deck rows in the `decksnotes` table. Column deck_content holds
 * Deck.deckSecondId, locale_title Deck.frontLang, locale_content Deck.backLang, front_lang_id and
 * back_lang_id the language positions, and sharedDeckContentLink Deck.cardCount (a shared deck's
 * server link). front_card_name, back_card_name and third_id stay null.
 */
@SuppressWarnings("unchecked")
public final class DeckNotesDao implements NoteMarker {
    /**
     * Every adapter and query runs on this database, and each public method checks through it that
     * it is not on the main thread.
     */
    public final RoomDatabase __db;

    /**
     * Built once per DAO and reused for every insert; Room compiles its statement from
     * createQuery.
     */
    public final EntityInsertionAdapter<Deck> __insertionAdapterOfDeck;

    public final EntityDeletionOrUpdateAdapter<Deck> __deletionAdapterOfDeck;

    public final EntityDeletionOrUpdateAdapter<Deck> __updateAdapterOfDeck;

    public DeckNotesDao(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfDeck = new EntityInsertionAdapter<Deck>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL instead of a deckId of 0, so a Deck that was never
                // saved gets an id chosen by SQLite. OR ABORT makes a constraint conflict, such as
                // a deck_id already present, throw and undo this statement.
                return "INSERT OR ABORT INTO `decksnotes` (`deck_id`,`deck_content`,`title`,`date`,`sharedDeckContentLink`,`front_lang_id`,`back_lang_id`,`locale_content`,`locale_title`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Deck entity) {
                bindDeck(statement, entity);
            }
        };
        this.__deletionAdapterOfDeck = new EntityDeletionOrUpdateAdapter<Deck>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `decksnotes` WHERE `deck_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Deck entity) {
                // Only the id is bound, so the other fields of the passed Deck do not matter. An
                // id with no matching row deletes nothing and does not throw.
                statement.bindLong(1, entity.deckId);
            }
        };
        this.__updateAdapterOfDeck = new EntityDeletionOrUpdateAdapter<Deck>(database) {
            @Override
            public String createQuery() {
                // deck_id is both set and matched with the same deckId, so the key never changes.
                // A deck whose id has no row updates nothing.
                return "UPDATE OR ABORT `decksnotes` SET `deck_id` = ?,`deck_content` = ?,`title` = ?,`date` = ?,`sharedDeckContentLink` = ?,`front_lang_id` = ?,`back_lang_id` = ?,`locale_content` = ?,`locale_title` = ? WHERE `deck_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Deck entity) {
                bindDeck(statement, entity);
                // Index 10 is the WHERE placeholder, which bindDeck does not reach.
                statement.bindLong(10, entity.deckId);
            }
        };
    }

    /**
     * Binds indices 1 to 9 in the column order of the INSERT and UPDATE statements above.
     */
    private static void bindDeck(SupportSQLiteStatement statement, Deck entity) {
        // Bound as is, including 0. Only the INSERT text turns 0 into NULL, so an update with id 0
        // looks for deck_id 0.
        statement.bindLong(1, entity.deckId);
        if (entity.deckSecondId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.deckSecondId);
        }
        if (entity.title == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.title);
        }
        final Long _tmp;
        // The date is passed through d_2.J and bound as a long, or as NULL when that call returns
        // null.
        _tmp = d_2.J(entity.date);
        if (_tmp == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, _tmp);
        }
        if (entity.cardCount == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.cardCount);
        }
        // The Integer is unboxed only after the null check, so a null position is bound as NULL
        // instead of throwing.
        if (entity.frontLangPosition == null) {
            statement.bindNull(6);
        } else {
            statement.bindLong(6, entity.frontLangPosition);
        }
        if (entity.backLangPosition == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, entity.backLangPosition);
        }
        // Index 8 (locale_content) gets backLang and index 9 (locale_title) gets frontLang. query
        // reads them back the same crossed way, so after a round trip each value is on its own
        // field again.
        if (entity.backLang == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, entity.backLang);
        }
        if (entity.frontLang == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, entity.frontLang);
        }
    }

    /**
     * Returns the id of the new row. An exception from the adapter skips setTransactionSuccessful,
     * so endTransaction rolls back and the exception reaches the caller. The call fails on the
     * main thread unless the database allows main-thread queries.
     */
    public long insert(Deck deck) {
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfDeck.insertAndReturnId(deck);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes every column of the given deck, so a field left null on the Deck overwrites the
     * stored value with NULL.
     */
    public void update(Deck deck) {
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            __updateAdapterOfDeck.handle(deck);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs in its own transaction, like insert; only the argument's deckId is used.
     */
    public void delete(Deck deck) {
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            __deletionAdapterOfDeck.handle(deck);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * There is no WHERE and no ORDER BY, so every row comes back in the order SQLite chooses. An
     * empty table gives an empty list, never null.
     */
    public List<Deck> getAllDecks() {
        final String _sql = "SELECT * FROM decksnotes";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return query(_statement);
    }

    public List<Deck> getDecksByContent(String content) {
        // As searchNotes: the string is the LIKE pattern unchanged, matched against deck_content,
        // that is deckSecondId.
        final String _sql = "SELECT * FROM decksnotes WHERE deck_content LIKE  ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null pattern makes LIKE yield NULL for every row, so the list comes back empty.
        if (content == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, content);
        }
        return query(_statement);
    }

    /**
     * Takes ownership of the statement: the cursor is closed and the statement released in
     * finally, even when mapping throws, so callers must not use the statement afterwards.
     */
    private List<Deck> query(RoomSQLiteQuery _statement) {
        __db.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name before the loop. A missing column throws
            // IllegalArgumentException before any row is read.
            final int _cursorIndexOfDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "deck_id");
            final int _cursorIndexOfDeckSecondId = CursorUtil.getColumnIndexOrThrow(_cursor, "deck_content");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfCardCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedDeckContentLink");
            final int _cursorIndexOfFrontLangPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "front_lang_id");
            final int _cursorIndexOfBackLangPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "back_lang_id");
            final int _cursorIndexOfBackLang = CursorUtil.getColumnIndexOrThrow(_cursor, "locale_content");
            final int _cursorIndexOfFrontLang = CursorUtil.getColumnIndexOrThrow(_cursor, "locale_title");
            // Sized from the row count, so the list does not grow while it fills.
            final List<Deck> _result = new ArrayList<Deck>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Deck _item;
                final String _tmpDeckSecondId;
                _tmpDeckSecondId = _cursor.getString(_cursorIndexOfDeckSecondId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                // The constructor takes the title first and the deck_content value second; the
                // other fields are set afterwards.
                _item = new Deck(_tmpTitle,_tmpDeckSecondId);
                _item.deckId = _cursor.getLong(_cursorIndexOfDeckId);
                // getString returns null for a NULL column, so the String fields need no isNull
                // check.
                _item.cardCount = _cursor.getString(_cursorIndexOfCardCount);
                // Checked first because getInt gives 0 for NULL, and a null position must stay
                // different from position 0.
                if (_cursor.isNull(_cursorIndexOfFrontLangPosition)) {
                    _item.frontLangPosition = null;
                } else {
                    _item.frontLangPosition = _cursor.getInt(_cursorIndexOfFrontLangPosition);
                }
                if (_cursor.isNull(_cursorIndexOfBackLangPosition)) {
                    _item.backLangPosition = null;
                } else {
                    _item.backLangPosition = _cursor.getInt(_cursorIndexOfBackLangPosition);
                }
                _item.backLang = _cursor.getString(_cursorIndexOfBackLang);
                _item.frontLang = _cursor.getString(_cursorIndexOfFrontLang);
                final Date _tmpDate;
                final Long _tmp;
                // A NULL date reaches d_2.I as a null Long, and whatever it returns is stored
                // unchanged in date.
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
