package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

/**
 * What a shared row helper may change on the row that uses it.
 */
public interface MsgHelperDependency {

    void setDetailLayoutOnClickListener(View.OnClickListener listener);
}
