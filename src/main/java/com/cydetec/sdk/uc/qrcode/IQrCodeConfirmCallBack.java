/*
 * Result of a QR code confirm: the new state, or an error.
 */
package com.cydetec.sdk.uc.qrcode;

public interface IQrCodeConfirmCallBack {
    void onSuccess(String state);

    void onFailuer(int errorCode, String errorMsg);
}
