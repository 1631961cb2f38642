/*
 * Lazily created singleton facade over the database layer. initDB opens the store for one ucid
 * through DaoSessionHelper, and close releases it through the same helper. Each getter returns the
 * singleton of one table helper. The facade keeps no state of its own beyond its instance.
 */
package com.cydetec.sdk.im.db;

import android.content.Context;

import com.cydetec.sdk.im.db.helper.ConvConfigDaoHelper;
import com.cydetec.sdk.im.db.helper.ConvDaoHelper;
import com.cydetec.sdk.im.db.helper.ConvMemberDaoHelper;
import com.cydetec.sdk.im.db.helper.DaoSessionHelper;
import com.cydetec.sdk.im.db.helper.DraftDaoHelper;
import com.cydetec.sdk.im.db.helper.MsgCardConfigDaoHelper;
import com.cydetec.sdk.im.db.helper.MsgDaoHelper;
import com.cydetec.sdk.im.db.helper.UserDaoHelper;

/**
 * Opens the database of the signed-in user and hands out the table helpers.
 */
public class DBManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static DBManager sInstance;

    private DBManager() {
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists.
     * The second check inside the lock stops two threads that both passed the first check from
     * each creating an instance.
     */
    public static DBManager getInstance() {
        if (sInstance == null) {
            synchronized (DBManager.class) {
                if (sInstance == null) {
                    sInstance = new DBManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Passes the user id and debug flag straight to DaoSessionHelper; this method adds no checks
     * of its own.
     */
    public void initDB(Context context, String ucid, boolean isDebug) {
        DaoSessionHelper.getInstance().init(context, ucid, isDebug);
    }

    public void close() {
        DaoSessionHelper.getInstance().close();
    }

    /**
     * Each getter forwards to the helper's own getInstance, so repeated calls return whatever that
     * helper keeps as its singleton.
     */
    public MsgDaoHelper getMsgDaoHelper() {
        return MsgDaoHelper.getInstance();
    }

    public ConvDaoHelper getConvDaoHelper() {
        return ConvDaoHelper.getInstance();
    }

    public ConvMemberDaoHelper getConvMemberDaoHelper() {
        return ConvMemberDaoHelper.getInstance();
    }

    public UserDaoHelper getUserDaoHelper() {
        return UserDaoHelper.getInstance();
    }

    public DraftDaoHelper getDraftDaoHelper() {
        return DraftDaoHelper.getInstance();
    }

    public MsgCardConfigDaoHelper getMsgCardConfigDaoHelper() {
        return MsgCardConfigDaoHelper.getInstance();
    }

    public ConvConfigDaoHelper getConvConfigDaoHelper() {
        return ConvConfigDaoHelper.getInstance();
    }
}
