/*
 * Loads the members of the signed-in user's organisation. getMyOrgCode reads the org code from the
 * stored user row for the given ucid, and getMyOrginfo queries the server with that code and keeps
 * the list in memory. A cached list is handed back at once. With no code, or on any failure, the
 * callback gets a new empty list.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.text.TextUtils;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.OrgResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of the signed-in user's organisation, whose code the user's stored info holds.
 */
public class OrganizationRepository {

    public interface IOnOrgInfoGetEvent {
        /** Empty when the organisation is unknown or could not be loaded. */
        void onGetOrgGroupInfo(List<ShortUserInfo> orglist);
    }

    private final String mUcid;
    /**
     * Set only after a successful answer, so a failure is retried on the next call.
     */
    private List<ShortUserInfo> mMyOrgUsers;

    public OrganizationRepository(String ucid) {
        mUcid = ucid;
    }

    /** The user's organisation code, or null when the device doesn't know it. */
    public String getMyOrgCode() {
        User me = DBManager.getInstance().getUserDaoHelper().getUserById(mUcid);
        return me == null ? null : me.getOrgCode();
    }

    public void getMyOrginfo(final IOnOrgInfoGetEvent callback) {
        if (mMyOrgUsers != null) {
            callback.onGetOrgGroupInfo(mMyOrgUsers);
            return;
        }
        String orgCode = getMyOrgCode();
        // A null or empty code makes no request.
        if (TextUtils.isEmpty(orgCode)) {
            callback.onGetOrgGroupInfo(new ArrayList<ShortUserInfo>());
            return;
        }
        IM.getInstance().queryUserOrg(orgCode, 0, null, new CallBackListener<BaseResponse<OrgResult>>() {
            @Override
            public void onResponse(BaseResponse<OrgResult> response) {
                List<ShortUserInfo> users = new ArrayList<>();
                // A missing level or a nonzero errno yields an empty list, which is not cached.
                if (response != null && response.errno == 0 && response.data != null && response.data.user != null
                        && response.data.user.list != null) {
                    users.addAll(response.data.user.list);
                    mMyOrgUsers = users;
                }
                // The callback runs in both cases, so callers always get a list, never null.
                callback.onGetOrgGroupInfo(users);
            }

            @Override
            public void onError(IMException e) {
                callback.onGetOrgGroupInfo(new ArrayList<ShortUserInfo>());
            }
        });
    }
}
