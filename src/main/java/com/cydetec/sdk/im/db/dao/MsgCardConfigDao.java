/*
 * Declares MsgCardConfig lookups: one config by conversation and message, and a conversation's
 * configs for one scheme.
 */
package com.cydetec.sdk.im.db.dao;

import com.cydetec.sdk.im.db.table.MsgCardConfig;

import java.util.List;

/**
 * Queries on the MsgCardConfig table.
 */
public interface MsgCardConfigDao extends BaseDao<MsgCardConfig> {
    MsgCardConfig getMsgCardConfig(long convId, long msgId);

    List<MsgCardConfig> getMsgCardConfigs(long convId, String scheme);
}
