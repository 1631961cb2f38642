/*
 * Lazily created singleton that forwards draft reads and writes to the DraftDao of the database
 * DaoSessionHelper currently holds, so every call uses the current user's file.
 */
package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.db.dao.DraftDao;
import com.cydetec.sdk.im.db.table.Draft;

import java.util.List;

public class DraftDaoHelper {
    private volatile static DraftDaoHelper sInstance;

    private DraftDaoHelper() {
    }

    public static DraftDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (DraftDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new DraftDaoHelper();
                }
            }
        }
        return sInstance;
    }

    public DraftDao getDraftDao() {
        return DaoSessionHelper.getInstance().getDBHelper().getDraftDao();
    }

    public List<Draft> getDraftList() {
        return getDraftDao().loadAll();
    }

    public Draft getDraftByConvId(long convId) {
        return getDraftDao().getDraftByConvId(convId);
    }

    public void insertOrUpdateDraft(Draft draft) {
        getDraftDao().insert(draft);
    }

    public boolean deleteDraftByConvId(long convId) {
        Draft draft = getDraftByConvId(convId);
        // True only when a draft was found and delete reported at least one row; the && skips
        // delete when the lookup returns null.
        return draft != null && getDraftDao().delete(draft) > 0;
    }
}
