package com.cydetec.sdk.im.db.helper;

import android.content.Context;

import androidx.room.Room;

import com.cydetec.sdk.im.db.IMDatabase;

/**
 * Holds the open database of the current user. Each user has a file of their own
 * ("im_<ucid>.db", "im_debug_<ucid>.db" for debug packages).
 */
public class DaoSessionHelper {
    private volatile static DaoSessionHelper sInstance;

    private IMDatabase mDBHelper;
    private String mUserId;

    private DaoSessionHelper() {
    }

    public static DaoSessionHelper getInstance() {
        if (sInstance == null) {
            synchronized (DaoSessionHelper.class) {
                if (sInstance == null) {
                    sInstance = new DaoSessionHelper();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init(Context context, String userId, boolean isDebug) {
        close();
        mUserId = userId;
        String name = (isDebug ? "im_debug_" : "im_") + userId + ".db";
        // The chat screens read users and messages while binding rows, on the main thread.
        mDBHelper = Room.databaseBuilder(context.getApplicationContext(), IMDatabase.class, name)
                .allowMainThreadQueries()
                .build();
    }

    public IMDatabase getDBHelper() {
        return mDBHelper;
    }

    public String getUserId() {
        return mUserId;
    }

    public synchronized void close() {
        if (mDBHelper != null) {
            // An open under way on another thread finishes first: Room's close would otherwise wait on it
            // while it waits on the close.
            mDBHelper.getOpenHelper().getWritableDatabase();
            mDBHelper.close();
            mDBHelper = null;
        }
    }
}
