/*
 * Bottom-panel contract that reacts to the soft keyboard opening and closing, and reports height
 * animations and panel switches to listeners.
 */
package com.cydetec.sdk.chatui.view.keyboard;

/**
 * 输入面板：跟随软键盘开关，并把面板切换交给监听器
 */
public interface IInputPanel extends IPanel {
    void onSoftKeyboardOpened();

    void onSoftKeyboardClosed();

    void setOnLayoutAnimatorHandleListener(OnLayoutAnimatorHandleListener listener);

    void setOnPanelStateChangedListener(OnPanelStateChangedListener listener);
}
