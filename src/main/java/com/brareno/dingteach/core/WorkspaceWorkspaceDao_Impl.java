/*
 * Stores project Info records in the _projects table of a RoomDatabase. The constructor builds
 * three statement adapters once, and each binds Info fields to SQL parameters, using Info's
 * converter classes to turn complex fields into strings or integers. insertProject, deleteProject
 * and updateProject each run inside their own transaction. getProjects reads every row back in id
 * order and converts the columns the reverse way, and uploadingCount counts rows by their stored
 * state value. The column order in the insert and update SQL must stay in step with the parameter
 * indexes used in the bind methods.
 */
package com.brareno.dingteach.core;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brareno.dingteach.core.Project.Info;

import java.util.ArrayList;
import java.util.List;

public final class WorkspaceWorkspaceDao_Impl extends Workspace.WorkspaceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfInfo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfInfo;

  public WorkspaceWorkspaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR ABORT makes a key conflict throw. The exception skips setTransactionSuccessful in
    // insertProject, so the transaction is rolled back.
    this.__insertionAdapterOfInfo = new EntityInsertionAdapter<Info>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `_projects`(`_id`,`_plan_id`,`_plan_info`,`_plan_path`,`_create_time`,`_pages`,`_state`,`_start_time`,`_end_time`,`_total`,`_upload_count`,`_chapters`,`_type`,`_staging`,`_plan_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Info value) {
        stmt.bindLong(1, value.getId());
        // A null field is bound as SQL NULL, because bindString does not accept a null value.
        if (value.getPlanId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlanId());
        }
        final String _tmp;
        // The converter's output decides whether column 3 is NULL. A null result from fromPlan is
        // stored as NULL, and toPlanInfo receives that NULL when the row is read back.
        _tmp = Info.PlanInfoConverter.fromPlan(value.getPlanInfo());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Info.FileConverter.fromFile(value.getPlanPath());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreateTime());
        }
        final String _tmp_2;
        _tmp_2 = Info.PagesConverter.fromPages(value.getPages());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        // The state is stored as an integer. getProjects maps it back with toState, and
        // uploadingCount filters on this stored integer.
        stmt.bindLong(7, Info.StateConverter.fromState(value.getState()));
        // Primitive fields are bound directly, so these columns never receive NULL from this
        // adapter.
        stmt.bindLong(8, value.getStartTime());
        stmt.bindLong(9, value.getEndTime());
        stmt.bindLong(10, value.getTotal());
        stmt.bindLong(11, value.getUploadCount());
        final String _tmp_3;
        _tmp_3 = Info.ChaptersConverter.fromChapters(value.getChapters());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        stmt.bindLong(13, value.getType());
        stmt.bindLong(14, value.getStaging());
        stmt.bindLong(15, Info.PlanTypeConverter.fromPlanType(value.getPlanType()));
      }
    };
    // Matches rows only by id, so the other fields of the Info passed in make no difference. An id
    // with no row deletes nothing and does not throw.
    this.__deletionAdapterOfInfo = new EntityDeletionOrUpdateAdapter<Info>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `_projects` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Info value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Parameters 1 to 15 set every column and parameter 16 selects the row. Because both take
    // getId(), an update rewrites the id with its own value and cannot move a row to a new id.
    this.__updateAdapterOfInfo = new EntityDeletionOrUpdateAdapter<Info>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `_projects` SET `_id` = ?,`_plan_id` = ?,`_plan_info` = ?,`_plan_path` = ?,`_create_time` = ?,`_pages` = ?,`_state` = ?,`_start_time` = ?,`_end_time` = ?,`_total` = ?,`_upload_count` = ?,`_chapters` = ?,`_type` = ?,`_staging` = ?,`_plan_type` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Info value) {
        stmt.bindLong(1, value.getId());
        if (value.getPlanId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlanId());
        }
        final String _tmp;
        _tmp = Info.PlanInfoConverter.fromPlan(value.getPlanInfo());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Info.FileConverter.fromFile(value.getPlanPath());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreateTime());
        }
        final String _tmp_2;
        _tmp_2 = Info.PagesConverter.fromPages(value.getPages());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        stmt.bindLong(7, Info.StateConverter.fromState(value.getState()));
        stmt.bindLong(8, value.getStartTime());
        stmt.bindLong(9, value.getEndTime());
        stmt.bindLong(10, value.getTotal());
        stmt.bindLong(11, value.getUploadCount());
        final String _tmp_3;
        _tmp_3 = Info.ChaptersConverter.fromChapters(value.getChapters());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        stmt.bindLong(13, value.getType());
        stmt.bindLong(14, value.getStaging());
        stmt.bindLong(15, Info.PlanTypeConverter.fromPlanType(value.getPlanType()));
        stmt.bindLong(16, value.getId());
      }
    };
  }

  @Override
  void insertProject(final Info project) {
    // On every write path the transaction is marked successful only after the adapter returns.
    // endTransaction in finally then commits the change, or rolls it back if the adapter threw.
    __db.beginTransaction();
    try {
      __insertionAdapterOfInfo.insert(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void deleteProject(final Info project) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfInfo.handle(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void updateProject(final Info project) {
    __db.beginTransaction();
    try {
      __updateAdapterOfInfo.handle(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  List<Info> getProjects() {
    final String _sql = "select * from _projects order by _id asc";
    // No bind arguments. The pooled query is returned by release() in the finally block, after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once, before the loop. A missing column makes
      // getColumnIndexOrThrow throw before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfPlanId = _cursor.getColumnIndexOrThrow("_plan_id");
      final int _cursorIndexOfPlanInfo = _cursor.getColumnIndexOrThrow("_plan_info");
      final int _cursorIndexOfPlanPath = _cursor.getColumnIndexOrThrow("_plan_path");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("_create_time");
      final int _cursorIndexOfPages = _cursor.getColumnIndexOrThrow("_pages");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("_state");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("_start_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("_end_time");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("_total");
      final int _cursorIndexOfUploadCount = _cursor.getColumnIndexOrThrow("_upload_count");
      final int _cursorIndexOfChapters = _cursor.getColumnIndexOrThrow("_chapters");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("_type");
      final int _cursorIndexOfStaging = _cursor.getColumnIndexOrThrow("_staging");
      final int _cursorIndexOfPlanType = _cursor.getColumnIndexOrThrow("_plan_type");
      // Sized from the row count. An empty table yields an empty list, never null.
      final List<Info> _result = new ArrayList<Info>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Info _item;
        _item = new Info();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setPlanId(_cursor.getString(_cursorIndexOfPlanId));
        _item.setPlanInfo(Info.PlanInfoConverter.toPlanInfo(_cursor.getString(_cursorIndexOfPlanInfo)));
        _item.setPlanPath(Info.FileConverter.toFile(_cursor.getString(_cursorIndexOfPlanPath)));
        _item.setCreateTime(_cursor.getString(_cursorIndexOfCreateTime));
        _item.setPages(Info.PagesConverter.toPages(_cursor.getString(_cursorIndexOfPages)));
        // The stored integer goes through StateConverter.toState. Which state it becomes depends
        // on that converter, not on this method.
        _item.setState(Info.StateConverter.toState(_cursor.getInt(_cursorIndexOfState)));
        _item.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
        _item.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
        _item.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _item.setUploadCount(_cursor.getInt(_cursorIndexOfUploadCount));
        _item.setChapters(Info.ChaptersConverter.toChapters(_cursor.getString(_cursorIndexOfChapters)));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setStaging(_cursor.getInt(_cursorIndexOfStaging));
        _item.setPlanType(Info.PlanTypeConverter.toPlanType(_cursor.getInt(_cursorIndexOfPlanType)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  int uploadingCount() {
    // Counts only rows whose stored _state is 1, which is the value StateConverter.fromState
    // writes for one particular state.
    final String _sql = "select count(*) from _projects where _state=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(*) always returns exactly one row, so the fallback to 0 only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
