package com.cydetec.sdk.im.db.dao;

import com.cydetec.sdk.im.db.table.Draft;

import java.util.List;

/**
 * Queries on the Draft table.
 */
public interface DraftDao extends BaseDao<Draft> {
    Draft getDraftByConvId(long convId);

    List<Draft> loadAll();
}
