/*
 * Result of the password init request: the key bundle on success, or the server exception.
 */
package com.cydetec.sdk.uc.business.base;

import com.cydetec.sdk.uc.beans.PasswordInitResult;
import com.cydetec.sdk.uc.network.exception.ResponseException;

public interface IPwdInitCallBack {
    void onSuccess(PasswordInitResult result);

    void onFailure(ResponseException e);
}
