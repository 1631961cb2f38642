package com.cydetec.sdk.im.net.response;

import java.util.List;

public class ConvConfigInfo {
    public long conv_id;
    public boolean is_nodisturb;
    public boolean is_stickytop;
    public List<ConvConfigMenuItem> menulist;
    /** One-to-one conversations: the peer, whether I blocked them, where blocking goes on, whether a group may be made from here, and the report entry. */
    public ShortUserInfo user_info;
    public boolean is_blocked;
    public String set_block_url;
    public boolean add_member_switch;
    public AccuseItem accuse_item;

    public static class AccuseItem {
        public String jump_scheme;
        public String accuse_text;
    }
}
