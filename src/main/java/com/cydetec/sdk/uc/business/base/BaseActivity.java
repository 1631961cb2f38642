package com.cydetec.sdk.uc.business.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.uc.core.Login;

/**
 * Base of the login pages: every finish goes through onActivityFinish, and the login core keeps
 * track of the open pages.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Login.getInstance().onPageCreate(this);
    }

    @Override
    public void finish() {
        onActivityFinish();
    }

    public void onActivityFinish() {
        super.finish();
        Login.getInstance().onPageFinish(this);
    }

    /**
     * A back press may finish the page without calling finish() on it (the platform finishes it
     * from its own side); the login core still hears of it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFinishing()) {
            Login.getInstance().onPageFinish(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Login.getInstance().onPageDestroy(this);
    }
}
