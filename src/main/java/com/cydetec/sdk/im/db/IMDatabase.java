/*
 * Declares the Room database of seven entity tables at schema version 1, without exporting the
 * schema. It registers MsgConverter so that fields such as Conv's latestMsg object can be stored
 * as text. The abstract getters are implemented in IMDatabase_Impl.
 */
package com.cydetec.sdk.im.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.cydetec.sdk.im.db.converter.MsgConverter;
import com.cydetec.sdk.im.db.dao.ConvConfigDao;
import com.cydetec.sdk.im.db.dao.ConvDao;
import com.cydetec.sdk.im.db.dao.ConvMemberDao;
import com.cydetec.sdk.im.db.dao.DraftDao;
import com.cydetec.sdk.im.db.dao.MsgCardConfigDao;
import com.cydetec.sdk.im.db.dao.MsgDao;
import com.cydetec.sdk.im.db.dao.UserDao;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.ConvConfig;
import com.cydetec.sdk.im.db.table.ConvMember;
import com.cydetec.sdk.im.db.table.Draft;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.db.table.User;

/**
 * The IM database of one user.
 */
@Database(entities = {Msg.class, Conv.class, ConvMember.class, User.class, Draft.class,
        MsgCardConfig.class, ConvConfig.class}, version = 1, exportSchema = false)
@TypeConverters(MsgConverter.class)
public abstract class IMDatabase extends RoomDatabase {
    // Each DAO getter returns a single DAO per database instance, created on the first call; all
    // DAOs share this database's connection and transactions.
    public abstract MsgDao getMsgDao();

    public abstract ConvDao getConvDao();

    public abstract ConvMemberDao getConvMemberDao();

    public abstract UserDao getUserDao();

    public abstract DraftDao getDraftDao();

    public abstract MsgCardConfigDao getMsgCardConfigDao();

    public abstract ConvConfigDao getConvConfigDao();
}
