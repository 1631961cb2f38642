package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * The messages of one conversation that match a search keyword.
 */
public class MsgRecordSearchBean {
    public ConvBean convBean;
    public String convTitle;
    public List<ShortUserInfo> convMembers;
    public List<Msg> msgs;
}
