package com.cydetec.sdk.chatui.biz.msg;

import java.util.List;

/**
 * An amplified consultation's card: the consultants who answered.
 */
public class AmplifyCardBean {
    public String title;
    public List<ConsultAnswerInfo> answers;

    public static class ConsultAnswerInfo {
        public String ucid;
        public String name;
        public String avatar;
        public String answer;
    }
}
