/*
 * Room implementation of ConvConfigDao over the ConvConfig table, which has a convId key, a config
 * text and an updateTime. The constructor builds three statement adapters that turn an entity into
 * bound SQL for insert, delete and update. Every write method runs its adapter inside its own
 * transaction on the shared database and returns row ids or an affected-row count. getConvConfig
 * binds convId into a pooled RoomSQLiteQuery, reads the rows through __query, and converts each
 * cursor row by column name into a new ConvConfig.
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

import com.cydetec.sdk.im.db.table.ConvConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of ConvConfigDao.
 */
public final class ConvConfigDao_Impl implements ConvConfigDao {
  /**
   * The database whose connection, transactions and statement pool every adapter and query here
   * uses.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConvConfig> __insertionAdapterOfConvConfig;

  private final EntityDeletionOrUpdateAdapter<ConvConfig> __deletionAdapterOfConvConfig;

  private final EntityDeletionOrUpdateAdapter<ConvConfig> __updateAdapterOfConvConfig;

  public ConvConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE on the convId key: a second insert for convId 5 removes the first row and
    // writes the new one instead of failing.
    this.__insertionAdapterOfConvConfig = new EntityInsertionAdapter<ConvConfig>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ConvConfig` (`convId`,`config`,`updateTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConvConfig value) {
        stmt.bindLong(1, value.getConvId());
        // config is nullable text, so a null value binds SQL NULL; bindString does not accept
        // null.
        if (value.getConfig() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getConfig());
        }
        stmt.bindLong(3, value.getUpdateTime());
      }
    };
    // Deletes match on the primary key only, so the config and updateTime of the passed entity are
    // ignored.
    this.__deletionAdapterOfConvConfig = new EntityDeletionOrUpdateAdapter<ConvConfig>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ConvConfig` WHERE `convId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConvConfig value) {
        stmt.bindLong(1, value.getConvId());
      }
    };
    // UPDATE OR ABORT rewrites the row whose convId matches. An entity with no stored row changes
    // nothing and adds 0 to the count.
    this.__updateAdapterOfConvConfig = new EntityDeletionOrUpdateAdapter<ConvConfig>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ConvConfig` SET `convId` = ?,`config` = ?,`updateTime` = ? WHERE `convId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConvConfig value) {
        stmt.bindLong(1, value.getConvId());
        if (value.getConfig() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getConfig());
        }
        stmt.bindLong(3, value.getUpdateTime());
        // convId is bound a second time for the WHERE clause, so the row keeps the same key after
        // the update.
        stmt.bindLong(4, value.getConvId());
      }
    };
  }

  @Override
  public Long insert(final ConvConfig entity) {
    // Rejects the call if it runs inside a suspending transaction. The insert then runs in its own
    // transaction; the finally block always ends it, committing only if setTransactionSuccessful
    // was reached, so an exception rolls the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row; with REPLACE, an existing convId yields the
      // id of the replacing row.
      final Long _result = __insertionAdapterOfConvConfig.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final ConvConfig... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id per entity, in argument order; an empty argument inserts nothing and returns an
      // empty array.
      final Long[] _result = __insertionAdapterOfConvConfig.insertAndReturnIdsArrayBox(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<ConvConfig> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // List variant: the returned list has one id per element, in list order.
      final List<Long> _result = __insertionAdapterOfConvConfig.insertAndReturnIdsList(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final ConvConfig... entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity and sums the changed rows, so deleting the
      // configs of convIds 3 and 7 when only 3 exists returns 1.
      _total += __deletionAdapterOfConvConfig.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<ConvConfig> entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfConvConfig.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final ConvConfig... entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Same counting for updates: an entity whose convId has no row adds 0 to the total.
      _total += __updateAdapterOfConvConfig.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<ConvConfig> entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfConvConfig.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ConvConfig getConvConfig(final long convId) {
    // convId is the primary key, so the query returns zero or one row; an empty result gives null
    // instead of throwing.
    final String _sql = "select * from ConvConfig where convId = ?";
    // Takes a pooled statement sized for one argument. __query releases it back to the pool in its
    // finally block, so it must not be used after that call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    final List<ConvConfig> _result = __query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  private List<ConvConfig> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal. The finally
    // block closes the cursor and releases the statement even if row conversion throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presizes the list to the cursor's row count.
      final List<ConvConfig> _result = new ArrayList<ConvConfig>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ConvConfig(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private ConvConfig __entityCursorConverter_ConvConfig(Cursor _cursor) {
    final ConvConfig _entity = new ConvConfig();
    // Column indexes are looked up by name for each row, so the table's column order does not
    // matter; a missing column makes getColumnIndexOrThrow throw.
    final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
    final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
    _entity.setConvId(_cursor.getLong(_cursorIndexOfConvId));
    _entity.setConfig(_cursor.getString(_cursorIndexOfConfig));
    _entity.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
    return _entity;
  }
}
