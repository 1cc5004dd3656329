/*
 * Reads and writes Project.Info rows of `_projects` for the AI workspace. The constructor builds
 * three statement adapters: insert, delete by `_id` and update by `_id`. Each binds the entity's
 * fields in column order through the Project.Info converters. insertProject, deleteProject and
 * updateProject each run one adapter inside its own transaction. getProjects maps every row back
 * to a Project.Info through the reverse converters, and uploadingCount counts rows by their stored
 * state. Insert and update list the same fifteen columns in the same order, and the bind positions
 * follow that order.
 */
package com.brareno.dingteach.core.ai;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brareno.dingteach.core.Project;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AiWorkspaceWorkspaceDao_Impl extends AiWorkspace.WorkspaceDao {
  /**
   * The database the adapters run their statements against, and on which the transactions and
   * queries run.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and used by every insertProject call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfInfo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfInfo;

  public AiWorkspaceWorkspaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInfo = new EntityInsertionAdapter<Project.Info>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: inserting an `_id` that is already in the table fails with a constraint error.
        // Thrown out of insertProject, that error rolls back its transaction.
        return "INSERT OR ABORT INTO `_projects`(`_id`,`_plan_id`,`_plan_info`,`_plan_path`,`_create_time`,`_pages`,`_state`,`_start_time`,`_end_time`,`_total`,`_upload_count`,`_chapters`,`_type`,`_staging`,`_plan_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project.Info value) {
        // Bind positions are 1-based and follow the column list above, so 1 is `_id` and 15 is
        // `_plan_type`.
        stmt.bindLong(1, value.getId());
        if (value.getPlanId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlanId());
        }
        final String _tmp;
        // Object fields pass through the Project.Info converters to text. A null result is stored
        // as SQL NULL, not as an empty string.
        _tmp = Project.Info.PlanInfoConverter.fromPlan(value.getPlanInfo());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Project.Info.FileConverter.fromFile(value.getPlanPath());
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
        _tmp_2 = Project.Info.PagesConverter.fromPages(value.getPages());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        // State and plan type are bound straight from the converters' numbers, with no NULL branch
        // as the text columns have.
        stmt.bindLong(7, Project.Info.StateConverter.fromState(value.getState()));
        stmt.bindLong(8, value.getStartTime());
        stmt.bindLong(9, value.getEndTime());
        stmt.bindLong(10, value.getTotal());
        stmt.bindLong(11, value.getUploadCount());
        final String _tmp_3;
        _tmp_3 = Project.Info.ChaptersConverter.fromChapters(value.getChapters());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        stmt.bindLong(13, value.getType());
        stmt.bindLong(14, value.getStaging());
        stmt.bindLong(15, Project.Info.PlanTypeConverter.fromPlanType(value.getPlanType()));
      }
    };
    this.__deletionAdapterOfInfo = new EntityDeletionOrUpdateAdapter<Project.Info>(__db) {
      @Override
      public String createQuery() {
        // Only the `_id` of the passed object counts. An object with no matching row deletes
        // nothing.
        return "DELETE FROM `_projects` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project.Info value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfInfo = new EntityDeletionOrUpdateAdapter<Project.Info>(__db) {
      @Override
      public String createQuery() {
        // Every column, `_id` included, is rewritten on the row whose `_id` matches. OR ABORT
        // makes a constraint failure throw, which rolls back updateProject's transaction.
        return "UPDATE OR ABORT `_projects` SET `_id` = ?,`_plan_id` = ?,`_plan_info` = ?,`_plan_path` = ?,`_create_time` = ?,`_pages` = ?,`_state` = ?,`_start_time` = ?,`_end_time` = ?,`_total` = ?,`_upload_count` = ?,`_chapters` = ?,`_type` = ?,`_staging` = ?,`_plan_type` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project.Info value) {
        stmt.bindLong(1, value.getId());
        if (value.getPlanId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlanId());
        }
        final String _tmp;
        _tmp = Project.Info.PlanInfoConverter.fromPlan(value.getPlanInfo());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Project.Info.FileConverter.fromFile(value.getPlanPath());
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
        _tmp_2 = Project.Info.PagesConverter.fromPages(value.getPages());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        stmt.bindLong(7, Project.Info.StateConverter.fromState(value.getState()));
        stmt.bindLong(8, value.getStartTime());
        stmt.bindLong(9, value.getEndTime());
        stmt.bindLong(10, value.getTotal());
        stmt.bindLong(11, value.getUploadCount());
        final String _tmp_3;
        _tmp_3 = Project.Info.ChaptersConverter.fromChapters(value.getChapters());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        stmt.bindLong(13, value.getType());
        stmt.bindLong(14, value.getStaging());
        stmt.bindLong(15, Project.Info.PlanTypeConverter.fromPlanType(value.getPlanType()));
        // Position 16 fills the WHERE clause with the same id as position 1, so the matched row is
        // rewritten in place.
        stmt.bindLong(16, value.getId());
      }
    };
  }

  @Override
  void insertProject(final Project.Info info) {
    // The write runs in its own transaction. If the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void deleteProject(final Project.Info info) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void updateProject(final Project.Info info) {
    __db.beginTransaction();
    try {
      // An object whose `_id` is not in the table changes no row and does not throw.
      __updateAdapterOfInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  List<Project.Info> getProjects() {
    // Rows come back in start-time order, as the DAO's query asks. Unstarted projects (0) come
    // first.
    final String _sql = "SELECT * FROM _projects order by _start_time Asc";
    // The query takes no arguments, so it is acquired with 0 slots. It is released in finally
    // together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop. A missing column makes
      // getColumnIndexOrThrow throw IllegalArgumentException.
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
      // Sized from the row count so the list does not grow while it fills. An empty table gives an
      // empty list, not null.
      final List<Project.Info> _result = new ArrayList<Project.Info>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Project.Info _item;
        _item = new Project.Info();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpPlanId;
        _tmpPlanId = _cursor.getString(_cursorIndexOfPlanId);
        _item.setPlanId(_tmpPlanId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPlanInfo);
        // Text columns go back through the to- converters, the reverse of those used in the bind
        // methods. A change to one side of a converter pair needs the matching change on the
        // other.
        _item.setPlanInfo(Project.Info.PlanInfoConverter.toPlanInfo(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPlanPath);
        _item.setPlanPath(Project.Info.FileConverter.toFile(_tmp_1));
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfPages);
        _item.setPages(Project.Info.PagesConverter.toPages(_tmp_2));
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfState);
        // State and plan type are read as ints and mapped back by their converters.
        _item.setState(Project.Info.StateConverter.toState(_tmp_3));
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item.setTotal(_tmpTotal);
        final int _tmpUploadCount;
        _tmpUploadCount = _cursor.getInt(_cursorIndexOfUploadCount);
        _item.setUploadCount(_tmpUploadCount);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfChapters);
        _item.setChapters(Project.Info.ChaptersConverter.toChapters(_tmp_4));
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpStaging;
        _tmpStaging = _cursor.getInt(_cursorIndexOfStaging);
        _item.setStaging(_tmpStaging);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfPlanType);
        _item.setPlanType(Project.Info.PlanTypeConverter.toPlanType(_tmp_5));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if a converter throws partway through a
      // row.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  int uploadingCount() {
    // Counts the rows whose stored `_state` number is 1, that is, the state that
    // StateConverter.fromState maps to 1.
    final String _sql = "SELECT count(_id) FROM _projects where _state=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT returns one row even on an empty table, giving 0 there. The else branch covers only
      // a cursor with no row at all.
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
