/*
 * Lazily created singleton that forwards conversation-config reads and writes to the ConvConfigDao
 * of whichever database DaoSessionHelper holds at call time, so it follows a user switch. Before
 * init, or after close, getDBHelper returns null and these calls throw.
 */
package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.db.dao.ConvConfigDao;
import com.cydetec.sdk.im.db.table.ConvConfig;

public class ConvConfigDaoHelper {
    private volatile static ConvConfigDaoHelper sInstance;

    private ConvConfigDaoHelper() {
    }

    public static ConvConfigDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (ConvConfigDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new ConvConfigDaoHelper();
                }
            }
        }
        return sInstance;
    }

    public ConvConfigDao getConvConfigDao() {
        return DaoSessionHelper.getInstance().getDBHelper().getConvConfigDao();
    }

    public ConvConfig getConvConfig(long convId) {
        return getConvConfigDao().getConvConfig(convId);
    }

    public void insertOrUpdateConvConfig(ConvConfig convConfig) {
        getConvConfigDao().insert(convConfig);
    }

    public void deleteConvConfig(long convId) {
        // Loads the config first, so a missing one is skipped and delete receives the stored
        // entity.
        ConvConfig convConfig = getConvConfig(convId);
        if (convConfig != null) {
            getConvConfigDao().delete(convConfig);
        }
    }
}
