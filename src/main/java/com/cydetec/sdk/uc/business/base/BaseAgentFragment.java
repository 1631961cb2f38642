/*
 * Extends BaseFragment with an optional verification section, either an SMS code with a countdown
 * button or a net-shield code. initView finds the section if the layout has one. doReauth reads
 * the page's mfaAuth_type and shows the matching input. getIndentityKey maps that type to a field
 * name, and getIndentyCode returns the typed code only while the section is visible. querySMS and
 * onVerificationCode are empty hooks for subclasses.
 */
package com.cydetec.sdk.uc.business.base;

import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.cydetec.sdk.uc.view.TimeCountDownTextView;

public abstract class BaseAgentFragment extends BaseFragment {

    public static final int INDENTIFY_TYPE_SMS = 1;
    public static final int INDENTIFY_TYPE_NET_SHIELD = 2;
    /* 验证码 */
    protected ClearableEditTextView cetSecurityCode;
    /* 验证码获取按钮 */
    protected TimeCountDownTextView timeCountDownTextView;

    /*验证码加载layout*/
    private View mIndentifyLayout;
    /**
     * Set only by doReauth, so getIndentityKey returns "" until a reauth has happened.
     */
    protected String mfaAutType;

    @Override
    public void initView(View view) {
        super.initView(view);
        mIndentifyLayout = view.findViewById(R.id.uc_login_intendify_layout);
        // The section is optional; without it, cetSecurityCode and timeCountDownTextView stay
        // null, and show and hide only log.
        if (mIndentifyLayout != null) {
            cetSecurityCode = (ClearableEditTextView) mIndentifyLayout.findViewById(R.id.uc_login_cet_indentify);
            timeCountDownTextView = (TimeCountDownTextView) view.findViewById(R.id.uc_login_indentify_tdt);
            timeCountDownTextView.setTimeDuration(60);
            timeCountDownTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The countdown starts before querySMS, which sends nothing unless a subclass
                    // overrides it.
                    timeCountDownTextView.startCountDow();
                    querySMS();
                }
            });
        }
    }

    protected void querySMS() {

    }

    @Override
    protected String getAccountSystem() {
        // Falls back to "employee" when there is no account system or its id is empty.
        String sysCode = mCfgManager.getAccountSys() != null ? mCfgManager.getAccountSys().id : "";
        if (TextUtils.isEmpty(sysCode)) {
            sysCode = "employee";
        }
        return sysCode;
    }

    @Override
    protected String getPhone() {
        return null;
    }

    @Override
    protected void onVerificationCode(final int sendId, final String message) {

    }

    public String getIndentityKey() {
        String indentifyKey = "";
        if (!TextUtils.isEmpty(mfaAutType)) {
            // For example, "security-code" becomes "code", "shield-code" becomes "shieldCode", and
            // any other type gives "".
            if ("security-code".equals(mfaAutType)) {
                indentifyKey = "code";
            } else if ("shield-code".equals(mfaAutType)) {
                indentifyKey = "shieldCode";
            }
        }
        return indentifyKey;
    }

    public void showIndentifyLayout(String type) {
        if (mIndentifyLayout != null) {
            mIndentifyLayout.setVisibility(View.VISIBLE);
            // Any type other than "security-code" gets the net-shield hint, and the countdown
            // button is shown only for "security-code".
            cetSecurityCode.setHint(getString(type.equals("security-code") ?
                    R.string.uc_login_authcode_input_hint : R.string.uc_login_indentify_net_shield));
            timeCountDownTextView.setVisibility("security-code".equals(type) ? View.VISIBLE : View.GONE);
        } else {
            LogUtil.e("BaseAgentFragment", "showIndentifyLayout mIndentifyLayout is null");
        }

    }

    public void hideIndentifyLayout() {
        if (mIndentifyLayout != null) {
            mIndentifyLayout.setVisibility(View.GONE);
        } else {
            LogUtil.e("BaseAgentFragment", "showIndentifyLayout mIndentifyLayout is null");
        }
    }

    public String getIndentyCode() {
        // Returns "" unless both the section and the field are visible, so a hidden section never
        // yields a stale code.
        if (cetSecurityCode != null && isIndentityLayoutVisiable()
                && cetSecurityCode.getVisibility() == View.VISIBLE) {
            return cetSecurityCode.getInputText();
        } else {
            return "";
        }
    }

    public boolean isIndentityLayoutVisiable() {
        return this.mIndentifyLayout != null && (this.mIndentifyLayout.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void doReauth() {
        // If this fragment has no page config, no section is shown; a config without mfaAuth_type
        // defaults to "security-code", which shows the SMS input and the countdown.
        PageCfgInfo pageCfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        if (pageCfgInfo != null && pageCfgInfo.cfgInfo != null) {
            mfaAutType = pageCfgInfo.cfgInfo.getString("mfaAuth_type", "security-code");
            showIndentifyLayout(mfaAutType);
        }
    }
}
