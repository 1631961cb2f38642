package com.cydetec.sdk.im.bean.msg;

import java.util.List;
import java.util.Map;

/**
 * Attributes sent with a message: the business source, the @ list, receipt and reply.
 */
public class MsgAttrBean {
    public Map<String, String> biz_src;
    public List<String> at;
    public boolean receipt;
    public long reply_msg_id;
    /**
     * Set only while a caller merges biz_src; cleared before the bean goes into a message.
     */
    public Object isBizForcibleReplace;

    public MsgAttrBean() {
    }

    public MsgAttrBean(Map<String, String> bizSrc) {
        this.biz_src = bizSrc;
    }
}
