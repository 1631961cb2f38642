/*
 * Location message content: place names, a level value, and latitude and longitude as doubles.
 */
package com.cydetec.sdk.im.bean.msg;

public class LocationMsgBean {
    public int level;
    public String name;
    public String address;
    public String city;
    public String province;
    public String district;
    public double lat;
    public double lon;
}
