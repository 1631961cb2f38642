// Replaces the captcha SDK's callback (outside library): what the captcha page reports.
package com.cydetec.sdk.verification;

public interface LJVerificationViewCallback {
    void loadStart();

    /** 0..1 */
    void webViewLoadProgress(float progress);

    void loadFailed(int errorCode);

    void loadSuccess();

    void userCloseAction();

    /** The pass token the page issued ("" when it failed). */
    void verificationCode(String code);
}
