/*
 * Holds the strong-reminder settings as parsed and builds the two fixed strategies. Type "first"
 * has switch_status 1 and type "every" has switch_status 0; each carries a display text as its
 * detail. The constructor takes the six values the fields hold, in field order.
 */
package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * Strong-reminder settings: the switch, the strategies, and the daily time window.
 */
public class StrongeRemindOptionBean {
    /**
     * These are ints as in the JSON answer, while setRemindOptionConfig sends the same settings as
     * strings.
     */
    public int switch_status;
    public int current_conv_switch;
    public List<StrategyBean> strategy;
    public String begin_time;
    public String end_time;
    public String setting_guide;

    public StrongeRemindOptionBean(int switchStatus, int currentConvSwitch, List<StrategyBean> strategy,
                                   String beginTime, String endTime, String settingGuide) {
        this.switch_status = switchStatus;
        this.current_conv_switch = currentConvSwitch;
        this.strategy = strategy;
        this.begin_time = beginTime;
        this.end_time = endTime;
        this.setting_guide = settingGuide;
    }

    public static StrategyBean buildFirstStrategy() {
        return new StrategyBean("first", "仅首条未读消息提醒", 1);
    }

    public static StrategyBean buildEveryStrategy() {
        return new StrategyBean("every", "每条消息都提醒", 0);
    }

    public static class StrategyBean {
        public String type;
        public String detail;
        public int switch_status;

        public StrategyBean(String type, String detail, int switchStatus) {
            this.type = type;
            this.detail = detail;
            this.switch_status = switchStatus;
        }
    }
}
