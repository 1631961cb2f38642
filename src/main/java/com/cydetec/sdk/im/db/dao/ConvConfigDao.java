package com.cydetec.sdk.im.db.dao;

import com.cydetec.sdk.im.db.table.ConvConfig;

/**
 * Queries on the ConvConfig table.
 */
public interface ConvConfigDao extends BaseDao<ConvConfig> {
    ConvConfig getConvConfig(long convId);
}
