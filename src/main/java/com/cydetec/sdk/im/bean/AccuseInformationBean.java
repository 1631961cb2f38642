/*
 * The details of one report against a customer, with picture and audio URL lists.
 */
package com.cydetec.sdk.im.bean;

import java.util.List;

public class AccuseInformationBean {
    public String customerUcid;
    public List<String> reportPicUrl;
    public List<String> reportAudioUrl;
    public String reportReason;
    public String reportTime;
    public String reportType;
    public String reportSubType;
    public String phone;
    public String wxid;
}
