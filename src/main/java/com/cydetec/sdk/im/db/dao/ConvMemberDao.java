/*
 * Declares the two ConvMember lookups, by conversation id and by ucId, on top of those inherited
 * from BaseDao.
 */
package com.cydetec.sdk.im.db.dao;

import com.cydetec.sdk.im.db.table.ConvMember;

import java.util.List;

/**
 * Queries on the ConvMember table.
 */
public interface ConvMemberDao extends BaseDao<ConvMember> {
    List<ConvMember> getMembersByConvId(long convId);

    List<ConvMember> getMembersByUcId(String ucId);
}
