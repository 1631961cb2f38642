/*
 * Base for photo screens that inflates its layout once and keeps it, then lets subclasses bind
 * views and set up state. In onCreate it sets the host window's fullscreen flags from
 * isShowFullScreen(), and onCreateView calls getLayoutId(), initView() and init() in that order on
 * the first call only. The navigation helpers pass this fragment to the shared
 * ReplaceFragmentHelper instance.
 */
package com.cydetec.photocollection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cydetec.common.ui.base.BaseFragment;

public abstract class BasePhotoFragment extends BaseFragment {

    private View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateFullScreenStatus(isShowFullScreen());
    }

    /**
     * 更新状态条的状态
     *
     * @param isFullScreen 是否全屏显示
     */
    public void updateFullScreenStatus(boolean isFullScreen) {
        // The flags go on the activity's window, so they affect the whole activity until changed
        // again. FLAG_FULLSCREEN is changed in attrs and only takes effect when setAttributes runs
        // below.
        final android.view.WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        final Window window = getActivity().getWindow();
        if (isFullScreen) {
            attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            attrs.flags &= (~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        window.setAttributes(attrs);
    }

    /**
     * 装入View
     *
     * @param contentView v
     */
    public abstract void initView(View contentView);

    /**
     * 根据页面的状态进行初始化
     */
    public abstract void init();

    /**
     * 获取整个整个页面布局
     */
    public abstract int getLayoutId();

    /**
     * 将Activity返回处理向下传递
     */
    public boolean onBackPress() {
        return false;
    }

    /**
     * 是否支持全屏除状态栏之外
     */
    public boolean isShowFullScreen() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because mRootView is reused, initView and init run once per instance, even when the view
        // is requested again later.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            initView(mRootView);
            init();
        }
        return mRootView;
    }

    public void showMe() {
        ReplaceFragmentHelper.getInstance().replaceFragment(this);
    }

    public void showMeAdd() {
        ReplaceFragmentHelper.getInstance().addFragment(this);
    }

    public void popBack() {
        ReplaceFragmentHelper.getInstance().onBackPress();
    }
}
