/*
 * Base for the group call push handlers: each subclass decodes one bean type with parse and
 * reports it to the IGroupCallStateController held in mController.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import com.cydetec.sdk.chatui.component.voip.cmd.response.ICmd;
import com.cydetec.sdk.chatui.component.voip.bean.DataBean;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.util.MsgPackParseUtil;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * Group call command: the push is a MessagePack map whose data field holds the command as JSON.
 */
public abstract class GroupBaseCmd implements ICmd {
    protected IGroupCallStateController mController;

    public GroupBaseCmd(IGroupCallStateController controller) {
        mController = controller;
    }

    /**
     * Two-step decode: the MessagePack bytes fill a fresh DataBean, then its data string is
     * JSON-decoded into clazz; every caller treats a null result as nothing to handle.
     */
    protected static <T> T parse(MarsPushData data, Class<T> clazz) {
        DataBean dataBean = new DataBean();
        MsgPackParseUtil.parseMsgPack(data.data, dataBean);
        return JsonUtil.fromJson(dataBean.data, clazz);
    }
}
