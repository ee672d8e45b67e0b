/*
 * Implements CardDB on Room for a single notes table. createOpenHelper wraps a RoomOpenHelper
 * delegate that creates, drops, opens and validates notes, then hands the file name and that
 * callback to the configured SQLite helper factory. On open the database is stored in mDatabase,
 * and the tracker from createInvalidationTracker starts watching notes. The hash written to
 * room_master_table equals the first hash given to RoomOpenHelper, so a file created here passes
 * Room's identity check. cardDao serves one NoteDaoImpl per database instance.
 */
package ua.org.quatetor.easyflashcardsadmob.databases;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.data.dao.NoteDaoImpl;
import app.data.dao.NoteSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CardDB_Impl extends CardDB {
  // Null until cardDao is first called; volatile so a thread reading it outside the lock sees a
  // fully built NoteDaoImpl.
  public volatile NoteSource cardDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; RoomOpenHelper uses it and the two hashes passed after the delegate to
    // decide whether to create, migrate or validate the file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // card_id is the only NOT NULL column, and AUTOINCREMENT keeps SQLite from reusing ids of
        // deleted rows; every other column may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`card_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `card_content` TEXT, `content` TEXT, `title` TEXT, `transcription` TEXT, `examples` TEXT, `date` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps room_master_table at one row, so recreating the
        // tables overwrites the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c616d32f7376035419ef35da127dda56')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `notes`");
        // The loop calls no entry. Because throw null raises NullPointerException, a null entry in
        // mCallbacks fails here.
        if (CardDB_Impl.this.mCallbacks != null) {
          int _size = CardDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            if (CardDB_Impl.this.mCallbacks.get(_i) == null) {
                throw null;
            }
          }
        }
      }

      // Runs on a newly created file after createAllTables; as in dropAllTables, mCallbacks
      // entries are only checked for null.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (CardDB_Impl.this.mCallbacks != null) {
          int _size = CardDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            if (CardDB_Impl.this.mCallbacks.get(_i) == null) {
                throw null;
            }
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored in mDatabase and internalInitInvalidationTracker is run before
        // each entry of mCallbacks is called in list order.
        // A null entry throws NullPointerException.
        CardDB_Impl.this.mDatabase = _db;
        CardDB_Impl.this.internalInitInvalidationTracker(_db);
        if (CardDB_Impl.this.mCallbacks != null) {
          int _size = CardDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CardDB_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs before migration steps and drops any Room FTS sync triggers from the file.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected layout of notes and compares it with TableInfo.read of the real table.
      // Column arguments are name, type, not-null, primary-key position, default and a source
      // flag, so card_id is the one non-null column, at key position 1. If a stored file lacks the
      // date column, equals fails and the message shows both layouts.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsNotes = new HashMap<>(7);
        _columnsNotes.put("card_id", new TableInfo.Column("card_id", "INTEGER", true, 1, null, 1));
        _columnsNotes.put("card_content", new TableInfo.Column("card_content", "TEXT", false, 0, null, 1));
        _columnsNotes.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsNotes.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsNotes.put("transcription", new TableInfo.Column("transcription", "TEXT", false, 0, null, 1));
        _columnsNotes.put("examples", new TableInfo.Column("examples", "TEXT", false, 0, null, 1));
        _columnsNotes.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotes = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesNotes = new HashSet<>(0);
        final TableInfo _infoNotes = new TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
        final TableInfo _existingNotes = TableInfo.read(_db, "notes");
        if (! _infoNotes.equals(_existingNotes)) {
          return new RoomOpenHelper.ValidationResult(false, "notes(ua.org.quatetor.easyflashcardsadmob.databases.model.Card).\n"
                  + " Expected:\n" + _infoNotes + "\n"
                  + " Found:\n" + _existingNotes);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c616d32f7376035419ef35da127dda56", "058edff848b7d3b064820d0e7dd73c2c");
    final Context _context = configuration.context;
    // configuration.context must be non-null; the check fails before the helper is built.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The file name comes from the configuration and the open callback is the RoomOpenHelper
    // above, so the helper the factory builds runs the delegate when the file is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, configuration.name, _openCallback);
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so the tracker watches notes alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notes");
  }

  // Double-checked locking: the unlocked read skips the lock after the first call, and the recheck
  // inside the lock keeps two threads from each creating a NoteDaoImpl.
  @Override
  public NoteSource cardDao() {
    if (cardDao != null) {
      return cardDao;
    } else {
      synchronized(this) {
        if(cardDao == null) {
          cardDao = new NoteDaoImpl(this);
        }
        return cardDao;
      }
    }
  }
}
