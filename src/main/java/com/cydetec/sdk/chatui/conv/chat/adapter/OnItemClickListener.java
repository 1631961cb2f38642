/*
 * Callback for a tapped list entry: its position, data and view.
 */
package com.cydetec.sdk.chatui.conv.chat.adapter;

import android.view.View;

/**
 * 列表条目点击：位置、条目数据和被点的视图
 */
public interface OnItemClickListener<T> {
    void onItemClick(int position, T item, View view);
}
