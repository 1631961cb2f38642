/*
 * Result of a QR code state query: the state, or an error.
 */
package com.cydetec.sdk.uc.qrcode;

public interface IQrCodeStateCallBack {
    void onSuccess(String state);

    void onFailuer(int errorCode, String errorMsg);
}
