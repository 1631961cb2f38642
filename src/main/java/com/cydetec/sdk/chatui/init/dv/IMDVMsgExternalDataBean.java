package com.cydetec.sdk.chatui.init.dv;

import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * Business data of a dynamic view that shows a message: its conversation, the message and the
 * callback that updates the card after a server action.
 */
public class IMDVMsgExternalDataBean {
    public final ConvBean convBean;
    public final Msg msg;
    /** True when the view is a message in the chat list, so card clicks are counted. */
    public final boolean isFromMsgClick;
    public final SchemeUtil.NotifyCallback callback;

    public IMDVMsgExternalDataBean(ConvBean convBean, Msg msg, SchemeUtil.NotifyCallback callback) {
        this(convBean, msg, true, callback);
    }

    public IMDVMsgExternalDataBean(ConvBean convBean, Msg msg, boolean isFromMsgClick, SchemeUtil.NotifyCallback callback) {
        this.convBean = convBean;
        this.msg = msg;
        this.isFromMsgClick = isFromMsgClick;
        this.callback = callback;
    }
}
