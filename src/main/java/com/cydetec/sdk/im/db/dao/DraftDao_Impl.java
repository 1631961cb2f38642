/*
 * Reads and writes Draft rows through the RoomDatabase passed to the constructor. Deletes, updates
 * and the single lookup all match rows by convId. The constructor builds three reusable statement
 * adapters. Each write method runs its adapter over all given drafts inside one transaction, which
 * commits only when no exception escapes. Reads bind convId, or nothing, into a pooled
 * RoomSQLiteQuery and share __query, which converts every cursor row into a Draft.
 */
package com.cydetec.sdk.im.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydetec.sdk.im.db.table.Draft;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of DraftDao.
 */
public final class DraftDao_Impl implements DraftDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Draft> __insertionAdapterOfDraft;

  private final EntityDeletionOrUpdateAdapter<Draft> __deletionAdapterOfDraft;

  private final EntityDeletionOrUpdateAdapter<Draft> __updateAdapterOfDraft;

  public DraftDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDraft = new EntityInsertionAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 4 are convId, content, msgType and time. Only content gets a null
        // check; the others go straight to bindLong. With OR REPLACE, a row that clashes on a
        // unique key is replaced rather than rejected.
        return "INSERT OR REPLACE INTO `Draft` (`convId`,`content`,`msgType`,`time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        stmt.bindLong(1, value.getConvId());
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getMsgType());
        stmt.bindLong(4, value.getTime());
      }
    };
    this.__deletionAdapterOfDraft = new EntityDeletionOrUpdateAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        // Delete needs only convId, so the content, type and time of the passed Draft play no
        // part.
        return "DELETE FROM `Draft` WHERE `convId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        stmt.bindLong(1, value.getConvId());
      }
    };
    this.__updateAdapterOfDraft = new EntityDeletionOrUpdateAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        // convId is bound both as the new value and at placeholder 5 in WHERE, so an update never
        // moves a draft to another conversation. A draft with no stored row changes nothing.
        return "UPDATE OR ABORT `Draft` SET `convId` = ?,`content` = ?,`msgType` = ?,`time` = ? WHERE `convId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        stmt.bindLong(1, value.getConvId());
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getMsgType());
        stmt.bindLong(4, value.getTime());
        stmt.bindLong(5, value.getConvId());
      }
    };
  }

  @Override
  public Long insert(final Draft entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns SQLite's row id for the written row. If the adapter throws, endTransaction rolls
      // the insert back.
      final Long _result = __insertionAdapterOfDraft.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final Draft... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single transaction covers the whole array, and ids come back in the same order as the
      // drafts.
      final Long[] _result = __insertionAdapterOfDraft.insertAndReturnIdsArrayBox(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<Draft> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfDraft.insertAndReturnIdsList(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Draft... entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Adds up the rows deleted for each draft; a draft with no stored row adds 0.
      _total += __deletionAdapterOfDraft.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<Draft> entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfDraft.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Draft... entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Counts changed rows. Any failure skips setTransactionSuccessful, so every update in the
      // batch is rolled back.
      _total += __updateAdapterOfDraft.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<Draft> entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfDraft.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Draft getDraftByConvId(final long convId) {
    final String _sql = "select * from Draft where convId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    final List<Draft> _result = __query(_statement);
    // Only the first row is returned, and null means no draft is stored for that convId.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<Draft> loadAll() {
    final String _sql = "select * from Draft";
    // The query has no placeholders, so it is acquired with zero arguments and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final List<Draft> _result = __query(_statement);
    return _result;
  }

  private List<Draft> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // Runs on the caller's thread, without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Draft> _result = new ArrayList<Draft>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Draft(_cursor));
      }
      return _result;
    } finally {
      // Both calls sit in finally, so the cursor is closed and the pooled statement released even
      // if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  private Draft __entityCursorConverter_Draft(Cursor _cursor) {
    final Draft _entity = new Draft();
    // Columns are looked up by name; if one is missing, the read throws instead of misreading.
    final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
    final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
    _entity.setConvId(_cursor.getLong(_cursorIndexOfConvId));
    _entity.setContent(_cursor.getString(_cursorIndexOfContent));
    // msgType is read back through getInt even though it was written with bindLong.
    _entity.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
    _entity.setTime(_cursor.getLong(_cursorIndexOfTime));
    return _entity;
  }
}
