/*
 * Result of an SMS code request: the reply on success, or the server exception.
 */
package com.cydetec.sdk.uc.business.base;

import com.cydetec.sdk.uc.beans.SmsResult;
import com.cydetec.sdk.uc.network.exception.ResponseException;

public interface ISmsCallBack {
    void onSuccess(SmsResult result);

    void onFailure(ResponseException e);
}
