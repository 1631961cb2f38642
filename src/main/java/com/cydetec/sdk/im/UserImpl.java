/*
 * Implements the IUser operations by pairing the user API from IMNetManager with the user table
 * reached through DBManager. Server user lists pass through storeUsers, which writes them into the
 * local table and keeps any remark already stored there. Most methods wrap their work in an
 * Observable and hand it, with the caller's listener, to CallBackSubscriber.subscribe. Changes
 * that affect how conversations show users post a ConvEvent on IMEventBus. The official-account
 * setting calls start a config resync through the conversation implementation once the server
 * answers with errno 0.
 */
package com.cydetec.sdk.im;

import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.bean.BindPhoneResponse;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.function.AccountConfigInfoResponseFunc;
import com.cydetec.sdk.im.function.AccountConfigMergeFunc;
import com.cydetec.sdk.im.itf.IUser;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.api.UserApi;
import com.cydetec.sdk.im.net.response.AccountConfigInfo;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.BanResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.OrgResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserDetailResult;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;

/**
 * Users (the local cache and the organisation) and official accounts.
 */
public class UserImpl implements IUser {
    /**
     * Log tag for the two caught fetch failures below.
     */
    private static final String TAG = "UserImpl";

    /**
     * Looked up on every call rather than cached, so each request uses whatever UserApi
     * IMNetManager holds at that moment.
     */
    private static UserApi api() {
        return IMNetManager.getInstance().getUserApi();
    }

    /**
     * Passes the response through CallBackSubscriber.check, turns each returned user into a User
     * row and writes all rows in one insertUserList call. It returns the server's infos, not the
     * rows it built. A null result or null list becomes an empty list, so an empty insert is made
     * and nothing is returned.
     */
    private static List<ShortUserInfo> storeUsers(BaseResponse<UserDetailResult> response) {
        UserDetailResult result = CallBackSubscriber.check(response).data;
        List<ShortUserInfo> infos = result == null || result.list == null ? new ArrayList<ShortUserInfo>() : result.list;
        List<User> users = new ArrayList<>(infos.size());
        for (ShortUserInfo info : infos) {
            User user = info.buildUser();
            // One table lookup per returned user, done before the insert, so the remark is read
            // from the row as it stood before this update.
            User local = DBManager.getInstance().getUserDaoHelper().getUserById(info.ucid);
            // The remark is the user's own note and is kept.
            if (local != null && TextUtils.isEmpty(user.getRemark())) {
                user.setRemark(local.getRemark());
            }
            users.add(user);
        }
        DBManager.getInstance().getUserDaoHelper().insertUserList(users);
        return infos;
    }

    /**
     * Fetches the given users from the server and stores them (blocking); an empty list when the
     * server can't be reached.
     */
    public List<ShortUserInfo> updateUsers(Set<String> ucIds) {
        // Returns at once for an empty set, so no request is sent.
        if (CollectionUtils.isEmpty(ucIds)) {
            return new ArrayList<>();
        }
        try {
            // Blocks the calling thread until the single response arrives. The set is copied into
            // a list only so stringListToString can join the ids into one request parameter.
            List<ShortUserInfo> users = storeUsers(api().fetchUserDetail(
                    CollectionUtils.stringListToString(new ArrayList<>(ucIds))).toBlocking().single());
            // Posted only after the store succeeds, so listeners reload against the new rows. A
            // failure skips it.
            IMEventBus.get().post(new ConvEvent());
            return users;
        } catch (RuntimeException e) {
            Logg.e(TAG, "updateUsers error", e);
            return new ArrayList<>();
        }
    }

