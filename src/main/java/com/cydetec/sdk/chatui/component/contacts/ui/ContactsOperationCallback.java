/*
 * Actions a contact row can trigger on its host: calling a user, opening a user or group chat,
 * opening details or an organisation, and opening the subscription or contact-group lists.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import com.cydetec.sdk.chatui.conv.bean.UserOrgBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * What a contact row can do.
 */
public interface ContactsOperationCallback {
    void makePhoneCall(ShortUserInfo userInfo);

    void goToUserChat(ShortUserInfo userInfo);

    void goToGroupChat(ConvBean convBean);

    void goToUserDetail(ShortUserInfo userInfo);

    void goToConvDetail(ConvBean convBean);

    void goToUserOrg(UserOrgBean userOrgBean);

    void goToSubscription();

    void goToAllContactGroup();
}
