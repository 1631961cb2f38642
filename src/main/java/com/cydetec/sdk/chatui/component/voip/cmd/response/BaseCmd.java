package com.cydetec.sdk.chatui.component.voip.cmd.response;

import com.cydetec.sdk.chatui.component.voip.bean.DataBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallAction;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.util.MsgPackParseUtil;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * One-to-one call command: the push is a MessagePack map whose data field holds the command as JSON.
 */
public abstract class BaseCmd implements ICmd {
    protected ICallAction mICallAction;

    public BaseCmd(ICallAction callAction) {
        mICallAction = callAction;
    }

    /**
     * The JSON in the push's data field as clazz, or null.
     */
    protected static <T> T parse(MarsPushData data, Class<T> clazz) {
        DataBean dataBean = new DataBean();
        MsgPackParseUtil.parseMsgPack(data.data, dataBean);
        return JsonUtil.fromJson(dataBean.data, clazz);
    }
}
