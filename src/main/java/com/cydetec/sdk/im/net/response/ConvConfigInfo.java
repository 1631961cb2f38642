package com.cydetec.sdk.im.net.response;

import java.util.List;

public class ConvConfigInfo {
    public long conv_id;
    public boolean is_nodisturb;
    public boolean is_stickytop;
    public List<ConvConfigMenuItem> menulist;
}
