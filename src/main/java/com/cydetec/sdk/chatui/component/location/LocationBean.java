package com.cydetec.sdk.chatui.component.location;

/**
 * A place picked to send: its name, address and coordinates.
 */
public class LocationBean {
    public String name;
    public String address;
    public String city;
    public String province;
    public String district;
    public double lat;
    public double lng;
}
