/*
 * Persists and reads six kinds of Project records (Part, Important, Screenshots, Video, PartExt
 * and PartMedia) in their SQLite tables through Room. The constructor builds one insertion adapter
 * per entity and one update adapter for every entity except Part; each adapter pairs a SQL
 * template with a bind method that copies the entity's getters into positional parameters. Every
 * insert and update method wraps a single adapter call in its own transaction on the shared
 * RoomDatabase, so a failed statement is rolled back. Every query method follows the same steps:
 * acquire a pooled RoomSQLiteQuery, bind arguments, map cursor columns onto setters by name, then
 * close the cursor and release the query in a finally block. The adapters and the database handle
 * are assigned once in the constructor and never replaced afterwards.
 */
package com.brareno.dingteach.core;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brareno.dingteach.core.Project.Important;
import com.brareno.dingteach.core.Project.Part;
import com.brareno.dingteach.core.Project.PartExt;
import com.brareno.dingteach.core.Project.PartMedia;
import com.brareno.dingteach.core.Project.ProjectDao;
import com.brareno.dingteach.core.Project.Screenshots;
import com.brareno.dingteach.core.Project.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the abstract ProjectDao against one RoomDatabase. Every insert and update goes
 * through the prebuilt adapters, and every query builds its own statement on each call.
 */
