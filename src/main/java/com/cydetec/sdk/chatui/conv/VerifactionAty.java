/*
 * Runs a verification-code page and, when a code comes back, retries conversation creation with
 * it. startVerifactionActivity passes only a unique id. onCreate uses that id to take the pending
 * conversation request from IMManager and then removes it there. A VerificationCodeView is set up
 * with endpoints chosen by the debug flag, the request's scene id and parsed biz data. Its
 * callback either calls createConv with the code or reports an error to the request's callback.
 * The failure, cancel and code callbacks all finish the activity, and Back goes through the cancel
 * path.
 */
package com.cydetec.sdk.chatui.conv;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.VerifactionCodeConvInfoBean;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.verification.LJVerificationViewCallback;
import com.cydetec.sdk.verification.VerificationCodeView;

import java.util.HashMap;
import java.util.Map;

public class VerifactionAty extends ChatUiBaseActivity {


    private static final String TAG = "ChatVerifactionAty";
    private VerificationCodeView mVerificationCodeView;
    /**
     * Pending request taken from IMManager: member ids, conversation type, check result, the
     * create response and the caller's callback.
     */
    private VerifactionCodeConvInfoBean mVerifactionCodeConvInfoBean;
    /**
     * Kept in a field so that dismiss can call its userCloseAction.
     */
    private LJVerificationViewCallback mCallback;

    private static final String UNIQUE_ID = "unique_id";
    private String mUniqueId;

    /**
     * Only the id travels in the Bundle; the request object itself is looked up in IMManager in
     * onCreate.
     */
    public static void startVerifactionActivity(Context context, String uniqueId) {
        Bundle args = new Bundle();
        args.putString(UNIQUE_ID, uniqueId);
        ChatUiSdk.getChatJumpActivityDependency().jumpToActivityByAppContext(context, VerifactionAty.class, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_verifaction_code);
        mVerificationCodeView = (VerificationCodeView) findView(R.id.verificationCodeView);
        mUniqueId = getIntent().getStringExtra(UNIQUE_ID);
        mVerifactionCodeConvInfoBean = IMManager.getInstance().getVerifactionCodeConvInfoBean(mUniqueId);
        // Removed before the null checks, so a second launch with the same id finds nothing and
        // finishes.
        IMManager.getInstance().removeVerifactionCodeConvInfoBean(mUniqueId);
        if (mVerifactionCodeConvInfoBean == null) {
            Logg.e(TAG, "get verifactionCodeConvInfoBean failed:" + mUniqueId);
            finish();
            return;
        }

        // Without the create response there is no risk uuid or scene id to verify against, so the
        // caller gets an error and the page closes.
        if (mVerifactionCodeConvInfoBean.mConvCreateBean == null) {
            Logg.e(TAG, "mConvCreateBean is null:" + mUniqueId);
            if (mVerifactionCodeConvInfoBean.mCallBack != null) {
                mVerifactionCodeConvInfoBean.mCallBack.onError(new IMException());
            }
            finish();
            return;
        }
        // The debug environment counts as off when IMManager has no params.
        boolean isDebug = false;
        if (IMManager.getInstance().getIMParam() != null) {
            isDebug = IMManager.getInstance().getIMParam().isDebugEnv;
        }
        final String verifactionCodeUri = isDebug ? "http://test3-captcha.corp.example/view/h5" : "https://captcha.corp.example/view/h5";
        final String verifactionHost = isDebug ? "http://test3-captcha.corp.example" : "https://captcha.corp.example";
        mCallback = new LJVerificationViewCallback() {
            @Override
            public void loadStart() {
                Logg.e(TAG, "======>verifactinView_loadStart:");
            }

            @Override
            public void webViewLoadProgress(float progress) {
                Logg.e(TAG, "======>verifactinView_Progress:" + progress);
            }

            // A load failure sends an error to the caller and closes the page, so the pending
            // creation does not stay open.
            @Override
            public void loadFailed(int errorCode) {
                Logg.e(TAG, "======>verifactinView_loadFailed:" + errorCode);
                ToastUtil.toast(VerifactionAty.this, getString(R.string.chatui_verifaction_loadfailed));
                if (mVerifactionCodeConvInfoBean.mCallBack != null) {
                    mVerifactionCodeConvInfoBean.mCallBack.onError(new IMException());
                }
                closeVerifyView();
            }

            @Override
            public void loadSuccess() {
                Logg.e(TAG, "======>verifactinView_loadSuccess:");
                ToastUtil.toast(VerifactionAty.this, R.string.chatui_risk_verification_toast);
            }

            // Reached from the view and from Back through dismiss; the caller gets an error so it
            // is not left waiting for a result.
            @Override
            public void userCloseAction() {
                Logg.e(TAG, "======>verifactinView_userCloseAction:");
                ToastUtil.toast(VerifactionAty.this, getString(R.string.chatui_user_cancle_verifaction));
                if (mVerifactionCodeConvInfoBean.mCallBack != null) {
                    mVerifactionCodeConvInfoBean.mCallBack.onError(new IMException());
                }
                closeVerifyView();
            }

            // A non-empty code retries createConv with the original members, type and check
            // result, plus the risk uuid and scene id from the first attempt and this code; the
            // caller's callback receives that result. An empty code is reported as an error. In
            // either case the page then closes.
            @Override
            public void verificationCode(String code) {
                Logg.e(TAG, "======>verifactinView_verificationCode:" + code);
                if (!TextUtils.isEmpty(code)) {
                    IM.getInstance().createConv(mVerifactionCodeConvInfoBean.memberIds, mVerifactionCodeConvInfoBean.convType, false, mVerifactionCodeConvInfoBean.bizCheckRes,
                            null, mVerifactionCodeConvInfoBean.mConvCreateBean.risk_uuid,
                            mVerifactionCodeConvInfoBean.mConvCreateBean.pass_scene_id,
                            code,
                            mVerifactionCodeConvInfoBean.mCallBack);
                } else {
                    ToastUtil.toast(VerifactionAty.this, getString(R.string.chatui_verification_failed));
                    if (mVerifactionCodeConvInfoBean.mCallBack != null) {
                        mVerifactionCodeConvInfoBean.mCallBack.onError(new IMException());
                    }
                }
                closeVerifyView();
            }
        };
        // biz_data is a JSON string. Its parsed entries are handed to the view, and an empty or
        // unparsable string leaves the map empty.
        final Map<String, String> bizData = new HashMap<>();
        if (!TextUtils.isEmpty(mVerifactionCodeConvInfoBean.mConvCreateBean.biz_data)) {
            Map parsed = JsonUtil.fromJsonToMap(mVerifactionCodeConvInfoBean.mConvCreateBean.biz_data);
            if (parsed != null) {
                bizData.putAll(parsed);
            }
        }
        mVerificationCodeView.logEnable(isDebug);
        // The cast holds because bizData was created as a HashMap just above.
        mVerificationCodeView.initWithParam(verifactionCodeUri, mVerifactionCodeConvInfoBean.mConvCreateBean.pass_scene_id, verifactionHost, "transparent", (HashMap<String, String>) bizData, mCallback);
        mVerificationCodeView.start();

    }


    private void closeVerifyView() {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is consumed, so the caller is told about the cancel instead of
        // the activity closing silently; repeated key events fall through to the default handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dismiss() {
        if (mCallback != null) {
            mCallback.userCloseAction();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the view's resources; this runs after finish on every path, including the early
        // returns in onCreate.
        mVerificationCodeView.destroy();
        super.onDestroy();
    }

    /**
     * Turns off the closing animation for every finish, including the one in closeVerifyView.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
