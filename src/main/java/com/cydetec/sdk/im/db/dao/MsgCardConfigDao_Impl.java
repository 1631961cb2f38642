/*
 * Persists MsgCardConfig rows of twelve columns through the RoomDatabase passed to the
 * constructor. The constructor also builds the insert, delete and update adapters once. Write
 * methods run their adapter over all given entities in one transaction, committed only if no
 * exception escapes, and return row ids or affected-row counts. The two lookups bind convId plus
 * either msgId or scheme into a pooled RoomSQLiteQuery. They then share __query, which reads every
 * cursor row into a MsgCardConfig through the name-based converter. Deletes and updates find rows
 * by the string id column alone.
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

import com.cydetec.sdk.im.db.table.MsgCardConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of MsgCardConfigDao.
 */
public final class MsgCardConfigDao_Impl implements MsgCardConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MsgCardConfig> __insertionAdapterOfMsgCardConfig;

  private final EntityDeletionOrUpdateAdapter<MsgCardConfig> __deletionAdapterOfMsgCardConfig;

  private final EntityDeletionOrUpdateAdapter<MsgCardConfig> __updateAdapterOfMsgCardConfig;

  public MsgCardConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMsgCardConfig = new EntityInsertionAdapter<MsgCardConfig>(__db) {
      @Override
      public String createQuery() {
        // Upsert over all twelve columns. The placeholder order here must match the bind calls
        // below, so adding a column means changing both, plus the update query and the converter.
        return "INSERT OR REPLACE INTO `MsgCardConfig` (`id`,`convId`,`msgId`,`scheme`,`cardId`,`forwardable`,`withdraw`,`uiModel`,`webScheme`,`nativeScheme`,`expiresTime`,`undateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MsgCardConfig value) {
        // Each nullable string (id, scheme, uiModel, webScheme, nativeScheme) needs bindNull when
        // absent. The numeric fields go straight to bindLong.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getConvId());
        stmt.bindLong(3, value.getMsgId());
        if (value.getScheme() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getScheme());
        }
        stmt.bindLong(5, value.getCardId());
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false.
        stmt.bindLong(6, value.isForwardable() ? 1 : 0);
        stmt.bindLong(7, value.isWithdraw() ? 1 : 0);
        if (value.getUiModel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUiModel());
        }
        if (value.getWebScheme() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWebScheme());
        }
        if (value.getNativeScheme() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNativeScheme());
        }
        stmt.bindLong(11, value.getExpiresTime());
        stmt.bindLong(12, value.getUndateTime());
      }
    };
    this.__deletionAdapterOfMsgCardConfig = new EntityDeletionOrUpdateAdapter<MsgCardConfig>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone. A config with a null id deletes nothing, because `id = NULL` is
        // never true in SQL.
        return "DELETE FROM `MsgCardConfig` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MsgCardConfig value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfMsgCardConfig = new EntityDeletionOrUpdateAdapter<MsgCardConfig>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is rewritten from the entity, and placeholder 13 repeats id
        // for WHERE. So the stored key stays the same, and configs with unknown ids change zero
        // rows.
        return "UPDATE OR ABORT `MsgCardConfig` SET `id` = ?,`convId` = ?,`msgId` = ?,`scheme` = ?,`cardId` = ?,`forwardable` = ?,`withdraw` = ?,`uiModel` = ?,`webScheme` = ?,`nativeScheme` = ?,`expiresTime` = ?,`undateTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MsgCardConfig value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getConvId());
        stmt.bindLong(3, value.getMsgId());
        if (value.getScheme() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getScheme());
        }
        stmt.bindLong(5, value.getCardId());
        stmt.bindLong(6, value.isForwardable() ? 1 : 0);
        stmt.bindLong(7, value.isWithdraw() ? 1 : 0);
        if (value.getUiModel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUiModel());
        }
        if (value.getWebScheme() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWebScheme());
        }
        if (value.getNativeScheme() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNativeScheme());
        }
        stmt.bindLong(11, value.getExpiresTime());
        stmt.bindLong(12, value.getUndateTime());
        if (value.getId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getId());
        }
      }
    };
  }

  @Override
  public Long insert(final MsgCardConfig entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row, not the string id. With OR REPLACE, a stored
      // row with a clashing unique key is deleted and replaced.
      final Long _result = __insertionAdapterOfMsgCardConfig.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final MsgCardConfig... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole array: ids come back in argument order, and any failure
      // leaves none of the configs stored.
      final Long[] _result = __insertionAdapterOfMsgCardConfig.insertAndReturnIdsArrayBox(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<MsgCardConfig> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfMsgCardConfig.insertAndReturnIdsList(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final MsgCardConfig... entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple executes the delete per entity and adds up the affected rows. For example,
      // ids that are present, present and missing return 2.
      _total += __deletionAdapterOfMsgCardConfig.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<MsgCardConfig> entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfMsgCardConfig.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final MsgCardConfig... entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // On an ABORT constraint error, the exception skips setTransactionSuccessful, and
      // endTransaction rolls back any updates already applied in this call.
      _total += __updateAdapterOfMsgCardConfig.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<MsgCardConfig> entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfMsgCardConfig.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MsgCardConfig getMsgCardConfig(final long convId, final long msgId) {
    // Placeholders are numbered in the order of the ? marks: 1 is convId and 2 is msgId.
    final String _sql = "select * from MsgCardConfig where convId = ? and msgId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgId);
    final List<MsgCardConfig> _result = __query(_statement);
    // Returns the first matching row, or null if none. If several rows share convId and msgId, the
    // rest are ignored.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<MsgCardConfig> getMsgCardConfigs(final long convId, final String scheme) {
    final String _sql = "select * from MsgCardConfig where convId = ? and scheme = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    // A null scheme binds NULL, and `scheme = NULL` matches no row in SQL. The result is then an
    // empty list, not the configs that lack a scheme.
    if (scheme == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scheme);
    }
    final List<MsgCardConfig> _result = __query(_statement);
    return _result;
  }

  private List<MsgCardConfig> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // With maybeCopy false and no cancellation signal, the query reads directly from the database
    // on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Capacity comes from the row count. No rows gives an empty list, which getMsgCardConfig
      // turns into null.
      final List<MsgCardConfig> _result = new ArrayList<MsgCardConfig>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_MsgCardConfig(_cursor));
      }
      return _result;
    } finally {
      // Both calls sit in finally, so the cursor closes and the pooled statement goes back to
      // Room's cache even if a row fails to convert.
      _cursor.close();
      _statement.release();
    }
  }

  private MsgCardConfig __entityCursorConverter_MsgCardConfig(Cursor _cursor) {
    final MsgCardConfig _entity = new MsgCardConfig();
    // Indices are found by column name, so the column order of `select *` need not match the
    // entity. A missing column throws IllegalArgumentException.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
    final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
    final int _cursorIndexOfScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "scheme");
    final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
    final int _cursorIndexOfForwardable = CursorUtil.getColumnIndexOrThrow(_cursor, "forwardable");
    final int _cursorIndexOfWithdraw = CursorUtil.getColumnIndexOrThrow(_cursor, "withdraw");
    final int _cursorIndexOfUiModel = CursorUtil.getColumnIndexOrThrow(_cursor, "uiModel");
    final int _cursorIndexOfWebScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "webScheme");
    final int _cursorIndexOfNativeScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeScheme");
    final int _cursorIndexOfExpiresTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresTime");
    final int _cursorIndexOfUndateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "undateTime");
    _entity.setId(_cursor.getString(_cursorIndexOfId));
    _entity.setConvId(_cursor.getLong(_cursorIndexOfConvId));
    _entity.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
    _entity.setScheme(_cursor.getString(_cursorIndexOfScheme));
    // cardId is read with getInt even though it was written with bindLong.
    _entity.setCardId(_cursor.getInt(_cursorIndexOfCardId));
    // Any nonzero value reads as true, so a stored 1 gives true and 0 gives false, mirroring the
    // 1/0 binding on write.
    _entity.setForwardable(_cursor.getInt(_cursorIndexOfForwardable) != 0);
    _entity.setWithdraw(_cursor.getInt(_cursorIndexOfWithdraw) != 0);
    _entity.setUiModel(_cursor.getString(_cursorIndexOfUiModel));
    _entity.setWebScheme(_cursor.getString(_cursorIndexOfWebScheme));
    _entity.setNativeScheme(_cursor.getString(_cursorIndexOfNativeScheme));
    _entity.setExpiresTime(_cursor.getLong(_cursorIndexOfExpiresTime));
    _entity.setUndateTime(_cursor.getLong(_cursorIndexOfUndateTime));
    return _entity;
  }
}
