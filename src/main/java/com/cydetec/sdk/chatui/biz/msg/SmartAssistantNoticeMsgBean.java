package com.cydetec.sdk.chatui.biz.msg;

import java.util.List;

/**
 * The assistant's suggested answers to a customer's question: header, tips and the answers.
 */
public class SmartAssistantNoticeMsgBean {
    public String icon;
    public String label;
    public String tail;
    public String tips;
    public long msg_id;
    public String type;
    public List<AnswerInfo> answer;

    /** One answer: -1 text, -2 a picture (ImageMsgBean JSON). */
    public static class AnswerInfo {
        public String id;
        public int type;
        public String payload;
    }
}
