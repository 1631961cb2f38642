/*
 * Stores the user name, id and phone in LJQUserInfoCollector for later crash reports. Then, if the
 * upload utility has an application context, it uploads a one-item list holding the device udid,
 * those values and extra, tagged with platform and time.
 */
package com.ke.crashly.globalinfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ke.crashly.globalinfo.bean.DigNetBean;
import com.ke.crashly.globalinfo.bean.Infos;
import com.ke.crashly.globalinfo.bean.TypeAdaptersRedefine;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.upload.LJQUploadUtils;

import java.util.Collections;

/**
 * Reports the signed-in user for this device, so its crash reports can be matched to them; the
 * user also goes into later crash reports.
 */
public final class CrashGlobalInfoPorter {

    /** Absent strings are sent as "". */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(String.class, TypeAdaptersRedefine.STRING).create();

    private CrashGlobalInfoPorter() {
    }

    public static void upload(String userName, String ucId, String phone, String extra) {
        LJQUserInfoCollector.setUserName(userName);
        LJQUserInfoCollector.setUserId(ucId);
        LJQUserInfoCollector.setPhone(phone);
        // The collector has already been updated even when this returns early for a missing
        // application context.
        if (LJQUploadUtils.getAppContext() == null) {
            return;
        }
        Infos infos = new Infos();
        infos.udid = LJQCommonDataHelper.getInstance().getUdid();
        infos.userName = userName;
        infos.ucId = ucId;
        infos.phone = phone;
        infos.extra = extra;
        DigNetBean bean = new DigNetBean();
        bean.setCydetec_base_framework("LJCrashGlobalInfo");
        bean.setPlatform("android");
        bean.setTimestamp(System.currentTimeMillis());
        bean.setList(Collections.singletonList(infos));
        // Sent under the type crash_global_info through the same upload utility that carries the
        // crash reports.
        LJQUploadUtils.getInstance().upload("crash_global_info", GSON.toJson(bean));
    }
}