public final class ProjectProjectDao_Impl extends ProjectDao {
    /**
     * Database every adapter and query runs against. Adapters compile their statements on it, and
     * the insert and update methods open and end their transactions on it.
     */
    private final RoomDatabase __db;
    /**
     * Insertion adapters, one per entity type. Each holds an INSERT OR ABORT template and the
     * column-to-getter binding for its table.
     */
    private final EntityInsertionAdapter __insertionAdapterOfPart;
    private final EntityInsertionAdapter __insertionAdapterOfImportant;
    private final EntityInsertionAdapter __insertionAdapterOfScreenshots;
    private final EntityInsertionAdapter __insertionAdapterOfVideo;
    private final EntityInsertionAdapter __insertionAdapterOfPartExt;
    private final EntityInsertionAdapter __insertionAdapterOfPartMedia;
    /**
     * Update adapters for every entity except Part. Each rewrites all columns of the row whose key
     * matches the entity's own key value.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfImportant;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfScreenshots;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfVideo;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfPartExt;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfPartMedia;
    /**
     * Builds all adapters up front so the insert and update methods only call insert or handle.
     * Nothing here touches the database beyond handing it to each adapter.
     */
    public ProjectProjectDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Part rows take their _id from the caller, so two inserts with the same id conflict and
        // the second one aborts.
        this.__insertionAdapterOfPart = new EntityInsertionAdapter<Project.Part>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation throws and undoes only this statement; the
                // enclosing transaction in insertPart is then never marked successful.
                return "INSERT OR ABORT INTO `_part`(`_id`,`_page`,`_part`,`_name`,`_media`,`_state`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project.Part value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getPage());
                stmt.bindLong(3, value.getPart());
                // Nullable text columns are bound with bindNull instead of bindString, because a
                // null string cannot be passed to bindString.
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getMedia() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMedia());
                }
                // The state object is stored as an integer produced by
                // Part.StateConverter.fromState; queryAllParts and queryRecentRecordPart reverse
                // it with toState, so the two converters must stay inverse.
                final int _tmp;
                _tmp = Project.Part.StateConverter.fromState(value.getState());
                stmt.bindLong(6, _tmp);
            }
        };
        // Important rows also carry a caller-chosen _id, so inserting an existing id aborts rather
        // than replacing the row.
        this.__insertionAdapterOfImportant = new EntityInsertionAdapter<Project.Important>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `_important`(`_id`,`_name`,`_important`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project.Important value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                final int _tmp;
                // The boolean is stored as 1 or 0; reads treat any nonzero value as true.
                _tmp = value.isImportant() ? 1 : 0;
                stmt.bindLong(3, _tmp);
            }
        };
        // Screenshots inserts let the database pick the key when the entity's id is 0 (see the
        // nullif in the template).
        this.__insertionAdapterOfScreenshots = new EntityInsertionAdapter<Project.Screenshots>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL. An entity whose id was never set
                // (0) therefore does not claim key 0, and with an integer primary key SQLite
                // assigns the next rowid instead; any nonzero id is inserted as given.
                return "INSERT OR ABORT INTO `_screenshots`(`_id`,`_page`,`_part`,`_draft`,`_file`,`_url`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project.Screenshots value) {
                // Position 1 feeds the nullif in the template, so this raw id is only used when it
                // is nonzero.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getPage());
                stmt.bindLong(3, value.getPart());
                // _draft is a long; queryScreenshots and queryScreenshotsUrls match it exactly,
                // and queryDraftScreenshotsUrls treats 0 as "no draft".
                stmt.bindLong(4, value.getDraft());
                if (value.getFile() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFile());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUrl());
                }
            }
        };
        // Video rows map getPath to _local_path and getUrl to _server_path, so the column names
        // and the getter names differ.
        this.__insertionAdapterOfVideo = new EntityInsertionAdapter<Project.Video>(__db) {
            @Override
            public String createQuery() {
                // _id is bound as given with no nullif, so the caller must supply a unique id or
                // the insert aborts.
                return "INSERT OR ABORT INTO `_videos`(`_id`,`_local_path`,`_finish`,`_duration`,`_server_path`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project.Video value) {
                stmt.bindLong(1, value.getId());
                // A null local path is stored as NULL; the upload queries only test _server_path,
                // not this column.
                if (value.getPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPath());
                }
                final int _tmp;
                // _finish is stored as 1 or 0. queryNotUploadVideo, queryAllVideos and
                // queryAllVideoCount all filter on _finish<>0, so rows inserted with false are
                // invisible to them.
                _tmp = value.isFinish() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                stmt.bindLong(4, value.getDuration());
                // A null or empty server path marks the video as not uploaded for
                // queryNotUploadVideo.
                if (value.getUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUrl());
                }
            }
        };
        // PartExt rows use _begin as their key (the update adapter matches on it), while _id is a
        // nullable string column.
        this.__insertionAdapterOfPartExt = new EntityInsertionAdapter<Project.PartExt>(__db) {
            @Override
            public String createQuery() {
                // Column order puts _begin first, so the numbered parameters below start from the
                // key, not from _id.
                return "INSERT OR ABORT INTO `_part_ext`(`_begin`,`_id`,`_end`,`_page`,`_part`,`_index`,`_local_image`,`_image_url`,`_screen_shots`,`_screen_shots_url`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project.PartExt value) {
                // _begin of 0 excludes the row from queryNotUploadPartExt, queryAllPartExts and
                // queryAllPartExtCount, which all require _begin <> 0.
                stmt.bindLong(1, value.getBegin());
                // Unlike the other entities, PartExt's id is a string and may be null.
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }
                stmt.bindLong(3, value.getEnd());
                stmt.bindLong(4, value.getPage());
                stmt.bindLong(5, value.getPart());
                stmt.bindLong(6, value.getIndex());
                // _local_image and _screen_shots hold the local references; _image_url and
                // _screen_shots_url hold the remote ones that queryNotUploadPartExt checks.
                if (value.getImage() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getImage());
                }
                if (value.getImageUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getImageUrl());
                }
                // A null screen-shots value is stored as NULL; only the matching _url column
                // decides upload state.
                if (value.getScreenShots() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getScreenShots());
                }
                if (value.getScreenShotsUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getScreenShotsUrl());
                }
            }
        };
        // PartMedia rows have their own _id (auto-assigned when 0) and a separate _media_id that
        // queryPartMedia looks them up by.
        this.__insertionAdapterOfPartMedia = new EntityInsertionAdapter<Project.PartMedia>(__db) {
            @Override
            public String createQuery() {
                // Same nullif(?, 0) handling as _screenshots: an id of 0 is inserted as NULL so
                // the database chooses the key.
                return "INSERT OR ABORT INTO `_media`(`_id`,`_media_id`,`_name`,`_played`,`_duration`,`_type`,`_url`,`_part`,`_page`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project.PartMedia value) {
                // Position 1 is the key passed through nullif; position 2 is the separate
                // _media_id lookup value.
                stmt.bindLong(1, value.getId());
                // _media_id is not passed through nullif, so 0 is stored literally.
                stmt.bindLong(2, value.getMediaId());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                stmt.bindLong(4, value.getPlayed());
                stmt.bindLong(5, value.getDuration());
                stmt.bindLong(6, value.getType());
                if (value.getUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUrl());
                }
                stmt.bindLong(8, value.getPart());
                stmt.bindLong(9, value.getPage());
            }
        };
        // Rewrites every column of the _important row with the same id; a missing row is simply
        // not changed, because the adapter does not insert.
        this.__updateAdapterOfImportant = new EntityDeletionOrUpdateAdapter<Project.Important>(__db) {
            @Override
            public String createQuery() {
                // _id appears both in SET and in WHERE; both take the entity's id, so the key is
                // rewritten to itself.
                return "UPDATE OR ABORT `_important` SET `_id` = ?,`_name` = ?,`_important` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project.Important value) {
                // Example: an entity with id 7 binds 7 here and 7 again at position 4, updating
                // only the row whose _id is 7.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                final int _tmp;
                _tmp = value.isImportant() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                // The WHERE key comes from the same getter as the SET key, so an update cannot
                // move a row to a new id.
                stmt.bindLong(4, value.getId());
            }
        };
        // Rewrites a whole _screenshots row selected by _id. An entity built with id 0 matches no
        // row, since real rows got their key from nullif at insert.
        this.__updateAdapterOfScreenshots = new EntityDeletionOrUpdateAdapter<Project.Screenshots>(__db) {
            @Override
            public String createQuery() {
                // Every column is overwritten, so fields left unset on the entity become NULL or 0
                // in the row.
                return "UPDATE OR ABORT `_screenshots` SET `_id` = ?,`_page` = ?,`_part` = ?,`_draft` = ?,`_file` = ?,`_url` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project.Screenshots value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getPage());
                stmt.bindLong(3, value.getPart());
                stmt.bindLong(4, value.getDraft());
                if (value.getFile() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFile());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUrl());
                }
                // Parameter 7 is the WHERE key; it must be the id already stored, typically the
                // one read back by a query.
                stmt.bindLong(7, value.getId());
            }
        };
        // Rewrites the whole _videos row with the matching _id; used to record a server path or
        // finish flag on an existing row.
        this.__updateAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Project.Video>(__db) {
            @Override
            public String createQuery() {
                // Setting a non-empty _server_path through this update is what takes a row out of
                // queryNotUploadVideo's results.
                return "UPDATE OR ABORT `_videos` SET `_id` = ?,`_local_path` = ?,`_finish` = ?,`_duration` = ?,`_server_path` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project.Video value) {
                stmt.bindLong(1, value.getId());
                if (value.getPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPath());
                }
                final int _tmp;
                _tmp = value.isFinish() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                stmt.bindLong(4, value.getDuration());
                if (value.getUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUrl());
                }
                // Same id as position 1, so the WHERE clause selects the row being rewritten.
                stmt.bindLong(6, value.getId());
            }
        };
        // PartExt updates are matched on _begin, not _id, so the row is found by its begin value.
        this.__updateAdapterOfPartExt = new EntityDeletionOrUpdateAdapter<Project.PartExt>(__db) {
            @Override
            public String createQuery() {
                // Because the WHERE uses _begin, changing getBegin on an entity before updating
                // targets a different row, or none.
                return "UPDATE OR ABORT `_part_ext` SET `_begin` = ?,`_id` = ?,`_end` = ?,`_page` = ?,`_part` = ?,`_index` = ?,`_local_image` = ?,`_image_url` = ?,`_screen_shots` = ?,`_screen_shots_url` = ? WHERE `_begin` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project.PartExt value) {
                // The first parameter writes _begin back with the same value bound again at
                // position 11.
                stmt.bindLong(1, value.getBegin());
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }
                stmt.bindLong(3, value.getEnd());
                stmt.bindLong(4, value.getPage());
                stmt.bindLong(5, value.getPart());
                stmt.bindLong(6, value.getIndex());
                if (value.getImage() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getImage());
                }
                if (value.getImageUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getImageUrl());
                }
                if (value.getScreenShots() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getScreenShots());
                }
                if (value.getScreenShotsUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getScreenShotsUrl());
                }
                // Parameter 11 is the WHERE key; it equals position 1, so _begin stays unchanged
                // by the update.
                stmt.bindLong(11, value.getBegin());
            }
        };
        // Rewrites a _media row selected by its _id, not by _media_id.
        this.__updateAdapterOfPartMedia = new EntityDeletionOrUpdateAdapter<Project.PartMedia>(__db) {
            @Override
            public String createQuery() {
                // Every column, including _media_id, is overwritten from the entity.
                return "UPDATE OR ABORT `_media` SET `_id` = ?,`_media_id` = ?,`_name` = ?,`_played` = ?,`_duration` = ?,`_type` = ?,`_url` = ?,`_part` = ?,`_page` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project.PartMedia value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getMediaId());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                stmt.bindLong(4, value.getPlayed());
                stmt.bindLong(5, value.getDuration());
                stmt.bindLong(6, value.getType());
                if (value.getUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUrl());
                }
                stmt.bindLong(8, value.getPart());
                stmt.bindLong(9, value.getPage());
                // Parameter 10 repeats the id from position 1 as the row selector.
                stmt.bindLong(10, value.getId());
            }
        };
    }

    /**
     * Inserts one Part inside its own transaction; a conflicting _id throws and the transaction
     * rolls back.
     */
    @Override
    void insertPart(Part entities) {
        // Opens the transaction before the insert so a failure can be undone as a unit.
        __db.beginTransaction();
        try {
            __insertionAdapterOfPart.insert(entities);
            // Marks the work as committed; it is skipped if insert throws, so endTransaction then
            // rolls back.
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction in every case, committing only if setTransactionSuccessful ran;
            // any exception still propagates to the caller.
            __db.endTransaction();
        }
    }

    /**
     * Inserts one Important row in its own transaction; a duplicate id aborts and nothing is
     * written.
     */
    @Override
    void insertImportant(Important entities) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfImportant.insert(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts one Screenshots row; an id of 0 gets a database-chosen key, and the entity's own id
     * field is not updated with it here.
     */
    @Override
    void insertScreenshots(Screenshots entities) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfScreenshots.insert(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts one Video row in a transaction; the caller-supplied id must not already exist.
     */
    @Override
    void insertVideo(Video entities) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfVideo.insert(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts one PartExt row in a transaction; the bound _begin is the value later updates match
     * on.
     */
    @Override
    void insertPartExt(PartExt entities) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfPartExt.insert(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts one PartMedia row; an id of 0 lets the database assign the key, as with Screenshots.
     */
    @Override
    void insertPartMedia(PartMedia entities) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfPartMedia.insert(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates the Important row with the entity's id inside a transaction; when no row matches,
     * nothing changes and no error is raised.
     */
    @Override
    void updateImportant(Important entities) {
        __db.beginTransaction();
        try {
            // handle returns the number of changed rows, which this method discards, so callers
            // cannot tell a miss from a hit.
            __updateAdapterOfImportant.handle(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates one Screenshots row by _id within a transaction.
     */
    @Override
    void updateScreenshots(Screenshots entities) {
        __db.beginTransaction();
        try {
            __updateAdapterOfScreenshots.handle(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates one Video row by _id within a transaction; a missing id leaves the table untouched.
     */
    @Override
    void updateVideo(Video entities) {
        __db.beginTransaction();
        try {
            __updateAdapterOfVideo.handle(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates one PartExt row located by _begin within a transaction.
     */
    @Override
    void updatePartExt(PartExt entities) {
        __db.beginTransaction();
        try {
            __updateAdapterOfPartExt.handle(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates one PartMedia row by _id within a transaction.
     */
    @Override
    void updatePartMedia(PartMedia entities) {
        __db.beginTransaction();
        try {
            __updateAdapterOfPartMedia.handle(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the Important row with the given id, or null when none exists.
     */
    @Override
    Important queryImportant(int id) {
        final String _sql = "select * from _important where _id=?";
        // acquire takes the SQL and the number of bind arguments (1 here) and may hand back a
        // pooled query object, which must be released after use.
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _sequence.bindLong(_argIndex, id);
        // The query runs outside any transaction, so it sees whatever is committed at the moment
        // of the call.
        final Cursor _cursor = __db.query(_sequence);
        try {
            // Columns are looked up by name; getColumnIndexOrThrow throws if the table lacks one
            // of them.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("_name");
            final int _cursorIndexOfImportant = _cursor.getColumnIndexOrThrow("_important");
            final Important _result;
            // Only the first row is mapped; with a unique _id there is at most one.
            if(_cursor.moveToFirst()) {
                _result = new Important();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                final int _tmp;
                // Reads the stored 1/0 as an int, and any nonzero value becomes true.
                _tmp = _cursor.getInt(_cursorIndexOfImportant);
                _result.setImportant(_tmp != 0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closes the cursor before releasing the query, so the pooled object is not reused
            // while still in use.
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Returns the first Screenshots row matching page, part and draft exactly, or null.
     */
    @Override
    Screenshots queryScreenshots(int page, int part, long draft) {
        // No ORDER BY is given, so if several rows share page, part and draft, which one comes
        // back is up to SQLite.
        final String _sql = "select * from _screenshots where _page=? and _part=? and _draft=?";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _sequence.bindLong(_argIndex, page);
        _argIndex = 2;
        _sequence.bindLong(_argIndex, part);
        _argIndex = 3;
        _sequence.bindLong(_argIndex, draft);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("_page");
            final int _cursorIndexOfPart = _cursor.getColumnIndexOrThrow("_part");
            final int _cursorIndexOfDraft = _cursor.getColumnIndexOrThrow("_draft");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("_file");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("_url");
            final Screenshots _result;
            // An empty result gives null rather than an empty object, so callers must null-check.
            if(_cursor.moveToFirst()) {
                _result = new Screenshots();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setPage(_cursor.getInt(_cursorIndexOfPage));
                _result.setPart(_cursor.getInt(_cursorIndexOfPart));
                _result.setDraft(_cursor.getLong(_cursorIndexOfDraft));
                _result.setFile(_cursor.getString(_cursorIndexOfFile));
                _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Returns only the _url of the first row matching page, part and draft.
     */
    @Override
    String queryScreenshotsUrls(int page, int part, long draft) {
        // Selects a single column, so the cursor value is read by position 0 instead of by name.
        final String _sql = "select _url from _screenshots where _page=? and _part=? and _draft=?";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _sequence.bindLong(_argIndex, page);
        _argIndex = 2;
        _sequence.bindLong(_argIndex, part);
        _argIndex = 3;
        _sequence.bindLong(_argIndex, draft);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final String _result;
            // A null result means either no matching row or a row whose _url is NULL; the two
            // cases cannot be told apart here.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Lists the URLs of every non-zero draft for a page and part, ordered by draft number.
     */
    @Override
    List<String> queryDraftScreenshotsUrls(int page, int part) {
        // _draft<>0 drops the draft-0 row. Example: rows for page 2, part 1 with drafts 0, 3 and 1
        // return the URLs of draft 1 then draft 3.
        final String _sql = "select _url from _screenshots where _page=? and _part=? and _draft<>0 order by _draft asc";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _sequence.bindLong(_argIndex, page);
        _argIndex = 2;
        _sequence.bindLong(_argIndex, part);
        final Cursor _cursor = __db.query(_sequence);
        try {
            // Presized to the row count; with no matches the method returns an empty list, never
            // null.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            // moveToNext starts before the first row, so this loop visits every row once; NULL
            // _url values are added as null entries.
            while(_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Returns the Video with the given id, or null if absent.
     */
    @Override
    Video queryVideo(long id) {
        final String _sql = "select * from _videos where _id=?";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _sequence.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            // The entity's path comes from _local_path and its url from _server_path, matching the
            // mapping used at insert.
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("_local_path");
            final int _cursorIndexOfFinish = _cursor.getColumnIndexOrThrow("_finish");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("_duration");
            // A NULL _server_path yields a null url on the entity.
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("_server_path");
            final Video _result;
            if(_cursor.moveToFirst()) {
                _result = new Video();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setPath(_cursor.getString(_cursorIndexOfPath));
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFinish);
                _result.setFinish(_tmp != 0);
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Returns one finished video that has no server path yet, or null when none is left.
     */
    @Override
    Video queryNotUploadVideo() {
        // Both NULL and empty-string server paths count as not uploaded; unfinished videos are
        // never returned. Without ORDER BY, which qualifying row comes first is up to SQLite.
        final String _sql = "select * from _videos where _finish<>0 and (_server_path is null or _server_path is '')";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("_local_path");
            final int _cursorIndexOfFinish = _cursor.getColumnIndexOrThrow("_finish");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("_duration");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("_server_path");
            final Video _result;
            if(_cursor.moveToFirst()) {
                _result = new Video();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setPath(_cursor.getString(_cursorIndexOfPath));
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFinish);
                _result.setFinish(_tmp != 0);
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Returns one Screenshots row with no URL yet, or null when every row has one.
     */
    @Override
    Screenshots queryNotUploadScreenshots() {
        // There is no filter on _draft, so draft and non-draft rows alike can be returned.
        final String _sql = "select * from _screenshots where _url is null or _url is ''";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("_page");
            final int _cursorIndexOfPart = _cursor.getColumnIndexOrThrow("_part");
            final int _cursorIndexOfDraft = _cursor.getColumnIndexOrThrow("_draft");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("_file");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("_url");
            final Screenshots _result;
            if(_cursor.moveToFirst()) {
                _result = new Screenshots();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setPage(_cursor.getInt(_cursorIndexOfPage));
                _result.setPart(_cursor.getInt(_cursorIndexOfPart));
                _result.setDraft(_cursor.getLong(_cursorIndexOfDraft));
                _result.setFile(_cursor.getString(_cursorIndexOfFile));
                _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Counts every _screenshots row, uploaded or not and draft or not.
     */
    @Override
    int queryAllScreenshotCount() {
        // count(*) always yields exactly one row, so the zero fallback below is only a guard.
        final String _sql = "select count(*) from _screenshots";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _result;
            // The count is read as an int from column 0, the only column the query returns.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Counts only finished videos, matching the rows queryAllVideos returns.
     */
    @Override
    int queryAllVideoCount() {
        // Unfinished videos (_finish stored as 0) are excluded from the count.
        final String _sql = "select count(*) from _videos where _finish<>0";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Returns all finished videos, in no specified order; empty list when there are none.
     */
    @Override
    List<Video> queryAllVideos() {
        // Uses the same _finish<>0 filter as queryAllVideoCount, so the list size equals that
        // count.
        final String _sql = "select * from _videos where _finish<>0";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("_local_path");
            final int _cursorIndexOfFinish = _cursor.getColumnIndexOrThrow("_finish");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("_duration");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("_server_path");
            // The list is sized from the cursor's row count before mapping begins.
            final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Video _item;
                _item = new Video();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFinish);
                _item.setFinish(_tmp != 0);
                _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Returns every Screenshots row with no filter or ordering.
     */
    @Override
    List<Screenshots> queryAllScreenshots() {
        // Includes rows both with and without a URL, so callers separate them themselves.
        final String _sql = "select * from _screenshots";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("_page");
            final int _cursorIndexOfPart = _cursor.getColumnIndexOrThrow("_part");
            final int _cursorIndexOfDraft = _cursor.getColumnIndexOrThrow("_draft");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("_file");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("_url");
            final List<Screenshots> _result = new ArrayList<Screenshots>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Screenshots _item;
                _item = new Screenshots();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setPage(_cursor.getInt(_cursorIndexOfPage));
                _item.setPart(_cursor.getInt(_cursorIndexOfPart));
                _item.setDraft(_cursor.getLong(_cursorIndexOfDraft));
                _item.setFile(_cursor.getString(_cursorIndexOfFile));
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Returns all Important rows; the important flag is decoded per row.
     */
    @Override
    List<Important> queryAllImportants() {
        // No WHERE clause, so rows whose flag is false are included too.
        final String _sql = "select * from _important";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("_name");
            final int _cursorIndexOfImportant = _cursor.getColumnIndexOrThrow("_important");
            final List<Important> _result = new ArrayList<Important>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Important _item;
                _item = new Important();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfImportant);
                _item.setImportant(_tmp != 0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Returns every Part in ascending _id order.
     */
    @Override
    List<Part> queryAllParts() {
        // Ordering by _id gives a stable sequence, unlike the unordered table scans above.
        final String _sql = "select * from _part order by _id asc";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("_page");
            final int _cursorIndexOfPart = _cursor.getColumnIndexOrThrow("_part");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("_name");
            final int _cursorIndexOfMedia = _cursor.getColumnIndexOrThrow("_media");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("_state");
            final List<Part> _result = new ArrayList<Part>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Part _item;
                _item = new Part();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setPage(_cursor.getInt(_cursorIndexOfPage));
                _item.setPart(_cursor.getInt(_cursorIndexOfPart));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setMedia(_cursor.getString(_cursorIndexOfMedia));
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfState);
                // toState turns the stored integer back into the state object; it must understand
                // every value fromState produced at insert.
                _item.setState(Part.StateConverter.toState(_tmp));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Returns the Part with the highest _id, or null for an empty table.
     */
    @Override
    Part queryRecentRecordPart() {
        // Sorting descending with limit 1 picks the largest _id; example: with ids 3, 8 and 5 the
        // row with id 8 comes back.
        final String _sql = "select * from _part order by _id desc limit 1";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("_page");
            final int _cursorIndexOfPart = _cursor.getColumnIndexOrThrow("_part");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("_name");
            final int _cursorIndexOfMedia = _cursor.getColumnIndexOrThrow("_media");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("_state");
            final Part _result;
            if(_cursor.moveToFirst()) {
                _result = new Part();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setPage(_cursor.getInt(_cursorIndexOfPage));
                _result.setPart(_cursor.getInt(_cursorIndexOfPart));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setMedia(_cursor.getString(_cursorIndexOfMedia));
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfState);
                _result.setState(Part.StateConverter.toState(_tmp));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Counts PartExt rows for a page and part whose _end is set.
     */
    @Override
    int queryPartExtCount(int page, int part) {
        // Unlike queryAllPartExtCount, this does not require _begin <> 0, so rows with _begin 0
        // and a nonzero _end are counted.
        final String _sql = "select count(*) from _part_ext where _page=? and _part=? and _end <> 0";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _sequence.bindLong(_argIndex, page);
        _argIndex = 2;
        _sequence.bindLong(_argIndex, part);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Returns one completed PartExt (both _begin and _end nonzero) that still lacks either remote
     * URL, or null.
     */
    @Override
    PartExt queryNotUploadPartExt() {
        // A row qualifies if either the screen-shots URL or the image URL is NULL or empty; it
        // drops out only once both are filled.
        final String _sql = "select * from _part_ext where _begin <> 0 and _end <> 0 and (_screen_shots_url is null or _screen_shots_url is '' or _image_url is null or _image_url is '')";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _cursorIndexOfBegin = _cursor.getColumnIndexOrThrow("_begin");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfEnd = _cursor.getColumnIndexOrThrow("_end");
            final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("_page");
            final int _cursorIndexOfPart = _cursor.getColumnIndexOrThrow("_part");
            final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("_index");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("_local_image");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("_image_url");
            final int _cursorIndexOfScreenShots = _cursor.getColumnIndexOrThrow("_screen_shots");
            final int _cursorIndexOfScreenShotsUrl = _cursor.getColumnIndexOrThrow("_screen_shots_url");
            final PartExt _result;
            if(_cursor.moveToFirst()) {
                _result = new PartExt();
                // Each column is copied by name, so the setter order here does not depend on the
                // table's column order.
                _result.setBegin(_cursor.getLong(_cursorIndexOfBegin));
                _result.setId(_cursor.getString(_cursorIndexOfId));
                _result.setEnd(_cursor.getLong(_cursorIndexOfEnd));
                _result.setPage(_cursor.getInt(_cursorIndexOfPage));
                _result.setPart(_cursor.getInt(_cursorIndexOfPart));
                _result.setIndex(_cursor.getInt(_cursorIndexOfIndex));
                _result.setImage(_cursor.getString(_cursorIndexOfImage));
                _result.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
                _result.setScreenShots(_cursor.getString(_cursorIndexOfScreenShots));
                _result.setScreenShotsUrl(_cursor.getString(_cursorIndexOfScreenShotsUrl));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Returns every completed PartExt, ordered by ascending _begin.
     */
    @Override
    List<PartExt> queryAllPartExts() {
        // Rows with _begin or _end still 0 are left out, matching queryAllPartExtCount.
        final String _sql = "select * from _part_ext where _begin <> 0 and _end <> 0 order by _begin asc";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _cursorIndexOfBegin = _cursor.getColumnIndexOrThrow("_begin");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfEnd = _cursor.getColumnIndexOrThrow("_end");
            final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("_page");
            final int _cursorIndexOfPart = _cursor.getColumnIndexOrThrow("_part");
            final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("_index");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("_local_image");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("_image_url");
            final int _cursorIndexOfScreenShots = _cursor.getColumnIndexOrThrow("_screen_shots");
            final int _cursorIndexOfScreenShotsUrl = _cursor.getColumnIndexOrThrow("_screen_shots_url");
            final List<PartExt> _result = new ArrayList<PartExt>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PartExt _item;
                _item = new PartExt();
                _item.setBegin(_cursor.getLong(_cursorIndexOfBegin));
                _item.setId(_cursor.getString(_cursorIndexOfId));
                _item.setEnd(_cursor.getLong(_cursorIndexOfEnd));
                _item.setPage(_cursor.getInt(_cursorIndexOfPage));
                _item.setPart(_cursor.getInt(_cursorIndexOfPart));
                _item.setIndex(_cursor.getInt(_cursorIndexOfIndex));
                _item.setImage(_cursor.getString(_cursorIndexOfImage));
                _item.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
                _item.setScreenShots(_cursor.getString(_cursorIndexOfScreenShots));
                _item.setScreenShotsUrl(_cursor.getString(_cursorIndexOfScreenShotsUrl));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Counts completed PartExt rows using the same filter as queryAllPartExts, so the count equals
     * that list's size.
     */
    @Override
    int queryAllPartExtCount() {
        // Both bounds must be nonzero; a row with only _begin set is not counted.
        final String _sql = "select count(*) from _part_ext where _begin <> 0 and _end <> 0";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Returns every PartMedia row in no specified order.
     */
    @Override
    List<PartMedia> queryAllPartMedias() {
        // No filter on page, part or type, so this spans all parts.
        final String _sql = "select * from _media";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("_media_id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("_name");
            final int _cursorIndexOfPlayed = _cursor.getColumnIndexOrThrow("_played");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("_duration");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("_type");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("_url");
            final int _cursorIndexOfPart = _cursor.getColumnIndexOrThrow("_part");
            final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("_page");
            final List<PartMedia> _result = new ArrayList<PartMedia>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PartMedia _item;
                _item = new PartMedia();
                // id, media id, played, duration, type, part and page are all read with getInt.
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setMediaId(_cursor.getInt(_cursorIndexOfMediaId));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setPlayed(_cursor.getInt(_cursorIndexOfPlayed));
                _item.setDuration(_cursor.getInt(_cursorIndexOfDuration));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _item.setPart(_cursor.getInt(_cursorIndexOfPart));
                _item.setPage(_cursor.getInt(_cursorIndexOfPage));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Returns the first PartMedia whose _media_id equals the argument, or null.
     */
    @Override
    PartMedia queryPartMedia(int mediaId) {
        // Matches on _media_id rather than on the row key _id.
        final String _sql = "select * from _media where _media_id=?";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _sequence.bindLong(_argIndex, mediaId);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("_media_id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("_name");
            final int _cursorIndexOfPlayed = _cursor.getColumnIndexOrThrow("_played");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("_duration");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("_type");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("_url");
            final int _cursorIndexOfPart = _cursor.getColumnIndexOrThrow("_part");
            final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("_page");
            final PartMedia _result;
            // If several rows share the media id, only the first returned by SQLite is mapped.
            if(_cursor.moveToFirst()) {
                _result = new PartMedia();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setMediaId(_cursor.getInt(_cursorIndexOfMediaId));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setPlayed(_cursor.getInt(_cursorIndexOfPlayed));
                _result.setDuration(_cursor.getInt(_cursorIndexOfDuration));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _result.setPart(_cursor.getInt(_cursorIndexOfPart));
                _result.setPage(_cursor.getInt(_cursorIndexOfPage));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }

    /**
     * Returns all PartMedia rows for one page and part, or an empty list.
     */
    @Override
    List<PartMedia> queryPartMedias(int page, int part) {
        // Both page and part must match; there is no ordering, so list order follows SQLite's
        // scan.
        final String _sql = "select * from _media where _page=? and _part=?";
        final RoomSQLiteQuery _sequence = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _sequence.bindLong(_argIndex, page);
        _argIndex = 2;
        _sequence.bindLong(_argIndex, part);
        final Cursor _cursor = __db.query(_sequence);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("_media_id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("_name");
            final int _cursorIndexOfPlayed = _cursor.getColumnIndexOrThrow("_played");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("_duration");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("_type");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("_url");
            final int _cursorIndexOfPart = _cursor.getColumnIndexOrThrow("_part");
            final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("_page");
            final List<PartMedia> _result = new ArrayList<PartMedia>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PartMedia _item;
                _item = new PartMedia();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setMediaId(_cursor.getInt(_cursorIndexOfMediaId));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setPlayed(_cursor.getInt(_cursorIndexOfPlayed));
                _item.setDuration(_cursor.getInt(_cursorIndexOfDuration));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _item.setPart(_cursor.getInt(_cursorIndexOfPart));
                _item.setPage(_cursor.getInt(_cursorIndexOfPage));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sequence.release();
        }
    }
}