    @Override
    public Subscription insertUserList(final List<User> userList, CallBackListener<Boolean> callBackListener) {
        // fromCallable defers the insert until subscription and then emits true. A failing insert
        // reaches the listener as an error.
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> {
            DBManager.getInstance().getUserDaoHelper().insertUserList(userList);
            return true;
        }), callBackListener);
    }

    @Override
    public Subscription updateUserRemark(final String ucid, final String remark, CallBackListener<Boolean> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> {
            // The listener receives the DAO's own result. The ConvEvent is posted whether or not a
            // row was changed.
            boolean updated = DBManager.getInstance().getUserDaoHelper().updateUserRemark(ucid, remark);
            IMEventBus.get().post(new ConvEvent());
            return updated;
        }), callBackListener);
    }

    @Override
    public Subscription updateUserAvatar(final String ucid, final String avatar, CallBackListener<Boolean> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> {
            boolean updated = DBManager.getInstance().getUserDaoHelper().updateUserAvatar(ucid, avatar);
            IMEventBus.get().post(new ConvEvent());
            return updated;
        }), callBackListener);
    }

    @Override
    public Subscription searchWorkmate(String workmate, CallBackListener<List<ShortUserInfo>> callBackListener) {
        // Search results are written to the user table like fetched users, so a remark stored for
        // a found workmate survives.
        return CallBackSubscriber.subscribe(api().searchWorkmate(workmate).map(UserImpl::storeUsers), callBackListener);
    }

    /**
     * The users in the order asked; users not stored yet are fetched from the server.
     */
    @Override
    public Subscription queryUsers(final List<String> ucidList, CallBackListener<List<ShortUserInfo>> callBackListener) {
        // Reads local rows first and fetches only the ucids the table lacks. It then builds the
        // answer in the order of ucidList.
        Observable<List<ShortUserInfo>> observable = Observable.fromCallable(() -> {
            Map<String, ShortUserInfo> found = new HashMap<>();
            for (User user : DBManager.getInstance().getUserDaoHelper().queryUsers(ucidList)) {
                found.put(user.getUcId(), new ShortUserInfo(user));
            }
            // A ucid listed twice and missing locally is added here twice and sent twice in the
            // fetch.
            List<String> missing = new ArrayList<>();
            for (String ucid : ucidList) {
                if (!found.containsKey(ucid)) {
                    missing.add(ucid);
                }
            }
            if (!missing.isEmpty()) {
                try {
                    for (ShortUserInfo info : storeUsers(api().fetchUserDetail(CollectionUtils.stringListToString(missing))
                            .toBlocking().single())) {
                        found.put(info.ucid, info);
                    }
                } catch (RuntimeException e) {
                    Logg.e(TAG, "queryUsers fetch error", e);
                }
            }
            List<ShortUserInfo> result = new ArrayList<>();
            // Iterates ucidList rather than the map, so order and duplicates follow the request.
            // Ucids found neither locally nor on the server are dropped. Example: ucidList [a, b,
            // a], only a stored, server returns b: the result is [a, b, a].
            for (String ucid : ucidList) {
                if (found.containsKey(ucid)) {
                    result.add(found.get(ucid));
                }
            }
            return result;
        });
        return CallBackSubscriber.subscribe(observable, callBackListener);
    }

    @Override
    public Subscription queryUserBanStatus(List<String> ucidList, CallBackListener<BaseResponse<BanResult>> callBackListener) {
        // The ids are joined into one parameter, and the raw response goes to the listener without
        // check.
        return CallBackSubscriber.subscribe(api().queryUserBanStatus(CollectionUtils.stringListToString(ucidList)), callBackListener);
    }

    /**
     * The members of the organisation userId (an org code) of type isAssociate in city appId.
     */
    @Override
    public Subscription queryUserOrg(String userId, int isAssociate, String appId, CallBackListener<BaseResponse<OrgResult>> callBackListener) {
        return CallBackSubscriber.subscribe(api().queryUserOrg(userId, isAssociate, appId), callBackListener);
    }

    @Override
    public Subscription bindUserPhone(String ucid, String phone, CallBackListener<BindPhoneResponse> callBackListener) {
        // Unlike the pass-through calls, the response goes through check and only its data reaches
        // the listener. That data may be null.
        return CallBackSubscriber.subscribe(api().bindUserPhone(ucid, phone).map(r -> CallBackSubscriber.check(r).data), callBackListener);
    }

    // ------------------------------------------------------------------ official accounts

    @Override
    public Subscription fetchAccountMenuInfo(String ucid, CallBackListener<BaseResponse<AccountMenuResult>> callBackListener) {
        // Passes the raw response on, so the listener must read its status fields itself.
        return CallBackSubscriber.subscribe(api().fetchAccountMenuInfo(ucid), callBackListener);
    }

    @Override
    public Subscription fetchAccountDetail(String ucid, CallBackListener<BaseResponse<AccountDetailInfo>> callBackListener) {
        return CallBackSubscriber.subscribe(api().fetchAccountDetail(ucid), callBackListener);
    }

    /**
     * The account configuration (the server's v2 config merged with the locally held ones, of which
     * the device holds none; kept in OfficialAccountConfigManager) with the details of all accounts.
     */
    @Override
    public Subscription fetchAccountList(CallBackListener<AccountListBean> callBackListener) {
        // The local side of the merge is always an empty list here, so AccountConfigMergeFunc sees
        // only the server's v2 config. AccountConfigInfoResponseFunc then turns the merged result
        // into an AccountConfigInfo.
        Observable<AccountConfigInfo> config = Observable.zip(Observable.just(Collections.<AccountConfigInfo>emptyList()),
                api().syncAccountConfigV2(), new AccountConfigMergeFunc())
                .map(new AccountConfigInfoResponseFunc());
        // zip waits for both requests and emits one bean once each has emitted. An error in either
        // fails the whole call. The ConvEvent is posted inside the combiner, before the listener
        // sees the bean.
        Observable<AccountListBean> observable = Observable.zip(config, accountDetails(), (info, details) -> {
            AccountListBean bean = new AccountListBean();
            bean.accountConfigInfo = info;
            bean.accountDetailList = details;
            IMEventBus.get().post(new ConvEvent());
            return bean;
        });
        return CallBackSubscriber.subscribe(observable, callBackListener);
    }

    private static Observable<List<AccountDetailInfo>> accountDetails() {
        // Shared by fetchAccountList and searchAccount. It runs check on the response, then turns
        // a null data or null list into an empty list.
        return api().fetchAccountList().map(r -> {
            CallBackSubscriber.check(r);
            return r.data == null || r.data.list == null ? new ArrayList<AccountDetailInfo>() : r.data.list;
        });
    }

    /**
     * The accounts whose name contains ucid (the keyword).
     */
    @Override
    public Observable<List<AccountDetailInfo>> searchAccount(final String ucid) {
        // Fetches the full account list and filters it on the device, with no server-side search.
        return accountDetails().map(details -> {
            List<AccountDetailInfo> result = new ArrayList<>();
            for (AccountDetailInfo detail : details) {
                // The match is a case-sensitive substring test. An empty or null keyword matches
                // nothing. Example: keyword "Pay" against names "PayDesk", "pay" and null keeps
                // only "PayDesk".
                if (detail.name != null && !TextUtils.isEmpty(ucid) && detail.name.contains(ucid)) {
                    result.add(detail);
                }
            }
            return result;
        });
    }

    @Override
    public Subscription searchAccount(String ucid, CallBackListener<List<AccountDetailInfo>> callBackListener) {
        return CallBackSubscriber.subscribe(searchAccount(ucid), callBackListener);
    }

    /**
     * Sends an account setting; when the server takes it, the configuration is fetched again.
     */
    private <T extends BaseResponseInfo> Subscription accountSetting(Observable<T> request, CallBackListener<T> callBackListener) {
        // doOnNext runs before the listener gets the response. The resync fires only for a
        // non-null response with errno 0, so refused settings leave the cached config untouched.
        return CallBackSubscriber.subscribe(request.doOnNext(response -> {
            if (response != null && response.errno == 0) {
                IMManager.getInstance().getConvImpl().syncAccountConfigInfo();
            }
        }), callBackListener);
    }

    @Override
    public Subscription setAccountCollapse(String ucid, int collapse, CallBackListener<BaseResponseInfo> callBackListener) {
        return accountSetting(api().setAccountCollapse(ucid, collapse), callBackListener);
    }

    @Override
    public Subscription setAccountStickytop(String ucid, int stickytop, CallBackListener<BaseResponseInfo> callBackListener) {
        return accountSetting(api().setAccountStickytop(ucid, stickytop), callBackListener);
    }

    @Override
    public Subscription setAccountAllowMsg(String ucid, int allowMsg, CallBackListener<BaseResponse> callBackListener) {
        // Here T is BaseResponse, which must extend BaseResponseInfo to meet the bound of
        // accountSetting.
        return accountSetting(api().setAccountAllowMsg(ucid, allowMsg), callBackListener);
    }

    @Override
    public Subscription setAccountSpecialtone(String ucid, int specialtone, CallBackListener<BaseResponseInfo> callBackListener) {
        return accountSetting(api().setAccountSpecialtone(ucid, specialtone), callBackListener);
    }

    @Override
    public Subscription setWechatBindding(String ucid, int bindding, CallBackListener<BaseResponseInfo> callBackListener) {
        return accountSetting(api().setWechatBindding(ucid, bindding), callBackListener);
    }
}
