/*
 * Writes one Project.Log row into the _log table through a Room insertion adapter, wrapping each
 * insert in its own database transaction.
 */
package com.brareno.dingteach.core;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ProjectLogDao_Impl extends Project.LogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLog;

  public ProjectLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLog = new EntityInsertionAdapter<Project.Log>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a new autoincrement id; OR REPLACE
        // overwrites any existing row that has the same nonzero id.
        return "INSERT OR REPLACE INTO `_log`(`_id`,`_at`,`_tag`,`_msg`,`_phone`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project.Log value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAt());
        // Null strings must be bound explicitly as SQL NULL; the bind indices follow the column
        // order in the query above.
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        if (value.getMsg() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMsg());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhone());
        }
      }
    };
  }

  @Override
  void insert(Project.Log log) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLog.insert(log);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
