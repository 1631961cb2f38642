/*
 * Stores and loads Msg rows in SQLite through Room. Writes go through three statement adapters
 * that the constructor builds once. Each read binds its parameters to a pooled query, copies every
 * cursor row into a new Msg, and frees the cursor and query in a finally block. Each write wraps
 * its adapter call in a transaction on the shared database handle, so a batch either commits as a
 * whole or rolls back. The insert statement, the update statement, their bind methods and every
 * row-to-object copy list the same sixteen columns in the same order, so a column change must be
 * made in all of them together.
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

import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MsgDao over one RoomDatabase. It holds no row data of its own, only the database
 * handle and three reusable statement adapters.
 */
public final class MsgDao_Impl implements MsgDao {
  /**
   * Database handle handed to each adapter and used by every method to open transactions and run
   * queries.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter. Its statement is INSERT OR REPLACE, so a Msg that clashes with an existing row
   * on a unique constraint replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<Msg> __insertionAdapterOfMsg;

  /**
   * Delete adapter. Its statement removes one row matched on the id column, and handleMultiple
   * runs it once per entity.
   */
  private final EntityDeletionOrUpdateAdapter<Msg> __deletionAdapterOfMsg;

  /**
   * Update adapter. It rewrites all sixteen columns of the row found by id, using UPDATE OR ABORT
   * so a constraint clash throws instead of replacing some other row.
   */
  private final EntityDeletionOrUpdateAdapter<Msg> __updateAdapterOfMsg;

