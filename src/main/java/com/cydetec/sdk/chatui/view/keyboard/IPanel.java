package com.cydetec.sdk.chatui.view.keyboard;

/**
 * 聊天底部面板
 */
public interface IPanel {
    /**
     * 收起面板
     */
    void reset();

    /**
     * 面板高度（像素）
     */
    int getPanelHeight();
}
