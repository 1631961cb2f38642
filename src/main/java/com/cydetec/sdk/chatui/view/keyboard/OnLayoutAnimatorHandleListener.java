/*
 * Callback given the new and the previous panel type when the panel switches.
 */
package com.cydetec.sdk.chatui.view.keyboard;

/**
 * 面板切换时的高度动画回调
 */
public interface OnLayoutAnimatorHandleListener {
    void onLayoutAnimatorHandle(int panelType, int lastPanelType);
}