  /**
   * Creates the three adapters up front. Each one supplies its SQL through createQuery and binds a
   * Msg into that statement on every use.
   */
  public MsgDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMsg = new EntityInsertionAdapter<Msg>(__db) {
      @Override
      public String createQuery() {
        // The sixteen columns and sixteen placeholders line up one-to-one with the bind indexes
        // below: the column in position n receives the value bound at index n. For example,
        // msgType is eighth here and is bound at index 8.
        return "INSERT OR REPLACE INTO `Msg` (`id`,`msgId`,`localMsgId`,`convId`,`sendTime`,`msgContent`,`msgFrom`,`msgType`,`receiptTime`,`filePath`,`markReadedTime`,`status`,`hidden`,`msgAttr`,`msgSummary`,`errorPrompt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Msg value) {
        // id is the only field that delete and update match on. A row written with a null id
        // cannot be reached by those adapters later, because id = NULL is never true in SQL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getMsgId());
        stmt.bindLong(3, value.getLocalMsgId());
        stmt.bindLong(4, value.getConvId());
        stmt.bindLong(5, value.getSendTime());
        // This null-or-string pattern is the one used for id, and it repeats for every text
        // column, at indexes 6, 7, 10, 14, 15 and 16.
        if (value.getMsgContent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMsgContent());
        }
        if (value.getMsgFrom() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMsgFrom());
        }
        stmt.bindLong(8, value.getMsgType());
        stmt.bindLong(9, value.getReceiptTime());
        if (value.getFilePath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFilePath());
        }
        stmt.bindLong(11, value.getMarkReadedTime());
        stmt.bindLong(12, value.getStatus());
        stmt.bindLong(13, value.getHidden());
        if (value.getMsgAttr() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMsgAttr());
        }
        if (value.getMsgSummary() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMsgSummary());
        }
        if (value.getErrorPrompt() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getErrorPrompt());
        }
      }
    };
    this.__deletionAdapterOfMsg = new EntityDeletionOrUpdateAdapter<Msg>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only on id. A Msg with a null id binds NULL, so it deletes nothing and
        // adds 0 to the returned count.
        return "DELETE FROM `Msg` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Msg value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfMsg = new EntityDeletionOrUpdateAdapter<Msg>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is set, and id appears again as the seventeenth placeholder
        // in the WHERE clause. Both take the same value, so this statement can only change the
        // other fifteen columns of the row that already has that id, never the id itself.
        return "UPDATE OR ABORT `Msg` SET `id` = ?,`msgId` = ?,`localMsgId` = ?,`convId` = ?,`sendTime` = ?,`msgContent` = ?,`msgFrom` = ?,`msgType` = ?,`receiptTime` = ?,`filePath` = ?,`markReadedTime` = ?,`status` = ?,`hidden` = ?,`msgAttr` = ?,`msgSummary` = ?,`errorPrompt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Msg value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getMsgId());
        stmt.bindLong(3, value.getLocalMsgId());
        stmt.bindLong(4, value.getConvId());
        stmt.bindLong(5, value.getSendTime());
        if (value.getMsgContent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMsgContent());
        }
        if (value.getMsgFrom() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMsgFrom());
        }
        stmt.bindLong(8, value.getMsgType());
        stmt.bindLong(9, value.getReceiptTime());
        if (value.getFilePath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFilePath());
        }
        stmt.bindLong(11, value.getMarkReadedTime());
        stmt.bindLong(12, value.getStatus());
        stmt.bindLong(13, value.getHidden());
        if (value.getMsgAttr() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMsgAttr());
        }
        if (value.getMsgSummary() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMsgSummary());
        }
        if (value.getErrorPrompt() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getErrorPrompt());
        }
        // The same id is bound a second time, for WHERE id = ?. With a null id no row matches and
        // the update counts 0.
        if (value.getId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getId());
        }
      }
    };
  }

  @Override
  public Long insert(final Msg message) {
    // Room check that rejects this blocking call when the current thread is inside a suspending
    // Room transaction. It runs before beginTransaction, so nothing is left open when it throws.
    __db.assertNotSuspendingTransaction();
    // The transaction brackets the insert so the write commits or rolls back as one unit. If the
    // caller already holds a transaction, this one nests inside it.
    __db.beginTransaction();
    try {
      // Binds the message through the insert adapter's bind method and executes the adapter's
      // shared compiled statement.
      final Long _result = __insertionAdapterOfMsg.insertAndReturnId(message);
      // Marking success here is what makes endTransaction commit. An exception from the insert
      // skips this line, and the finally block then rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure alike. Without setTransactionSuccessful it rolls back, and
      // when nested inside a caller's transaction an unsuccessful end here makes the outer
      // transaction roll back too.
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final Msg... message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The boxed Long[] result lets the method return the adapter's array directly, with no
      // conversion from a primitive array.
      final Long[] _result = __insertionAdapterOfMsg.insertAndReturnIdsArrayBox(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<Msg> message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfMsg.insertAndReturnIdsList(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Msg... message) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfMsg.handleMultiple(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<Msg> message) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfMsg.handleMultiple(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Msg... message) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Runs the update once per entity and sums the changed-row counts. For example, the result
      // is 2 when two of three messages exist in the table.
      _total +=__updateAdapterOfMsg.handleMultiple(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<Msg> message) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfMsg.handleMultiple(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Msg> getConvMsgs(final long convId) {
    final String _sql = "select * from Msg where convId = ?";
    // acquire takes a pooled statement sized for one argument. It must be handed back with release
    // in the finally block, and its bindings are 1-based like those in the adapters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread. false asks DBUtil not to copy the cursor into memory
    // first, and null means no cancellation signal. The cursor stays open until the finally block
    // closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, so select * may return the
      // columns in any order. A missing column throws here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      // The list is sized to the cursor's row count and then filled with one new Msg per row, in
      // cursor order.
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Msg _item;
        _item = new Msg();
        // Each column is copied through its setter with the cursor getter that matches its stored
        // type. Text columns use getString, ids and times use getLong, and msgType, status and
        // hidden use getInt. These must stay aligned with the bindString and bindLong calls in the
        // adapters.
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _item.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _item.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _item.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _item.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _item.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _item.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _item.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _item.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _item.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both calls run even if a column lookup or getter throws, so neither the cursor nor the
      // pooled statement is left held. The statement must not be touched after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Msg getLocalMsg(final long convId, final long localMsgId) {
    final String _sql = "select * from Msg where convId = ? and localMsgId = ?";
    // Two placeholders, bound in query order: convId at 1 and localMsgId at 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, localMsgId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      final Msg _result;
      // moveToFirst is false on an empty result, and that is the only path that returns null. Any
      // later rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Msg();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _result.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _result.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _result.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _result.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _result.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _result.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _result.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _result.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _result.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _result.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _result.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _result.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _result.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Msg getMsgById(final long convId, final long msgId) {
    final String _sql = "select * from Msg where convId= ? and msgId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      final Msg _result;
      if(_cursor.moveToFirst()) {
        _result = new Msg();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _result.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _result.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _result.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _result.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _result.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _result.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _result.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _result.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _result.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _result.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _result.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _result.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _result.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Msg> getConvMsgList(final long convId, final int amount, final long timestamp,
      final int hidden) {
    // Placeholder order is convId, hidden, timestamp, amount, which differs from the method's
    // parameter order. The bindings below follow the SQL, not the signature.
    final String _sql = "select * from Msg where convId = ? and hidden = ? and sendTime < ? order by sendTime desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, hidden);
    _argIndex = 3;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 4;
    // amount feeds LIMIT. In SQLite a negative limit means no limit, so a negative amount returns
    // every matching row, and 0 returns none.
    _statement.bindLong(_argIndex, amount);
    __db.assertNotSuspendingTransaction();
    // Rows arrive already sorted newest first and capped by LIMIT, so the loop below only copies
    // them and the list keeps the database order.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Msg _item;
        _item = new Msg();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _item.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _item.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _item.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _item.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _item.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _item.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _item.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _item.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _item.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Msg getLatestMsg(final long convId, final int hidden) {
    final String _sql = "select * from Msg where convId = ? and hidden = ? order by sendTime desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      final Msg _result;
      // LIMIT 1 gives at most one row. moveToFirst is false when the conversation is empty or has
      // no row with that hidden value, and the method then returns null.
      if(_cursor.moveToFirst()) {
        _result = new Msg();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _result.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _result.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _result.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _result.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _result.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _result.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _result.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _result.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _result.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _result.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _result.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _result.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _result.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Msg getLatestOwnMsg(final long convId, final long msgId, final String msgFrom,
      final int hidden) {
    final String _sql = "select * from Msg where convId = ? and msgId <= ? and msgFrom = ? and hidden = ? order by sendTime desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgId);
    _argIndex = 3;
    // A null msgFrom binds NULL, and msgFrom = NULL is never true in SQL. The method then returns
    // null rather than matching messages with no sender.
    if (msgFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msgFrom);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      final Msg _result;
      if(_cursor.moveToFirst()) {
        _result = new Msg();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _result.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _result.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _result.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _result.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _result.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _result.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _result.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _result.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _result.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _result.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _result.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _result.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _result.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Msg> getOpposingMsgList(final long convId, final String myUid, final int hidden) {
    final String _sql = "select * from Msg where convId = ? and msgFrom != ? and hidden = ? order by sendTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    // With myUid null, the condition msgFrom != NULL is unknown for every row, so the result is
    // empty. For the same reason, rows whose msgFrom is NULL are left out for any myUid.
    if (myUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myUid);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      // The list keeps the sendTime-descending order the query produced.
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Msg _item;
        _item = new Msg();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _item.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _item.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _item.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _item.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _item.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _item.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _item.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _item.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _item.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Msg> getOpposingMsgList(final List<Long> convIdList,
      final List<Integer> onlyMsgList, final String myUid, final int hidden,
      final long sendTimeMax, final int limitCount) {
    // Only the two IN lists change between calls. The fixed parts of the query, including its four
    // single placeholders, are appended as plain text.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from Msg where convId in (");
    // Neither list may be null, since their sizes are read here. An empty list yields an empty IN
    // list, which SQLite treats as matching nothing, so the whole result is then empty.
    final int _inputSize = convIdList.size();
    // appendPlaceholders writes n question marks separated by commas, for example ?,?,? for three
    // ids.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and msgType in (");
    final int _inputSize_1 = onlyMsgList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") and msgFrom != ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and hidden = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and sendTime < ");
    _stringBuilder.append("?");
    _stringBuilder.append(" order by sendTime desc limit ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Four fixed placeholders follow the two lists. For example, 3 conversation ids and 2 message
    // types give convId in (?,?,?) and msgType in (?,?), and 3 + 2 + 4 = 9 arguments in total.
    final int _argCount = _inputSize + _inputSize_1 + 4;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the conversation ids at indexes 1 to _inputSize, in list order. A null element binds
    // NULL, which no row's convId equals, so it only occupies a slot.
    for (Long _item : convIdList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Resets the index to just after the conversation ids. With the example sizes, the message
    // types go to indexes 4 and 5.
    _argIndex = 1 + _inputSize;
    for (Integer _item_1 : onlyMsgList) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    // The four fixed values come after both lists. With the example sizes, myUid is 6, hidden 7,
    // sendTimeMax 8 and limitCount 9. A wrong offset here would shift every later value into the
    // wrong filter.
    _argIndex = 1 + _inputSize + _inputSize_1;
    if (myUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myUid);
    }
    _argIndex = 2 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, hidden);
    _argIndex = 3 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, sendTimeMax);
    _argIndex = 4 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, limitCount);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      // The list keeps the query's sendTime-descending order. When limitCount is not negative, its
      // size is at most limitCount.
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Msg _item_2;
        _item_2 = new Msg();
        _item_2.setId(_cursor.getString(_cursorIndexOfId));
        _item_2.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _item_2.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _item_2.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item_2.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _item_2.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _item_2.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _item_2.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _item_2.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _item_2.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _item_2.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _item_2.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item_2.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item_2.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _item_2.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _item_2.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Msg> getGroupConvAtMsg(final long convId, final long localMsgId, final String myUid,
      final int hidden) {
    // msgAttr is not null only excludes rows where msgAttr is SQL NULL. As in the other queries, a
    // null myUid makes msgFrom != ? unknown, so no row matches.
    final String _sql = "select * from Msg where convId = ? and msgFrom != ? and hidden = ? and msgId > ? and msgAttr is not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    if (myUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myUid);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, hidden);
    _argIndex = 4;
    // The argument named localMsgId is bound here against the msgId column (msgId > ?), not
    // against the localMsgId column. For example, passing 100 returns rows whose msgId is 101 or
    // above.
    _statement.bindLong(_argIndex, localMsgId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Msg _item;
        _item = new Msg();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _item.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _item.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _item.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _item.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _item.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _item.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _item.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _item.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _item.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Msg> queryConvMsgs(final long convId, final int msgType, final int hidden) {
    final String _sql = "select * from Msg where convId = ? and msgType = ? and hidden = ? order by sendTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Msg _item;
        _item = new Msg();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _item.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _item.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _item.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _item.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _item.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _item.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _item.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _item.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _item.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Msg> queryConvMsgs(final int msgType, final int hidden) {
    final String _sql = "select * from Msg where msgType = ? and hidden = ? order by sendTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, msgType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Msg _item;
        _item = new Msg();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _item.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _item.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _item.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _item.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _item.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _item.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _item.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _item.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _item.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Msg> queryConvMsgs(final long convId, final int msgType, final long startTime,
      final long endTime, final int hidden) {
    final String _sql = "select * from Msg where convId = ? and msgType = ?  and sendTime > ? and sendTime <= ? and hidden = ? order by sendTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 5;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Msg _item;
        _item = new Msg();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _item.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _item.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _item.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _item.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _item.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _item.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _item.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _item.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _item.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Msg> queryConvMsgs(final long convId, final int msgType, final String key,
      final long startTime, final long endTime, final int hidden) {
    // Because key is joined into a LIKE pattern, % and _ inside key act as wildcards rather than
    // literal characters. SQLite's LIKE also ignores case for ASCII letters by default. A null key
    // makes the whole pattern NULL, so nothing matches, and rows whose msgContent is NULL never
    // match.
    final String _sql = "select * from Msg where convId = ? and msgType = ? and msgContent like '%'|| ? ||'%' and sendTime > ? and sendTime <= ? and hidden = ? order by sendTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgType);
    _argIndex = 3;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 5;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 6;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Msg _item;
        _item = new Msg();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _item.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _item.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _item.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _item.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _item.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _item.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _item.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _item.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _item.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Msg> searchMsgs(final long convId, final int msgType, final String key) {
    final String _sql = "select * from Msg where convId = ? and msgType = ? and msgContent like '%'|| ? ||'%' order by sendTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgType);
    _argIndex = 3;
    // A null key binds NULL, which turns the pattern into NULL, and the search then returns an
    // empty list.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Msg _item;
        _item = new Msg();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _item.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _item.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _item.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _item.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _item.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _item.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _item.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _item.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _item.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Msg> searchMsgs(final int msgType, final String key) {
    final String _sql = "select * from Msg where msgType = ? and msgContent like '%'|| ? ||'%' order by sendTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, msgType);
    _argIndex = 2;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Msg _item;
        _item = new Msg();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _item.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _item.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _item.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _item.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _item.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _item.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _item.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _item.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _item.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Msg> queryStorageExpiredMsgs(final long receiptTime, final long sendTime) {
    // Both comparisons are inclusive, so a row whose times equal the bounds exactly is returned.
    final String _sql = "select * from Msg where receiptTime <= ? and sendTime <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, receiptTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, sendTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrom");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptTime");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "markReadedTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSummary");
      final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "errorPrompt");
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Msg _item;
        _item = new Msg();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setMsgId(_cursor.getLong(_cursorIndexOfMsgId));
        _item.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
        _item.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item.setSendTime(_cursor.getLong(_cursorIndexOfSendTime));
        _item.setMsgContent(_cursor.getString(_cursorIndexOfMsgContent));
        _item.setMsgFrom(_cursor.getString(_cursorIndexOfMsgFrom));
        _item.setMsgType(_cursor.getInt(_cursorIndexOfMsgType));
        _item.setReceiptTime(_cursor.getLong(_cursorIndexOfReceiptTime));
        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _item.setMarkReadedTime(_cursor.getLong(_cursorIndexOfMarkReadedTime));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item.setMsgAttr(_cursor.getString(_cursorIndexOfMsgAttr));
        _item.setMsgSummary(_cursor.getString(_cursorIndexOfMsgSummary));
        _item.setErrorPrompt(_cursor.getString(_cursorIndexOfErrorPrompt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
