/*
 * Turns contact-list actions into navigation from the given activity. It opens user or group chats
 * through the chat-jump dependency and starts the profile, group-detail, organization-list,
 * subscription and all-groups screens. A supplied MakePhoneCallback takes over calls; without one
 * the number is dialed directly. The profile URL is passed unchanged to the profile and
 * group-detail screens and may be null.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.group.AllGroupActivity;
import com.cydetec.sdk.chatui.component.contacts.org.OrgListActivity;
import com.cydetec.sdk.chatui.component.contacts.subscription.SubscriptionListActivity;
import com.cydetec.sdk.chatui.conv.bean.UserOrgBean;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.group.detail.GroupConvDetailActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.HashMap;
import java.util.Map;

public class ContactsOperationCallbackImpl implements ContactsOperationCallback {
    private final Activity mActivity;
    private String mBaseUerProfileUrl;

    private MakePhoneCallback mMakePhoneCallback;

    /**
     * Leaves both the profile URL and the phone callback null, so makePhoneCall dials directly.
     */
    public ContactsOperationCallbackImpl(Activity activity) {
        this(activity, null, null);
    }

    public ContactsOperationCallbackImpl(Activity activity, String baseUerProfileUrl, MakePhoneCallback makePhoneCallback) {
        mActivity = activity;
        mBaseUerProfileUrl = baseUerProfileUrl;
        mMakePhoneCallback = makePhoneCallback;
    }

    @Override
    public void makePhoneCall(ShortUserInfo userInfo) {
        if (mMakePhoneCallback != null){
            mMakePhoneCallback.makePhoneCall(userInfo);
        }else {
            // 兼容统一通讯录
            String phone = userInfo.mobile;
            // Type 2 users with a non-empty compPhone are dialed on it; otherwise the mobile is
            // used. Example: type 2 with an empty compPhone dials the mobile, and an empty mobile
            // in that case shows a toast instead.
            if (userInfo.type == 2 && !TextUtils.isEmpty(userInfo.compPhone)){
                // 企业用户
                phone = userInfo.compPhone;
            }
            if (!TextUtils.isEmpty(phone)) {
                ContactsUtil.dialPhoneNumber(mActivity, phone);
            } else {
                ToastUtil.toast(mActivity, R.string.chatui_contacts_phone_number_is_empty);
            }
        }

    }

    @Override
    public void goToUserChat(ShortUserInfo userInfo) {
        // 跳转到用户聊天页面
        Map<String, String> ext = new HashMap<>(1);
        // Tags the chat as opened from the address book; the map is sent as JSON in the extras.
        ext.put("port", "im_addressbook");
        Bundle bundle = ChatFragment.buildIntentExtras(JsonUtil.toJson(ext)) // ext存放埋点来源
                .userId(userInfo.ucid).get();
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(mActivity, bundle);
    }

    @Override
    public void goToGroupChat(ConvBean convBean) {
        // 跳转到群聊天页面
        Bundle bundle = ChatFragment.buildIntentExtras().convId(convBean.convId).get();
        // Group chats are opened by conversation id with no source tag, unlike goToUserChat.
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(mActivity, bundle);
    }

    @Override
    public void goToUserDetail(ShortUserInfo userInfo) {
        // The user's type is passed along with the ucid and the profile URL.
        ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(mActivity, userInfo.ucid, userInfo.type, mBaseUerProfileUrl);
    }

    @Override
    public void goToConvDetail(ConvBean convBean) {
        Intent intent = GroupConvDetailActivity.getStartIntent(mActivity, convBean, mBaseUerProfileUrl);
        mActivity.startActivity(intent);
    }

    @Override
    public void goToUserOrg(UserOrgBean userOrgBean) {
        Intent intent = OrgListActivity.getStartIntent(mActivity, userOrgBean.orgName, userOrgBean.orgCode);
        mActivity.startActivity(intent);
    }

    @Override
    public void goToSubscription() {
        Intent intent = SubscriptionListActivity.getStartIntent(mActivity);
        mActivity.startActivity(intent);
    }

    @Override
    public void goToAllContactGroup() {
        Intent intent = AllGroupActivity.getStartIntent(mActivity);
        mActivity.startActivity(intent);
    }


}
