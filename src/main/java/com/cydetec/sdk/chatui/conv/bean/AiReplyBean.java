/*
 * Plain data holder for the auto-reply (smart hosting) settings: whether the setting entry is
 * shown, whether it is on, the daily time window, and the tip texts and URLs shown around it.
 */
package com.cydetec.sdk.chatui.conv.bean;

public class AiReplyBean {
    public boolean show;//是否展示设置自动回复
    /**
     * An int flag, unlike the boolean show.
     */
    public int enable;//是否开启自动回复
    public String begin_time;//开始时间
    public String end_time;//结束时间
    public String conflict_tip;//时间冲突提示文案
    public String func_tip;//功能提示文案
    public String info_url;//跳转链接
    public String config_page_url;//配置页url
    public int daytime_enable;//是否全天开启智能托管
    public String func_tip_when_open;//开启状态的文案
    public String func_tip_when_close;//关闭状态的文案

    /**
     * Prints only the first seven fields, for logging.
     */
    @Override
    public String toString() {
        return "AiReplyBean{" +
                "show=" + show +
                ", enable=" + enable +
                ", begin_time='" + begin_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", conflict_tip='" + conflict_tip + '\'' +
                ", func_tip='" + func_tip + '\'' +
                ", info_url='" + info_url + '\'' +
                '}';
    }
}
