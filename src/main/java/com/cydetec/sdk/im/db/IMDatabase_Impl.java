/*
 * Room implementation of IMDatabase. createOpenHelper builds an open helper whose delegate creates
 * or drops the seven tables and stores a schema identity hash in room_master_table.
 * createInvalidationTracker registers the same seven tables for change tracking. clearAllTables
 * empties them in one transaction. Each DAO getter builds its DAO once per instance under the
 * database lock, and hands it this object, so every DAO shares one connection and its
 * transactions.
 */
package com.cydetec.sdk.im.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cydetec.sdk.im.db.dao.ConvConfigDao;
import com.cydetec.sdk.im.db.dao.ConvConfigDao_Impl;
import com.cydetec.sdk.im.db.dao.ConvDao;
import com.cydetec.sdk.im.db.dao.ConvDao_Impl;
import com.cydetec.sdk.im.db.dao.ConvMemberDao;
import com.cydetec.sdk.im.db.dao.ConvMemberDao_Impl;
import com.cydetec.sdk.im.db.dao.DraftDao;
import com.cydetec.sdk.im.db.dao.DraftDao_Impl;
import com.cydetec.sdk.im.db.dao.MsgCardConfigDao;
import com.cydetec.sdk.im.db.dao.MsgCardConfigDao_Impl;
import com.cydetec.sdk.im.db.dao.MsgDao;
import com.cydetec.sdk.im.db.dao.MsgDao_Impl;
import com.cydetec.sdk.im.db.dao.UserDao;
import com.cydetec.sdk.im.db.dao.UserDao_Impl;

/**
 * Room implementation of IMDatabase: creates the tables and hands out the DAOs.
 */
public final class IMDatabase_Impl extends IMDatabase {
  /**
   * Each DAO field is volatile so that the unlocked null check in its getter sees a DAO fully
   * built by another thread; once set, the field is reused and never reset.
   */
  private volatile MsgDao _msgDao;

  private volatile ConvDao _convDao;

  private volatile ConvMemberDao _convMemberDao;

  private volatile UserDao _userDao;

  private volatile DraftDao _draftDao;

  private volatile MsgCardConfigDao _msgCardConfigDao;

