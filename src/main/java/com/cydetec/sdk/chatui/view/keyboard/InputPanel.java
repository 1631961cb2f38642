/*
 * Tracks which bottom panel of the chat input is showing: 0 none, 1 keyboard, 2 voice, and any
 * other number an extension panel. Keyboard callbacks, showSoftInput, showVoicePanel, showPanel
 * and reset all funnel into handleAnimator. handleAnimator ignores a repeat of the last type and
 * reports each real change as a (new, previous) pair to the layout-animator listener. The
 * panel-state listener is only told which panel was chosen. The keyboard height is read from the
 * static value in KeyboardHelper.
 */
package com.cydetec.sdk.chatui.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.view.AtEditText;

/**
 * 聊天内容输入面板
 */
public class InputPanel extends FrameLayout implements IInputPanel {
    /**
     * 当前面板类型（0 无面板，1 键盘，2 语音，其他为扩展面板）
     */
    protected int mPanelType = 0;
    /**
     * 上一次面板类型
     */
    protected int mLastPanelType = mPanelType;
    /**
     * 是否键盘显示
     */
    protected boolean isKeyboardOpened = false;

    /**
     * Set whenever handleAnimator records a change and cleared by reset, so reset does nothing
     * until some panel has been shown.
     */
    protected boolean isActive = false;

    protected AtEditText mEditChatMsg;

    /**
     * 输入面板动画监听器
     */
    protected OnLayoutAnimatorHandleListener mLayoutAnimatorHandleListener;
    /**
     * 面板状态切换监听器
     */
    protected OnPanelStateChangedListener mPanelStateChangedListener;

    public InputPanel(Context context) {
        super(context);
    }

    public InputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InputPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 键盘开启事件回调
     */
    @Override
    public void onSoftKeyboardOpened() {
        isKeyboardOpened = true;
        handleAnimator(1);
    }

    /**
     * 键盘关闭事件回调
     */
    @Override
    public void onSoftKeyboardClosed() {
        isKeyboardOpened = false;
        // Collapses only when the keyboard itself is the current panel. showPanel and
        // showVoicePanel switch mLastPanelType right after hiding the keyboard, so the later close
        // callback leaves the new panel in place.
        if (mLastPanelType == 1) {
            hideSoftInput(getContext());
            handleAnimator(0);
        }
    }

    /**
     * 输入弹出
     */
    public void showSoftInput(Context context) {
        SoftInputUtil.requestFocus(mEditChatMsg);
        SoftInputUtil.showSoftInput(context, mEditChatMsg);
        // A zero static height means no keyboard open has been measured yet, so the move to state
        // 1 is made here instead of waiting for onSoftKeyboardOpened.
        if (KeyboardHelper.keyboardHeight == 0) {
            Logg.i("KeyboardHelper", "KeyboardHelper.keyboardHeight = 0");
            handleAnimator(1);
        }
    }

    /**
     * 输入隐藏
     */
    public void hideSoftInput(Context context) {
        SoftInputUtil.loseFocus(mEditChatMsg);
        SoftInputUtil.hideSoftInput(context, mEditChatMsg);
    }

    /**
     * 语音面板弹出
     */
    public void showVoicePanel(Context context) {
        hideSoftInput(context);
        handleAnimator(2);
        if (mPanelStateChangedListener != null) {
            mPanelStateChangedListener.onShowVoicePanel();
        }
    }

    /**
     * 面板弹出
     */
    public void showPanel(int panelType) {
        // Choosing the panel that is already showing switches back to the keyboard; for example,
        // picking panel 3 twice goes 3 and then 1.
        if (mLastPanelType == panelType) {
            showSoftInput(getContext());
        } else {
            hideSoftInput(getContext());
            handleAnimator(panelType);
            if (mPanelStateChangedListener != null) {
                mPanelStateChangedListener.onShowPanel(panelType);
            }
        }
    }

    public int getPanelType() {
        return mPanelType;
    }

    /**
     * 动画处理
     */
    protected void handleAnimator(int panelType) {
        int lastPanelType = mLastPanelType;
        if (lastPanelType == panelType) {
            return;
        }
        isActive = true;
        mPanelType = panelType;
        if (mLayoutAnimatorHandleListener != null) {
            mLayoutAnimatorHandleListener.onLayoutAnimatorHandle(panelType, lastPanelType);
        }
        // Updated only after the listener call, which was handed the old value captured in
        // lastPanelType.
        mLastPanelType = panelType;
    }

    @Override
    public void setOnLayoutAnimatorHandleListener(OnLayoutAnimatorHandleListener listener) {
        this.mLayoutAnimatorHandleListener = listener;
    }

    @Override
    public void setOnPanelStateChangedListener(OnPanelStateChangedListener listener) {
        this.mPanelStateChangedListener = listener;
    }

    @Override
    public void reset() {
        if (!isActive) {
            return;
        }
        SoftInputUtil.loseFocus(mEditChatMsg);
        SoftInputUtil.hideSoftInput(getContext(), mEditChatMsg);
        // The collapse to state 0 is posted to run 100 ms later on this view's queue, after focus
        // and the keyboard have been dropped.
        postDelayed(mAnimtorRunnable, 100);
        isActive = false;
    }

    /**
     * 动画处理的runnable
     */
    private Runnable mAnimtorRunnable = new Runnable() {
        @Override
        public void run() {
            handleAnimator(0);
        }
    };

    @Override
    public int getPanelHeight() {
        return KeyboardHelper.keyboardHeight;
    }
}
