/*
 * Maps ConvMember objects to and from the ConvMember table through the RoomDatabase given at
 * construction. The constructor builds one insert, one delete and one update adapter. Each write
 * method wraps its adapter in a transaction, so a whole call commits or rolls back together. The
 * two lookups bind their argument into a pooled RoomSQLiteQuery and hand it to __query. That
 * helper walks the cursor and turns every row into a ConvMember through the name-based converter.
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

import com.cydetec.sdk.im.db.table.ConvMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of ConvMemberDao.
 */
public final class ConvMemberDao_Impl implements ConvMemberDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConvMember> __insertionAdapterOfConvMember;

  private final EntityDeletionOrUpdateAdapter<ConvMember> __deletionAdapterOfConvMember;

  private final EntityDeletionOrUpdateAdapter<ConvMember> __updateAdapterOfConvMember;

  public ConvMemberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConvMember = new EntityInsertionAdapter<ConvMember>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ConvMember` (`id`,`convId`,`ucId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConvMember value) {
        // Null strings must go through bindNull. Placeholder 1 is id, 2 is convId and 3 is ucId,
        // matching the column list in the query above.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getConvId());
        if (value.getUcId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUcId());
        }
      }
    };
    this.__deletionAdapterOfConvMember = new EntityDeletionOrUpdateAdapter<ConvMember>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ConvMember` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConvMember value) {
        // Only id is bound, so the other fields of the passed member are ignored. A member whose
        // id is null deletes nothing, because `id = NULL` is never true in SQL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfConvMember = new EntityDeletionOrUpdateAdapter<ConvMember>(__db) {
      @Override
      public String createQuery() {
        // The id is written back to itself in SET and repeated at placeholder 4 for WHERE, so an
        // update never moves a row to another id. An entity whose id is not stored changes zero
        // rows.
        return "UPDATE OR ABORT `ConvMember` SET `id` = ?,`convId` = ?,`ucId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConvMember value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getConvId());
        if (value.getUcId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUcId());
        }
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
      }
    };
  }

  @Override
  public Long insert(final ConvMember entity) {
    // Rejects the call while a suspending (coroutine) transaction is active, before this blocking
    // one is begun.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The result is the row id SQLite reports for the inserted or replacing row, not the string
      // id column.
      final Long _result = __insertionAdapterOfConvMember.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran. If the adapter threw, the
      // insert is rolled back and the exception propagates.
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final ConvMember... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All members go in one transaction, so one failure stores none of them. The ids come back
      // in argument order.
      final Long[] _result = __insertionAdapterOfConvMember.insertAndReturnIdsArrayBox(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<ConvMember> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfConvMember.insertAndReturnIdsList(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final ConvMember... entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity and sums the affected rows. For example,
      // three members where one id is absent returns 2.
      _total += __deletionAdapterOfConvMember.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<ConvMember> entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfConvMember.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final ConvMember... entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // An UPDATE OR ABORT constraint error throws before setTransactionSuccessful, so updates
      // already applied in this call are rolled back.
      _total += __updateAdapterOfConvMember.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<ConvMember> entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfConvMember.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ConvMember> getMembersByConvId(final long convId) {
    final String _sql = "select * from ConvMember where convId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    final List<ConvMember> _result = __query(_statement);
    return _result;
  }

  @Override
  public List<ConvMember> getMembersByUcId(final String ucId) {
    final String _sql = "select * from ConvMember where ucId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null ucId is bound as NULL, and `ucId = NULL` matches no row, so the result is an empty
    // list even when rows have a null ucId.
    if (ucId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ucId);
    }
    final List<ConvMember> _result = __query(_statement);
    return _result;
  }

  private List<ConvMember> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is pre-sized to the row count; no rows gives an empty list, never null.
      final List<ConvMember> _result = new ArrayList<ConvMember>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ConvMember(_cursor));
      }
      return _result;
    } finally {
      // Both calls sit in finally, so the cursor is closed and the pooled statement returned even
      // if converting a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  private ConvMember __entityCursorConverter_ConvMember(Cursor _cursor) {
    final ConvMember _entity = new ConvMember();
    // Columns are found by name, so the order of `select *` does not matter. A missing column
    // throws IllegalArgumentException instead of filling the wrong field.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
    final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
    _entity.setId(_cursor.getString(_cursorIndexOfId));
    _entity.setConvId(_cursor.getLong(_cursorIndexOfConvId));
    _entity.setUcId(_cursor.getString(_cursorIndexOfUcId));
    return _entity;
  }
}
