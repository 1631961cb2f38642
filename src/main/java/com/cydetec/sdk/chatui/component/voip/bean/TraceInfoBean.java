/*
 * Builds tracing ids for a call from its call type and a host id. Both trace_id and segment_id
 * join four parts with hyphens: host type, host id, millisecond time and ten random digits.
 * span_id starts at 0.
 */
package com.cydetec.sdk.chatui.component.voip.bean;

import android.text.TextUtils;

import com.cydetec.common.log.Logg;

public class TraceInfoBean {
    private static final String TAG = "TraceInfoBean";

    private static final String TYPE_IM_AUDIO = "IM- AUDIO";
    private static final String TYPE_IM_VIDEO = "IM-VIDEO";
    private static final String TYPE_IM_MULIT_VIDEO = "IM-MULIT-VIDEO";
    private static final String TYPE_SINAN_CUSTOM = "SINAN-CUSTOM";
    private static final String STR_SEPARATED = "-";

    // 主机id
    public String trace_id;
    // 子机id 本机生成
    public String segment_id;
    // 跨度id
    public int span_id;

    // trace_id组成： 主机类型-主机ID-毫秒时间戳-随机数

    public TraceInfoBean(String callType, String hostId) {

        // Any other call type, including null because TextUtils.equals accepts it, falls back to
        // the audio host type.
        String hostType = TYPE_IM_AUDIO;
        if (TextUtils.equals(callType, "video_call")) {
            hostType = TYPE_IM_VIDEO;
        } else if (TextUtils.equals(callType, "group_video_call")) {
            hostType = TYPE_IM_MULIT_VIDEO;
        } else if (TextUtils.equals(callType, "e2s")) {
            hostType = TYPE_SINAN_CUSTOM;
        }

        // One timestamp serves both ids, so they carry the same time and differ only in their
        // random suffix.
        long currentTimeMillis = System.currentTimeMillis();
        {
            String random = "";
            for (int i = 0; i < 10; i++) {
                // Math.random() is below 1, so each cast yields a digit from 0 to 9 and the suffix
                // is always ten characters long.
                random += String.valueOf((int) (Math.random() * 10));
            }

            StringBuilder sb = new StringBuilder();
            sb.append(hostType)
                    .append(STR_SEPARATED)
                    .append(hostId)
                    .append(STR_SEPARATED)
                    .append(currentTimeMillis)
                    .append(STR_SEPARATED)
                    .append(random);
            // For example, call type video_call and host id 42 give IM-VIDEO-42-, then the
            // millisecond time, a hyphen and ten digits. A null host id is appended as the text
            // null.
            trace_id = sb.toString();
        }

        {
            String random = "";
            for (int i = 0; i < 10; i++) {
                random += String.valueOf((int) (Math.random() * 10));
            }

            StringBuilder sb = new StringBuilder();
            sb.append(hostType)
                    .append(STR_SEPARATED)
                    .append(hostId)
                    .append(STR_SEPARATED)
                    .append(currentTimeMillis)
                    .append(STR_SEPARATED)
                    .append(random);
            segment_id = sb.toString();
        }

        Logg.i(TAG, "trace_id = " + trace_id + ";segment_id = " + segment_id);
        span_id = 0;
    }
}
