/*
 * Callbacks for switching to the voice panel, the keyboard, or a numbered panel.
 */
package com.cydetec.sdk.chatui.view.keyboard;

/**
 * 面板状态切换监听
 */
public interface OnPanelStateChangedListener {
    void onShowVoicePanel();

    void onShowInputMethodPanel();

    void onShowPanel(int panelType);
}
