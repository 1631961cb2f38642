/*
 * Callback for a tapped row: the view tapped and its data.
 */
package com.cydetec.sdk.chatui.conv.chat.adapter;

import android.view.View;

/**
 * 列表条目点击：被点的视图和条目数据
 */
public interface OnViewHolderItemClickListener<T> {
    void onItemClick(View view, T data);
}
