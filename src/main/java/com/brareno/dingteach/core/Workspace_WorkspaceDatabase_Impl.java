/*
 * Room database for the workspace's `_projects` table. createOpenHelper builds the open helper,
 * whose delegate creates, drops, checks and opens the schema. createInvalidationTracker watches
 * `_projects` so that observers learn of writes, clearAllTables empties the table, and getDao
 * hands out one shared WorkspaceWorkspaceDao_Impl. The delegate's onOpen must run before any
 * query, since it stores the open database in mDatabase and starts the invalidation tracker.
 * Listeners in mCallbacks are told of create and open after that work is done.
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

/**
 * Database with the single table `_projects` at schema version 1. The table is the same entity as
 * in the paper and AI workspaces, so the identity hash is the same too.
 */
@SuppressWarnings("unchecked")
public final class Workspace_WorkspaceDatabase_Impl extends Workspace.WorkspaceDatabase {
  /**
   * Volatile so that a DAO built under the lock in getDao is seen fully built by threads that read
   * the field without the lock.
   */
  private volatile Workspace.WorkspaceDao _workspaceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 and the two hashes passed below are compared with the stored schema on open; a
    // mismatch is treated as a schema change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL marks here must match validateMigration exactly, or the check
        // after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `_projects` (`_id` INTEGER NOT NULL, `_plan_id` TEXT, `_plan_info` TEXT, `_plan_path` TEXT, `_create_time` TEXT, `_pages` TEXT, `_state` INTEGER, `_start_time` INTEGER NOT NULL, `_end_time` INTEGER NOT NULL, `_total` INTEGER NOT NULL, `_upload_count` INTEGER NOT NULL, `_chapters` TEXT, `_type` INTEGER NOT NULL, `_staging` INTEGER NOT NULL, `_plan_type` INTEGER, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here is the one later opens read back and compare.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"11dcd194d7d53ec4c72c976dad7c9f96\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only `_projects` is dropped here, and room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `_projects`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker starts and before listeners run, so both can already use the
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 15 matches the fifteen columns. In each Column the boolean is the NOT
        // NULL mark, and the last number is the column's place in the primary key: 1 for `_id` and
        // 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsProjects = new HashMap<String, TableInfo.Column>(15);
        _columnsProjects.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsProjects.put("_plan_id", new TableInfo.Column("_plan_id", "TEXT", false, 0));
        _columnsProjects.put("_plan_info", new TableInfo.Column("_plan_info", "TEXT", false, 0));
        _columnsProjects.put("_plan_path", new TableInfo.Column("_plan_path", "TEXT", false, 0));
        _columnsProjects.put("_create_time", new TableInfo.Column("_create_time", "TEXT", false, 0));
        _columnsProjects.put("_pages", new TableInfo.Column("_pages", "TEXT", false, 0));
        _columnsProjects.put("_state", new TableInfo.Column("_state", "INTEGER", false, 0));
        _columnsProjects.put("_start_time", new TableInfo.Column("_start_time", "INTEGER", true, 0));
        _columnsProjects.put("_end_time", new TableInfo.Column("_end_time", "INTEGER", true, 0));
        _columnsProjects.put("_total", new TableInfo.Column("_total", "INTEGER", true, 0));
        _columnsProjects.put("_upload_count", new TableInfo.Column("_upload_count", "INTEGER", true, 0));
        _columnsProjects.put("_chapters", new TableInfo.Column("_chapters", "TEXT", false, 0));
        _columnsProjects.put("_type", new TableInfo.Column("_type", "INTEGER", true, 0));
        _columnsProjects.put("_staging", new TableInfo.Column("_staging", "INTEGER", true, 0));
        _columnsProjects.put("_plan_type", new TableInfo.Column("_plan_type", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProjects = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProjects = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProjects = new TableInfo("_projects", _columnsProjects, _foreignKeysProjects, _indicesProjects);
        // TableInfo.read reads the table as it stands on disk. Any difference in columns, foreign
        // keys or indices fails the check; the expected foreign keys and indices are both empty
        // here.
        final TableInfo _existingProjects = TableInfo.read(_db, "_projects");
        if (! _infoProjects.equals(_existingProjects)) {
          throw new IllegalStateException("Migration didn't properly handle _projects(com.brareno.dingteach.core.Project.Info).\n"
                  + " Expected:\n" + _infoProjects + "\n"
                  + " Found:\n" + _existingProjects);
        }
      }
    }, "11dcd194d7d53ec4c72c976dad7c9f96", "05e8e1b1ee93838dacf70d9f0256eae7");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "_projects");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, so callers must run this on a background thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the delete throws, setTransactionSuccessful is skipped, endTransaction rolls the delete
      // back, and the cleanup in finally still runs.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `_projects`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint moves the write-ahead log into the main file before VACUUM shrinks it.
      // VACUUM is skipped while an outer transaction is still open, because SQLite does not allow
      // it inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  Workspace.WorkspaceDao getDao() {
    // Double-checked locking: the unlocked read serves the usual case, and the check repeated
    // under the lock keeps two threads from building two DAOs.
    if (_workspaceDao != null) {
      return _workspaceDao;
    } else {
      synchronized(this) {
        if(_workspaceDao == null) {
          _workspaceDao = new WorkspaceWorkspaceDao_Impl(this);
        }
        return _workspaceDao;
      }
    }
  }
}
