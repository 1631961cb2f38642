/*
 * Room implementation of ConvDao over the Conv table, keyed by convId. The constructor builds
 * insert, delete and update adapters that bind a Conv's twenty columns, turning the latestMsg
 * object into text with MsgConverter.msgToString. Each write method wraps its adapter in its own
 * transaction. Every read method binds its parameters into a pooled RoomSQLiteQuery, and some
 * build IN lists with one placeholder per element. All reads go through __query, which maps each
 * row back to a Conv and rebuilds latestMsg with MsgConverter.stringToMsg. Single-row lookups
 * return the first result or null.
 */
package com.cydetec.sdk.im.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydetec.sdk.im.db.converter.MsgConverter;
import com.cydetec.sdk.im.db.table.Conv;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of ConvDao.
 */
public final class ConvDao_Impl implements ConvDao {
  /**
   * The database whose connection, transactions and statement pool every adapter and query in this
   * class uses.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Conv> __insertionAdapterOfConv;

  private final EntityDeletionOrUpdateAdapter<Conv> __deletionAdapterOfConv;

  private final EntityDeletionOrUpdateAdapter<Conv> __updateAdapterOfConv;

  public ConvDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE keyed on convId: saving a Conv whose id already exists replaces the whole
    // row. Every column, including counters such as unreadMsgCount, then takes the values of the
    // passed object.
    this.__insertionAdapterOfConv = new EntityInsertionAdapter<Conv>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Conv` (`convId`,`convType`,`convTitle`,`convSubtitle`,`convAvatar`,`readedMsgId`,`latestMsgId`,`ctime`,`mtime`,`membersNum`,`creator`,`admin`,`hidden`,`unreadMsgCount`,`atStatus`,`latestMsg`,`disturbStatus`,`stickyTopStatus`,`categories`,`convAttr`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conv value) {
        // Positions 1 to 20 follow the column list of the SQL above. A new column must be added in
        // the same order here, in the update adapter, and in __entityCursorConverter_Conv.
        stmt.bindLong(1, value.getConvId());
        stmt.bindLong(2, value.getConvType());
        // Nullable text columns bind SQL NULL for null values, because bindString does not accept
        // null.
        if (value.getConvTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConvTitle());
        }
        if (value.getConvSubtitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getConvSubtitle());
        }
        if (value.getConvAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getConvAvatar());
        }
        // Primitive fields bind directly; the table declares their columns NOT NULL.
        stmt.bindLong(6, value.getReadedMsgId());
        stmt.bindLong(7, value.getLatestMsgId());
        stmt.bindLong(8, value.getCtime());
        stmt.bindLong(9, value.getMtime());
        stmt.bindLong(10, value.getMembersNum());
        if (value.getCreator() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreator());
        }
        if (value.getAdmin() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAdmin());
        }
        stmt.bindLong(13, value.getHidden());
        stmt.bindLong(14, value.getUnreadMsgCount());
        stmt.bindLong(15, value.getAtStatus());
        // latestMsg is an object kept in one text column. MsgConverter turns it into a String, and
        // a null result binds NULL.
        final String _tmpLatestMsg = MsgConverter.msgToString(value.getLatestMsg());
        if (_tmpLatestMsg == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmpLatestMsg);
        }
        stmt.bindLong(17, value.getDisturbStatus());
        stmt.bindLong(18, value.getStickyTopStatus());
        if (value.getCategories() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCategories());
        }
        if (value.getConvAttr() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getConvAttr());
        }
      }
    };
    // Deletes by convId only, so only the id of each passed Conv matters.
    this.__deletionAdapterOfConv = new EntityDeletionOrUpdateAdapter<Conv>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Conv` WHERE `convId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conv value) {
        stmt.bindLong(1, value.getConvId());
      }
    };
    // UPDATE OR ABORT rewrites all twenty columns of the row whose convId matches, and a Conv
    // without a stored row changes nothing. On a constraint error the statement aborts, and the
    // exception ends the surrounding transaction without a commit.
    this.__updateAdapterOfConv = new EntityDeletionOrUpdateAdapter<Conv>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Conv` SET `convId` = ?,`convType` = ?,`convTitle` = ?,`convSubtitle` = ?,`convAvatar` = ?,`readedMsgId` = ?,`latestMsgId` = ?,`ctime` = ?,`mtime` = ?,`membersNum` = ?,`creator` = ?,`admin` = ?,`hidden` = ?,`unreadMsgCount` = ?,`atStatus` = ?,`latestMsg` = ?,`disturbStatus` = ?,`stickyTopStatus` = ?,`categories` = ?,`convAttr` = ? WHERE `convId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conv value) {
        // Binding order mirrors the insert adapter for positions 1 to 20; position 21 is the WHERE
        // key.
        stmt.bindLong(1, value.getConvId());
        stmt.bindLong(2, value.getConvType());
        if (value.getConvTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConvTitle());
        }
        if (value.getConvSubtitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getConvSubtitle());
        }
        if (value.getConvAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getConvAvatar());
        }
        stmt.bindLong(6, value.getReadedMsgId());
        stmt.bindLong(7, value.getLatestMsgId());
        stmt.bindLong(8, value.getCtime());
        stmt.bindLong(9, value.getMtime());
        stmt.bindLong(10, value.getMembersNum());
        if (value.getCreator() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreator());
        }
        if (value.getAdmin() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAdmin());
        }
        stmt.bindLong(13, value.getHidden());
        stmt.bindLong(14, value.getUnreadMsgCount());
        stmt.bindLong(15, value.getAtStatus());
        final String _tmpLatestMsg = MsgConverter.msgToString(value.getLatestMsg());
        if (_tmpLatestMsg == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmpLatestMsg);
        }
        stmt.bindLong(17, value.getDisturbStatus());
        stmt.bindLong(18, value.getStickyTopStatus());
        if (value.getCategories() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCategories());
        }
        if (value.getConvAttr() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getConvAttr());
        }
        // The same convId fills the WHERE clause, so the update keeps the row's id unchanged.
        stmt.bindLong(21, value.getConvId());
      }
    };
  }

  @Override
  public Long insert(final Conv entity) {
    // Each write runs in its own transaction. The finally block ends it on every path, and it
    // commits only if setTransactionSuccessful was reached, so an exception from the adapter rolls
    // the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfConv.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final Conv... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id per Conv, in argument order; an empty argument inserts nothing and returns an empty
      // array.
      final Long[] _result = __insertionAdapterOfConv.insertAndReturnIdsArrayBox(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<Conv> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // List variant: the returned list has one id per element, in list order.
      final List<Long> _result = __insertionAdapterOfConv.insertAndReturnIdsList(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Conv... entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple executes the delete once per Conv and sums the affected rows: deleting ids
      // 1, 2 and 9 when only 1 and 2 exist returns 2.
      _total += __deletionAdapterOfConv.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<Conv> entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfConv.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Conv... entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Summed count of updated rows; a Conv with no stored row adds 0.
      _total += __updateAdapterOfConv.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<Conv> entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfConv.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Conv getConvById(final long convId) {
    // convId is the primary key, so at most one row comes back, and none gives null.
    final String _sql = "select * from Conv where convId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    final List<Conv> _result = __query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public Conv getConvByIdAndDisplayType(final long convId, final int hidden) {
    // Returns null both when the id is absent and when the stored hidden value differs from the
    // one given, for example a hidden row asked for with 0.
    final String _sql = "select * from Conv where convId = ? and hidden = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, hidden);
    final List<Conv> _result = __query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public Conv getConvByIdNoConvType(final long convId, final int convType) {
    // The != test excludes the given type: passing convType 2 returns null for a row of type 2 but
    // returns the row when its type is 1.
    final String _sql = "select * from Conv where convId = ? and convType != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, convType);
    final List<Conv> _result = __query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<Conv> getConvsByDisplayType(final int hidden) {
    // List of every Conv with the given hidden value, in no guaranteed order; an empty list when
    // none match.
    final String _sql = "select * from Conv where hidden = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hidden);
    final List<Conv> _result = __query(_statement);
    return _result;
  }

  @Override
  public List<Conv> getConvsByConvTypeAndDisplayType(final int convType, final int hidden) {
    // Both conditions must hold; an empty list comes back when no row has that type and display
    // value.
    final String _sql = "select * from Conv where convType = ? and hidden = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, hidden);
    final List<Conv> _result = __query(_statement);
    return _result;
  }

  @Override
  public List<Conv> getConvsByConvTypesAndDisplayType(final List<Integer> convTypes, final int hidden) {
    // Builds the IN list at call time with one placeholder per element. For convTypes [1, 3], the
    // SQL becomes "convType in (?,?) and hidden = ?" with three arguments. An empty list produces
    // "in ()", which SQLite accepts and which matches nothing.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from Conv where convType in ");
    _stringBuilder.append("(");
    final int _inputSize = convTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" and hidden = ?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Null elements bind SQL NULL, and convType IN (NULL) is never true, so null entries match no
    // row.
    for (Integer _item : convTypes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // hidden takes the last position, right after the list placeholders.
    _statement.bindLong(_argIndex, hidden);
    _argIndex++;
    final List<Conv> _result = __query(_statement);
    return _result;
  }

  @Override
  public List<Conv> getConvsByDisturbType(final int disturbStatus) {
    // Exact match on the stored disturbStatus value, returning every conversation that has it.
    final String _sql = "select * from Conv where disturbStatus = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, disturbStatus);
    final List<Conv> _result = __query(_statement);
    return _result;
  }

  @Override
  public List<Conv> getConvsByIds(final List<Long> convIds) {
    // Same IN-list building with no further arguments, so the argument count equals
    // convIds.size(): ids [10, 20] give "convId in (?,?)" with two bindings. Ids with no row are
    // skipped, and the result order follows SQLite, not the input list.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from Conv where convId in ");
    _stringBuilder.append("(");
    final int _inputSize = convIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize + 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : convIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final List<Conv> _result = __query(_statement);
    return _result;
  }

  @Override
  public List<Conv> searchConvByName(final int convType, final String key, final int hidden) {
    // Substring match: the key is wrapped as '%' || key || '%', so the key "team" matches titles
    // that contain it anywhere. In SQLite, LIKE ignores case only for ASCII letters, and % or _
    // inside the key act as wildcards. A null key makes the pattern NULL, so no row matches.
    final String _sql = "select * from Conv where convType = ? and convTitle like '%'|| ? ||'%' and hidden = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convType);
    _argIndex = 2;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, hidden);
    final List<Conv> _result = __query(_statement);
    return _result;
  }

  @Override
  public List<Conv> loadAll() {
    // Every row, whatever its hidden or convType value, with no arguments bound.
    final String _sql = "select * from Conv";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final List<Conv> _result = __query(_statement);
    return _result;
  }

  /**
   * Shared reader for all queries above: runs the statement, converts each row, and in finally
   * closes the cursor and returns the pooled statement, so callers must not reuse _statement
   * afterwards.
   */
  private List<Conv> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presizes the list to the cursor's row count.
      final List<Conv> _result = new ArrayList<Conv>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Conv(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private Conv __entityCursorConverter_Conv(Cursor _cursor) {
    final Conv _entity = new Conv();
    // Indexes are resolved by column name for each row, which works with select * in any column
    // order; a missing column makes getColumnIndexOrThrow throw.
    final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
    final int _cursorIndexOfConvType = CursorUtil.getColumnIndexOrThrow(_cursor, "convType");
    final int _cursorIndexOfConvTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convTitle");
    final int _cursorIndexOfConvSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convSubtitle");
    final int _cursorIndexOfConvAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "convAvatar");
    final int _cursorIndexOfReadedMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "readedMsgId");
    final int _cursorIndexOfLatestMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsgId");
    final int _cursorIndexOfCtime = CursorUtil.getColumnIndexOrThrow(_cursor, "ctime");
    final int _cursorIndexOfMtime = CursorUtil.getColumnIndexOrThrow(_cursor, "mtime");
    final int _cursorIndexOfMembersNum = CursorUtil.getColumnIndexOrThrow(_cursor, "membersNum");
    final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
    final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
    final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
    final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMsgCount");
    final int _cursorIndexOfAtStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "atStatus");
    final int _cursorIndexOfLatestMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsg");
    final int _cursorIndexOfDisturbStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "disturbStatus");
    final int _cursorIndexOfStickyTopStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyTopStatus");
    final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
    final int _cursorIndexOfConvAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "convAttr");
    _entity.setConvId(_cursor.getLong(_cursorIndexOfConvId));
    _entity.setConvType(_cursor.getInt(_cursorIndexOfConvType));
    // getString returns null for SQL NULL text, so nullable columns come back as null fields.
    _entity.setConvTitle(_cursor.getString(_cursorIndexOfConvTitle));
    _entity.setConvSubtitle(_cursor.getString(_cursorIndexOfConvSubtitle));
    _entity.setConvAvatar(_cursor.getString(_cursorIndexOfConvAvatar));
    _entity.setReadedMsgId(_cursor.getLong(_cursorIndexOfReadedMsgId));
    _entity.setLatestMsgId(_cursor.getLong(_cursorIndexOfLatestMsgId));
    _entity.setCtime(_cursor.getLong(_cursorIndexOfCtime));
    _entity.setMtime(_cursor.getLong(_cursorIndexOfMtime));
    _entity.setMembersNum(_cursor.getInt(_cursorIndexOfMembersNum));
    _entity.setCreator(_cursor.getString(_cursorIndexOfCreator));
    _entity.setAdmin(_cursor.getString(_cursorIndexOfAdmin));
    // hidden is read back as the stored int, the same value the display-type queries filter on.
    _entity.setHidden(_cursor.getInt(_cursorIndexOfHidden));
    _entity.setUnreadMsgCount(_cursor.getInt(_cursorIndexOfUnreadMsgCount));
    _entity.setAtStatus(_cursor.getInt(_cursorIndexOfAtStatus));
    // Rebuilds latestMsg from its stored text with MsgConverter.stringToMsg, the reverse of the
    // msgToString step in the adapters.
    _entity.setLatestMsg(MsgConverter.stringToMsg(_cursor.getString(_cursorIndexOfLatestMsg)));
    _entity.setDisturbStatus(_cursor.getInt(_cursorIndexOfDisturbStatus));
    _entity.setStickyTopStatus(_cursor.getInt(_cursorIndexOfStickyTopStatus));
    _entity.setCategories(_cursor.getString(_cursorIndexOfCategories));
    _entity.setConvAttr(_cursor.getString(_cursorIndexOfConvAttr));
    return _entity;
  }
}
