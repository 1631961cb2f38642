/*
 * Hosts the login screen: one container that swaps between the SMS-code and account child
 * fragments and shows a row of third-party login icons. initView reads this page's config to pick
 * the first child and whether third-party login shows, then builds the icon list from whichever
 * platform configs exist. Each child reports a switch request through onSwitchFragment, and
 * initAccoutLoginFragment and initPhoneLoginFragment hide one child and show the other.
 * mResumedFragment always names the child shown last, and agreement checks are delegated to it.
 * Third-party success notifies mLogin and closes the screen.
 */
package com.cydetec.sdk.uc.business.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.business.authlogin.AuthLoginFragment;
import com.cydetec.sdk.uc.business.authlogin.AuthLoginManagerImp;
import com.cydetec.sdk.uc.business.authlogin.IAuthLoginManager;
import com.cydetec.sdk.uc.business.base.BaseUserFragment;
import com.cydetec.sdk.uc.business.base.IFragmentSwitchCallback;
import com.cydetec.sdk.uc.params.PlatAuthCfgInfo;
import com.cydetec.sdk.uc.router.LoginRouterImp;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.OuathLoginLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 登录Fg
 */
public class UserLoginFragment extends AuthLoginFragment implements IFragmentSwitchCallback, View.OnClickListener {

    /**
     * Platform code for QQ, shared by the plats list and the switch in onSelect; Weixin and Weibo
     * use the bare codes 2 and 3.
     */
    private static final int BIZ_TYPE_QQ_LOGIN = 1;

