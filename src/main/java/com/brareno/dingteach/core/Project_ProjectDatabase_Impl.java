/*
 * Builds and serves the app's Room database of six tables: _videos, _important, _part,
 * _screenshots, _part_ext and _media. createOpenHelper hands Room a RoomOpenHelper whose delegate
 * creates, drops and checks those tables, while the other methods track changes to them, empty
 * them and hand out the one DAO. Room calls createAllTables on a fresh file, validateMigration
 * after migrations run, and onOpen on each open. The six table names are repeated in
 * createAllTables, dropAllTables, validateMigration, createInvalidationTracker and clearAllTables,
 * so a table added or renamed must be changed in all five places.
 */
package com.brareno.dingteach.core;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Project_ProjectDatabase_Impl extends Project.ProjectDatabase {
  // Written once under the lock in getProjectDao and read without it; volatile lets an unlocked
  // reader see a fully built DAO rather than a half-published reference.
  private volatile Project.ProjectDao _projectDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 is the schema version handed to the delegate, and the first string passed after the
    // delegate is the identity hash that RoomOpenHelper compares with the row stored in
    // room_master_table when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id here is a plain INTEGER primary key without AUTOINCREMENT, unlike _screenshots and
        // _media below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `_videos` (`_id` INTEGER NOT NULL, `_local_path` TEXT, `_finish` INTEGER NOT NULL, `_duration` INTEGER NOT NULL, `_server_path` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `_important` (`_id` INTEGER NOT NULL, `_name` TEXT, `_important` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // _state is the only INTEGER column in this table that may be null, which
        // validateMigration mirrors by marking it not-null false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `_part` (`_id` INTEGER NOT NULL, `_page` INTEGER NOT NULL, `_part` INTEGER NOT NULL, `_name` TEXT, `_media` TEXT, `_state` INTEGER, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `_screenshots` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_page` INTEGER NOT NULL, `_part` INTEGER NOT NULL, `_draft` INTEGER NOT NULL, `_file` TEXT, `_url` TEXT)");
        // The key of _part_ext is _begin, not _id, so two rows with the same _begin collide, and
        // _id here is nullable TEXT rather than INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `_part_ext` (`_begin` INTEGER NOT NULL, `_id` TEXT, `_end` INTEGER NOT NULL, `_page` INTEGER NOT NULL, `_part` INTEGER NOT NULL, `_index` INTEGER NOT NULL, `_local_image` TEXT, `_image_url` TEXT, `_screen_shots` TEXT, `_screen_shots_url` TEXT, PRIMARY KEY(`_begin`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `_media` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_media_id` INTEGER NOT NULL, `_name` TEXT, `_played` INTEGER NOT NULL, `_duration` INTEGER NOT NULL, `_type` INTEGER NOT NULL, `_url` TEXT, `_part` INTEGER NOT NULL, `_page` INTEGER NOT NULL)");
        // room_master_table holds the identity hash that Room checks against the one passed at the
        // end of the RoomOpenHelper constructor.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single hash row even if table creation runs
        // again on an existing file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"56d552184bfc27c213c46316dc3aed3a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is left in place; Room follows dropAllTables with createAllTables,
        // which replaces its row.
        _db.execSQL("DROP TABLE IF EXISTS `_videos`");
        _db.execSQL("DROP TABLE IF EXISTS `_important`");
        _db.execSQL("DROP TABLE IF EXISTS `_part`");
        _db.execSQL("DROP TABLE IF EXISTS `_screenshots`");
        _db.execSQL("DROP TABLE IF EXISTS `_part_ext`");
        _db.execSQL("DROP TABLE IF EXISTS `_media`");
      }


      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered on the builder, so the loop is
        // guarded; callbacks run in the order they were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is stored before the tracker is set up and before user callbacks run, so code
        // in those callbacks can already use the database through this object.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection so later writes to the six tracked
        // tables can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each table gets the same check: build the expected TableInfo from column name, type,
        // not-null flag and primary-key position, read the real one with TableInfo.read, and throw
        // IllegalStateException showing both if they differ, which stops a bad migration before
        // queries use the wrong shape.
        final HashMap<String, TableInfo.Column> _columnsVideos = new HashMap<String, TableInfo.Column>(5);
        // The last argument is the column's place in the primary key, 1 for the key column and 0
        // for all others.
        _columnsVideos.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsVideos.put("_local_path", new TableInfo.Column("_local_path", "TEXT", false, 0));
        _columnsVideos.put("_finish", new TableInfo.Column("_finish", "INTEGER", true, 0));
        _columnsVideos.put("_duration", new TableInfo.Column("_duration", "INTEGER", true, 0));
        _columnsVideos.put("_server_path", new TableInfo.Column("_server_path", "TEXT", false, 0));
        // Expected foreign keys and indices are empty sets, so a migration that adds an index to a
        // table will also fail this check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideos = new TableInfo("_videos", _columnsVideos, _foreignKeysVideos, _indicesVideos);
        final TableInfo _existingVideos = TableInfo.read(_db, "_videos");
        if (! _infoVideos.equals(_existingVideos)) {
          throw new IllegalStateException("Migration didn't properly handle _videos(com.brareno.dingteach.core.Project.Video).\n"
                  + " Expected:\n" + _infoVideos + "\n"
                  + " Found:\n" + _existingVideos);
        }
        final HashMap<String, TableInfo.Column> _columnsImportant = new HashMap<String, TableInfo.Column>(3);
        _columnsImportant.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsImportant.put("_name", new TableInfo.Column("_name", "TEXT", false, 0));
        _columnsImportant.put("_important", new TableInfo.Column("_important", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImportant = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImportant = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImportant = new TableInfo("_important", _columnsImportant, _foreignKeysImportant, _indicesImportant);
        final TableInfo _existingImportant = TableInfo.read(_db, "_important");
        if (! _infoImportant.equals(_existingImportant)) {
          throw new IllegalStateException("Migration didn't properly handle _important(com.brareno.dingteach.core.Project.Important).\n"
                  + " Expected:\n" + _infoImportant + "\n"
                  + " Found:\n" + _existingImportant);
        }
        final HashMap<String, TableInfo.Column> _columnsPart = new HashMap<String, TableInfo.Column>(6);
        _columnsPart.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsPart.put("_page", new TableInfo.Column("_page", "INTEGER", true, 0));
        _columnsPart.put("_part", new TableInfo.Column("_part", "INTEGER", true, 0));
        _columnsPart.put("_name", new TableInfo.Column("_name", "TEXT", false, 0));
        _columnsPart.put("_media", new TableInfo.Column("_media", "TEXT", false, 0));
        _columnsPart.put("_state", new TableInfo.Column("_state", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPart = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPart = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPart = new TableInfo("_part", _columnsPart, _foreignKeysPart, _indicesPart);
        final TableInfo _existingPart = TableInfo.read(_db, "_part");
        if (! _infoPart.equals(_existingPart)) {
          throw new IllegalStateException("Migration didn't properly handle _part(com.brareno.dingteach.core.Project.Part).\n"
                  + " Expected:\n" + _infoPart + "\n"
                  + " Found:\n" + _existingPart);
        }
        final HashMap<String, TableInfo.Column> _columnsScreenshots = new HashMap<String, TableInfo.Column>(6);
        // AUTOINCREMENT from the CREATE statement is not part of TableInfo, so only the type,
        // not-null flag and key position of _id are checked.
        _columnsScreenshots.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsScreenshots.put("_page", new TableInfo.Column("_page", "INTEGER", true, 0));
        _columnsScreenshots.put("_part", new TableInfo.Column("_part", "INTEGER", true, 0));
        _columnsScreenshots.put("_draft", new TableInfo.Column("_draft", "INTEGER", true, 0));
        _columnsScreenshots.put("_file", new TableInfo.Column("_file", "TEXT", false, 0));
        _columnsScreenshots.put("_url", new TableInfo.Column("_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScreenshots = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScreenshots = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScreenshots = new TableInfo("_screenshots", _columnsScreenshots, _foreignKeysScreenshots, _indicesScreenshots);
        final TableInfo _existingScreenshots = TableInfo.read(_db, "_screenshots");
        if (! _infoScreenshots.equals(_existingScreenshots)) {
          throw new IllegalStateException("Migration didn't properly handle _screenshots(com.brareno.dingteach.core.Project.Screenshots).\n"
                  + " Expected:\n" + _infoScreenshots + "\n"
                  + " Found:\n" + _existingScreenshots);
        }
        final HashMap<String, TableInfo.Column> _columnsPartExt = new HashMap<String, TableInfo.Column>(10);
        // _begin gets position 1 because PRIMARY KEY(`_begin`) makes it the key, while _id below
        // gets 0 and not-null false.
        _columnsPartExt.put("_begin", new TableInfo.Column("_begin", "INTEGER", true, 1));
        _columnsPartExt.put("_id", new TableInfo.Column("_id", "TEXT", false, 0));
        _columnsPartExt.put("_end", new TableInfo.Column("_end", "INTEGER", true, 0));
        _columnsPartExt.put("_page", new TableInfo.Column("_page", "INTEGER", true, 0));
        _columnsPartExt.put("_part", new TableInfo.Column("_part", "INTEGER", true, 0));
        _columnsPartExt.put("_index", new TableInfo.Column("_index", "INTEGER", true, 0));
        _columnsPartExt.put("_local_image", new TableInfo.Column("_local_image", "TEXT", false, 0));
        _columnsPartExt.put("_image_url", new TableInfo.Column("_image_url", "TEXT", false, 0));
        _columnsPartExt.put("_screen_shots", new TableInfo.Column("_screen_shots", "TEXT", false, 0));
        _columnsPartExt.put("_screen_shots_url", new TableInfo.Column("_screen_shots_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPartExt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPartExt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPartExt = new TableInfo("_part_ext", _columnsPartExt, _foreignKeysPartExt, _indicesPartExt);
        final TableInfo _existingPartExt = TableInfo.read(_db, "_part_ext");
        if (! _infoPartExt.equals(_existingPartExt)) {
          throw new IllegalStateException("Migration didn't properly handle _part_ext(com.brareno.dingteach.core.Project.PartExt).\n"
                  + " Expected:\n" + _infoPartExt + "\n"
                  + " Found:\n" + _existingPartExt);
        }
        final HashMap<String, TableInfo.Column> _columnsMedia = new HashMap<String, TableInfo.Column>(9);
        _columnsMedia.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsMedia.put("_media_id", new TableInfo.Column("_media_id", "INTEGER", true, 0));
        _columnsMedia.put("_name", new TableInfo.Column("_name", "TEXT", false, 0));
        _columnsMedia.put("_played", new TableInfo.Column("_played", "INTEGER", true, 0));
        _columnsMedia.put("_duration", new TableInfo.Column("_duration", "INTEGER", true, 0));
        _columnsMedia.put("_type", new TableInfo.Column("_type", "INTEGER", true, 0));
        _columnsMedia.put("_url", new TableInfo.Column("_url", "TEXT", false, 0));
        _columnsMedia.put("_part", new TableInfo.Column("_part", "INTEGER", true, 0));
        _columnsMedia.put("_page", new TableInfo.Column("_page", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedia = new TableInfo("_media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
        final TableInfo _existingMedia = TableInfo.read(_db, "_media");
        if (! _infoMedia.equals(_existingMedia)) {
          throw new IllegalStateException("Migration didn't properly handle _media(com.brareno.dingteach.core.Project.PartMedia).\n"
                  + " Expected:\n" + _infoMedia + "\n"
                  + " Found:\n" + _existingMedia);
        }
      }
    }, "56d552184bfc27c213c46316dc3aed3a", "08d04b59f5fbc4fcc370b9030f1e11bd");
    // The helper configuration carries the context, the database name and the callback built
    // above, so every open of the file passes through that delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder's configuration, so the SQLite helper implementation can
    // be swapped there without touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables exactly, since observers register by table name
    // and an unknown name is rejected.
    return new InvalidationTracker(this, "_videos","_important","_part","_screenshots","_part_ext","_media");
  }

  @Override
  public void clearAllTables() {
    // Fails fast on the main thread, since emptying six tables and running VACUUM can block for a
    // long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so if any fails none of them are committed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `_videos`");
      _db.execSQL("DELETE FROM `_important`");
      _db.execSQL("DELETE FROM `_part`");
      _db.execSQL("DELETE FROM `_screenshots`");
      _db.execSQL("DELETE FROM `_part_ext`");
      _db.execSQL("DELETE FROM `_media`");
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally, so the transaction is always closed and the cleanup below is tried even
      // when a delete throws.
      super.endTransaction();
      // A full WAL checkpoint copies the log back into the main file before VACUUM; the returned
      // cursor is closed at once since only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller had already
      // opened an outer one that is still active.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  Project.ProjectDao getProjectDao() {
    // Fast path without locking once the DAO exists.
    if (_projectDao != null) {
      return _projectDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first check and acquiring the lock; this keeps it to a single instance.
        if(_projectDao == null) {
          _projectDao = new ProjectProjectDao_Impl(this);
        }
        return _projectDao;
      }
    }
  }
}
