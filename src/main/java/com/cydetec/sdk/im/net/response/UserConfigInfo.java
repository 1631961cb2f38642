/*
 * Holds the per-user switches and limits sent by the server, with Gson filling fields from JSON
 * keys of the same names except where @SerializedName renames them. Nested static classes mirror
 * nested JSON objects such as the polling windows and the contacts settings. Because the class
 * keeps its implicit no-argument constructor, Gson runs the field initializers first, so keys
 * absent from the JSON keep defaults such as true for msg_switch and notification_switch.
 * IMUri.getMarsServiceProfile reads lc_tls and lc_tls_check_crt from the stored copy.
 */
package com.cydetec.sdk.im.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户配置类
 */
@SuppressWarnings("unused")
public class UserConfigInfo {

    public String dynamic_ui_flag; // 控制以底部导航栏为入口的app  4:b2c 8:honeycomb 12:b2b 16:app_renter 20:app_store_owner

    @Deprecated
    public boolean dynamic_ui_switch;

    public boolean wholelink_dig_close;//全链路诊断业务关闭开关

    public List<Menu> menu_action;//+按钮点开的气泡菜单, 内容本地固定展示，仅接口返回是否打开（是否置灰内容展示），不下发内容，下发是否置灰的标示

    public TimeConfigInfo current_time;

    /**
     * 是否打开 消息推送开关，注意和左下角不展示消息推送是有区别的，左下角是否展示通过公式动态计算。
     */
    public boolean msg_switch = true;

    public MsgPollInfo poll;

    // 是否开启消息免打扰推荐提示
    public boolean mp_switch;

    /**
     * mgs is a nested object, so the switch is mgs.enable, and mgs itself is null when the key is
     * missing.
     */
    public MgsConfigType mgs; // 是否开启替换客户兜底渠道

    public boolean reminder_switch; // 是否打开催一催功能

    public boolean search_switch;

    // 长链接TLS通道开关
    public boolean lc_tls;
    // 长链接TLS证书加载开关
    public boolean lc_tls_check_crt;

    /**
     * Stays 20 when the JSON has no media_group_chat_limit key; an explicit 0 from the server
     * overrides it.
     */
    public int media_group_chat_limit = 20;

    /**
     * 是否接入亲选3.0，直接跳转亲选3.0
     */
    public boolean enable_account_v2;

    public static class Configuration {
        public int interval; // 拉取时间时间间隔
        public int count; // 拉取的次数
    }

    public static class MsgPollInfo {

        public List<Configuration> windows; // 配置窗口,分别对应前台窗口/登录后首次轮询窗口/后台窗口
    }

    public static class MgsConfigType {
        public boolean enable;//是否开启
    }

    /**
     * 当前版本打开状态配置
     */
    @SerializedName("switch_config")
    public SwitchConfigInfo switchConfigInfo;

    public static class Menu {

        public String text;

        public String action;

        public String icon;

        public boolean needMarkNew;
    }

    public boolean show_guide_page;

    /**
     * 显示账号推送设置入口（通知设置页）
     */
    public boolean show_account_push_setting;

    /**
     * 在通知设置页展示家居通
     */
    public boolean show_user_text_icon;
    public boolean show_user_mark_icon;

    public boolean show_contacts;
    public ContactsConfig contacts_config;

    // 是否打开新强弱提醒框架
    public boolean new_strong_reminder;

    public boolean auto_speech_to_text;
    public boolean audio2text;
    public boolean vr_ignore_strong_reminder;//VR会话中是否忽略强提醒推送

    public boolean notUseTTSPlayPushSound = false;//不使用vivo TTS离线推送提醒：false-使用；true-不使用

    public boolean diagnose_helper_cur_conv_menu;

    /**
     * Each contacts area is its own object with an is_open flag, and a missing object leaves its
     * field null rather than closed, so readers must check both.
     */
    public static class ContactsConfig {
        public ContactsFileter contacts_filter;
        public ContactsTop contacts_top;
        public ContactsFunction contacts_function;
        public ContactsSearch contacts_search;
        public ContactsDetail contacts_detail;
    }

    public static class ContactsDetail {
        public boolean is_open;
    }

    public static class ContactsSearch {
        public boolean is_open;
    }

    public static class ContactsFunction {
        public boolean is_open;
        public List<ContactsMenuItem> menu_action;
    }

    public static class ContactsTop {
        public boolean is_open;
        public ContactsCategoryMenu category_menu;
    }

    public static class ContactsFileter {
        public boolean is_open;
    }

    public static class ContactsMenuItem {
        public String text;
        public String action;
        public String icon;
        public String action_id;
    }

    public static class ContactsCategoryMenu {
        public boolean is_open;
        public String text;
        public String action;
        public String action_id;
    }

    public boolean important_conv_switch;// 会话首页 员工区分类 配置

    public boolean v2_phrase_switch;// 聊天窗口 命令词敏感数据及埋点 配置
    
    public boolean notification_switch = true;//  基于该用户在系统setting:显示消息通知 的开关，是否开启消息发送通知,默认true
}
