/*
 * Result of a QR code bind: the code's id and state, or an error.
 */
package com.cydetec.sdk.uc.qrcode;

public interface IQrCodeBindCallBack {
    void onSuccess(String qrCodeId, String state);

    void onFailuer(int errorCode, String errorMsg);
}
