package com.ke.crashly.globalinfo.bean;

import java.io.Serializable;

/**
 * Who uses this device, as crash reports of it are matched to a user.
 */
public class Infos implements Serializable {
    public String udid;
    public String userName;
    public String ucId;
    public String phone;
    public String extra;
}
