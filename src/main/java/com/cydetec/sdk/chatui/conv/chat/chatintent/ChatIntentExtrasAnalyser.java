/*
 * Turns a chat launch Bundle back into three value objects: conversation identity, message content
 * with prefill, and redirect navigation, which analyseIntentExtras combines. Keys come mainly from
 * ChatFragmentExtrasBuilder, and short conv_id/conv_type keys and a JSON message map are accepted
 * as alternatives. Missing keys fall back to Bundle defaults of 0, false or null. The bundle must
 * be non-null, because each method calls it directly.
 */
package com.cydetec.sdk.chatui.conv.chat.chatintent;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;
import com.cydetec.sdk.chatui.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ChatIntentExtrasAnalyser {
    private static final String TAG = "ChatIntentExtrasAnalyser";
    public static final String EXTRA_CONV_ID = "conv_id";
    public static final String EXTRA_CONV_TYPE = "conv_type";


    /**
     * Each part reads the same bundle independently, so the three analyse methods can also be
     * called on their own.
     */
    public static ChatIntentExtrasInfo analyseIntentExtras(Bundle bundle) {
        ConvInfoExtras convInfoExtras = analyseConvInfoExtras(bundle);
        MsgInfoExtras msgInfoExtras = analyseMsgInfoExtras(bundle);
        ChatExpandExtras chatExtendExtras = analyseChatExpandExtras(bundle);
        return new ChatIntentExtrasInfo(convInfoExtras, msgInfoExtras, chatExtendExtras);
    }

    public static ConvInfoExtras analyseConvInfoExtras(Bundle bundle) {
        long convId = 0;
        int convType = 0;
        // The short keys win when present: a bundle with conv_id set to 5 and the builder's
        // prefixed key set to 9 yields convId 5. With neither key present, getLong returns 0.
        if (bundle.containsKey(EXTRA_CONV_ID)) {
            convId = bundle.getLong(EXTRA_CONV_ID);
        } else {
            convId = bundle.getLong(ChatFragmentExtrasBuilder.EXTRA_CONV_ID);
        }
        if (bundle.containsKey(EXTRA_CONV_TYPE)) {
            convType = bundle.getInt(EXTRA_CONV_TYPE, 0);
        } else {
            convType = bundle.getInt(ChatFragmentExtrasBuilder.EXTRA_CONV_TYPE, 0);
        }
        String userId = bundle.getString(ChatFragmentExtrasBuilder.EXTRA_USER_ID);
        String userName = bundle.getString(ChatFragmentExtrasBuilder.EXTRA_USER_NAME);
        boolean isToCurrentConv = bundle.getBoolean(ChatFragmentExtrasBuilder.EXTRA_SEND_TO_CURRENT_CONV, false);
        boolean isIndependentMode = bundle.getBoolean(ChatFragmentExtrasBuilder.EXTRA_INDEPENDENT_MODE, false);
        Logg.i(TAG, "convId: %d, convType: %d, userId: %s,  userName: %s, toCurrent: %b", convId, convType, userId, userName, isToCurrentConv);
        return new ConvInfoExtras(convId, convType, userId, userName, isToCurrentConv, isIndependentMode);
    }

    /**
     * @return msg info; its msgBodyTransferBean may be null
     */
    public static MsgInfoExtras analyseMsgInfoExtras(Bundle bundle) {
        CharSequence presetText = bundle.getCharSequence(ChatFragmentExtrasBuilder.EXTRA_PRESET_TEXT);
        long scrollToMsgId = bundle.getLong(ChatFragmentExtrasBuilder.EXTRA_SCROLL_TO_MSG_ID, 0L);
        // EXTRA_SRC is parsed as a JSON object of string pairs, which is the form the builder's
        // constructor stores unchanged.
        Map<String, String> convSrcMap = JsonUtil.fromJsonToMap(bundle.getString(ChatFragmentExtrasBuilder.EXTRA_SRC));
        boolean isNeedConfirm = bundle.getBoolean(ChatFragmentExtrasBuilder.EXTRA_IS_NEED_CONFIRM, false);
        String msgsJson = bundle.getString(ChatFragmentExtrasBuilder.EXTRA_MSGS);
        MsgBodyTransferBean msgBodyTransferBean = null;
        // A failure while reading the parcel is logged and treated like an absent bean, so the
        // JSON fallback below still gets to run.
        try {
            msgBodyTransferBean = bundle.getParcelable(ChatFragmentExtrasBuilder.EXTRA_MSG_BODY);
        } catch (Exception e) {
            Logg.e(TAG, "getParcelable MsgBodyTransferBean exception:", e);
        }

        // Runs only when no bean was read. Each map value is tried as a JSON list: one that
        // parses, such as ["a","b"], adds both strings under that type, and one for which fromJson
        // returns null is added as a single string. If the map itself does not parse, the bean
        // stays null.
        if (!TextUtils.isEmpty(msgsJson) && msgBodyTransferBean == null) {
            // fall back to the JSON map of msg type to content (a single msg or a JSON list of msgs)
            Type type1 = new TypeToken<Map<Integer, String>>() {
            }.getType();
            Type type2 = new TypeToken<List<String>>() {
            }.getType();
            Map<Integer, String> msgsMap = JsonUtil.fromJson(msgsJson, type1);
            if (msgsMap != null) {
                msgBodyTransferBean = new MsgBodyTransferBean();
                for (Integer msgType : msgsMap.keySet()) {
                    List<String> list = JsonUtil.fromJson(msgsMap.get(msgType), type2);
                    if (list == null) {
                        msgBodyTransferBean.addMsg(msgType, msgsMap.get(msgType));
                    } else {
                        msgBodyTransferBean.addMsg(msgType, list);
                    }
                }
            }
        }
        return new MsgInfoExtras(msgBodyTransferBean, presetText, convSrcMap, scrollToMsgId, isNeedConfirm);
    }

    public static ChatExpandExtras analyseChatExpandExtras(Bundle bundle) {
        String redirectUrl = bundle.getString(ChatFragmentExtrasBuilder.EXTRA_REDIRECT_URL);
        String redirectScheme = bundle.getString(ChatFragmentExtrasBuilder.EXTRA_REDIRECT_SCHEME);
        String backScheme = bundle.getString(ChatFragmentExtrasBuilder.EXTRA_BACK_SCHEME);
        Logg.i(TAG, "redirectUrl: %s,  redirectScheme: %s, backScheme: %s", redirectUrl, redirectScheme, backScheme);
        return new ChatExpandExtras(redirectUrl, redirectScheme, backScheme);
    }
}