    /**
     * Child shown last, set by both init methods; isCheckBoxChecked reads its agreement box.
     */
    private BaseUserFragment mResumedFragment;
    //Fg切换
    private UserAccountLoginFragment mAccountLoginFrament;
    private UserPhoneLoginFragment mPhoneLoginFragment;
    private String qqToken;
    private String qqOpenId;
    private ImageView ivBack;
    private TextView tvRegister;
    //第三方登录组件
    private OuathLoginLayout ouathLoginLayout;
    /**
     * Defaults to true, so the icon row shows unless the page config turns it off.
     */
    private boolean thirdPartLoginEnable = true;//是否需要第三方登录
    private IAuthLoginManager manager;

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_login;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        initAuthManager(getActivity());
        PageCfgInfo pageCfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        // With no page config the SMS-code child is the default.
        if (pageCfgInfo == null || pageCfgInfo.cfgInfo == null) {
            //初始化页面
            initPhoneLoginFragment(null);
        } else {
            Bundle bundle = pageCfgInfo.cfgInfo;
            thirdPartLoginEnable = bundle.getBoolean("third_part_login_enable", true);
            // If the config has no non-empty fragment_id, this branch shows no child fragment.
            if (!TextUtils.isEmpty(bundle.getString("fragment_id"))) {//根据 步骤进入的
                String fragmentId = (bundle.getString("fragment_id"));
                if ("fragment_user_phone_login".equals(fragmentId)) {
                    initPhoneLoginFragment(null);
                } else if ("fragment_user_account_login".equals(fragmentId)) {
                    initAccoutLoginFragment(null);
                } else {
                    //初始化页面
                    initPhoneLoginFragment(null);
                }
            }
        }
        ivBack = (ImageView) v.findViewById(R.id.uc_login_iv_back);
        ivBack.setOnClickListener(this);
        // hideBackBtn is given the page config, which may be null here.
        ivBack.setVisibility(hideBackBtn(pageCfgInfo) ? View.GONE : View.VISIBLE);
        tvRegister = (TextView) v.findViewById(R.id.uc_login_title_bar_right_textview);
        tvRegister.setText(R.string.uc_login_register);
        // Register stays visible when no account system is configured.
        boolean hideRegister = false;
        if (mCfgManager.getAccountSys() != null) {
            hideRegister = mCfgManager.getAccountSys().isHideRegister();
        }
        tvRegister.setVisibility(hideRegister ? View.GONE : View.VISIBLE);
        tvRegister.setOnClickListener(this);
        //初始化第三方登录
        manager = AuthLoginManagerImp.getInstance();
        List<Integer> plats = new ArrayList<>();
        // manager.init runs even when the auth config is null; only non-null platform configs add
        // an icon code.
        if (mCfgManager.getInitParam() != null) {
            PlatAuthCfgInfo mPlatCfg = mCfgManager.getInitParam().getAuthCfgInfo();
            manager.init(getActivity(), mPlatCfg);
            if (mPlatCfg != null) {
                if (mPlatCfg.getQqCfg() != null) {
                    plats.add(BIZ_TYPE_QQ_LOGIN);
                }
                if (mPlatCfg.getWeiBoCfg() != null) {
                    plats.add(3);
                }
                if (mPlatCfg.getWxCfg() != null) {
                    plats.add(2);
                }
            }
        }
        ouathLoginLayout = (OuathLoginLayout) v.findViewById(R.id.uc_login_oauth_layout);
        ouathLoginLayout.setVisibility(thirdPartLoginEnable ? View.VISIBLE : View.GONE);
        ouathLoginLayout.setEnablePlat(plats);
        ouathLoginLayout.setPlatformSelectListener(new OuathLoginLayout.PlatformClickListener() {
            @Override
            public void onSelect(int type) {
                // The icons obey the same agreement checkbox as the visible child; unchecked shows
                // a toast and starts no auth.
                if (!isCheckBoxChecked()) {
                    ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
                    return;
                }
                switch (type) {
                    case BIZ_TYPE_QQ_LOGIN:
                        mDataBury.thirdLoginIconClick("qq");
                        qqAuth(getActivity());
                        break;
                    case 2://微信
                        mDataBury.thirdLoginIconClick("weixin");
                        wxAuth(getActivity());
                        break;
                    case 3://微博
                        mDataBury.thirdLoginIconClick("weibo");
                        weiboAuth(getActivity());
                        break;
                }
            }
        });
    }

    @Override
    public boolean isCheckBoxChecked() {
        if (mResumedFragment != null) {
            return mResumedFragment.isCheckBoxChecked();
        } else {
            return true;
        }
    }

    /**
     * 授权成功后的操作
     */
    @Override
    protected void onAuthLoginSuccess(LoginResult result) {
        // Notifies the login listener first, then closes the screen.
        mLogin.noticeLoginSuccess(result);
        finish();
    }

    /**
     * 展开账号登录页
     */
    private void initAccoutLoginFragment(String phone) {
        // Created once and reused, so entered text survives switching back and forth.
        if (mAccountLoginFrament == null) {
            mAccountLoginFrament = new UserAccountLoginFragment();
            mAccountLoginFrament.setFragmentCallBack(this);
        }
        // Guarantees an arguments Bundle so the putString below cannot hit a null Bundle.
        if (mAccountLoginFrament.getArguments() == null) {
            Bundle bundle = new Bundle();
            mAccountLoginFrament.setArguments(bundle);
        }
        if (phone != null) {
            mAccountLoginFrament.getArguments().putString("phone_num", phone);
        }

        FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
        if (mPhoneLoginFragment != null) {
            if (mPhoneLoginFragment.isAdded()) {
                fragmentManager.hide(mPhoneLoginFragment);
            }
        }
        // First visit adds the child to the container; later visits only show the hidden instance.
        if (!mAccountLoginFrament.isAdded()) {
            fragmentManager.add(R.id.uc_login_user_login_fragment_container, mAccountLoginFrament);
        } else {
            fragmentManager.show(mAccountLoginFrament);
        }
        mResumedFragment = mAccountLoginFrament;
        // Commits synchronously so isAdded is already correct on the next switch, and does not
        // fail if state was saved.
        fragmentManager.commitNowAllowingStateLoss();
    }

    /**
     * 展开短信登录页
     */
    private void initPhoneLoginFragment(String phone) {
        if (mPhoneLoginFragment == null) {
            mPhoneLoginFragment = new UserPhoneLoginFragment();
            mPhoneLoginFragment.setFrgmentCallback(this);
        }
        if (mPhoneLoginFragment.getArguments() == null) {
            Bundle bundle = new Bundle();
            mPhoneLoginFragment.setArguments(bundle);
        }
        if (phone != null) {
            mPhoneLoginFragment.getArguments().putString("phone_num", phone);
        }
        FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
        if (mAccountLoginFrament != null) {
            if (mAccountLoginFrament.isAdded()) {
                fragmentManager.hide(mAccountLoginFrament);
            }
        }
        if (!mPhoneLoginFragment.isAdded()) {
            fragmentManager.add(R.id.uc_login_user_login_fragment_container, mPhoneLoginFragment);
        } else {
            fragmentManager.show(mPhoneLoginFragment);
        }
        mResumedFragment = mPhoneLoginFragment;
        fragmentManager.commitNowAllowingStateLoss();
    }

    /**
     * Fg切换
     */
    @Override
    public void onSwitchFragment(int type, HashMap<String, Object> phoneNum) {
        String phone = null;
        if (phoneNum != null) {
            // The cast assumes phone_num holds a String; a missing key gives null, and the number
            // is then left unchanged.
            phone = (String) phoneNum.get("phone_num");
        }
        LogUtil.d("ckTrac", " User_Login onSwitchFragment111:" + phone + ":" + phoneNum);
        switch (type) {
            case 1://账号登录
                initAccoutLoginFragment(phone);
                break;
            case 2://短信登录
                initPhoneLoginFragment(phone);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to both children, whether hidden or not; each one checks the request code
        // itself.
        super.onActivityResult(requestCode, resultCode, data);
        if (mAccountLoginFrament != null) {
            mAccountLoginFrament.onActivityResult(requestCode, resultCode, data);
        }
        if (mPhoneLoginFragment != null) {
            mPhoneLoginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected String getPhone() {
        // The container supplies no phone number of its own.
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.uc_login_iv_back) {
            finish();
        } else if (v.getId() == R.id.uc_login_title_bar_right_textview) {//注册
            Bundle b = new Bundle();
            b.putString("fragment_id", "fragment_user_register");
            // Register opens the global login activity with fragment_user_register as its start
            // page.
            LoginRouterImp.getInstance().turnToPage(getActivity(), "activity_gloabel_login", b);
        }
    }

    public OuathLoginLayout getOuathLoginLayout() {
        return ouathLoginLayout;
    }

    @Override
    public String getFragmentId() {
        // Key for mCfgManager.queryPageCfg in initView.
        return "fragment_user_login";
    }
}
