package com.cydetec.sdk.uc.core;

import com.cydetec.sdk.uc.beans.LoginResult;

/**
 * What the login pages need from the login core.
 */
public interface ILogin {
    void noticeLoginSuccess(LoginResult result);

    boolean isDebug();

    boolean isOnlineEvn();
}
