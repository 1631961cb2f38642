/*
 * Hosts one login screen whose content fragment is chosen from the launching intent's "data"
 * bundle by its "fragment_id" value. Back presses, activity-finish requests and activity results
 * go to that fragment first, and fall back to the activity's default handling when there is no
 * fragment.
 */
package com.cydetec.sdk.uc.business;

import android.content.Intent;
import android.os.Bundle;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.business.base.BaseActivity;
import com.cydetec.sdk.uc.business.base.BaseFragment;
import com.cydetec.sdk.uc.business.factory.LogInViewFactory;
import com.cydetec.sdk.uc.util.ToastUtil;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    /**
     * Stays null when the intent carried no bundle, so every delegating method below then takes
     * its default path.
     */
    protected BaseFragment mContentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_login);
        init();
    }

    protected void init() {
        // Without the bundle only a toast is shown and no fragment is added, leaving the container
        // empty.
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle == null) {
            ToastUtil.showToastAtCenter(this, "参数异常");
            return;
        }
        String fragmentId = bundle.getString("fragment_id");
        BaseFragment fragment = LogInViewFactory.buildFragment(fragmentId);
        this.mContentFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.uc_login_fragment_container, fragment)
                .commitAllowingStateLoss();

    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance, and a true result consumes the back press so the
        // activity stays open.
        if (null != mContentFragment && mContentFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityFinish() {
        // Same first-chance rule as back presses, using the fragment's own finish handler.
        if (null != mContentFragment && mContentFragment.handelOnActivityFinish()) {
            return;
        }
        super.onActivityFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mContentFragment != null) {
            // Results go only to the fragment when one exists, so fragment-started flows such as
            // third-party authorization get them.
            mContentFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        // Instance state is intentionally not saved
    }
}
