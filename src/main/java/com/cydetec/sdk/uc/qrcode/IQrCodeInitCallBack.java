/*
 * Result of creating a QR code: its id and content, or an error.
 */
package com.cydetec.sdk.uc.qrcode;

public interface IQrCodeInitCallBack {
    void onSuccess(String id, String qrCodeContent);

    void onFailuer(int errorCode, String errorMsg);
}
