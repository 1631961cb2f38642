/*
 * Data bury lifecycle: init with a context and login parameters, save or delay-send maps of string
 * fields, then release.
 */
package com.cydetec.sdk.uc.bury;

import android.content.Context;

import com.cydetec.sdk.uc.params.LoginParam;

import java.util.HashMap;

/**
 * 埋点上报：saveData 立即发送，sendDataDelay 延迟批量发送
 */
public interface IDataBury {
    void init(Context context, LoginParam param);

    void release();

    void saveData(HashMap<String, String> params);

    void sendDataDelay(HashMap<String, String> params);
}
