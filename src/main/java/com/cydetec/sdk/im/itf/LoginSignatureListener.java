/*
 * Callback told when login becomes invalid and when the OAuth token is refreshed, with the new
 * OauthInfo.
 */
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.param.OauthInfo;

public interface LoginSignatureListener {
    void loginInvalid(LoginInvalidInfo loginInvalidInfo);

    void onOauthTokenRefresh(OauthInfo oauthInfo);
}
