/*
 * Maps each User to the 26 columns of the User table and back, for UserDao's inserts, deletes,
 * updates and two lookups. Writes go through three adapters built once in the constructor. Inserts
 * use INSERT OR REPLACE, while deletes and updates find the row by ucId. Each public write opens
 * its own transaction, so a batch is stored or undone as a whole. The two queries build a
 * RoomSQLiteQuery, bind their ids and hand it to __query, which reads each row through
 * __entityCursorConverter_User and then closes the cursor and releases the statement. The SQL
 * column order, the bind indices and the converter's column names must change together.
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

import com.cydetec.sdk.im.db.table.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of UserDao.
 */
public final class UserDao_Impl implements UserDao {
  /**
   * Database that every adapter and query runs against; its transaction calls wrap each write
   * below.
   */
  private final RoomDatabase __db;

  /**
   * Binds a whole User into the INSERT OR REPLACE statement; all three insert overloads share it.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  /**
   * Binds only ucId, so a User passed to delete needs nothing else set to reach its row.
   */
  private final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;

  /**
   * Binds all 26 columns, plus ucId again for the WHERE clause; both update overloads use it.
   */
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // The 26 placeholders are filled by bind below in this same column order: ucId is 1, sex
        // is 8, type, bizId and status are 20 to 22, and nickName is 26. With OR REPLACE, a row
        // that clashes with the new one on a unique or primary key is deleted and the new row is
        // written in its place, so inserting an already stored user overwrites it rather than
        // failing.
        return "INSERT OR REPLACE INTO `User` (`ucId`,`ucCode`,`sign`,`remark`,`name`,`namePinyin`,`avatar`,`sex`,`mobile`,`org`,`orgCode`,`position`,`positionCode`,`compPhone`,`homePhone`,`email`,`compCode`,`city`,`cityCode`,`type`,`bizId`,`status`,`markIcon`,`textIcon`,`label`,`nickName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Each nullable text field has this shape: a null value is stored as SQL NULL through
        // bindNull, because bindString does not accept null.
        if (value.getUcId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUcId());
        }
        if (value.getUcCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUcCode());
        }
        if (value.getSign() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSign());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRemark());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getNamePinyin() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNamePinyin());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvatar());
        }
        // sex is bound with bindLong and no null check, and the converter reads it back with
        // getInt; type, bizId and status at 20 to 22 are handled the same way.
        stmt.bindLong(8, value.getSex());
        if (value.getMobile() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMobile());
        }
        if (value.getOrg() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOrg());
        }
        if (value.getOrgCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOrgCode());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPosition());
        }
        if (value.getPositionCode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPositionCode());
        }
        if (value.getCompPhone() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCompPhone());
        }
        if (value.getHomePhone() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getHomePhone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getEmail());
        }
        if (value.getCompCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCompCode());
        }
        if (value.getCity() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCity());
        }
        if (value.getCityCode() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCityCode());
        }
        stmt.bindLong(20, value.getType());
        stmt.bindLong(21, value.getBizId());
        stmt.bindLong(22, value.getStatus());
        if (value.getMarkIcon() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getMarkIcon());
        }
        if (value.getTextIcon() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTextIcon());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLabel());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getNickName());
        }
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Only ucId takes part in the match. A User whose ucId matches no row deletes nothing and
        // adds 0 to the count. A null ucId binds NULL, which in SQL equals no row.
        return "DELETE FROM `User` WHERE `ucId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getUcId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUcId());
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement and throw. The enclosing
        // transaction in update is then never marked successful and is rolled back. A User with no
        // stored row changes nothing and counts as 0.
        return "UPDATE OR ABORT `User` SET `ucId` = ?,`ucCode` = ?,`sign` = ?,`remark` = ?,`name` = ?,`namePinyin` = ?,`avatar` = ?,`sex` = ?,`mobile` = ?,`org` = ?,`orgCode` = ?,`position` = ?,`positionCode` = ?,`compPhone` = ?,`homePhone` = ?,`email` = ?,`compCode` = ?,`city` = ?,`cityCode` = ?,`type` = ?,`bizId` = ?,`status` = ?,`markIcon` = ?,`textIcon` = ?,`label` = ?,`nickName` = ? WHERE `ucId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // ucId is written into position 1 and also bound at 27 for the WHERE clause. Both come
        // from the same getter, so this statement cannot move a row to a new ucId.
        if (value.getUcId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUcId());
        }
        if (value.getUcCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUcCode());
        }
        if (value.getSign() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSign());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRemark());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getNamePinyin() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNamePinyin());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvatar());
        }
        stmt.bindLong(8, value.getSex());
        if (value.getMobile() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMobile());
        }
        if (value.getOrg() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOrg());
        }
        if (value.getOrgCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOrgCode());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPosition());
        }
        if (value.getPositionCode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPositionCode());
        }
        if (value.getCompPhone() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCompPhone());
        }
        if (value.getHomePhone() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getHomePhone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getEmail());
        }
        if (value.getCompCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCompCode());
        }
        if (value.getCity() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCity());
        }
        if (value.getCityCode() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCityCode());
        }
        stmt.bindLong(20, value.getType());
        stmt.bindLong(21, value.getBizId());
        stmt.bindLong(22, value.getStatus());
        if (value.getMarkIcon() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getMarkIcon());
        }
        if (value.getTextIcon() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTextIcon());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLabel());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getNickName());
        }
        // Position 27 is the parameter of WHERE ucId = ?.
        if (value.getUcId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getUcId());
        }
      }
    };
  }

  @Override
  public Long insert(final User entity) {
    // Room's guard that this blocking call is not made inside a coroutine-based (suspending)
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row.
      final Long _result = __insertionAdapterOfUser.insertAndReturnId(entity);
      // This line is reached only if the insert returned. If the insert threw, endTransaction in
      // finally rolls the write back and the exception propagates.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final User... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one rowid per argument, in argument order. The whole array shares one transaction,
      // so a failure on the third User also undoes the first two.
      final Long[] _result = __insertionAdapterOfUser.insertAndReturnIdsArrayBox(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<User> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Works like the array form, with the ids returned as a list in the order of entity.
      final List<Long> _result = __insertionAdapterOfUser.insertAndReturnIdsList(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final User... entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple returns the affected rows summed over all entities; deleting two users of
      // which only one is stored gives 1.
      _total += __deletionAdapterOfUser.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<User> entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfUser.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final User... entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Counts changed rows the same way as delete: updating three users of which two are stored
      // returns 2, and the missing user is not inserted.
      _total += __updateAdapterOfUser.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<User> entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfUser.handleMultiple(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public User getUserById(final String ucId) {
    final String _sql = "select * from User where ucId = ?";
    // acquire takes a statement from Room's pool sized for one argument. __query releases it, so
    // the statement must not be touched after that call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, which no row equals, so a null ucId returns null.
    if (ucId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ucId);
    }
    final List<User> _result = __query(_statement);
    // With no row the result is null; if several rows match, the first one the cursor yields is
    // returned.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<User> getUsersByIds(final List<String> ucIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from User where ucId in ");
    _stringBuilder.append("(");
    // ucIds must not be null, because size() is called on it before anything else.
    final int _inputSize = ucIds.size();
    // Writes one ? per id, separated by commas: for three ids the SQL becomes select * from User
    // where ucId in (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("");
    final String _sql = _stringBuilder.toString();
    // One bound argument per id; the + 0 adds no further arguments.
    final int _argCount = _inputSize + 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds in list order starting at 1. A null item binds NULL, which matches no row. A repeated
    // id still returns that row once, since IN only tests membership.
    for (String _item : ucIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final List<User> _result = __query(_statement);
    // Rows come back in whatever order SQLite yields, not in the order of ucIds, and ids with no
    // stored row are simply absent.
    return _result;
  }

  /**
   * Runs a prepared query and converts every row; from here on this method owns the statement.
   */
  private List<User> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // maybeCopy false reads the cursor directly, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front to the number of rows.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_User(_cursor));
      }
      return _result;
    } finally {
      // Runs even when conversion throws: the cursor is closed, then the statement goes back to
      // Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds a User from the cursor's current row. Column indices are looked up by name on every
   * call, and getColumnIndexOrThrow throws if a column is missing. The select must therefore
   * return all 26 columns, which select * from User does.
   */
  private User __entityCursorConverter_User(Cursor _cursor) {
    final User _entity = new User();
    final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
    final int _cursorIndexOfUcCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ucCode");
    final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
    final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "namePinyin");
    final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
    final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
    final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
    final int _cursorIndexOfOrg = CursorUtil.getColumnIndexOrThrow(_cursor, "org");
    final int _cursorIndexOfOrgCode = CursorUtil.getColumnIndexOrThrow(_cursor, "orgCode");
    final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
    final int _cursorIndexOfPositionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "positionCode");
    final int _cursorIndexOfCompPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "compPhone");
    final int _cursorIndexOfHomePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "homePhone");
    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
    final int _cursorIndexOfCompCode = CursorUtil.getColumnIndexOrThrow(_cursor, "compCode");
    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
    final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfBizId = CursorUtil.getColumnIndexOrThrow(_cursor, "bizId");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    final int _cursorIndexOfMarkIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "markIcon");
    final int _cursorIndexOfTextIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "textIcon");
    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
    final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
    _entity.setUcId(_cursor.getString(_cursorIndexOfUcId));
    _entity.setUcCode(_cursor.getString(_cursorIndexOfUcCode));
    _entity.setSign(_cursor.getString(_cursorIndexOfSign));
    _entity.setRemark(_cursor.getString(_cursorIndexOfRemark));
    _entity.setName(_cursor.getString(_cursorIndexOfName));
    _entity.setNamePinyin(_cursor.getString(_cursorIndexOfNamePinyin));
    _entity.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
    // Numeric columns are read with getInt and text columns with getString, which gives null for
    // SQL NULL.
    _entity.setSex(_cursor.getInt(_cursorIndexOfSex));
    _entity.setMobile(_cursor.getString(_cursorIndexOfMobile));
    _entity.setOrg(_cursor.getString(_cursorIndexOfOrg));
    _entity.setOrgCode(_cursor.getString(_cursorIndexOfOrgCode));
    _entity.setPosition(_cursor.getString(_cursorIndexOfPosition));
    _entity.setPositionCode(_cursor.getString(_cursorIndexOfPositionCode));
    _entity.setCompPhone(_cursor.getString(_cursorIndexOfCompPhone));
    _entity.setHomePhone(_cursor.getString(_cursorIndexOfHomePhone));
    _entity.setEmail(_cursor.getString(_cursorIndexOfEmail));
    _entity.setCompCode(_cursor.getString(_cursorIndexOfCompCode));
    _entity.setCity(_cursor.getString(_cursorIndexOfCity));
    _entity.setCityCode(_cursor.getString(_cursorIndexOfCityCode));
    _entity.setType(_cursor.getInt(_cursorIndexOfType));
    _entity.setBizId(_cursor.getInt(_cursorIndexOfBizId));
    _entity.setStatus(_cursor.getInt(_cursorIndexOfStatus));
    _entity.setMarkIcon(_cursor.getString(_cursorIndexOfMarkIcon));
    _entity.setTextIcon(_cursor.getString(_cursorIndexOfTextIcon));
    _entity.setLabel(_cursor.getString(_cursorIndexOfLabel));
    _entity.setNickName(_cursor.getString(_cursorIndexOfNickName));
    return _entity;
  }
}
