package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * One row of the chat list: builds the row's view once and binds a message into it.
 */
public interface MsgItemHandler {

    View getView(ViewGroup parent);

    void bindView(View itemView, Msg msg, int position);
}