  private volatile ConvConfigDao _convConfigDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1, matching the @Database version. The two identity-hash
    // arguments are compared by RoomOpenHelper with the hash stored in room_master_table when an
    // existing file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // CREATE TABLE IF NOT EXISTS makes a repeated run harmless. Msg rows are keyed by a text
        // id, not by msgId. Columns for Java primitives are NOT NULL, while object fields such as
        // msgAttr are nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Msg` (`id` TEXT NOT NULL, `msgId` INTEGER NOT NULL, `localMsgId` INTEGER NOT NULL, `convId` INTEGER NOT NULL, `sendTime` INTEGER NOT NULL, `msgContent` TEXT, `msgFrom` TEXT, `msgType` INTEGER NOT NULL, `receiptTime` INTEGER NOT NULL, `filePath` TEXT, `markReadedTime` INTEGER NOT NULL, `status` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `msgAttr` TEXT, `msgSummary` TEXT, `errorPrompt` TEXT, PRIMARY KEY(`id`))");
        // Conv is keyed by convId. latestMsg is a text column that ConvDao_Impl fills through
        // MsgConverter.msgToString.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Conv` (`convId` INTEGER NOT NULL, `convType` INTEGER NOT NULL, `convTitle` TEXT, `convSubtitle` TEXT, `convAvatar` TEXT, `readedMsgId` INTEGER NOT NULL, `latestMsgId` INTEGER NOT NULL, `ctime` INTEGER NOT NULL, `mtime` INTEGER NOT NULL, `membersNum` INTEGER NOT NULL, `creator` TEXT, `admin` TEXT, `hidden` INTEGER NOT NULL, `unreadMsgCount` INTEGER NOT NULL, `atStatus` INTEGER NOT NULL, `latestMsg` TEXT, `disturbStatus` INTEGER NOT NULL, `stickyTopStatus` INTEGER NOT NULL, `categories` TEXT, `convAttr` TEXT, PRIMARY KEY(`convId`))");
        // ConvMember is keyed by its own text id rather than by convId, so one conversation can
        // have many member rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConvMember` (`id` TEXT NOT NULL, `convId` INTEGER NOT NULL, `ucId` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`ucId` TEXT NOT NULL, `ucCode` TEXT, `sign` TEXT, `remark` TEXT, `name` TEXT, `namePinyin` TEXT, `avatar` TEXT, `sex` INTEGER NOT NULL, `mobile` TEXT, `org` TEXT, `orgCode` TEXT, `position` TEXT, `positionCode` TEXT, `compPhone` TEXT, `homePhone` TEXT, `email` TEXT, `compCode` TEXT, `city` TEXT, `cityCode` TEXT, `type` INTEGER NOT NULL, `bizId` INTEGER NOT NULL, `status` INTEGER NOT NULL, `markIcon` TEXT, `textIcon` TEXT, `label` TEXT, `nickName` TEXT, PRIMARY KEY(`ucId`))");
        // Draft uses convId as its primary key, so a conversation holds at most one draft row, and
        // a REPLACE insert overwrites it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Draft` (`convId` INTEGER NOT NULL, `content` TEXT, `msgType` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`convId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MsgCardConfig` (`id` TEXT NOT NULL, `convId` INTEGER NOT NULL, `msgId` INTEGER NOT NULL, `scheme` TEXT, `cardId` INTEGER NOT NULL, `forwardable` INTEGER NOT NULL, `withdraw` INTEGER NOT NULL, `uiModel` TEXT, `webScheme` TEXT, `nativeScheme` TEXT, `expiresTime` INTEGER NOT NULL, `undateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // ConvConfig is also keyed by convId, so each conversation keeps at most one config text
        // and its updateTime.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConvConfig` (`convId` INTEGER NOT NULL, `config` TEXT, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`convId`))");
        // Stores the schema identity hash in a single fixed row that INSERT OR REPLACE overwrites
        // rather than duplicates, so later opens can compare it against the hash passed to
        // RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '53aa450ffb38e7998732620883ad7eab')");
      }

      // Drops the same seven tables. Room calls this when it rebuilds the schema destructively,
      // and all stored data is lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Msg`");
        _db.execSQL("DROP TABLE IF EXISTS `Conv`");
        _db.execSQL("DROP TABLE IF EXISTS `ConvMember`");
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `Draft`");
        _db.execSQL("DROP TABLE IF EXISTS `MsgCardConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `ConvConfig`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened connection for the base class and hooks the invalidation tracker into
        // it, so later writes to the seven tables are reported to observers.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    }, "53aa450ffb38e7998732620883ad7eab", "53aa450ffb38e7998732620883ad7eab");
    // The factory from the builder configuration creates the actual SQLite helper with this
    // database name and the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Table names the tracker follows. A table added to createAllTables but left out here would
    // not notify observers of its changes.
    return new InvalidationTracker(this, "Msg", "Conv", "ConvMember", "User", "Draft", "MsgCardConfig", "ConvConfig");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread (unless the builder allowed main-thread queries), since
    // deleting every row and vacuuming blocks.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes run in one transaction, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Msg`");
      _db.execSQL("DELETE FROM `Conv`");
      _db.execSQL("DELETE FROM `ConvMember`");
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `Draft`");
      _db.execSQL("DELETE FROM `MsgCardConfig`");
      _db.execSQL("DELETE FROM `ConvConfig`");
      super.setTransactionSuccessful();
    } finally {
      // Runs after commit or rollback. A full WAL checkpoint writes the log back into the main
      // file, and VACUUM then shrinks it. VACUUM is skipped while an outer transaction is still
      // open, because SQLite rejects it inside a transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked creation: a non-null volatile read returns the cached DAO without locking;
   * otherwise the lock on this database ensures only one MsgDao_Impl is built. The six getters
   * that follow use the same pattern for their own DAO.
   */
  @Override
  public MsgDao getMsgDao() {
    if (_msgDao != null) {
      return _msgDao;
    } else {
      synchronized(this) {
        if(_msgDao == null) {
          _msgDao = new MsgDao_Impl(this);
        }
        return _msgDao;
      }
    }
  }

  @Override
  public ConvDao getConvDao() {
    if (_convDao != null) {
      return _convDao;
    } else {
      synchronized(this) {
        if(_convDao == null) {
          _convDao = new ConvDao_Impl(this);
        }
        return _convDao;
      }
    }
  }

  @Override
  public ConvMemberDao getConvMemberDao() {
    if (_convMemberDao != null) {
      return _convMemberDao;
    } else {
      synchronized(this) {
        if(_convMemberDao == null) {
          _convMemberDao = new ConvMemberDao_Impl(this);
        }
        return _convMemberDao;
      }
    }
  }

  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public DraftDao getDraftDao() {
    if (_draftDao != null) {
      return _draftDao;
    } else {
      synchronized(this) {
        if(_draftDao == null) {
          _draftDao = new DraftDao_Impl(this);
        }
        return _draftDao;
      }
    }
  }

  @Override
  public MsgCardConfigDao getMsgCardConfigDao() {
    if (_msgCardConfigDao != null) {
      return _msgCardConfigDao;
    } else {
      synchronized(this) {
        if(_msgCardConfigDao == null) {
          _msgCardConfigDao = new MsgCardConfigDao_Impl(this);
        }
        return _msgCardConfigDao;
      }
    }
  }

  @Override
  public ConvConfigDao getConvConfigDao() {
    if (_convConfigDao != null) {
      return _convConfigDao;
    } else {
      synchronized(this) {
        if(_convConfigDao == null) {
          _convConfigDao = new ConvConfigDao_Impl(this);
        }
        return _convConfigDao;
      }
    }
  }
}
