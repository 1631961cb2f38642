/*
 * User and account operations: local user storage, remark and avatar updates, lookups by ucid, ban
 * status, organisation, account details and menus, account settings and phone binding. Callback
 * methods return an rx Subscription; searchAccount also has an Observable form.
 */
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.bean.BindPhoneResponse;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.BanResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.OrgResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import java.util.List;
import rx.Observable;
import rx.Subscription;

public interface IUser {
    /**
     * Takes whole User rows of the db table type and yields a Boolean.
     */
    Subscription insertUserList(List<User> userList, CallBackListener<Boolean> callBackListener);

    Subscription updateUserRemark(String ucid, String remark, CallBackListener<Boolean> callBackListener);

    Subscription updateUserAvatar(String ucid, String avatar, CallBackListener<Boolean> callBackListener);

    Subscription searchWorkmate(String workmate, CallBackListener<List<ShortUserInfo>> callBackListener);

    Subscription queryUsers(List<String> ucidList, CallBackListener<List<ShortUserInfo>> callBackListener);

    /**
     * Several calls here yield the full BaseResponse wrapper instead of just the payload.
     */
    Subscription queryUserBanStatus(List<String> ucidList, CallBackListener<BaseResponse<BanResult>> callBackListener);

    Subscription fetchAccountMenuInfo(String ucid, CallBackListener<BaseResponse<AccountMenuResult>> callBackListener);

    Subscription queryUserOrg(String userId, int isAssociate, String appId, CallBackListener<BaseResponse<OrgResult>> callBackListener);

    Subscription fetchAccountDetail(String ucid, CallBackListener<BaseResponse<AccountDetailInfo>> callBackListener);

    /**
     * Each account setting has its own call and takes its value as an int.
     */
    Subscription setAccountCollapse(String ucid, int collapse, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription setAccountStickytop(String ucid, int stickytop, CallBackListener<BaseResponseInfo> callBackListener);

    /**
     * Unlike the other setters, yields a raw BaseResponse rather than a BaseResponseInfo.
     */
    Subscription setAccountAllowMsg(String ucid, int allowMsg, CallBackListener<BaseResponse> callBackListener);

    Subscription setAccountSpecialtone(String ucid, int specialtone, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription setWechatBindding(String ucid, int bindding, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription fetchAccountList(CallBackListener<AccountListBean> callBackListener);

    Subscription searchAccount(String ucid, CallBackListener<List<AccountDetailInfo>> callBackListener);

    Observable<List<AccountDetailInfo>> searchAccount(String ucid);

    Subscription bindUserPhone(String ucid, String phone, CallBackListener<BindPhoneResponse> callBackListener);
}
