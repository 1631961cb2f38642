/*
 * Maps a page id string to a new login page; each call builds a fresh fragment. Null and unknown
 * ids both return null, so callers must check the result.
 */
package com.cydetec.sdk.uc.business.factory;

import com.cydetec.sdk.uc.business.base.BaseFragment;
import com.cydetec.sdk.uc.business.login.IndependentPhoneLoginFragment;
import com.cydetec.sdk.uc.business.login.UserAccountLoginFragment;
import com.cydetec.sdk.uc.business.login.UserLoginFragment;
import com.cydetec.sdk.uc.business.login.UserPhoneLoginFragment;
import com.cydetec.sdk.uc.business.pwd.UserFindPwdFragment;

/**
 * 根据 fragment_id 创建登录页，未知的 id 返回 null
 */
public class LogInViewFactory {

    public static BaseFragment buildFragment(String fragmentId) {
        // Required because a switch on a null String throws NullPointerException.
        if (fragmentId == null) {
            return null;
        }
        switch (fragmentId) {
            case "fragment_user_login":
                return new UserLoginFragment();
            case "fragment_user_phone_login":
                return new UserPhoneLoginFragment();
            case "fragment_user_account_login":
                return new UserAccountLoginFragment();
            case "fragment_independent_phone_login":
                return new IndependentPhoneLoginFragment();
            // For example, "fragment_user_find_pwd" returns UserFindPwdFragment, whose
            // getFragmentId reports that same string.
            case "fragment_user_find_pwd":
                return new UserFindPwdFragment();
            default:
                return null;
        }
    }
}
