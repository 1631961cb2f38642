/*
 * Report (accuse) configuration: the hint texts shown before and after a report, and the report
 * types with their sub-options.
 */
package com.cydetec.sdk.im.bean;

import java.util.List;

public class AccuseConfigResultBean {
    public String AccuseHintMsgBefore;
    public String AccuseHintMsgAfter;
    public List<AccuseType> AccuseInformation;

    public static class AccuseType {
        public String id;
        public String title;
        public List<String> suboptions;
    }
}
