/*
 * Plain holder of chat feature settings in public mutable fields, plus string constants for the
 * v1/v2 version values and the mp3/opus audio formats.
 */
package com.cydetec.sdk.chatui.conv.net.response;

public class ChatFunctionTimelyConfig {

    public static final String V2 = "v2";

    public static final String V1 = "v1";

    // 语音文件格式
    public static final String FORMAT_MP3 = "mp3";

    public static final String FORMAT_OPUS = "opus";

    public int audio_policy;

    public String arec_version; // 语音版本

    public String audio_codec;    // 语音编码格式

    public String video_policy;

    public String emoticon_policy;

    public String urgent_policy;

    public String buser_avatar_url;
}
