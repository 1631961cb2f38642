/*
 * Lazily created singleton for conversation membership rows, always going through the
 * ConvMemberDao of the database DaoSessionHelper currently holds. replaceConvMembers builds on the
 * other calls: it clears a conversation's rows through deleConvMembers, then inserts one
 * ConvMember per ucId.
 */
package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.db.dao.ConvMemberDao;
import com.cydetec.sdk.im.db.table.ConvMember;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ConvMemberDaoHelper {
    private volatile static ConvMemberDaoHelper sInstance;

    private ConvMemberDaoHelper() {
    }

    public static ConvMemberDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (ConvMemberDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new ConvMemberDaoHelper();
                }
            }
        }
        return sInstance;
    }

    public ConvMemberDao getConvMemberDao() {
        return DaoSessionHelper.getInstance().getDBHelper().getConvMemberDao();
    }

    public List<ConvMember> getMemberListByConvId(long convId) {
        return getConvMemberDao().getMembersByConvId(convId);
    }

    public List<ConvMember> getMembersByUcId(String ucId) {
        return getConvMemberDao().getMembersByUcId(ucId);
    }

    public void deleteConvMember(long convId, String ucId) {
        // Built from the two ids alone and passed straight to delete, with no lookup first.
        getConvMemberDao().delete(new ConvMember(convId, ucId));
    }

    public void deleConvMembers(long convId) {
        List<ConvMember> members = getMemberListByConvId(convId);
        // Skips the DAO call when the conversation has no stored members.
        if (!CollectionUtils.isEmpty(members)) {
            getConvMemberDao().delete(members);
        }
    }

    /**
     * Makes the stored members of the conversation exactly ucIds.
     */
    public void replaceConvMembers(long convId, List<String> ucIds) {
        // Old rows go first so that ids left out of ucIds do not linger; when ucIds is empty, the
        // conversation ends up with no stored members.
        deleConvMembers(convId);
        if (CollectionUtils.isEmpty(ucIds)) {
            return;
        }
        List<ConvMember> members = new ArrayList<>(ucIds.size());
        for (String ucId : ucIds) {
            members.add(new ConvMember(convId, ucId));
        }
        getConvMemberDao().insert(members);
    }
}
