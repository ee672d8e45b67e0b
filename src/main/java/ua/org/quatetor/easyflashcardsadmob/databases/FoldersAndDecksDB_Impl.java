/*
 * Implements FoldersAndDecksDB on Room for two tables, foldersnotes and decksnotes, with no
 * foreign keys or indices between them. createOpenHelper wraps a RoomOpenHelper delegate that
 * creates, drops, opens and validates both tables, and hands the file name and that callback to
 * the configured SQLite helper factory. On open the database is stored in mDatabase, and the
 * invalidation tracker from createInvalidationTracker starts watching both table names. deckDao
 * and folderDao each lazily create one DAO per database instance, locking on the same object.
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
import app.data.dao.DeckNotesDao;
import easy.flash.cards.app.data.dao.FolderDaoImpl;
import app.data.dao.NoteMarker;
import app.data.dao.NotesDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FoldersAndDecksDB_Impl extends FoldersAndDecksDB {
  // Cache for folderDao; null until first use and volatile so an unlocked read sees a finished
  // FolderDaoImpl.
  public volatile NotesDao folderDao;

  // Cache for deckDao, kept the same way; both lazy getters lock on this database object.
  public volatile NoteMarker deckDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; the delegate and the two hashes passed after it let RoomOpenHelper decide
    // between creating, migrating and validating the file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only folder_id is NOT NULL; the shared and language columns may hold null, and
        // AUTOINCREMENT stops SQLite from reusing deleted folder ids.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `foldersnotes` (`folder_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_content` TEXT, `title` TEXT, `date` INTEGER, `sharedFolderContentLink` TEXT, `sharedFolderLocaleContent` TEXT, `sharedFolderLocaleTitle` TEXT, `shared_folder_back_lang_id` INTEGER, `shared_folder_front_lang_id` INTEGER)");
        // decksnotes follows the folder pattern with its own key deck_id; title and date appear in
        // both tables, but nothing in the schema links a deck row to a folder row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `decksnotes` (`deck_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deck_content` TEXT, `title` TEXT, `date` INTEGER, `front_card_name` TEXT, `back_card_name` TEXT, `sharedDeckContentLink` TEXT, `third_id` TEXT, `front_lang_id` INTEGER, `back_lang_id` INTEGER, `locale_content` TEXT, `locale_title` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash equals the first hash passed to RoomOpenHelper, so a file created here
        // passes the identity check; INSERT OR REPLACE on the fixed id keeps one row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ede0dda1172a08103232a84bed7d58c9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The drop order does not matter, since neither table references the other.
        _db.execSQL("DROP TABLE IF EXISTS `foldersnotes`");
        _db.execSQL("DROP TABLE IF EXISTS `decksnotes`");
        // No entry is called. A null entry in mCallbacks raises NullPointerException through
        // throw null.
        if (FoldersAndDecksDB_Impl.this.mCallbacks != null) {
          int _size = FoldersAndDecksDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            if (FoldersAndDecksDB_Impl.this.mCallbacks.get(_i) == null) {
                throw null;
            }
          }
        }
      }

      // Runs on a newly created file after createAllTables; as in dropAllTables, mCallbacks
      // entries are only checked for null.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (FoldersAndDecksDB_Impl.this.mCallbacks != null) {
          int _size = FoldersAndDecksDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            if (FoldersAndDecksDB_Impl.this.mCallbacks.get(_i) == null) {
                throw null;
            }
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored in mDatabase and internalInitInvalidationTracker is run before
        // any entry of mCallbacks is called. Entries are called in list order, and a null one throws.
        FoldersAndDecksDB_Impl.this.mDatabase = _db;
        FoldersAndDecksDB_Impl.this.internalInitInvalidationTracker(_db);
        if (FoldersAndDecksDB_Impl.this.mCallbacks != null) {
          int _size = FoldersAndDecksDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            FoldersAndDecksDB_Impl.this.mCallbacks.get(_i).onOpen(_db);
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

      // Compares each table's expected TableInfo with TableInfo.read of the real one, foldersnotes
      // first, and returns at the first mismatch, so a file with both tables wrong reports only
      // foldersnotes. Column arguments are name, type, not-null, primary-key position, default and
      // a source flag.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Sized for the nine folder columns; the map keys must equal the column names, because
        // TableInfo compares the column maps.
        final HashMap<String, TableInfo.Column> _columnsFoldersnotes = new HashMap<>(9);
        _columnsFoldersnotes.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 1, null, 1));
        _columnsFoldersnotes.put("folder_content", new TableInfo.Column("folder_content", "TEXT", false, 0, null, 1));
        _columnsFoldersnotes.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsFoldersnotes.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, 1));
        _columnsFoldersnotes.put("sharedFolderContentLink", new TableInfo.Column("sharedFolderContentLink", "TEXT", false, 0, null, 1));
        _columnsFoldersnotes.put("sharedFolderLocaleContent", new TableInfo.Column("sharedFolderLocaleContent", "TEXT", false, 0, null, 1));
        _columnsFoldersnotes.put("sharedFolderLocaleTitle", new TableInfo.Column("sharedFolderLocaleTitle", "TEXT", false, 0, null, 1));
        _columnsFoldersnotes.put("shared_folder_back_lang_id", new TableInfo.Column("shared_folder_back_lang_id", "INTEGER", false, 0, null, 1));
        _columnsFoldersnotes.put("shared_folder_front_lang_id", new TableInfo.Column("shared_folder_front_lang_id", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFoldersnotes = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesFoldersnotes = new HashSet<>(0);
        final TableInfo _infoFoldersnotes = new TableInfo("foldersnotes", _columnsFoldersnotes, _foreignKeysFoldersnotes, _indicesFoldersnotes);
        final TableInfo _existingFoldersnotes = TableInfo.read(_db, "foldersnotes");
        // For example, a file whose foldersnotes lacks shared_folder_front_lang_id fails here, and
        // the message lists the expected and the found layouts.
        if (! _infoFoldersnotes.equals(_existingFoldersnotes)) {
          return new RoomOpenHelper.ValidationResult(false, "foldersnotes(ua.org.quatetor.easyflashcardsadmob.databases.model.Folder).\n"
                  + " Expected:\n" + _infoFoldersnotes + "\n"
                  + " Found:\n" + _existingFoldersnotes);
        }
        // Sized for the twelve deck columns; deck_id is the one non-null column, at primary-key
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsDecksnotes = new HashMap<>(12);
        _columnsDecksnotes.put("deck_id", new TableInfo.Column("deck_id", "INTEGER", true, 1, null, 1));
        _columnsDecksnotes.put("deck_content", new TableInfo.Column("deck_content", "TEXT", false, 0, null, 1));
        _columnsDecksnotes.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsDecksnotes.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, 1));
        _columnsDecksnotes.put("front_card_name", new TableInfo.Column("front_card_name", "TEXT", false, 0, null, 1));
        _columnsDecksnotes.put("back_card_name", new TableInfo.Column("back_card_name", "TEXT", false, 0, null, 1));
        _columnsDecksnotes.put("sharedDeckContentLink", new TableInfo.Column("sharedDeckContentLink", "TEXT", false, 0, null, 1));
        _columnsDecksnotes.put("third_id", new TableInfo.Column("third_id", "TEXT", false, 0, null, 1));
        _columnsDecksnotes.put("front_lang_id", new TableInfo.Column("front_lang_id", "INTEGER", false, 0, null, 1));
        _columnsDecksnotes.put("back_lang_id", new TableInfo.Column("back_lang_id", "INTEGER", false, 0, null, 1));
        _columnsDecksnotes.put("locale_content", new TableInfo.Column("locale_content", "TEXT", false, 0, null, 1));
        _columnsDecksnotes.put("locale_title", new TableInfo.Column("locale_title", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDecksnotes = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesDecksnotes = new HashSet<>(0);
        final TableInfo _infoDecksnotes = new TableInfo("decksnotes", _columnsDecksnotes, _foreignKeysDecksnotes, _indicesDecksnotes);
        final TableInfo _existingDecksnotes = TableInfo.read(_db, "decksnotes");
        if (! _infoDecksnotes.equals(_existingDecksnotes)) {
          return new RoomOpenHelper.ValidationResult(false, "decksnotes(ua.org.quatetor.easyflashcardsadmob.databases.model.Deck).\n"
                  + " Expected:\n" + _infoDecksnotes + "\n"
                  + " Found:\n" + _existingDecksnotes);
        }
        // Reached only when both stored tables match their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ede0dda1172a08103232a84bed7d58c9", "21b5cb46fc006ffad70f47f982f623de");
    final Context _context = configuration.context;
    // configuration.context must be non-null; the check fails before the helper is built.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // Builds the SQLite configuration from the context, the file name in the configuration and the
    // open callback above, and lets the configured factory create the helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, configuration.name, _openCallback);
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so the tracker watches exactly foldersnotes and decksnotes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "foldersnotes","decksnotes");
  }

  // Double-checked locking on this: the unlocked read skips the lock after the first call, and the
  // locked recheck keeps two threads from each building a DeckNotesDao.
  @Override
  public NoteMarker deckDao() {
    if (deckDao != null) {
      return deckDao;
    } else {
      synchronized(this) {
        if(deckDao == null) {
          deckDao = new DeckNotesDao(this);
        }
        return deckDao;
      }
    }
  }

  // Same pattern and same lock as deckDao, so creating one DAO briefly blocks creation of the
  // other.
  @Override
  public NotesDao folderDao() {
    if (folderDao != null) {
      return folderDao;
    } else {
      synchronized(this) {
        if(folderDao == null) {
          folderDao = new FolderDaoImpl(this);
        }
        return folderDao;
      }
    }
  }
}
