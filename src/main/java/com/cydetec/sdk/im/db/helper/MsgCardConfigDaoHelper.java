/*
 * Lazily created singleton that passes message-card config lookups and inserts to the
 * MsgCardConfigDao of the database DaoSessionHelper currently holds. Configs are looked up by
 * conversation and message id, or listed by conversation and scheme.
 */
package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.db.dao.MsgCardConfigDao;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.List;

public class MsgCardConfigDaoHelper {
    private volatile static MsgCardConfigDaoHelper sInstance;

    private MsgCardConfigDaoHelper() {
    }

    /**
     * Double-checked locking: because sInstance is volatile, a thread that sees it non-null also
     * sees a fully built instance.
     */
    public static MsgCardConfigDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (MsgCardConfigDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new MsgCardConfigDaoHelper();
                }
            }
        }
        return sInstance;
    }

    public MsgCardConfigDao getMsgCardConfigDao() {
        return DaoSessionHelper.getInstance().getDBHelper().getMsgCardConfigDao();
    }

    public MsgCardConfig getMsgCardConfig(long convId, long msgId) {
        return getMsgCardConfigDao().getMsgCardConfig(convId, msgId);
    }

    public List<MsgCardConfig> queryMsgCardConfigs(long convId, String scheme) {
        return getMsgCardConfigDao().getMsgCardConfigs(convId, scheme);
    }

    public void insertMsgCardConfig(MsgCardConfig msgCardConfig) {
        getMsgCardConfigDao().insert(msgCardConfig);
    }

    public void insertMsgCardConfigs(List<MsgCardConfig> msgCardConfigs) {
        // An empty list returns before the DAO is reached.
        if (CollectionUtils.isEmpty(msgCardConfigs)) {
            return;
        }
        getMsgCardConfigDao().insert(msgCardConfigs);
    }
}
