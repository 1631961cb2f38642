package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import com.bk.dynamic.DynamicManager;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardModelNine;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageInfo;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
/**
 * Handlers build and own their maps, with three exceptions: onDynamicPartialUIClickEvent,
 * onPersonPageMenuClick and onTTSEngineInfoUpload write bundle and user keys straight into the map
 * the caller passes, so a caller that keeps using its map sees those keys afterwards. Maps are
 * plain HashMaps, so null values are stored as null rather than skipped unless a handler checks
 * first.
 */
public class DefaultChatStatisticalAnalysisDependency implements IChatStatisticalAnalysisDependency {
    private static final String TAG = "DefaultChatStatisticalAnalysisDependency";

    /**
     * Adds bundleIdentifier (the package name) and bundleName (the application label from
     * PackageManager), overwriting any values already under those keys. Without an app context in
     * ContextHolder it returns having added nothing, and callers carry on and report without these
     * two keys. Being public and static, it is the shared way to stamp the same two keys on a map,
     * and almost every handler below calls it.
     */
    public static void buildBundleInfo(Map<String, String> actions) {
        if (ContextHolder.appContext() == null) {
            return;
        }
        // The ApplicationInfo comes from the application context; the same object is then given to
        // PackageManager to resolve the label on the next line.
        ApplicationInfo appInfo = ContextHolder.appContext().getApplicationContext().getApplicationInfo();
        actions.put("bundleIdentifier", appInfo.packageName);
        actions.put("bundleName", (String) ContextHolder.appContext().getPackageManager().getApplicationLabel(appInfo));
    }

    /**
     * Reports a tap on an answer in the smart-assistant notice, defaulting the event id to "11665"
     * when eventId is empty. A null convBean drops the event. Type-2 conversations get one report
     * under "im_app_groupchat"; then onCustomerPageEvent reports under "im_app" for every type,
     * and for type 3 also under the peer account's trace_id when OfficialAccountConfigManager
     * holds AccountInfo for the peer.
     */
    @Override
    public void onSmartAssistantNoticeItemClickEvent(String eventId, ConvBean convBean, int modifyPosition, String agentAnswerId, String agentAnswerContent, long serverMsgId, String clientMsgId, int clientSubMsgType, String clientExt, int answerCardStyle, String answerExt) {
        if (convBean == null) {
            return;
        }
        // Raw Map so the same variable type serves the generic builders; all values put here are
        // Strings.
        Map actions = new HashMap();
        buildBundleInfo(actions);
        // en_name is the fixed text "AnswerClick" here; the send handler below leaves en_name out.
        actions.put("en_name", "AnswerClick");
        actions.put("answer_id", agentAnswerId);
        // modifyPosition is zero-based; the parentheses force numeric addition before
        // concatenation, so position 0 is reported as "1" rather than "01".
        actions.put("answer_positon", "" + (modifyPosition + 1));
        actions.put("answer_content", agentAnswerContent);
        actions.put("massage_id", "" + serverMsgId);
        // Parameters land under different key names: clientMsgId under answer_type,
        // clientSubMsgType under msg_type, clientExt under msg_attr, answerCardStyle under
        // view_type and answerExt under business_id.
        actions.put("answer_type", clientMsgId);
        actions.put("msg_type", String.valueOf(clientSubMsgType));
        actions.put("msg_attr", clientExt);
        actions.put("view_type", String.valueOf(answerCardStyle));
        actions.put("business_id", answerExt);
        // conv_attr is only sent when non-empty, a rule almost every conversation-level handler
        // below repeats.
        if (!TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        // Both stay null unless the type-3 branch finds AccountInfo; with a null traceId
        // onCustomerPageEvent skips the trace-id copy and with a null uidCode it passes a null
        // page code.
        String traceId = null;
        String uidCode = null;
        if (convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", TextUtils.isEmpty(eventId) ? "11665" : eventId, actions);
        } else if (convBean.convType == 3) {
            // The peer's ucid is the key into OfficialAccountConfigManager; a missing peer or
            // missing account leaves the event with only the "im_app" copy.
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
            if (peerInfo != null) {
                AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(peerInfo.ucid);
                if (accountInfo != null) {
                    traceId = accountInfo.trace_id;
                    uidCode = accountInfo.uicode;
                }
            }
        }
        // Runs for every conversation type, type 2 included, so a group-chat answer tap produces
        // two reports: the group one above and this "im_app" one.
        onCustomerPageEvent(TextUtils.isEmpty(eventId) ? "11665" : eventId, null, traceId, uidCode, null, actions);
    }

    /**
     * Reports sending a smart-assistant answer, possibly edited, with default event id "13945".
     * The flow matches the tap handler: null convBean drops it, type 2 gets a group copy, type 3
     * gets the account trace-id copy. It adds modify_content and if_modify and does not set
     * en_name.
     */
    @Override
    public void onSmartAssistantNoticeSendEvent(String eventId, ConvBean convBean, int modifyPosition, String agentAnswerId, String agentAnswerContent, String modifyAnswerContent, long serverMsgId, String clientMsgId, int clientSubMsgType, String clientExt, int answerCardStyle, String answerExt) {
        if (convBean == null) {
            return;
        }
        Map actions = new HashMap();
        buildBundleInfo(actions);
        actions.put("answer_id", agentAnswerId);
        actions.put("answer_positon", "" + (modifyPosition + 1));
        actions.put("answer_content", agentAnswerContent);
        actions.put("modify_content", modifyAnswerContent);
        actions.put("massage_id", "" + serverMsgId);
        actions.put("answer_type", clientMsgId);
        // TextUtils.equals treats two nulls as equal, so if_modify is "false" when both texts are
        // null and "true" when only one is; "A" against "A " also gives "true".
        actions.put("if_modify", String.valueOf(!TextUtils.equals(agentAnswerContent, modifyAnswerContent)));
        actions.put("msg_type", String.valueOf(clientSubMsgType));
        actions.put("msg_attr", clientExt);
        actions.put("view_type", String.valueOf(answerCardStyle));
        actions.put("business_id", answerExt);
        if (!TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        String traceId = null;
        String uidCode = null;
        if (convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", TextUtils.isEmpty(eventId) ? "13945" : eventId, actions);
        } else if (convBean.convType == 3) {
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
            if (peerInfo != null) {
                AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(peerInfo.ucid);
                if (accountInfo != null) {
                    traceId = accountInfo.trace_id;
                    uidCode = accountInfo.uicode;
                }
            }
        }
        // The default event id here must stay in step with the one passed to the group report
        // above, since both use the same eventId fallback.
        onCustomerPageEvent(TextUtils.isEmpty(eventId) ? "13945" : eventId, null, traceId, uidCode, null, actions);
    }

    /**
     * Reports a tap on a conversation list entry under "12149". It still reports when convBean is
     * null, with bundle info, the clicker's id and action only. en_name carries the given title
     * only for types 3 and 4 and only when non-empty; target_ucid is the peer's ucid for any type
     * other than 2.
     */
    @Override
    public void onConvItemClickEvent(ConvBean convBean, String conversationTitle) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        if (convBean != null) {
            actions.put("conv_type", String.valueOf(convBean.convType));
            actions.put("conv_id", String.valueOf(convBean.convId));
            if (convBean.convType == 4
                    || convBean.convType == 3) {
                if (!TextUtils.isEmpty(conversationTitle)) {
                    actions.put("en_name", conversationTitle);
                }
            }
            // num1 is the unread count at the moment of the tap.
            actions.put("num1", String.valueOf(convBean.unReadCount));
            if (!TextUtils.isEmpty(convBean.convAttr)) {
                actions.put("conv_attr", convBean.convAttr);
            }
            if (convBean.convType != 2) {
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
                if (peerInfo != null) {
                    actions.put("target_ucid", peerInfo.ucid);
                }
            }
        }
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("action", "click");
        // The same map object goes to both app keys, so group chats produce two reports with
        // identical contents.
        if (convBean != null && convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", "12149", actions);
        }
        onEvent("im_app", "12149", actions);
    }

    /**
     * Reports a tap on a message bubble under "12135", then, for card messages of type 330 or 331
     * whose card carries a bizClickID, a second report whose event id is that bizClickID. Both
     * share the map, the trace id and the page code. A null conversation or message drops the
     * event.
     */
    @Override
    public void onMsgItemClickEvent(Msg msg, ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        if (msg == null) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        // Safe to call here because both arguments were checked just above; the builder
        // dereferences msg without a check.
        buildChatMsgItemClickActions(convBean, msg, actions);
        if (!TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        String traceId = null;
        String uidCode = null;
        String hermesBizId = null;
        // Only type 2 gets a group copy; types 3 and 4 still go through the single "im_app" report
        // below, with the trace-id copy only for type 3.
        if (convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", "12135", actions);
        } else if (convBean.convType == 3) {
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
            if (peerInfo != null) {
                AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(peerInfo.ucid);
                if (accountInfo != null) {
                    traceId = accountInfo.trace_id;
                    uidCode = accountInfo.uicode;
                }
            }
        }
        onCustomerPageEvent("12135", null, traceId, uidCode, null, actions);

        // 如果是卡片消息
        if (msg.getMsgType() == 330) {
            UniversalCardMsgBean cardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
            if (cardMsgBean != null) {
                UniversalCardBean cardBean = JsonUtil.fromJson(cardMsgBean.cardData, UniversalCardBean.class);
                if (cardBean != null) {
                    hermesBizId = cardBean.bizClickID;
                }
            }
        } else if (msg.getMsgType() == 331) {
            UniversalCardBean cardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
            if (cardBean != null) {
                hermesBizId = cardBean.bizClickID;
            }
        }
        // Only cards that define a click id get the extra report; it is routed like the first one,
        // including the trace-id copy.
        if (!TextUtils.isEmpty(hermesBizId)) {
            onCustomerPageEvent(hermesBizId, null, traceId, uidCode, null, actions);
        }
    }

    /**
     * Reports the relay action on a message under "26486". There is no null guard:
     * buildChatMsgItemClickActions reads msg unconditionally, so msg must be non-null, while a
     * null convBean only removes the conversation keys and the group copy.
     */
    @Override
    public void onMsgItemRelayEvent(Msg msg, ConvBean convBean) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        buildChatMsgItemClickActions(convBean, msg, actions);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", "26486", actions);
        }
        onEvent("im_app", "26486", actions);
    }

    /**
     * Same layout as the relay report under "26487"; msg must be non-null for the same reason.
     */
    @Override
    public void onMsgItemWithdrawEvent(Msg msg, ConvBean convBean) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        buildChatMsgItemClickActions(convBean, msg, actions);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", "26487", actions);
        }
        onEvent("im_app", "26487", actions);
    }

    /**
     * Reports a message coming into view under "24540", and for type-330/331 cards with a bizExpID
     * a second time under that id. It mirrors the click handler but builds its own keys:
     * exposure_ucid instead of click_ucid, no from_ucid or action, and the content always as
     * payload. A null conversation or message drops it.
     */
    @Override
    public void onMsgItemExposureEvent(Msg msg, ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        if (msg == null) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("conv_type", String.valueOf(convBean.convType));
        actions.put("conv_id", String.valueOf(convBean.convId));
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (convBean.convType == 4
                || convBean.convType == 3) {
            // For types 3 and 4 en_name starts as the sender; in the type-3 branch below it is
            // overwritten with the peer's ucid when peer info exists, so for type 3 the sender
            // only survives when that lookup fails.
            actions.put("en_name", msg.getMsgFrom());
        }
        actions.put("msg_id", String.valueOf(msg.getMsgId()));
        actions.put("msg_type", String.valueOf(msg.getMsgType()));
        // Unlike the click path, payload is not filtered through checkMsgTypeForPayLoad, so every
        // message type carries its content.
        actions.put("payload", msg.getMsgContent());
        // A non-null msg_attr is kept even when empty; only null is skipped.
        if (msg.getMsgAttr() != null) {
            actions.put("msg_attr", msg.getMsgAttr());
        }
        if (!TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        String traceId = null;
        String uidCode = null;
        String hermesBizId = null;
        if (convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", "24540", actions);
        } else if (convBean.convType == 3) {
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
            if (peerInfo != null) {
                actions.put("en_name", peerInfo.ucid);
                AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(peerInfo.ucid);
                if (accountInfo != null) {
                    traceId = accountInfo.trace_id;
                    uidCode = accountInfo.uicode;
                }
            }
        }

        // The base exposure report goes out before the card parsing, so a parse failure never
        // blocks it.
        onCustomerPageEvent("24540", null, traceId, uidCode, null, actions);

        // 如果是卡片消息
        if (msg.getMsgType() == 330) {
            UniversalCardMsgBean cardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
            if (cardMsgBean != null) {
                UniversalCardBean cardBean = JsonUtil.fromJson(cardMsgBean.cardData, UniversalCardBean.class);
                if (cardBean != null) {
                    // Exposure reads the card's bizExpID, where the click handler reads bizClickID
                    // and the button handler bizBtnClickID.
                    hermesBizId = cardBean.bizExpID;
                }
            }
        } else if (msg.getMsgType() == 331) {
            UniversalCardBean cardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
            if (cardBean != null) {
                hermesBizId = cardBean.bizExpID;
            }
        }
        if (!TextUtils.isEmpty(hermesBizId)) {
            onCustomerPageEvent(hermesBizId, null, traceId, uidCode, null, actions);
        }
    }

    /**
     * Reports a tap on a collapsed item's button under "21048". button_title is written first and
     * the builder never touches that key, so it survives; msg must be non-null because the builder
     * reads it unchecked.
     */
    @Override
    public void onMsgCollapsedItemClickEvent(Msg msg, ConvBean convBean, String title) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("button_title", title);
        buildChatMsgItemClickActions(convBean, msg, actions);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", "21048", actions);
        }
        onEvent("im_app", "21048", actions);
    }

    /**
     * Fills the shared key set for message-level click reports: message type and id, conversation
     * type and id when convBean is given, sender as from_ucid, clicker as click_ucid and action
     * "click". Types 3 and 4 also get en_name (the sender) and msg_local_id. Content goes in as
     * payload only for types accepted by checkMsgTypeForPayLoad, and type 310 also gets a
     * click_url from its public card. msg must be non-null.
     */
    private void buildChatMsgItemClickActions(ConvBean convBean, Msg msg, Map<String, String> actions) {
        actions.put("msg_type", String.valueOf(msg.getMsgType()));
        actions.put("msg_id", String.valueOf(msg.getMsgId()));
        if (convBean != null) {
            actions.put("conv_type", String.valueOf(convBean.convType));
            actions.put("conv_id", String.valueOf(convBean.convId));
        }
        actions.put("from_ucid", msg.getMsgFrom());
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("action", "click");
        if (convBean != null && (convBean.convType == 4
                || convBean.convType == 3)) {
            actions.put("en_name", msg.getMsgFrom());
            actions.put("msg_local_id", String.valueOf(msg.getLocalMsgId()));
        }
        // The whitelist keeps payload off every other type; for example type 4 gets no payload.
        if (checkMsgTypeForPayLoad(msg)) {
            actions.put("payload", msg.getMsgContent());
        }

        // Type 310 content is read through MsgContentUtils.getPublicCardBean; a null bean adds no
        // click_url.
        if (msg.getMsgType() == 310) {
            PublicCardMsgBean publicCardMsgBean = MsgContentUtils.getPublicCardBean(msg);
            if (publicCardMsgBean != null) {
                // The card's scheme wins when non-empty and url is the fallback: scheme "" with
                // url "u" gives "u".
                actions.put("click_url", TextUtils.isEmpty(publicCardMsgBean.scheme) ? publicCardMsgBean.url : publicCardMsgBean.scheme);
            }
        }

        // msg_attr is added for any non-null value, empty string included.
        if (msg.getMsgAttr() != null) {
            actions.put("msg_attr", msg.getMsgAttr());
        }
    }

    /**
     * Whitelist of thirteen message-type codes whose content may be reported as payload; any other
     * code returns false and callers leave payload out. The message must be non-null.
     */
    private boolean checkMsgTypeForPayLoad(Msg mMsg) {
        int type = mMsg.getMsgType();
        if (type == 1
                || type == 2
                || type == 3
                || type == 5
                || type == 6
                || type == 7
                || type == 8
                || type == 99
                || type == 127
                || type == 310
                || type == 320
                || type == 330
                || type == 331) {
            return true;
        }
        return false;
    }

    /**
     * Shared keys for the voice-message and speech-input reports. Both arguments may be null:
     * message keys are added only with a message and conversation keys only with a conversation,
     * and for type 3 en_name is the peer's ucid rather than the sender. action "click" is written
     * in every case, and click_ucid whenever ChatUiSdk has user info.
     */
    private void buildAudioActions(ConvBean convBean, Msg msg, Map<String, String> actions) {
        if (msg != null) {
            actions.put("msg_type", String.valueOf(msg.getMsgType()));
            actions.put("msg_id", String.valueOf(msg.getMsgId()));
            actions.put("from_ucid", msg.getMsgFrom());
            if (msg.getMsgAttr() != null) {
                actions.put("msg_attr", msg.getMsgAttr());
            }
        }
        if (convBean != null) {
            actions.put("conv_type", String.valueOf(convBean.convType));
            actions.put("conv_id", String.valueOf(convBean.convId));
            // Only type 3 gets en_name here; types 4 and others go without it even though the
            // message builders include type 4.
            if (convBean.convType == 3) {
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
                if (peerInfo != null) {
                    actions.put("en_name", peerInfo.ucid);
                }
            }
        }

        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("action", "click");
    }

    /**
     * Shared keys for top-bar reports, bundle info included. conv_id is written only for a
     * positive id, so callers pass 0 for a missing conversation to leave it out. userIdKey and
     * schemeKey name the user and scheme fields: appearance uses exposure_ucid, clicks use
     * click_ucid, and the button handler writes the scheme as btn_scheme. Empty scheme or id
     * values are skipped.
     */
    private void buildChatTopBarCommonActions(long convId, String schemeKey, String scheme, String id, String userIdKey, Map<String, String> actions) {
        buildBundleInfo(actions);
        if (convId > 0) {
            actions.put("conv_id", String.valueOf(convId));
        }
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put(userIdKey, ChatUiSdk.getMyInfo().userId);
        }
        if (!TextUtils.isEmpty(scheme)) {
            actions.put(schemeKey, scheme);
        }
        if (!TextUtils.isEmpty(id)) {
            actions.put("top_bar_id", id);
        }
    }

    /**
     * Delegates with the default appearance event id "12147".
     */
    @Override
    public void onChatTopBarAppearEvent(ConvBean convBean, String scheme, String id) {
        onChatTopBarAppearEvent("12147", convBean, scheme, id);
    }

    /**
     * Reports the top bar appearing under the given event id, with the viewer as exposure_ucid;
     * type-2 conversations also go to the group app key with the same map.
     */
    @Override
    public void onChatTopBarAppearEvent(String eventId, ConvBean convBean, String scheme, String id) {
        Map<String, String> actions = new HashMap<>();
        buildChatTopBarCommonActions(convBean == null ? 0 : convBean.convId, "scheme", scheme, id, "exposure_ucid", actions);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", eventId, actions);
        }
        onEvent("im_app", eventId, actions);
    }

    /**
     * Delegates with the default click event id "12148".
     */
    @Override
    public void onChatTopBarClickEvent(ConvBean convBean, String scheme, String id) {
        onChatTopBarClickEvent("12148", convBean, scheme, id);
    }

    /**
     * Click counterpart of the appearance report: same keys, but the user is recorded as
     * click_ucid.
     */
    @Override
    public void onChatTopBarClickEvent(String eventId, ConvBean convBean, String scheme, String id) {
        Map<String, String> actions = new HashMap<>();
        buildChatTopBarCommonActions(convBean == null ? 0 : convBean.convId, "scheme", scheme, id, "click_ucid", actions);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", eventId, actions);
        }
        onEvent("im_app", eventId, actions);
    }

    /**
     * Reports a tap on a top-bar button under "25805". The scheme is stored as btn_scheme, and
     * status is written under value without a null check, unlike scheme and id which are skipped
     * when empty.
     */
    @Override
    public void onChatTopBarBtnClickEvent(ConvBean convBean, String scheme, String id, String status) {
        Map<String, String> actions = new HashMap<>();
        buildChatTopBarCommonActions(convBean != null ? convBean.convId : 0, "btn_scheme", scheme, id, "click_ucid", actions);
        actions.put("value", status);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", "25805", actions);
        }
        onEvent("im_app", "25805", actions);
    }

    /**
     * Close, unfold and fold reports share the top-bar layout and differ only in event id; closing
     * uses "31317".
     */
    @Override
    public void onChatTopBarCloseEvent(ConvBean convBean, String scheme, String id) {
        Map<String, String> actions = new HashMap<>();
        buildChatTopBarCommonActions(convBean != null ? convBean.convId : 0, "scheme", scheme, id, "click_ucid", actions);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", "31317", actions);
        }
        onEvent("im_app", "31317", actions);
    }

    /**
     * Unfolding uses "31318" with the same keys as the close report.
     */
    @Override
    public void onChatTopBarUnFoldEvent(ConvBean convBean, String scheme, String id) {
        Map<String, String> actions = new HashMap<>();
        buildChatTopBarCommonActions(convBean != null ? convBean.convId : 0, "scheme", scheme, id, "click_ucid", actions);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", "31318", actions);
        }
        onEvent("im_app", "31318", actions);
    }

    /**
     * Folding uses "31319" with the same keys as the close report.
     */
    @Override
    public void onChatTopBarFoldEvent(ConvBean convBean, String scheme, String id) {
        Map<String, String> actions = new HashMap<>();
        buildChatTopBarCommonActions(convBean != null ? convBean.convId : 0, "scheme", scheme, id, "click_ucid", actions);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", "31319", actions);
        }
        onEvent("im_app", "31319", actions);
    }

    /**
     * Reports a tap on the global search box under "31187", only to "im_app". searchHint goes to
     * input_text and referName to page_source, neither checked, so a null argument is stored as a
     * null value.
     */
    @Override
    public void onTotalSearchClickEvent(String searchHint, String referName) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("input_text", searchHint);
        actions.put("page_source", referName);
        actions.put("action", "click");
        onEvent("im_app", "31187", actions);
    }


    /**
     * A tap on a search result uses "31188"; the keys come from buildTotalSearchActions.
     */
    @Override
    public void onTotalSearchItemClick(String category, String convId, String ucid) {
        HashMap<String, String> actions = new HashMap<>();
        buildTotalSearchActions(category, convId, ucid, actions);
        onEvent("im_app", "31188", actions);
    }

    /**
     * An icon tap in search results uses "31464"; it differs from the item tap only in event id.
     */
    @Override
    public void onTotalSearchIconClick(String category, String convId, String ucid) {
        HashMap<String, String> actions = new HashMap<>();
        buildTotalSearchActions(category, convId, ucid, actions);
        onEvent("im_app", "31464", actions);
    }

    /**
     * Writes bundle info, the clicker, the result's category, conversation id and user id, and
     * action "click"; none of the three arguments is null-checked.
     */
    private void buildTotalSearchActions(String category, String convId, String ucid, Map<String, String> actions) {
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("click_category", category);
        actions.put("target_convid", convId);
        actions.put("target_ucid", ucid);
        actions.put("action", "click");
    }

    //;12329 点击功能键
    @Override
    public void onChatFuncIconClickEvent(ConvBean convBean) {
        // Reports a tap on the function key under "12329". A null convBean still reports, without
        // conversation keys or a group copy. For type 3 en_name is the peer's ucid.
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        if (convBean != null) {
            map.put("conv_id", String.valueOf(convBean.convId));
            map.put("conv_type", String.valueOf(convBean.convType));
            if (convBean.convType == 3) {
                ShortUserInfo userInfo = ConvUiHelper.getPeerInfo(convBean);
                if (userInfo != null) {
                    map.put("en_name", userInfo.ucid);
                }
            }
        }

        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "12329", map);
        }
        onEvent("im_app", "12329", map);
    }

    //;42850 点击表情键
    @Override
    public void onChatEmotionIconClickEvent(ConvBean convBean) {
        // Reports a tap on the emoticon key under "42850". Unlike the function-key report it
        // writes no action and no conv_attr; type-2 conversations get the group copy.
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        if (convBean != null) {
            map.put("conv_id", String.valueOf(convBean.convId));
            map.put("conv_type", String.valueOf(convBean.convType));
            if (convBean.convType == 3) {
                ShortUserInfo userInfo = ConvUiHelper.getPeerInfo(convBean);
                if (userInfo != null) {
                    map.put("en_name", userInfo.ucid);
                }
            }
        }

        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "42850", map);
        }
        onEvent("im_app", "42850", map);
    }

    //;12330 功能键对应点击跳转
    @Override
    public void onChatFuncItemClickEvent(ConvBean convBean, int chatFuncType, String url, String text) {
        // Reports a tap on a function-menu item under "12330", with the item text, the url when
        // non-empty and chatFuncType as funcType.
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // text is written unchecked, so a null text is stored as null.
        map.put("text", text);
        if (!TextUtils.isEmpty(url)) {
            map.put("url", url);
        }

        if (convBean != null) {
            map.put("conv_id", String.valueOf(convBean.convId));
            map.put("conv_type", String.valueOf(convBean.convType));
            if (convBean.convType == 3) {
                ShortUserInfo userInfo = ConvUiHelper.getPeerInfo(convBean);
                if (userInfo != null) {
                    map.put("en_name", userInfo.ucid);
                }
            }
        }

        map.put("funcType", String.valueOf(chatFuncType));
        // target_ucid is added when peer info exists and the conversation is not type 2; the peer
        // lookup runs twice with the same argument.
        if (ConvUiHelper.getPeerInfo(convBean) != null && convBean.convType != 2) {
            map.put("target_ucid", ConvUiHelper.getPeerInfo(convBean).ucid);
        }

        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }

        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "12330", map);
        }
        onEvent("im_app", "12330", map);
    }

    //;16059 快捷功能一键跳转
    @Override
    public void onChatQuickFuncItemClickEvent(ConvBean convBean, int functionType, String url) {
        // Quick-function variant under "16059": no en_name or target_ucid, url only when
        // non-empty, and functionType as funcType.
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (!TextUtils.isEmpty(url)) {
            map.put("url", url);
        }

        if (convBean != null) {
            map.put("conv_id", String.valueOf(convBean.convId));
            map.put("conv_type", String.valueOf(convBean.convType));
        }

        map.put("funcType", String.valueOf(functionType));

        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }

        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "16059", map);
        }
        onEvent("im_app", "16059", map);
    }

    //;13676 点击电话号码
    @Override
    public void onTextMsgTelClickEvent(ConvBean convBean, int convType, long convId, String send_ucid) {
        // Reports a tap on a phone number in a text message under "13676". The convType and convId
        // arguments are written under msg_type and msg_id, while conv_type and conv_id come from
        // convBean when present. send_ucid is stored as given.
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        if (convBean != null) {
            map.put("conv_type", String.valueOf(convBean.convType));
            map.put("conv_id", String.valueOf(convBean.convId));
        }

        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        map.put("send_ucid", send_ucid);
        map.put("msg_type", String.valueOf(convType));
        map.put("msg_id", String.valueOf(convId));

        map.put("action", "click");

        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }

        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "13676", map);
        }
        onEvent("im_app", "13676", map);
    }

    //;12332 发送语音状态
    @Override
    public void onVoiceTransmitFailedEvent(ConvBean convBean, String action) {
        // Reports a voice send state under "12332"; action is the caller's string rather than
        // "click", so one event id carries whatever action the caller supplies.
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("action", action);

        if (convBean != null) {
            map.put("conv_id", String.valueOf(convBean.convId));
            map.put("conv_type", String.valueOf(convBean.convType));
        }

        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }

        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "12332", map);
        }
        onEvent("im_app", "12332", map);
    }

    /**
     * Reports the start of video recording under "16617" with action "click"; user info is read
     * once into a local instead of twice.
     */
    @Override
    public void onVideoStartRecord(ConvBean convBean) {
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("action", "click");

        if (convBean != null) {
            map.put("conv_type", String.valueOf(convBean.convType));
            map.put("conv_id", String.valueOf(convBean.convId));
        }

        MyInfoBean myInfoBean = ChatUiSdk.getMyInfo();
        if (myInfoBean != null) {
            map.put("click_ucid", myInfoBean.userId);
        }

        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }

        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "16617", map);
        }
        onEvent("im_app", "16617", map);
    }

    //;12331 传输语音成功/失败
    @Override
    public void onTransmitVoiceTimeConsumingEvent(ConvBean convBean, String fileUrl, int fileLength, long useTime, String action) {
        // Reports a voice transfer under "12331" with the caller's action, the file url as
        // audio_url, fileLength as file_size and useTime as time_consuming, all passed through
        // without unit conversion.
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("action", action);

        if (convBean != null) {
            map.put("conv_id", String.valueOf(convBean.convId));
            map.put("conv_type", String.valueOf(convBean.convType));
        }
        map.put("audio_url", fileUrl);
        map.put("file_size", String.valueOf(fileLength));
        map.put("time_consuming", String.valueOf(useTime));

        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }

        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "12331", map);
        }
        onEvent("im_app", "12331", map);
    }

    /**
     * Reports leaving a conversation page under "15269" with leaveTime as given. A null convBean
     * drops it. The user id comes from ConvUiHelper.getMyUserId() and is stored as send_ucid, not
     * click_ucid; for type 3 en_name is the peer's ucid.
     */
    @Override
    public void onUserLeaveConvPageEvent(ConvBean convBean, long leaveTime) {

        if (convBean == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("action", "click");
        map.put("conv_type", String.valueOf(convBean.convType));
        map.put("conv_id", String.valueOf(convBean.convId));

        if (convBean.convType == 3) {
            ShortUserInfo userInfo = ConvUiHelper.getPeerInfo(convBean);
            if (userInfo != null) {
                map.put("en_name", userInfo.ucid);
            }
        }

        map.put("send_ucid", ConvUiHelper.getMyUserId());
        map.put("leave_time", String.valueOf(leaveTime));

        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }

        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "15269", map);
        }
        onEvent("im_app", "15269", map);
    }

    /**
     * Reports a tap on the emoticon tab under "16612"; a null conversation drops it.
     */
    @Override
    public void onEmoticonTabClickEvent(ConvBean convBean) {
        if (convBean == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("action", "click");
        map.put("conv_type", String.valueOf(convBean.convType));
        map.put("conv_id", String.valueOf(convBean.convId));

        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }

        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "16612", map);
        }
        onEvent("im_app", "16612", map);
    }

    /**
     * Takes conversation fields as primitives instead of a ConvBean, so it reports even without a
     * conversation object; group routing follows the convType argument and title is stored
     * unchecked.
     */
    @Override
    public void onCommunityTitleClickEvent(int convType, long convId, String convAttr, String title) {

        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("action", "click");
        map.put("conv_type", String.valueOf(convType));
        map.put("conv_id", String.valueOf(convId));
        map.put("title", title);

        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        if (myInfo != null) {
            map.put("click_ucid", myInfo.userId);
        }

        if (!TextUtils.isEmpty(convAttr)) {
            map.put("conv_attr", convAttr);
        }

        if (convType == 2) {
            onEvent("im_app_groupchat", "17679", map);
        }
        onEvent("im_app", "17679", map);
    }

    //17353 消息处跳转逻辑上报（富文本）
    @Override
    public void onSystemRichTextClickEvent(ConvBean convBean, String click_url) {

        // Reports a link tap in rich text under "17353"; a null conversation drops it and
        // click_url is stored as given, null included.
        if (convBean == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("action", "click");

        map.put("conv_type", String.valueOf(convBean.convType));
        map.put("conv_id", String.valueOf(convBean.convId));

        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        map.put("click_url", click_url);

        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }

        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "17353", map);
        }
        onEvent("im_app", "17353", map);
    }

    //20294 消息处跳转逻辑上报（卡片 | 通知）
    @Override
    public void onRichTextLinkClickEvent(ConvBean convBean, String click_url) {
        // Same layout as the rich-text report above; only the event id "20294" differs.
        if (convBean == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("action", "click");

        map.put("conv_type", String.valueOf(convBean.convType));
        map.put("conv_id", String.valueOf(convBean.convId));

        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        map.put("click_url", click_url);

        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }

        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "20294", map);
        }
        onEvent("im_app", "20294", map);
    }

    /**
     * Reports a card button tap under "19994", then again under the card's bizBtnClickID when the
     * message is a 330 or 331 card that defines one. Raw content goes in as payload only for those
     * two card types. Both reports go through onCustomerPageEvent with the type-3 account's trace
     * id and page code, so they also reach the trace-id app key when one is found. A null
     * conversation or message drops it.
     */
    @Override
    public void onIMCardButtonClickEvent(Msg msg, ConvBean convBean, String button_title, String click_url) {

        if (convBean == null || msg == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("action", "click");

        map.put("conv_type", String.valueOf(convBean.convType));
        map.put("conv_id", String.valueOf(convBean.convId));

        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        map.put("click_url", click_url);
        map.put("button_title", button_title);

        if (convBean.convType == 4 || convBean.convType == 3) { //系统号，官方号
            map.put("en_name", msg.getMsgFrom());
        }

        map.put("msg_type", String.valueOf(msg.getMsgType()));

        if (msg.getMsgType() == 330 || msg.getMsgType() == 331) {
            map.put("payload", msg.getMsgContent());
        }
        // msg_attr is skipped when empty here, whereas the message-click builder only skips null.
        if (!TextUtils.isEmpty(msg.getMsgAttr())) {
            map.put("msg_attr", msg.getMsgAttr());
        }

        if (!TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }

        String traceId = null;
        String uicode = null;
        String bizBtnClickID = null;
        // Type 2 gets its group copy here and the "im_app" copy below; the type-3 branch only
        // collects the account data.
        if (convBean.convType == 2) {
            onEvent("im_app_groupchat", "19994", map);
        } else if (convBean.convType == 3) {
            ShortUserInfo userInfo = ConvUiHelper.getPeerInfo(convBean);
            if (userInfo != null) {
                AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(userInfo.ucid);
                if (accountInfo != null) {
                    traceId = accountInfo.trace_id;
                    uicode = accountInfo.uicode;
                }
            }

        }

        onCustomerPageEvent("19994", null, traceId, uicode, null, map);

        // Same two-level parse as the message click path: 330 wraps the card in cardData, 331 is
        // the card itself.
        if (msg.getMsgType() == 330) {
            UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
            if (universalCardMsgBean != null) {
                UniversalCardBean cardBean = JsonUtil.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
                if (cardBean != null) {
                    bizBtnClickID = cardBean.bizBtnClickID;
                }
            }

        } else if (msg.getMsgType() == 331) {
            UniversalCardBean cardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
            if (cardBean != null) {
                bizBtnClickID = cardBean.bizBtnClickID;
            }
        }

        //使用卡片中的bizBtnClickID
        if (!TextUtils.isEmpty(bizBtnClickID)) {
            onCustomerPageEvent(bizBtnClickID, null, traceId, uicode, null, map);
        }

    }

    /**
     * Reports a tap on a card button whose event id is the card-supplied uiCode, so an empty
     * uiCode drops the event, as does a null conversation or message. Caller-defined params are
     * copied in after the standard keys and overwrite any they share, for example a custom
     * "action" replaces "click"; conv_attr is written after them and wins over a custom conv_attr.
     * No trace-id copy is sent.
     */
    @Override
    public void onIMCardUserDefineButtonClickEvent(Msg msg, ConvBean convBean, String button_title, String click_url, String uiCode, Map<String, String> userDefineParams) {
        if (convBean == null || msg == null || TextUtils.isEmpty(uiCode)) {
            return;
        }

        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("action", "click");

        map.put("conv_type", String.valueOf(convBean.convType));
        map.put("conv_id", String.valueOf(convBean.convId));

        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        map.put("click_url", click_url);
        map.put("button_title", button_title);

        if (convBean.convType == 4 || convBean.convType == 3) { //系统号，官方号
            map.put("en_name", msg.getMsgFrom());
        }

        map.put("msg_type", String.valueOf(msg.getMsgType()));

        if (msg.getMsgType() == 330 || msg.getMsgType() == 331) {
            map.put("payload", msg.getMsgContent());
        }
        if (!TextUtils.isEmpty(msg.getMsgAttr())) {
            map.put("msg_attr", msg.getMsgAttr());
        }

        // A null map adds nothing; iteration order is whatever the caller's map gives, and later
        // entries cannot collide since map keys are unique.
        if (userDefineParams != null) {
            for (Map.Entry<String, String> entry : userDefineParams.entrySet()) {
                String key = entry.getKey();
                String values = entry.getValue();
                map.put(key, values);
                Log.e("tag", key + key);
            }
        }

        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }

        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", uiCode, map);
        }
        onEvent("im_app", uiCode, map);
    }

    /**
     * Reports a click from dynamic UI under the supplied uiCode. A null map is replaced by a new
     * one; otherwise the caller's own map receives bundle info, click_ucid, sdk_version and
     * action, overwriting those keys if present. isGroupChat alone decides the group copy, since
     * no ConvBean is passed.
     */
    @Override
    public void onDynamicPartialUIClickEvent(boolean isGroupChat, String uiCode, Map<String, String> userDefineParams) {
        if (userDefineParams == null) {
            userDefineParams = new HashMap<>();
        }
        buildBundleInfo(userDefineParams);

        if (ChatUiSdk.getMyInfo() != null) {
            userDefineParams.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        // sdk_version is taken from DynamicManager at report time.
        userDefineParams.put("sdk_version", DynamicManager.getInstance().getSDKVersion());
        userDefineParams.put("action", "click");
        if (isGroupChat) {
            onEvent("im_app_groupchat", uiCode, userDefineParams);
        }
        onEvent("im_app", uiCode, userDefineParams);
    }

    /**
     * Reports the conversation-list banner coming into view under "33751". The caller decides the
     * group copy through sendExposureToGroup, and traceId is reported as tracking_id rather than
     * used as an app key.
     */
    @Override
    public void onConvListBannerExposureEvent(boolean sendExposureToGroup, String traceId) {
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        if (ChatUiSdk.getMyInfo() != null) {
            map.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }

        map.put("sdk_version", DynamicManager.getInstance().getSDKVersion());
        map.put("tracking_id", traceId);

        if (sendExposureToGroup) {
            onEvent("im_app_groupchat", "33751", map);
        }
        onEvent("im_app", "33751", map);
    }

    /**
     * Reports a tap on the send button of the confirm card under "20908", only to "im_app". port
     * and issue are concatenated onto "", so a null argument becomes the text "null" instead of a
     * null value.
     */
    @Override
    public void onSecondConfirmFakeMsgCardSendBtnClickEvent(long convId, String port, String issue) {
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("conv_id", String.valueOf(convId));
        map.put("port", "" + port);
        map.put("issue", "" + issue);
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent("im_app", "20908", map);
    }

    /**
     * Reports a tap on an item of a nine-style card list under the caller's eventId. itemBean is
     * read without a check and must be non-null; a null conversation yields conv_id "0" and no
     * group copy. action is turned into text by concatenation with "".
     */
    @Override
    public void onUniversalCardNineListItemCLickEvent(String eventId, int cardPosition, CardModelNine.Item itemBean, ConvBean conBean, long msgId) {
        Map<String, String> param = new HashMap<>();
        buildBundleInfo(param);
        param.put("conv_id", String.valueOf(conBean != null ? conBean.convId : 0L));
        param.put("id", String.valueOf(itemBean.id));
        param.put("msg_attr", itemBean.msg_attr);
        param.put("msg_id", String.valueOf(msgId));
        param.put("msg_payload", itemBean.msg_payload);
        param.put("action", "" + itemBean.action);

        if (conBean != null && !TextUtils.isEmpty(conBean.convAttr)) {
            param.put("conv_attr", conBean.convAttr);
        }

        if (conBean != null && conBean.convType == 2) {
            onEvent("im_app_groupchat", eventId, param);
        }
        onEvent("im_app", eventId, param);
    }


    /**
     * conv_id falls back to "0" for a null conversation, and the group copy is only sent for a
     * conversation of type 2.
     */
    @Override
    public void onCardEightExternalLabelClickEvent(ConvBean convBean, long msgId, String businessId) {

        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);

        //会话id
        map.put("conv_id", String.valueOf(convBean != null ? convBean.convId : 0L));
        //消息的id
        map.put("msg_id", String.valueOf(msgId));
        MyInfoBean myInfoBean = ChatUiSdk.getMyInfo();
        if (myInfoBean != null) {
            //点击发生的ucid
            map.put("click_ucid", myInfoBean.userId);
        }
        map.put("business_id", businessId);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            //会话属性
            map.put("conv_attr", convBean.convAttr);
        }

        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "22012", map);
        }
        onEvent("im_app", "22012", map);
    }

    /**
     * Reports under "22504"; click_ucid goes in before the bundle keys, which has no effect
     * because the two key sets do not overlap.
     */
    @Override
    public void onClearUnreadAllNotifyConvBtnClickEvent() {
        Map<String, String> map = new HashMap<>();
        MyInfoBean myInfoBean = ChatUiSdk.getMyInfo();
        if (myInfoBean != null) {
            //点击发生的ucid
            map.put("click_ucid", myInfoBean.userId);
        }
        buildBundleInfo(map);
        onEvent("im_app", "22504", map);
    }

    /**
     * Bundle-only report under "22505": no user or conversation keys.
     */
    @Override
    public void onClearUnreadAllNotifyConvDialogConfirmClickEvent() {
        HashMap<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        onEvent("im_app", "22505", map);
    }

    /**
     * Bundle-only report under "22503".
     */
    @Override
    public void onFastPositionUnreadConvClickEvent() {
        HashMap<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        onEvent("im_app", "22503", map);
    }

    /**
     * Message and conversation arrive as primitives, so nothing is looked up and no group copy is
     * sent; appearance uses "22826" and records no user.
     */
    @Override
    public void onVrOnlinePromptAppearEvent(int msgType, long msgId, long convId) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("msg_type", String.valueOf(msgType));
        map.put("msg_id", String.valueOf(msgId));
        map.put("conv_id", String.valueOf(convId));
        onEvent("im_app", "22826", map);
    }

    /**
     * Click counterpart of the appearance report under "22827", adding the clicker, action "click"
     * and click_url as given.
     */
    @Override
    public void onVrOnlinePromptClickEvent(int msgType, long msgId, long convId, String clickUrl) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("msg_type", String.valueOf(msgType));
        map.put("msg_id", String.valueOf(msgId));
        map.put("conv_id", String.valueOf(convId));
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        map.put("action", "click");
        map.put("click_url", clickUrl);
        onEvent("im_app", "22827", map);
    }

    /**
     * Reports a tap on a folded group of accounts under "22971" with its key and name, both stored
     * unchecked.
     */
    @Override
    public void onFoldAccountConvItemClick(String foldKey, String foldName) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        map.put("fold_key", foldKey);
        map.put("fold_name", foldName);
        onEvent("im_app", "22971", map);
    }

    /**
     * Bundle-only report under "23070".
     */
    @Override
    public void onClearUnreadAccountConvBtnClickEvent() {
        HashMap<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        onEvent("im_app", "23070", map);
    }

    /**
     * Bundle-only report under "23073".
     */
    @Override
    public void onClearUnreadAccountConvDialogConfirmClickEvent() {
        HashMap<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        onEvent("im_app", "23073", map);
    }

    /**
     * Reports the location search tap under "23223"; group routing follows the convType argument
     * and conv_attr is skipped when empty.
     */
    @Override
    public void onLocationSearchClickEvent(long convId, int convType, String convAttr) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("conv_id", String.valueOf(convId));
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (!TextUtils.isEmpty(convAttr)) {
            map.put("conv_attr", convAttr);
        }
        // conv type 2: group chat
        if (convType == 2) {
            onEvent("im_app_groupchat", "23223", map);
        }
        onEvent("im_app", "23223", map);
    }
    /**
     * Reports under "23125" with the tapped url and action "click"; clickUrl is stored unchecked.
     */
    @Override
    public void onGuidanceIconClickEvent(String clickUrl) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        map.put("click_url", clickUrl);
        map.put("action", "click");
        onEvent("im_app", "23125", map);
    }

    /**
     * Settings-page reports from here to the shield confirmation go through onEventInternal, which
     * copies the map into a new one pre-filled with bundle info, so these methods never call
     * buildBundleInfo. conv_id is "0" when no conversation is given, and the group copy is sent
     * only for type 2.
     */
    @Override
    public void onConvSettingPageEnterEvent(ConvBean convBean) {
        // The initial capacity is only a sizing hint; the map grows if more keys are added.
        Map<String, String> map = new HashMap<>(2);
        map.put("conv_id", String.valueOf(convBean != null ? convBean.convId : 0L));
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEventInternal("im_app_groupchat", "24403", map);
        }
        onEventInternal("24403", map);
    }

    /**
     * conv_id is left out for a null conversation rather than written as "0"; target_ucid is
     * whatever the caller passes.
     */
    @Override
    public void onConvSettingPageUserInfoClickEvent(ConvBean convBean, String targetUcid) {
        Map<String, String> map = new HashMap<>(3);
        if (convBean != null) {
            map.put("conv_id", String.valueOf(convBean.convId));
        }
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("target_ucid", targetUcid);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEventInternal("im_app_groupchat", "24396", map);
        }
        onEventInternal("24396", map);
    }

    /**
     * switch_type reflects beforeStatus, the state before the change: 1 gives "on" and any other
     * value, 0 or 2 for example, gives "off".
     */
    @Override
    public void onConvSettingPageToppingSwitchEvent(ConvBean convBean, String targetUcid, int beforeStatus) {
        String switchType = beforeStatus == 1 ? "on" : "off";
        Map<String, String> map = new HashMap<>(4);

        if (convBean != null) {
            map.put("conv_id", String.valueOf(convBean.convId));
        }
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("target_ucid", targetUcid);
        map.put("switch_type", switchType);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEventInternal("im_app_groupchat", "24397", map);
        }
        onEventInternal("24397", map);
    }

    /**
     * Same layout as the topping switch, under "24408"; onOfficialAccountNoDisturbClickEvent also
     * uses "24408" with a different key set.
     */
    @Override
    public void onConvSettingPageDisturbSwitchEvent(ConvBean convBean, String targetUcid, int beforeStatus) {
        String switchType = beforeStatus == 1 ? "on" : "off";
        Map<String, String> map = new HashMap<>(4);

        if (convBean != null) {
            map.put("conv_id", String.valueOf(convBean.convId));
        }
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("target_ucid", targetUcid);
        map.put("switch_type", switchType);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEventInternal("im_app_groupchat", "24408", map);
        }
        onEventInternal("24408", map);
    }

    /**
     * Same layout as the topping switch, under "24410".
     */
    @Override
    public void onConvSettingPageShieldSwitchEvent(ConvBean convBean, String targetUcid, int beforeStatus) {
        String switchType = beforeStatus == 1 ? "on" : "off";
        Map<String, String> map = new HashMap<>(4);

        if (convBean != null) {
            map.put("conv_id", String.valueOf(convBean.convId));
        }
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("target_ucid", targetUcid);
        map.put("switch_type", switchType);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEventInternal("im_app_groupchat", "24410", map);
        }
        onEventInternal("24410", map);
    }

    /**
     * Reports the shield confirmation under "25853"; valid goes under click_item and readable
     * under text_item.
     */
    @Override
    public void onConvSettingPageShieldConfirmEvent(ConvBean convBean, String targetUcid, String valid, String readable) {
        Map<String, String> map = new HashMap<>(6);
        if (convBean != null) {
            map.put("conv_id", String.valueOf(convBean.convId));
        }
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("target_ucid", targetUcid);
        map.put("click_item", valid);
        map.put("text_item", readable);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEventInternal("im_app_groupchat", "25853", map);
        }
        onEventInternal("25853", map);
    }

    /**
     * Reports a failed send under "24382" to "im_app" at once, then asks IM for the conversation.
     * When it arrives, conv_attr is added to the same map and, for type 2, the map is sent again
     * under the group app key. The first report therefore never carries conv_attr, and an onEvent
     * implementation that keeps the map will see the key appear later. A failed lookup is only
     * logged.
     */
    @Override
    public void onMsgSendFailedEvent(long convId, String sendUcid, int msgType, String payload, String errorMsg, String errorCode) {
        // Declared final so the anonymous callback below can keep using the map after this method
        // returns.
        final Map actions = new HashMap();
        buildBundleInfo(actions);
        actions.put("send_ucid", sendUcid);
        actions.put("conv_id", String.valueOf(convId));
        actions.put("msg_type", String.valueOf(msgType));

        // payload, errorCode and errorMsg are each skipped when empty, so a report can carry only
        // the conversation, sender and type.
        if (!TextUtils.isEmpty(payload)) {
            actions.put("payload", payload);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            actions.put("errorCode", errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            actions.put("errorMsg", errorMsg);
        }
        onEvent("im_app", "24382", actions);
        // The callback may run after this method has returned; nothing here waits for it.
        IM.getInstance().fetchConvDetail(convId, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean convBean) {
                if (convBean == null) {
                    return;
                }
                if (convBean == null || TextUtils.isEmpty(convBean.convAttr)) {
                } else {
                    actions.put("conv_attr", convBean.convAttr);
                }
                if (convBean == null || convBean.convType != 2) {
                } else {
                    DefaultChatStatisticalAnalysisDependency.this.onEvent("im_app_groupchat", "24382", actions);
                }
            }

            @Override
            public void onError(IMException error) {
                Logg.e("DefaultChatStatisticalAnalysisDependency", "fetchConvDetail error", error);
            }
        });
    }

    /**
     * Timing report sent without bundle info, through the four-argument onEvent with event type
     * "Service_Trigger". createTime and deliverTime are passed through as given, under send_time
     * and deliver_time.
     */
    @Override
    public void onMsgSyncDurationEvent(String operatorUcid, long createTime, long deliverTime, long convId,
                                       int convType, long msgId, String trigger_type) {
        Map<String, String> map = new HashMap<>(7);
        map.put("send_ucid", operatorUcid);
        map.put("send_time", String.valueOf(createTime));
        map.put("deliver_time", String.valueOf(deliverTime));
        map.put("conv_id", String.valueOf(convId));
        map.put("conv_type", String.valueOf(convType));
        map.put("msg_id", String.valueOf(msgId));
        map.put("trigger_type", trigger_type);
        onEvent("im_app", "34604", "Service_Trigger", map);
    }

    /**
     * Goes through onEventInternal, so bundle info is added; pullMills and totalCount are stored
     * as given.
     */
    @Override
    public void onConvSyncDurationEvent(long pullMills, int totalCount) {
        Map<String, String> map = new HashMap<>(3);
        map.put("operator_ucid", ConvUiHelper.getMyUserId());
        map.put("pull_time", String.valueOf(pullMills));
        map.put("conv_total", String.valueOf(totalCount));
        onEventInternal("26117", map);
    }

    /**
     * Sync timing under "56833" via onEventInternal; needSaveDb is reported under the key
     * isFirstSync.
     */
    @Override
    public void onMsgSyncCostTimeEvent(int startSeq, int lastSeq, long costTime,
                                       String triggerType, boolean needSaveDb, int msgCount,long lanchCostTime) {
        Map<String, String> map = new HashMap<>();
        map.put("startSeq", String.valueOf(startSeq));
        map.put("lastSeq", String.valueOf(lastSeq));
        map.put("costTime", String.valueOf(costTime));
        map.put("msgCount", String.valueOf(msgCount));
        map.put("triggerType", triggerType);
        map.put("isFirstSync", String.valueOf(needSaveDb));
        map.put("lanchCostTime", String.valueOf(lanchCostTime));
        onEventInternal("56833", map);
    }

    /**
     * Maps its arguments to fixed keys: needBizCheck to needPreCheck, attrValue to bizSrc, rspCode
     * to setup and extra to error; sent via onEventInternal.
     */
    @Override
    public void onCreateConvFailedEvent(String toUcids, int convType, boolean needBizCheck, int bizCheckResult, String attrValue, int rspCode, int errno, String extra) {
        Map<String, String> map = new HashMap<>();
        map.put("toUcids", toUcids);
        map.put("convType", String.valueOf(convType));
        map.put("needPreCheck", String.valueOf(needBizCheck));
        map.put("bizCheckRes", String.valueOf(bizCheckResult));
        map.put("bizSrc", attrValue);
        map.put("setup", String.valueOf(rspCode));
        map.put("errno", String.valueOf(errno));
        map.put("error", extra);
        onEventInternal("56834", map);
    }

    /**
     * Generic pass-through: onEventInternal copies the caller's map, so the caller's map is left
     * unmodified.
     */
    @Override
    public void onUniversalEvent(String eventId, Map<String, String> map) {
        onEventInternal(eventId, map);
    }

    /**
     * Reports under "43297"; the user id comes from ConvUiHelper.getMyUserId() without the
     * ChatUiSdk.getMyInfo() null check the older handlers use.
     */
    @Override
    public void onMenuOptionBtnClick(String attr) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("click_item", attr);
        onEvent("im_app", "43297", map);
    }

    /**
     * Sent through the five-argument onEvent with event type "Module_Click" and a page name; value
     * is added only for a non-null des.
     */
    @Override
    public void onMsgOptionPageItemClick(String attr,String before, String after,String des) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("before_value", before);
        map.put("after_value", after);
        map.put("click_item", attr);
        if (des != null) map.put("value",des);
        onEvent("im_app", "25382", "Module_Click", "im_app_gengduo_xiaoxishezhi", map);
    }

    /**
     * The four-argument onPageExposure receives "1,3" in its eventId parameter and the page name
     * in its eventType parameter.
     */
    @Override
    public void onAutoReplyExposure() {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_shezhizidonghuifu", map);
    }

    /**
     * Auto-reply item tap under "45614"; value only for a non-null des.
     */
    @Override
    public void onAutoAndAiReplyPageAutoItemClick(String item,String des) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("click_item", item);
        if (des != null) map.put("value",des);
        onEvent("im_app", "45614", map);
    }
    /**
     * AI-reply item tap under "45623", sent with event type "Module_Click" and a page name; value
     * only for a non-null des.
     */
    @Override
    public void onAutoAndAiReplyPageAiItemClick(String attr, String des) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("click_item", attr);
        if (des != null) map.put("value",des);
        onEvent("im_app", "45623", "Module_Click","im_app_jiqirenshezhi", map);
    }
    /**
     * Save tap on the reply page under "43369".
     */
    @Override
    public void onAutoAndAiReplyPageSaveClick() {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43369", map);
    }

    /**
     * Dialog tap on the reply page under "45630" with the chosen item.
     */
    @Override
    public void onAutoAndAiReplyPageDialogClick(String attr) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("click_item", attr);
        onEvent("im_app", "45630", map);
    }

    /**
     * Option tap under "25020"; value only for a non-null des.
     */
    @Override
    public void onStrongeRemindOptionPageItemClick(String attr,String des) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("click_item", attr);
        if (des != null) map.put("value",des);
        onEvent("im_app", "25020", map);
    }
    /**
     * Frequency dialog tap under "44907" with the chosen item.
     */
    @Override
    public void onStrongeRemindOptionPageFrequencyDialogClick(String attr) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("click_item", attr);
        onEvent("im_app", "44907", map);
    }
    /**
     * Time dialog tap under "44908"; detail goes under detail_click_source and value only for a
     * non-null des.
     */
    @Override
    public void onStrongeRemindOptionPageTimeDialogClick(String detail,String attr,String des) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("detail_click_source", detail);
        map.put("click_item", attr);
        if (des != null) map.put("value",des);
        onEvent("im_app", "44908", map);
    }
    /**
     * Reports under "40451" with the clicker and action only.
     */
    @Override
    public void onOfficialAccountRemindOptionClick() {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "40451", map);
    }
    /**
     * Date choice under "40528"; time_range is stored as given.
     */
    @Override
    public void onOfficialAccountRemindOptionDateClick(String time_range) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("time_range", time_range);
        onEvent("im_app", "40528", map);
    }
    /**
     * Start time choice under "40529"; start_time is stored as given.
     */
    @Override
    public void onOfficialAccountRemindOptionStartTimeClick(String start_time) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("start_time", start_time);
        onEvent("im_app", "40529", map);
    }
    /**
     * End time choice under "40530"; ending_time is stored as given.
     */
    @Override
    public void onOfficialAccountRemindOptionEndTimeClick(String ending_time) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("ending_time", ending_time);
        onEvent("im_app", "40530", map);
    }
    /**
     * Five-argument page exposure: "1,3" in the eventId slot, "Page_View" as event type, then the
     * page name.
     */
    @Override
    public void onRobotReplySettingPageExposure() {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "Page_View","im_app_jiqirenshezhi", map);
    }

    /**
     * Four-argument page exposure with "1,3" as eventId and the page name as event type.
     */
    @Override
    public void onStrongeRemindExposure() {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_qiangtixingzhanxian", map);
    }

    /**
     * Tap under "25108" with the chosen item.
     */
    @Override
    public void onStrongeRemindClick(String attr) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("click_item", attr);
        onEvent("im_app", "25108", map);
    }

    /**
     * The abnormal-user dialog reports go through onEventInternal, so bundle info is added there;
     * exposure records the viewer as exposure_ucid.
     */
    @Override
    public void onMarkAbnormalUserDialogExposure(long convId) {
        Map<String, String> map = new HashMap<>(2);
        map.put("conv_id", String.valueOf(convId));
        map.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onEventInternal("25842", map);
    }

    /**
     * Submission under "25814"; reason goes under click_item, desc under text_item.
     */
    @Override
    public void onMarkAbnormalUserDialogSubmit(long convId, String reason, String desc, String targetUcid) {
        Map<String, String> map = new HashMap<>(5);
        map.put("conv_id", String.valueOf(convId));
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("click_item", reason);
        map.put("text_item", desc);
        map.put("target_ucid", targetUcid);
        onEventInternal("25814", map);
    }

    /**
     * Close tap under "25825" with conversation and clicker only.
     */
    @Override
    public void onMarkAbnormalUserDialogClose(long convId) {
        Map<String, String> map = new HashMap<>(2);
        map.put("conv_id", String.valueOf(convId));
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        onEventInternal("25825", map);
    }

    /**
     * click_state is "selected" or "unselected" from the sheild flag; the map holds four entries
     * despite the capacity hint of 2.
     */
    @Override
    public void onMarkAbnormalUserDialogSheild(long convId, boolean sheild, String targetUcid) {
        Map<String, String> map = new HashMap<>(2);
        map.put("conv_id", String.valueOf(convId));
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("click_state", sheild ? "selected" : "unselected");
        map.put("target_ucid", targetUcid);
        onEventInternal("25824", map);
    }
    /**
     * Reports a tap on the head of an account-flow message under "23206" through
     * onCustomerPageEvent. message is read before any check and must be non-null; convBean may be
     * null, and then en_name and conv_attr are skipped. conv_id comes from the message, and the
     * user is stored as exposure_ucid. The peer lookup for trace id and page code runs for any
     * conversation type with peer info, not only type 3.
     */
    @Override
    public void onAccountFlowHeadClickEvent(ConvBean convBean, Msg message) {
        String extra = "23206";

        Map<String, String> actions = new HashMap<>();
        // conv types 4 and 3 carry the sender's account name
        if (convBean != null && (convBean.convType == 4 || convBean.convType == 3)) {
            actions.put("en_name", message.getMsgFrom());
        }
        actions.put("conv_id", String.valueOf(message.getConvId()));
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("msg_id", String.valueOf(message.getMsgId()));
        actions.put("msg_type", String.valueOf(message.getMsgType()));
        actions.put("payload", message.getMsgContent());
        actions.put("msg_local_id", String.valueOf(message.getLocalMsgId()));
        // Bundle keys go in after the others; the key sets do not overlap, so the order has no
        // effect.
        buildBundleInfo(actions);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        String traceId = null, uiCode = null, url = null;

        ShortUserInfo peer = ConvUiHelper.getPeerInfo(convBean);
        if (peer != null) {
            AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(peer.ucid);
            if (accountInfo != null) {
                traceId = accountInfo.trace_id;
                uiCode = accountInfo.uicode;
            }
        }
        // url is never assigned, so the fallback page code is null and a missing uicode leaves the
        // page code null.
        onCustomerPageEvent(extra, null, traceId, uiCode, url, actions);
    }
    /**
     * App key for the general stream. Many handlers pass the same text as a literal, so changing
     * this constant only changes the methods that reference APP_ID.
     */
    private static final String APP_ID = "im_app";
    /**
     * Group-chat app key used by the relay and group-agreement handlers; other handlers pass the
     * same text as a literal.
     */
    private static final String APP_ID_GROUPCHAT = "im_app_groupchat";
    /**
     * Passed as the eventId argument of page exposures; the other exposure handlers pass the same
     * "1,3" as a literal.
     */
    private static final String PAGE_ID = "1,3";

    /**
     * 消息列表内容点击
     */
    @Override
    public void onAccountFlowContentClickEvent(ConvBean convBean, Msg msg) {
        // Reports a content tap on an account-flow message under "23207"; msg must be non-null.
        // For type 310 a click_url comes from the public card, scheme first with url as fallback.
        // As with the head tap, the trace-id lookup runs for any conversation with peer info, and
        // payload is always the raw content.
        Map<String, String> params = new HashMap<>();
        if (convBean != null && (convBean.convType == 4 || convBean.convType == 3)) {
            params.put("en_name", msg.getMsgFrom());
        }
        params.put("conv_id", String.valueOf(msg.getConvId()));
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (msg.getMsgType() == 310) {
            PublicCardMsgBean bean = MsgContentUtils.getPublicCardBean(msg);
            if (bean != null) {
                String url = TextUtils.isEmpty(bean.scheme) ? bean.url : bean.scheme;
                params.put("click_url", url);
            }
        }
        params.put("payload", msg.getMsgContent());
        params.put("msg_type", String.valueOf(msg.getMsgType()));
        params.put("msg_id", String.valueOf(msg.getMsgId()));
        params.put("msg_local_id", String.valueOf(msg.getLocalMsgId()));
        buildBundleInfo(params);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            params.put("conv_attr", convBean.convAttr);
        }
        String traceId = null;
        String uiCode = null;
        ShortUserInfo peer = ConvUiHelper.getPeerInfo(convBean);
        if (peer != null) {
            AccountInfo info = OfficialAccountConfigManager.getInstance().getAccountInfo(peer.ucid);
            if (info != null) {
                traceId = info.trace_id;
                uiCode = info.uicode;
            }
        }
        //添加trace_id和uicode到统计系统
        onCustomerPageEvent("23207", null, traceId, uiCode, null, params);
    }

    /**
     * 业务消息曝光
     */
    @Override
    public void onAccountFlowMsgExposureEvent(ConvBean convBean, Msg msg) {
        // Reports an account-flow message coming into view under "26493", only to "im_app" and
        // without a trace-id copy; msg must be non-null. Unlike the head and content handlers it
        // writes conv_type and conv_id from convBean.
        Map<String, String> params = new HashMap<>();
        // 用户公共参数
        buildBundleInfo(params);

        if (convBean != null) {
            params.put("conv_type", String.valueOf(convBean.convType));
            params.put("conv_id", String.valueOf(convBean.convId));
        }
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (convBean != null && (convBean.convType == 4 || convBean.convType == 3)) {
            params.put("en_name", msg.getMsgFrom());
        }
        //公共参数之后
        params.put("msg_id", String.valueOf(msg.getMsgId()));
        params.put("msg_type", String.valueOf(msg.getMsgType()));

        params.put("payload", msg.getMsgContent());
        if (msg.getMsgAttr() != null) {
            params.put("msg_attr", msg.getMsgAttr());
        }
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            params.put("conv_attr", convBean.convAttr);
        }
        onEvent(APP_ID, "26493", params);
    }

    /**
     * 消息列表页官方账号入口（仅KV总统计）
     */
    @Override
    public void onAccountFlowPageListIconClickEvent() {
        // Bundle-only report under "23074".
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        onEvent(APP_ID, "23074", params);
    }

    /**
     * 官方账号设置点击
     *
     * @param convBean 会话实体
     * @param enName   协议号
     */
    @Override
    public void onOfficialAccountSettingClickEvent(ConvBean convBean, String enName) {
        // conv_id and conv_type are written together with conv_attr, and only when the
        // conversation has a non-empty conv_attr; otherwise only en_name, bundle info and
        // click_ucid go out under "23075".
        Map<String, String> params = new HashMap<>();
        params.put("en_name", enName);
        buildBundleInfo(params);

        params.put("click_ucid", ConvUiHelper.getMyUserId());
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            params.put("conv_attr", convBean.convAttr);
            params.put("conv_id", String.valueOf(convBean.convId));
            params.put("conv_type", String.valueOf(convBean.convType));
        }

        onEvent(APP_ID, "23075", params);
    }


    /**
     * 官方账号设置曝光
     */
    @Override
    public void onOfficialAccountExposureEvent(String enName) {
        // Exposure of the account settings page with en_name and the viewer, using PAGE_ID as
        // eventId and the page name as event type.
        Map<String, String> properties = new HashMap<>();
        properties.put("en_name", enName);
        properties.put("exposure_ucid", ConvUiHelper.getMyUserId());
        buildBundleInfo(properties);
        onPageExposure(APP_ID, PAGE_ID, "im_app_gongzhonghaoshezhi", properties);
    }

    /**
     * 官方账号置顶点击
     *
     * @param onOff  是否开启
     */
    @Override
    public void onOfficialAccountStickTopClickEvent(String enName, boolean onOff) {
        // switch_type is "on" or "off" from onOff; click_ucid is added only when ChatUiSdk has
        // user info.
        String value = onOff ? "on" : "off";
        //KV参数
        Map<String, String> map = new HashMap<>();
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        map.put("switch_type", value);
        map.put("en_name", enName);
        buildBundleInfo(map);
        onEvent(APP_ID, "23108", map);
    }

    /**
     * 绑定贝壳说明卡片
     */
    @Override
    public void onPrirevioBindExplanationClickEvent(String enName) {
        // Reports under "42882" with en_name and the clicker when known.
        Map<String, String> map = new HashMap<>();
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        map.put("en_name", enName);
        buildBundleInfo(map);
        onEvent(APP_ID, "42882", map);
    }

    @Override
    public void onOfficialAccountReceiveMsgClickEvent(String enName, boolean onOff) {
        // Unlike the other account switches, no user id is recorded here.
        String value = onOff ? "on" : "off";
        //KV参数
        Map<String, String> map = new HashMap<>();
        map.put("switch_type", value);
        map.put("en_name", enName);
        buildBundleInfo(map);
        onEvent(APP_ID, "23109", map);
    }

    /**
     * 消息特别提示
     */
    @Override
    public void onOfficialAccountSpecialToneClickEvent(String enName, boolean onOff) {
        // Here the on/off text goes under action, and ChatUiSdk.getMyInfo() is dereferenced
        // without a null check, so user info must be set before this is called.
        String value = onOff ? "on" : "off";
        //KV参数
        Map<String, String> map = new HashMap<>();
        map.put("action", value);
        map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        map.put("en_name", enName);
        buildBundleInfo(map);
        onEvent(APP_ID, "33948", map);
    }

    /**
     * 免打扰
     */
    @Override
    public void onOfficialAccountNoDisturbClickEvent(String enName, boolean onOff) {
        // Shares event id "24408" with onConvSettingPageDisturbSwitchEvent but adds bundle info
        // directly; like the special-tone handler it needs ChatUiSdk user info to be present.
        String value = onOff ? "on" : "off";
        //KV参数
        Map<String, String> map = new HashMap<>();
        map.put("switch_type", value);
        map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        map.put("en_name", enName);
        buildBundleInfo(map);
        onEvent(APP_ID, "24408", map);
    }

    /**
     * 官方账号服务中心入口点击
     */
    @Override
    public void onOfficialAccountEnterButtonClickEvent(String enName) {
        // Also dereferences ChatUiSdk user info unchecked; reports under "41256".
        Map<String, String> map = new HashMap<>();
        map.put("action", "click");
        map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        map.put("en_name", enName);
        buildBundleInfo(map);
        onEvent(APP_ID, "41256", map);
    }

    /**
     * 转发消息多选按钮点击
     */
    @Override
    public void onRelayMsgMutiSelectionButtonClick(ConvBean convBean, Msg selectedMsg, String btnName) {
        // Relay reports start from buildRelayMsgBaseInfo, which reads selectedMsg without a check,
        // so selectedMsg must be non-null here. btnName goes under click_item.
        Map<String, String> map = new HashMap<>();
        buildRelayMsgBaseInfo(map, selectedMsg);
        buildBundleInfo(map);
        if (convBean != null) {
            map.put("conv_type", String.valueOf(convBean.convType));
        }
        map.put("click_item", btnName);
        if (convBean != null && convBean.convType == 2) {
            onEvent(APP_ID_GROUPCHAT, "25966", map);
        }
        onEvent(APP_ID, "25966", map);
    }

    /**
     * 转发消息弹窗按钮点击
     */
    @Override
    public void onRelayMsgDailogButtonClickEvent(ConvBean convBean, Msg selectedMsg, String btnName, String target, String inputMsg) {
        // The one relay handler that accepts a null message: it then records only the clicker. The
        // message key holds one of two fixed literals depending on whether inputMsg is empty, and
        // msg_attr is copied from the message when there is one.
        Map<String, String> map = new HashMap<>();
        if (selectedMsg != null) {
            buildRelayMsgBaseInfo(map, selectedMsg);
        } else {
            if (ChatUiSdk.getMyInfo() != null) {
                map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
            }
        }
        buildBundleInfo(map);
        map.put("target_ucid", target);
        map.put("click_item", btnName);
        map.put("message", TextUtils.isEmpty(inputMsg) ? "否" : "是");
        if (selectedMsg != null) {
            map.put("msg_attr", selectedMsg.getMsgAttr());
        }
        if (convBean != null && convBean.convType == 2) {
            onEvent(APP_ID_GROUPCHAT, "25967", map);
        }
        onEvent(APP_ID, "25967", map);
    }

    /**
     * 转发消息搜索框点击
     */
    @Override
    public void onRelayMsgSearchBarClickEvent(ConvBean convBean, Msg selectedMsg) {
        // Search bar tap under "25968"; selectedMsg must be non-null.
        Map<String, String> map = new HashMap<>();
        buildRelayMsgBaseInfo(map, selectedMsg);
        buildBundleInfo(map);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEvent(APP_ID_GROUPCHAT, "25968", map);
        }
        onEvent(APP_ID, "25968", map);
    }

    /**
     * 转发消息checkbox点击
     */
    @Override
    public void onRelayMsgCheckBoxClickEvent(ConvBean convBean, Msg selectedMsg, String selectedTarget, boolean isChecked) {
        // action is "select" or "deselect" from isChecked; selectedTarget goes under
        // select_target.
        Map<String, String> map = new HashMap<>();
        buildRelayMsgBaseInfo(map, selectedMsg);
        buildBundleInfo(map);
        map.put("select_target", selectedTarget);
        String action = isChecked ? "select" : "deselect";
        map.put("action", action);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEvent(APP_ID_GROUPCHAT, "25969", map);
        }
        onEvent(APP_ID, "25969", map);
    }

    /**
     * 转发消息单聊/群分组点击
     */
    @Override
    public void onRelayMsgGroupExpandClickEvent(ConvBean convBean, Msg selectedMsg, String convGroup, boolean isExpanded) {
        // action is "unfold" when isExpanded is true and "fold" otherwise; convGroup goes under
        // im_list_group.
        Map<String, String> map = new HashMap<>();
        buildRelayMsgBaseInfo(map, selectedMsg);
        buildBundleInfo(map);
        map.put("im_list_group", convGroup);
        String action = isExpanded ? "unfold" : "fold";
        map.put("action", action);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEvent(APP_ID_GROUPCHAT, "25970", map);
        }
        onEvent(APP_ID, "25970", map);
    }

    /**
     * 转发消息确定按钮点击
     */
    @Override
    public void onRelayMsgConfirmButtonClickEvent(ConvBean convBean, Msg selectedMsg, int clickTime) {
        // clickTime is reported as filter_num and msg_attr is read from selectedMsg, which must be
        // non-null; no conv_attr is sent.
        Map<String, String> map = new HashMap<>();
        buildRelayMsgBaseInfo(map, selectedMsg);
        buildBundleInfo(map);
        map.put("filter_num", String.valueOf(clickTime));
        map.put("msg_attr", selectedMsg.getMsgAttr());
        if (convBean != null && convBean.convType == 2) {
            onEvent(APP_ID_GROUPCHAT, "25971", map);
        }
        onEvent(APP_ID, "25971", map);
    }

    /**
     * 提交统计平台出错的信息
     */
    @Override
    public void onRelayMsgErrorUploadEvent(ConvBean convBean, Msg selectedMsg, String error) {
        // Unlike the other relay handlers it skips buildRelayMsgBaseInfo: it records the user as
        // exposure_ucid and sends no payload, but still reads selectedMsg unchecked. Zero ids are
        // left out, as in the shared builder.
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);
        if (selectedMsg.getConvId() != 0) {
            map.put("conv_id", String.valueOf(selectedMsg.getConvId()));
        }
        if (selectedMsg.getMsgId() != 0) {
            map.put("msg_id", String.valueOf(selectedMsg.getMsgId()));
        }
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }
        map.put("errorMsg", error);

        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEvent(APP_ID_GROUPCHAT, "25972", map);
        }
        onEvent(APP_ID, "25972", map);
    }

    /**
     * 添加转发上报的基础信息
     */
    private void buildRelayMsgBaseInfo(Map<String, String> map, Msg selectedMsg) {
        // A zero conversation id or message id is treated as absent and left out. payload is the
        // raw content with no type filter, and click_ucid is added only when ChatUiSdk has user
        // info.
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (selectedMsg.getConvId() != 0) {
            map.put("conv_id", String.valueOf(selectedMsg.getConvId()));
        }
        if (selectedMsg.getMsgId() != 0) {
            map.put("msg_id", String.valueOf(selectedMsg.getMsgId()));
        }
        map.put("payload", selectedMsg.getMsgContent());
    }

    /**
     * 带看登录页曝光
     */
    @Override
    public void onPostLoginExposureEvent() {
        // Bundle-only report under "26045".
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        onEvent(APP_ID, "26045", params);
    }

    /**
     * 去 带看登陆页
     */
    @Override
    public void onPostLoginClickEvent() {
        // Bundle-only report under "26041".
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        onEvent(APP_ID, "26041", params);
    }

    /**
     * 点击进入会话
     */
    @Override
    public void onPostLoginGotoChat(long convId) {
        // Reports under "26046" with the given conversation id.
        Map<String, String> params = new HashMap<>();
        params.put("conv_id", String.valueOf(convId));
        buildBundleInfo(params);
        onEvent(APP_ID, "26046", params);
    }

    /**
     * 群聊小助手顶部卡片群协议点击
     */
    @Override
    public void onGroupConvAgreementClickEvent(ConvBean convBean) {
        // Dropped for a null conversation; only type 2 gets the group copy.
        if (convBean == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", String.valueOf(convBean.convId));
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (convBean != null && convBean.convType == 2) {
            onEvent(APP_ID_GROUPCHAT, "36322", params);
        }
        onEvent(APP_ID, "36322", params);
    }

    /**
     * 解散群聊按钮点击
     */
    @Override
    public void onDismissGroupConvClickEvent(ConvBean convBean, String params) {
        // The params string is reported as click_item under "25809"; a null conversation drops it.
        if (convBean == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("conv_id", String.valueOf(convBean.convId));
        map.put("click_item", params);
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        if (convBean.convType == 2) {
            onEvent(APP_ID_GROUPCHAT, "25809", map);
        }
        onEvent(APP_ID, "25809", map);
    }

    /**
     * 解散群聊弹窗按钮点击
     */
    @Override
    public void onDismissGroupConvDialogConfirmEvent(ConvBean convBean, String value, String params) {
        // value and params go under value and click_item; event id "26071".
        if (convBean == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("conv_id", String.valueOf(convBean.convId));
        map.put("value", value);
        map.put("click_item", params);
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        if (convBean.convType == 2) {
            onEvent(APP_ID_GROUPCHAT, "26071", map);
        }
        onEvent(APP_ID, "26071", map);
    }


    /**
     * 阻止发消息开关点击
     */
    @Override
    public void onSetBlockSwitchClickEvent(String target, int value) {
        // switch_value is the int as text; sent through onEventInternal, which adds bundle info.
        Map<String, String> map = new HashMap<>(3);
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("target_ucid", target);
        map.put("switch_value", String.valueOf(value));
        onEventInternal("26491", map);
    }

    /**
     * 设置阻止发消息关联说明包点击
     */
    @Override
    public void onSetBlockUploadEvidenceClickEvent(String target, long convId) {
        // Sent through onEventInternal with conversation and target.
        Map<String, String> map = new HashMap<>(3);
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("target_ucid", target);
        map.put("conv_id", String.valueOf(convId));
        onEventInternal("26492", map);
    }

    /**
     * 增加二选一弹窗的"加为联系人”点击
     */
    @Override
    public void onQuickAddContactDialogEntranceClick(long convId, String ucid) {
        // String.valueOf on a String reference resolves to the Object overload, so a null ucid is
        // reported as the text "null".
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", String.valueOf(convId));
        params.put("user_ucid", String.valueOf(ucid));
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent(APP_ID, "26758", params);
    }

    /**
     * 分组入口弹窗分组入口点击
     */
    @Override
    public void onQuickGroupEditDialogEnterClick(ConvBean convBean, int funcType, String foldKey, String foldName) {
        // foldKey and foldName are skipped only when null; funcType is the int as text, and type 3
        // adds the peer's ucid as en_name.
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (convBean != null) {
            params.put("conv_type", String.valueOf(convBean.convType));
            params.put("conv_id", String.valueOf(convBean.convId));
            if (convBean.convType == 3) {
                ShortUserInfo userInfo = ConvUiHelper.getPeerInfo(convBean);
                if (userInfo != null) {
                    params.put("en_name", userInfo.ucid);
                }
            }
        }
        if (foldKey != null) {
            params.put("fold_key", foldKey);
        }
        if (foldName != null) {
            params.put("fold_name", foldName);
        }
        params.put("funcType", String.valueOf(funcType));
        onEvent(APP_ID, "39876", params);
    }

    /**
     * 分组入口弹窗曝光
     *
     * @param convBean 当前会话
     * @param foldKey  分组id
     * @param foldName 分组名字
     */
    @Override
    public void onQuickGroupEditDialogExposure(ConvBean convBean, String foldKey, String foldName) {
        // The viewer is recorded under the plain key ucid, and client_os_type is the fixed "1".
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (convBean != null) {
            params.put("conv_type", String.valueOf(convBean.convType));
            params.put("conv_id", String.valueOf(convBean.convId));
            if (convBean.convType == 3) {
                ShortUserInfo userInfo = ConvUiHelper.getPeerInfo(convBean);
                if (userInfo != null) {
                    params.put("en_name", userInfo.ucid);
                }
            }
        }
        if (foldKey != null) {
            params.put("fold_key", foldKey);
        }
        if (foldName != null) {
            params.put("fold_name", foldName);
        }
        params.put("client_os_type", String.valueOf(1));
        onEvent(APP_ID, "41664", params);
    }

    /**
     * 增加二选一弹窗的"此后也这样做”/"仅此一次”点击
     */
    @Override
    public void onQuickAddContactDialogBottomClick(long convId, String ucid, String clickItem) {
        // Same null-to-"null" handling of ucid as the entrance tap; clickItem is stored as given.
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", String.valueOf(convId));
        params.put("user_ucid", String.valueOf(ucid));
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("click_item", clickItem);
        onEvent(APP_ID, "26759", params);
    }

    /**
     * 分组入口弹窗底部按钮点击
     */
    @Override
    public void onQuickGroupEditDialogBottomClick(String clickItem) {
        // Bottom button tap under "39877" with the chosen item.
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("click_item", clickItem);
        onEvent(APP_ID, "39877", params);
    }

    /**
     * Delegates with event id "26484".
     */
    @Override
    public void onCreateUserCardSaveClick(long convId, String id) {
        onUserCardCreateOrEdit(convId, id, "26484");
    }

    /**
     * Delegates with event id "26489".
     */
    @Override
    public void onCreateUserCardSaveAndSendClick(long convId, String id) {
        onUserCardCreateOrEdit(convId, id, "26489");
    }

    /**
     * Delegates with event id "26580".
     */
    @Override
    public void onEditUserCardSaveClick(long convId, String id) {
        onUserCardCreateOrEdit(convId, id, "26580");
    }

    /**
     * int_value tells whether an id was given: an empty or null id gives "0" and no int_text,
     * while id "c1" gives "1" and int_text "c1". conv_id is written only for a positive convId.
     */
    private void onUserCardCreateOrEdit(long convId, String id, String statEventId) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (convId > 0) {
            params.put("conv_id", String.valueOf(convId));
        }
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        if (TextUtils.isEmpty(id)) {
            params.put("int_value", "0");
        } else {
            params.put("int_value", "1");
            params.put("int_text", id);
        }
        onEvent(APP_ID, statEventId, params);
    }

    /**
     * Reports under "26485" with the given conversation id, written even when zero.
     */
    @Override
    public void onMyUserCardEditClick(long convId) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("conv_id", String.valueOf(convId));
        onEvent(APP_ID, "26485", params);
    }

    /**
     * Reports under "26581" with the given conversation id.
     */
    @Override
    public void onMyUserCardSendClick(long convId) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("conv_id", String.valueOf(convId));
        onEvent(APP_ID, "26581", params);
    }

    /**
     * caseId is used as the event id; action is added only when non-empty, so there is no default
     * "click".
     */
    @Override
    public void onShowDialogItemClick(String caseId, String clickItem, String action) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("text", clickItem);
        if (!TextUtils.isEmpty(action)) {
            params.put("action", action);
        }
        onEvent(APP_ID, caseId, params);
    }

    /**
     * caseId is the event id; scheme is stored unchecked.
     */
    @Override
    public void onAlertDialogExposure(String caseId, String scheme) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("scheme", scheme);
        onEvent(APP_ID, caseId, params);
    }

    /**
     * Reports a tap on a stored phrase under "27297". funcType is the fixed "7";
     * commonLanguageItem must be non-null, with its requestId under uniqid and id under click_id.
     * A null conversation drops it.
     */
    @Override
    public void onCommonLanguageItemClick(ConvBean bean, CommonLanguageItem commonLanguageItem, int position) {
        if (bean == null) {
            return;
        }
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        if (ChatUiSdk.getMyInfo() != null) {
            extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        extra.put("action", "click");
        extra.put("click_item", commonLanguageItem.phrase);
        extra.put("funcType", "7");
        extra.put("uniqid", commonLanguageItem.requestId);
        extra.put("click_id", commonLanguageItem.id);
        extra.put("click_position", String.valueOf(position));
        extra.put("conv_type", String.valueOf(bean.convType));
        extra.put("conv_id", String.valueOf(bean.convId));
        if (bean != null && !TextUtils.isEmpty(bean.convAttr)) {
            extra.put("conv_attr", bean.convAttr);
        }
        if (bean != null && bean.convType == 2) {
            onEvent("im_app_groupchat", "27297", extra);
        }
        onEvent("im_app", "27297", extra);
    }

    /**
     * Reports a tap on the chat title info under "28401"; linkUrl is stored as given.
     */
    @Override
    public void onChatTitleInfoClick(ConvBean bean, String linkUrl) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        if (ChatUiSdk.getMyInfo() != null) {
            extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        extra.put("click_url", linkUrl);
        extra.put("action", "click");
        if (bean != null && !TextUtils.isEmpty(bean.convAttr)) {
            extra.put("conv_attr", bean.convAttr);
        }
        if (bean != null && bean.convType == 2) {
            onEvent("im_app_groupchat", "28401", extra);
        }
        onEvent("im_app", "28401", extra);
    }

    /**
     * items is a JSON array from buildXiaoBeiItemList, or "" when the list is empty; businessData
     * must be non-null because business_id is read from it directly.
     */
    @Override
    public void onXiaoBeiCardDialogExposure(List<CardModelTen.Item> itemList, CardModelTen.BusinessData businessData, String reasonText, boolean isMergeByReason) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        extra.put("en_name", "AnswerExposure");
        String itemsJson = buildXiaoBeiItemList(itemList, businessData);
        extra.put("items", itemsJson == null ? "" : itemsJson);
        extra.put("business_id", businessData.business_id);
        extra.put("reason_text", reasonText);
        extra.put("isMerge", String.valueOf(isMergeByReason));
        onEvent("im_app", "28913", extra);
    }

    /**
     * Cancel and send share this layout and differ only in event id, "28914" here; if_modify uses
     * the same null-aware comparison as the smart-assistant send report.
     */
    @Override
    public void onXiaoBeiCardDialogCancel(List<CardModelTen.Item> itemList, CardModelTen.BusinessData businessData, String reasonText, String modifyReasonText, boolean isMergeByReason) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        extra.put("en_name", "AnswerClick");
        String itemsJson = buildXiaoBeiItemList(itemList, businessData);
        extra.put("items", itemsJson == null ? "" : itemsJson);
        extra.put("business_id", businessData.business_id);
        extra.put("reason_text", reasonText);
        extra.put("reason_modify_text", modifyReasonText);
        extra.put("if_modify", String.valueOf(!TextUtils.equals(reasonText, modifyReasonText)));
        extra.put("isMerge", String.valueOf(isMergeByReason));
        onEvent("im_app", "28914", extra);
    }

    /**
     * Send counterpart of the cancel report, under "28915".
     */
    @Override
    public void onXiaoBeiCardDialogSend(List<CardModelTen.Item> itemList, CardModelTen.BusinessData businessData, String reasonText, String modifyReasonText, boolean isMergeByReason) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        extra.put("en_name", "AnswerClick");
        String itemsJson = buildXiaoBeiItemList(itemList, businessData);
        extra.put("items", itemsJson == null ? "" : itemsJson);
        extra.put("business_id", businessData.business_id);
        extra.put("reason_text", reasonText);
        extra.put("reason_modify_text", modifyReasonText);
        extra.put("if_modify", String.valueOf(!TextUtils.equals(reasonText, modifyReasonText)));
        extra.put("isMerge", String.valueOf(isMergeByReason));
        onEvent("im_app", "28915", extra);
    }

    /**
     * buildPhraseInfo writes orderId as conv_id; click_ucid is then rewritten with
     * ConvUiHelper.getMyUserId(), so that source wins.
     */
    @Override
    public void onXiaoBeiFloatViewClick(String orderId) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        extra.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "32280", extra);
    }

    /**
     * Reports under "32281" with orderId as conv_id and no further keys.
     */
    @Override
    public void onXiaoBeiConvsationBackClick(String orderId) {
        HashMap<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        onEvent("im_app", "32281", extra);
    }

    /**
     * The phrase handlers through onDeletePhraseSuccess share one shape: bundle info,
     * buildPhraseInfo with orderId as conv_id, conv_attr when non-empty, and a group copy when
     * convType is 2. They differ only in event id, "30531" here.
     */
    @Override
    public void onAddPhraseClick(String orderId, String convAttr, int convType) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30531", extra);
        }
        onEvent("im_app", "30531", extra);
    }

    /**
     * Adds input_text when non-empty; event id "30532".
     */
    @Override
    public void onAddPhraseSaveClick(String orderId, String convAttr, int convType, String inputText) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        if (!TextUtils.isEmpty(inputText)) {
            extra.put("input_text", inputText);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30532", extra);
        }
        onEvent("im_app", "30532", extra);
    }

    /**
     * Event id "30533".
     */
    @Override
    public void onAddPhraseSaveSuccess(String orderId, String convAttr, int convType) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30533", extra);
        }
        onEvent("im_app", "30533", extra);
    }

    /**
     * convBean and info are read without checks. action is "exploreByAuto" when isExpandBtnClick
     * is true and "exploreByClick" otherwise; the type goes under convType, not conv_type.
     */
    @Override
    public void onPhrasePanelExplore(ConvBean convBean, CommonLanguageInfo info, boolean isExpandBtnClick) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        int convType = convBean.convType;
        extra.put("click_ucid", ConvUiHelper.getMyUserId());
        extra.put("conv_id", String.valueOf(convBean.convId));
        extra.put("convType", String.valueOf(convType));
        extra.put("action", isExpandBtnClick ? "exploreByAuto" : "exploreByClick");
        extra.put("funcType", "7");
        extra.put("uniqid", info.requestId);
        if (convType == 2) {
            onEvent("im_app_groupchat", "36382", extra);
        }
        onEvent("im_app", "36382", extra);
    }

    /**
     * Event id "30534".
     */
    @Override
    public void onManagePhraseClick(String orderId, String convAttr, int convType) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30534", extra);
        }
        onEvent("im_app", "30534", extra);

    }

    /**
     * Event id "30535".
     */
    @Override
    public void onEditPhraseClick(String orderId, String convAttr, int convType) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30535", extra);
        }
        onEvent("im_app", "30535", extra);

    }

    /**
     * Event id "30536".
     */
    @Override
    public void onEditPhraseSaveClick(String orderId, String convAttr, int convType) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30536", extra);
        }
        onEvent("im_app", "30536", extra);
    }

    /**
     * Event id "30537".
     */
    @Override
    public void onEditPhraseSaveSuccess(String orderId, String convAttr, int convType) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30537", extra);
        }
        onEvent("im_app", "30537", extra);
    }

    /**
     * Event id "30538".
     */
    @Override
    public void onDeletePhraseClick(String orderId, String convAttr, int convType) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30538", extra);
        }
        onEvent("im_app", "30538", extra);
    }

    /**
     * Event id "30539".
     */
    @Override
    public void onDeletePhraseSureClick(String orderId, String convAttr, int convType) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30539", extra);
        }
        onEvent("im_app", "30539", extra);
    }

    /**
     * Event id "30540".
     */
    @Override
    public void onDeletePhraseCancelClick(String orderId, String convAttr, int convType) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30540", extra);
        }
        onEvent("im_app", "30540", extra);

    }

    /**
     * Event id "30541".
     */
    @Override
    public void onDeletePhraseSuccess(String orderId, String convAttr, int convType) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30541", extra);
        }
        onEvent("im_app", "30541", extra);
    }

    /**
     * isCancel picks "31283", otherwise "31284"; the rest follows the phrase shape.
     */
    @Override
    public void onTopStickOrCancelPhrase(String orderId, String convAttr, int convType, boolean isCancel) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        String eventId = isCancel ? "31283" : "31284";
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", eventId, extra);
        }
        onEvent("im_app", eventId, extra);
    }

    /**
     * Writes into the caller's extra map when one is given, creating one only for null. Here
     * buildPhraseInfo receives the conversation id as text, so conv_id holds a real conversation
     * id. target_ucid is added only for type 1. A null conversation drops it.
     */
    @Override
    public void onPersonPageMenuClick(String eventId, Map<String, String> extra, ConvBean bean) {
        if (bean == null) {
            return;
        }
        if (extra == null) {
            extra = new HashMap<>();
        }
        buildBundleInfo(extra);
        buildPhraseInfo(extra, String.valueOf(bean != null ? bean.convId : 0L));
        extra.put("conv_type", String.valueOf(bean.convType));
        if (bean.convType == 1) {
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(bean);
            if (peerInfo != null) {
                extra.put("target_ucid", peerInfo.ucid);
            }
        }
        if (bean != null && !TextUtils.isEmpty(bean.convAttr)) {
            extra.put("conv_attr", bean.convAttr);
        }
        if (bean != null && bean.convType == 2) {
            onEvent("im_app_groupchat", eventId, extra);
        }
        onEvent("im_app", eventId, extra);
    }

    /**
     * imTrack goes under im_track unchecked; event id "30507".
     */
    @Override
    public void onLocationSendMenuClick(String orderId, int convType, String convAttr, String imTrack) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        extra.put("im_track", imTrack);
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30507", extra);
        }
        onEvent("im_app", "30507", extra);
    }

    /**
     * Reports folding or unfolding a ten-style card under "30730". msgId goes under massage_id and
     * en_name is the fixed "AnswerClick"; conv_id is "0" for a null conversation.
     */
    @Override
    public void onCardTenOpenCloseClick(ConvBean bean, long msgId, String businessId, boolean isFoldFlag) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        extra.put("conv_id", String.valueOf(bean != null ? bean.convId : 0L));
        extra.put("massage_id", String.valueOf(msgId));
        extra.put("business_id", businessId);
        extra.put("en_name", "AnswerClick");
        if (isFoldFlag) {//true 折叠 false 展开
            extra.put("is_fold_flag", "fold");
        } else {
            extra.put("is_fold_flag", "unfold");
        }
        buildBundleInfo(extra);
        buildPhraseInfo(extra, String.valueOf(bean != null ? bean.convId : 0L));
        if (bean != null && !TextUtils.isEmpty(bean.convAttr)) {
            extra.put("conv_attr", bean.convAttr);
        }
        if (bean != null && bean.convType == 2) {
            onEvent("im_app_groupchat", "30730", extra);
        }
        onEvent("im_app", "30730", extra);
    }

    // ============ event id : list start ============
    @Override
    public void onConvListFilterClick() {
        // Filter tap under "31915" with clicker and action only.
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        if (ChatUiSdk.getMyInfo() != null) {
            extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        extra.put("action", "click");
        onEvent("im_app", "31915", extra);
    }

    @Override
    public void onConvListFilterConfirmClick(String clickItem, String startingTime, String endingTime) {
        // Time bounds are added only when non-empty; sent with event type "Module_Click" and the
        // message-list page name.
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        if (ChatUiSdk.getMyInfo() != null) {
            extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        extra.put("action", "click");
        extra.put("click_item", clickItem);
        if (!TextUtils.isEmpty(startingTime)) {
            extra.put("starting_time", startingTime);
        }
        if (!TextUtils.isEmpty(endingTime)) {
            extra.put("ending_time", endingTime);
        }
        onEvent("im_app", "31916",
                "Module_Click", "im_app_xiaoxiliebiao", extra);
    }

    @Override
    public void onConvListFilterSubTabExposure(String text) {
        // Sub-tab exposure goes through onEvent with event type "Page_View", not through
        // onPageExposure.
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        if (ChatUiSdk.getMyInfo() != null) {
            extra.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }
        extra.put("text", text);
        onEvent("im_app", "52501",
                "Page_View", "im_app_xiaoxiliebiao", extra);
    }

    @Override
    public void onConvListFilterSubTabClick(String text) {
        // Sub-tab tap with event type "Module_Click"; text is stored as given.
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        if (ChatUiSdk.getMyInfo() != null) {
            extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        extra.put("text", text);
        onEvent("im_app", "52502",
                "Module_Click", "im_app_xiaoxiliebiao", extra);
    }


    @Override
    public void onConvListFilterResetClick() {
        // Reset tap under "31917".
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        if (ChatUiSdk.getMyInfo() != null) {
            extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        extra.put("action", "click");
        onEvent("im_app", "31917", extra);
    }

    @Override
    public void onConvListFilterTabClick(String clickItem) {
        // Tab tap with event type "Module_Click" and the chosen item.
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        if (ChatUiSdk.getMyInfo() != null) {
            extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        extra.put("action", "click");
        extra.put("click_item", clickItem);
        onEvent("im_app", "51097",
                "Module_Click", "im_app_xiaoxiliebiao", extra);
    }
    // ============ event id : list end ============


    @Override
    public void onUnreadMsgHintClick(ConvBean convBean) {
        // Reports a tap on the unread hint under "42861"; a null conversation drops it.
        if (convBean == null) {
            return;
        }
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        extra.put("conv_id", String.valueOf(convBean.convId));
        extra.put("conv_type", String.valueOf(convBean.convType));
        if (ChatUiSdk.getMyInfo() != null) {
            extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent("im_app", "42861", extra);
    }

    /**
     * Long-press report for image messages under "43060"; needs both arguments, otherwise nothing
     * is sent. String.valueOf turns a null msg_attr into "null", unlike the message builders that
     * skip it, and type 3 adds the peer's ucid as en_name.
     */
    @Override
    public void onImageMsgClickedLongClick(ConvBean convBean, Msg msg) {
        if (convBean != null && msg != null) {
            Map<String, String> extra = new HashMap<>();
            buildBundleInfo(extra);
            extra.put("conv_id", String.valueOf(convBean.convId));
            extra.put("conv_type", String.valueOf(convBean.convType));
            if (convBean.convType == 3) {
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
                if (peerInfo != null) {
                    extra.put("en_name", peerInfo.ucid);
                }
            }
            extra.put("msg_id", String.valueOf(msg.getMsgId()));
            extra.put("msg_attr", String.valueOf(msg.getMsgAttr()));
            if (ChatUiSdk.getMyInfo() != null) {
                extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
            }
            onEvent("im_app", "43060", extra);
        }
    }

    /**
     * Same layout as the long-press report, under "43061".
     */
    @Override
    public void onImageMsgClickedMenuButtonClick(ConvBean convBean, Msg msg) {
        if (convBean != null && msg != null) {
            Map<String, String> extra = new HashMap<>();
            buildBundleInfo(extra);
            extra.put("conv_id", String.valueOf(convBean.convId));
            extra.put("conv_type", String.valueOf(convBean.convType));
            if (convBean.convType == 3) {
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
                if (peerInfo != null) {
                    extra.put("en_name", peerInfo.ucid);
                }
            }
            extra.put("msg_id", String.valueOf(msg.getMsgId()));
            extra.put("msg_attr", String.valueOf(msg.getMsgAttr()));
            if (ChatUiSdk.getMyInfo() != null) {
                extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
            }
            onEvent("im_app", "43061", extra);
        }
    }

    /**
     * Same layout plus click_item, under "43062".
     */
    @Override
    public void onImageMsgClickedMenuItemClick(ConvBean convBean, Msg msg, String clickItem) {
        if (convBean != null && msg != null) {
            Map<String, String> extra = new HashMap<>();
            buildBundleInfo(extra);
            extra.put("conv_id", String.valueOf(convBean.convId));
            extra.put("conv_type", String.valueOf(convBean.convType));
            if (convBean.convType == 3) {
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
                if (peerInfo != null) {
                    extra.put("en_name", peerInfo.ucid);
                }
            }
            extra.put("msg_id", String.valueOf(msg.getMsgId()));
            extra.put("msg_attr", String.valueOf(msg.getMsgAttr()));
            if (ChatUiSdk.getMyInfo() != null) {
                extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
            }
            extra.put("click_item", clickItem);
            onEvent("im_app", "43062", extra);
        }
    }

    /**
     * Reports under "42862" with the chosen item.
     */
    @Override
    public void onStrongRemindPageCommonLanguageItemClick(String clickItem) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        if (ChatUiSdk.getMyInfo() != null) {
            extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        extra.put("click_item", clickItem);
        onEvent("im_app", "42862", extra);
    }


    /**
     * condition 1 gives the first of two fixed literals and any other value except -1 gives the
     * second; a null conversation drops the report.
     */
    @Override
    public void onConvDetailPageSetItemClick(ConvBean convBean, String clickItem, int condition) {
        if (convBean == null) {
            return;
        }
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        extra.put("conv_id", String.valueOf(convBean.convId));
        extra.put("conv_type", String.valueOf(convBean.convType));
        if (ChatUiSdk.getMyInfo() != null) {
            extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        extra.put("click_item", clickItem);
        // -1 means no on/off state to report
        if (condition != -1) {
            extra.put("condition", (condition == 1 ? "开" : "关"));
        }
        onEvent("im_app", "42889", extra);
    }

    /**
     * target_ucid comes from the peer lookup for any conversation type; a null conversation drops
     * the report.
     */
    @Override
    public void onConvDetailPageBlockDialogClick(ConvBean convBean, String clickItem) {
        if (convBean == null) {
            return;
        }
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        if (ChatUiSdk.getMyInfo() != null) {
            extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
        if (peerInfo != null) {
            extra.put("target_ucid", peerInfo.ucid);
        }
        extra.put("click_item", clickItem);
        onEvent("im_app", "42890", extra);
    }

    /**
     * Custom emoji tap under "34130"; the four emoji fields are stored unchecked and no user id is
     * recorded.
     */
    @Override
    public void onConvChatCustomEmojClick(ConvBean convBean, String emsItemId, String emsId, String emsName, String emsItemName) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        extra.put("emotion_item_id", emsItemId);
        extra.put("emotion_id", emsId);
        extra.put("emotion_item_name", emsItemName);
        extra.put("emotion_name", emsName);
        extra.put("action", "click");
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            extra.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "34130", extra);
        }
        onEvent("im_app", "34130", extra);
    }

    /**
     * All arguments are strings written as given, including conv_id; the tag text goes under
     * label_text.
     */
    @Override
    public void onDefineTagAddClick(String ucid, String convId, String addNumber, String deleteNumber, String labelDefineTag) {
//        ModuleNumber : 34607
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("target_ucid", ucid);
        params.put("conv_id", convId);
        params.put("add_number", addNumber);
        params.put("delete_number", deleteNumber);
        params.put("label_text", labelDefineTag);
        params.put("action", "click");
        Log.i("aaa", labelDefineTag + "---" + addNumber + "---" + deleteNumber);
        onEvent("im_app", "34607", params);
    }

    /**
     * pictureId is reported under desc, with the viewer as exposure_ucid.
     */
    @Override
    public void onChatQuickFunctionExplore(ConvBean convBean, String pictureId) {
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("desc", pictureId);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            params.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            //        ModuleNumber : 33829
            onEvent("im_app_groupchat", "33829", params);
        }
        onEvent("im_app", "33829", params);
    }


    /**
     * Writes the given text under conv_id as is, plus click_ucid when known and action "click";
     * some callers pass an order id and others a conversation id.
     */
    private void buildPhraseInfo(Map<String, String> params, String convId) {
        params.put("conv_id", convId);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("action", "click");
    }

    /**
     * Builds a JSON array with one object per card item. Returns null when CollectionUtils.isEmpty
     * reports the list empty; callers turn null into "". With a non-empty list, businessData must
     * be non-null because every item reads from it.
     */
    private String buildXiaoBeiItemList(List<CardModelTen.Item> items, CardModelTen.BusinessData businessData) {
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }
        JsonArray jsonArray = new JsonArray();
        for (CardModelTen.Item item : items) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("answer_id", String.valueOf(item.id));
            // Addition runs left to right, so position + 1 is an int before "" makes it text:
            // position 2 becomes "3".
            jsonObject.addProperty("answer_positon", item.position + 1 + "");
            jsonObject.addProperty("answer_content", item.msg_payload);
            // massage_id and answer_type repeat the business data's values in every item.
            jsonObject.addProperty("massage_id", businessData.massage_id + "");
            jsonObject.addProperty("answer_type", businessData.answer_type);
            jsonObject.addProperty("msg_attr", item.msg_track);
            jsonObject.addProperty("msg_summary", item.msg_summary);
            jsonObject.addProperty("msg_type", item.msg_type);
            jsonObject.addProperty("view_type", String.valueOf(item.view_type));
            jsonArray.add(jsonObject);
        }
        // Serialized through JsonUtil so the whole array travels as one string value.
        return JsonUtil.toJson(jsonArray);
    }

    //语音转文字相关上报
    @Override
    public void onAudioMsgItemLongClickEvent(Msg msg, ConvBean convBean) {
        // modulenumber:32525
        HashMap<String, String> params = new HashMap<>();
        // Long-press on a voice message under "32525"; the audio handlers all use
        // buildAudioActions, so both msg and convBean may be null.
        buildBundleInfo(params);
        buildAudioActions(convBean, msg, params);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            params.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "32525", params);
        }
        onEvent("im_app", "32525", params);
    }

    /**
     * Speech-to-text menu tap under "32526".
     */
    @Override
    public void onAudio2TextMenuClickEvent(Msg msg, ConvBean convBean) {
//        ModuleNumber : 32526
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        buildAudioActions(convBean, msg, params);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            params.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "32526", params);
        }
        onEvent("im_app", "32526", params);

    }


    /**
     * Closing speech-to-text under "32527".
     */
    @Override
    public void onAudio2TextCloseMenuClickEvent(Msg msg, ConvBean convBean) {
//        ModuleNumber : 32527
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        buildAudioActions(convBean, msg, params);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            params.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "32527", params);
        }
        onEvent("im_app", "32527", params);
    }

    /**
     * Press-to-speak tap under "32528".
     */
    @Override
    public void onSpeachinputPressToSpeakClickEvent(Msg msg, ConvBean convBean) {
//        ModuleNumber : 32528
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        buildAudioActions(convBean, msg, params);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            params.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "32528", params);
        }
        onEvent("im_app", "32528", params);
    }

    /**
     * The edit texts go in before the shared keys; buildAudioActions never writes edit_before or
     * edit_after, so they survive. Event id "32529".
     */
    @Override
    public void onSpeachinputSendClickEvent(Msg msg, ConvBean convBean, String beforeText, String afterText) {
//        ModuleNumber : 32529
        HashMap<String, String> params = new HashMap<>();
        params.put("edit_before", beforeText);
        params.put("edit_after", afterText);
        buildBundleInfo(params);
        buildAudioActions(convBean, msg, params);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            params.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "32529", params);
        }
        onEvent("im_app", "32529", params);
    }

    /**
     * text_item only when attr is non-null; value is stored unchecked.
     */
    @Override
    public void onContactsNewGroupClickEvent(String attr, String value) {
//       ModuleName： contactsNewGroup（通讯录/新的群聊）
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("value", value);
        if (attr != null) {
            params.put("text_item", attr);
        }
//       ModuleNumber: 36569
        onEvent("im_app", "36569", params);
    }

    /**
     * attr is used as the event id, not as a parameter.
     */
    @Override
    public void onServerActionClickEvent(String attr) {
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent("im_app", attr, params);

    }

    /**
     * The label count is reported under detail_click_source.
     */
    @Override
    public void onContactLabelEditSaveClickEvent(int lableCount) {
//       ModuleName：contactLabelEditSave(通讯录/编辑标签)
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("detail_click_source", String.valueOf(lableCount));
//       ModuleNumber：36700
        onEvent("im_app", "36700", params);
    }

    /**
     * num goes under detail_click_source; conversation keys only when convBean is given.
     */
    @Override
    public void onGroupChatPageSelectFinishEvent(ConvBean convBean, String num) {
        //       ModuleName：groupChatPageSelectFinish(群聊页面/选择完成)
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (convBean != null) {
            params.put("conv_type", String.valueOf(convBean.convType));
            params.put("conv_id", String.valueOf(convBean.convId));
        }
        params.put("detail_click_source", num);
//       ModuleNumber：43368
        onEvent("im_app", "43368", params);
    }


    //群成员删除按钮
    @Override
    public void onGroupDeleteMemberPageDeleteEvent(String conId) {
        //       ModuleName：groupDeleteMemberPageDelete(群聊设置页/群成员删除按钮)
        HashMap<String, String> params = new HashMap<>();
        // conId is written as conv_id unchecked.
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("conv_id", conId);
//       ModuleNumber：42870
        onEvent("im_app", "42870", params);
    }


    //群成员删除弹窗删除按钮
    @Override
    public void onGroupDeleteMemberPageDeleteDialogClickEvent(String convId, String itemName) {
        //       ModuleName：groupDeleteMemberPageDeleteDialog(群聊设置页/群成员删除弹窗删除按钮)
        HashMap<String, String> params = new HashMap<>();
        // itemName goes under click_item.
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("conv_id", convId);
        params.put("click_item", itemName);
//       ModuleNumber：42871
        onEvent("im_app", "42871", params);
    }

    /**
     * Save tap under "42872" with the conversation id.
     */
    @Override
    public void onGroupCardPageSaveEvent(String convId) {
        //       ModuleName：groupCardPageSave(群聊名片页/保存按钮)
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("conv_id", convId);
//       ModuleNumber：42872
        onEvent("im_app", "42872", params);
    }

    /**
     * Relay tap under "42873" with the conversation id.
     */
    @Override
    public void onGroupCardPageRelayEvent(String convId) {
        //       ModuleName：groupCardPageRelay(群聊名片页/转发)
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("conv_id", convId);
//       ModuleNumber：42873
        onEvent("im_app", "42873", params);
    }


    //通讯录/标签详情/删除标签成员按钮
    @Override
    public void onContactDeleteLabelMemberConfirmEvent(String targetUcid) {
        //   ModuleName：contactDeleteLabelMemberConfirm （通讯录/标签成员删除确认按钮）
        HashMap<String, String> params = new HashMap<>();
        // Reports under "36763" with the target.
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("target_ucid", targetUcid);
//       ModuleNumber：  36763
        onEvent("im_app", "36763", params);
    }

    //通讯录/标签详情/删除标签按钮
    @Override
    public void onContactDeletLabelConfirmEvent(String itemName) {
        //   ModuleName：contactDeletLabelConfirm （通讯录/删除标签确认按钮）
        HashMap<String, String> params = new HashMap<>();
        // Reports under "36701" with the chosen item.
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("click_item", itemName);
//       ModuleNumber：  36701
        onEvent("im_app", "36701", params);
    }

    //通讯录/给标签添加成员/确认按钮
    @Override
    public void onContactLabelMemberSelectSaveClickEvent(String targetUcid) {
        //   ModuleName：contactLabelMemberSelectSaveClick （通讯录/给标签添加成员/确认按钮）
        HashMap<String, String> params = new HashMap<>();
        // Reports under "36764" with the target.
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("target_ucid", targetUcid);
//       ModuleNumber：  36764
        onEvent("im_app", "36764", params);
    }


    /**
     * Call button tap under "37669"; convId is stored as given.
     */
    @Override
    public void onTitleRightCallBtnClickEvent(String convId) {
        // ModuleName：titleRightCallBtnClick
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", convId);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
//       ModuleNumber：  37669
        onEvent("im_app", "37669", params);
    }

    /**
     * isChecked maps to "on" or "off" under action; channelEnBane goes under en_name.
     */
    @Override
    public void onAccountDetaileBindWeChatEvent(String channelEnBane, boolean isChecked) {
        //       ModuleName：accountDetaileBindWeChat(账户详情/关联微信)
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("en_name", channelEnBane);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("action", isChecked ? "on" : "off");
//       ModuleNumber：37765
        onEvent("im_app", "37765", params);
    }

    /**
     * convBean is read without a check and must be non-null.
     */
    @Override
    public void onMsgListItemExposureEvent(ConvBean convBean) {
        // ModuleName：msgListItemExposure
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("exposure_ucid", ConvUiHelper.getMyUserId());
        params.put("conv_id", String.valueOf(convBean.convId));
        params.put("conv_type", String.valueOf(convBean.convType));
//       ModuleNumber：  37808
        onEvent("im_app", "37808", params);
    }

    //通知列表上报
    @Override
    public void onNotificationListItemExposureEvent(ConvBean convBean, String name, String pattern) {
        // Conversation keys, brand and the peer's ucid are added only with a conversation, the
        // peer for any type. fold_key and fold_name are added together and only when both pattern
        // and name are non-null; pattern goes under fold_key.
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (convBean != null) {
            params.put("exposure_ucid", ConvUiHelper.getMyUserId());
            params.put("conv_id", String.valueOf(convBean.convId));
            params.put("conv_type", String.valueOf(convBean.convType));
            params.put("brand", String.valueOf(Build.BRAND));
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
            if (peerInfo != null) {
                params.put("en_name", peerInfo.ucid);
            }
        }
        if (pattern != null && name != null) {
            params.put("fold_key", pattern);
            params.put("fold_name", name);
        }
//       ModuleNumber: 42880
        onEvent("im_app", "42880", params);
    }

    /**
     * talk_mode carries value; event id "37676".
     */
    @Override
    public void onVideoCallClickEvent(String convId, String value) {
        // ModuleName：videoCallClick
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", convId);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("talk_mode", value);
//       ModuleNumber：  37676
        onEvent("im_app", "37676", params);
    }

    /**
     * Same layout as the call tap, under "37678".
     */
    @Override
    public void onVideoCallClickFromFuncEvent(String convId, String value) {
        // ModuleName：videoCallClickFromFunc
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", convId);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("talk_mode", value);
//       ModuleNumber：  37678
        onEvent("im_app", "37678", params);
    }

    /**
     * Sent only under the group app key, with no "im_app" copy.
     */
    @Override
    public void onTrackMessageClickFromFuncEvent() {

        //ModuleName：trackMessagelickFromFunc
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
//       ModuleNumber：  38339
        onEvent("im_app_groupchat", "38339", params);
    }

    /**
     * schema is stored as given under schema.
     */
    @Override
    public void onTitleBarButtonClickEvent(long convId, int convType, String schema) {
        // ModuleName：titleBarButtonClick
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", String.valueOf(convId));
        params.put("conv_type", String.valueOf(convType));
        params.put("schema", schema);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
//       ModuleNumber：  38891
        onEvent("im_app", "38891", params);
    }

    /**
     * msg is read without a check; conv_id comes from the message and item goes under value.
     */
    @Override
    public void onMsgExpandItemClickEvent(Msg msg, String item) {
        // ModuleName：msgExpandItemClick
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", String.valueOf(msg.getConvId()));
        params.put("msg_type", String.valueOf(msg.getMsgType()));
        params.put("payload", msg.getMsgContent());
        params.put("value", item);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
//       ModuleNumber：  38770
        onEvent("im_app", "38770", params);
    }

    //紧急消息发送埋点
    @Override
    public void onEmergencyMsgSendClick(ConvBean convBean, long msgId, String ucid) {
        // A null conversation drops it; ucid goes under target_ucid.
        if (convBean == null) {
            return;
        }

        // ModuleName： emergencyMsgSend
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", ucid);
        params.put("conv_id", String.valueOf(convBean.convId));

        //本地消息id
        params.put("msg_id", String.valueOf(msgId));

//       ModuleNumber：  42430
        onEvent("im_app", "42430", params);
    }

    //聊天更多点击
    @Override
    public void onMenuClick() {
        //ModuleName： menuClick
        HashMap<String, String> params = new HashMap<>();
        // Reports under "42847" with the clicker only.
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
//       ModuleNumber：  42847
        onEvent("im_app", "42847", params);
    }

    //聊天会话详情点击
    @Override
    public void onConvDetailClick(ConvBean convBean) {
        // Reports under "42849"; a null conversation drops it.
        if (convBean == null) {
            return;
        }

        //ModuleName： convDetailClick
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_type", String.valueOf(convBean.convType));
        params.put("conv_id", String.valueOf(convBean.convId));

        //点击uc
        params.put("click_ucid", ConvUiHelper.getMyUserId());
//       ModuleNumber：  42849
        onEvent("im_app", "42849", params);
    }

    //聊天会话详情头像点击
    @Override
    public void onUserAvatarClick(ConvBean convBean, String ucid) {
        // Reports under "42851" with the target; a null conversation drops it.
        if (convBean == null) {
            return;
        }

        //ModuleName： userAvatarClick
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_type", String.valueOf(convBean.convType));
        params.put("conv_id", String.valueOf(convBean.convId));

        //点击uc
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        //目标ucid
        params.put("target_ucid", ucid);
//       ModuleNumber：  42851
        onEvent("im_app", "42851", params);
    }

    //服务号列表会话详情
    @Override
    public void onUserDetailClick(String ucid) {
        // ModuleName：userDetailClick
        HashMap<String, String> params = new HashMap<>();
        // Reports under "42885" with the target.
        buildBundleInfo(params);
        params.put("target_ucid", ucid);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
//       ModuleNumber：  42885
        onEvent("im_app", "42885", params);
    }

    //服务号列表菜单点击
    @Override
    public void onOfficialMenuItemClickEvent(String enName, String text, String name, String schema) {
        // ModuleName：officialMenuItemClick
        HashMap<String, String> params = new HashMap<>();
        // text, name and schema go under desc, value and scheme.
        buildBundleInfo(params);
        params.put("en_name", enName);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("desc", text);
        params.put("value", name);
        params.put("scheme", schema);
//       ModuleNumber：  39544
        onEvent("im_app", "39544", params);
    }

    //消息对话框点击事件
    @Override
    public void onMsgDialogItemClickEvent(Msg msg, ConvBean convBean, String item) {
        // ModuleName：msgDialogItemClick
        HashMap<String, String> params = new HashMap<>();
        // With a message, msg_attr is written even when null and payload only for types
        // checkMsgTypeForPayLoad accepts; type 3 adds the peer's ucid as en_name.
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("click_item", item);
        if (msg != null) {
            params.put("msg_attr", msg.getMsgAttr());
            if (checkMsgTypeForPayLoad(msg)) {
                params.put("payload", msg.getMsgContent());
            }
        }
        if (convBean != null) {
            params.put("conv_id", String.valueOf(convBean.convId));
            params.put("conv_type", String.valueOf(convBean.convType));
            if (convBean.convType == 3) {
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
                if (peerInfo != null) {
                    params.put("en_name", peerInfo.ucid);
                }
            }
        }
//       ModuleNumber：  38553
        onEvent("im_app", "38553", params);
    }


    /**
     * msgId arrives as text and is written as given.
     */
    @Override
    public void onNumTextClickDialogClickEvent(String msgId, ConvBean convBean, String item) {
        //ModuleName：  numTextClickDialogClick
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (convBean != null) {
            params.put("conv_id", String.valueOf(convBean.convId));
            params.put("conv_type", String.valueOf(convBean.convType));
        }
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("click_item", item);
        params.put("msg_id", msgId);
//       ModuleNumber：  42852
        onEvent("im_app", "42852", params);
    }

    /**
     * The int msgId goes under value; sent only under the group app key.
     */
    @Override
    public void onMsgStickerAddRemoveClickEvent(String convId, int msgId) {
        // ModuleName：msgStickerAddRemoveClick
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", convId);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("value", String.valueOf(msgId));
//       ModuleNumber：  38423
        onEvent("im_app_groupchat", "38423", params);
    }

    /**
     * Cancel counterpart under "38514", also only under the group app key.
     */
    @Override
    public void onMsgStickerCancelClickEvent(String convId, int msgId) {
        // ModuleName：msgStickerCancelClick
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", convId);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("value", String.valueOf(msgId));
//       ModuleNumber：  38514
        onEvent("im_app_groupchat", "38514", params);
    }

    /**
     * moduleNumber is used as the event id; brand and model come from Build, and value only when
     * sourceName is non-empty.
     */
    @Override
    public void onReminderOptionsEvent(String moduleNumber, String sourceName) {
        // ModuleNumber ：RemindOptions
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("brand", Build.BRAND);
        params.put("device_model", Build.MODEL);
        if (!TextUtils.isEmpty(sourceName)) {
            params.put("value", sourceName);
        }
        onEvent("im_app", moduleNumber, params);
    }

    /**
     * A null conversation drops it; type 3 adds the peer's ucid as en_name.
     */
    @Override
    public void onChatInputSwitchButtonClick(ConvBean convBean, String item) {
        if (convBean == null) {
            return;
        }

        //ModuleName：  inputSwitchButtonClick
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("conv_id", String.valueOf(convBean.convId));
        params.put("conv_type", String.valueOf(convBean.convType));
        params.put("click_item", item);
        if (convBean.convType == 3) {
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
            if (peerInfo != null) {
                params.put("en_name", peerInfo.ucid);
            }
        }
//       ModuleNumber：  41393
        onEvent("im_app", "41393", params);
    }

    //聊天页面选择文件
    @Override
    public void onChatChooseFileDialogClick(ConvBean convBean, String action) {
        // A null conversation drops it; action is stored as click_item.
        if (convBean == null) {
            return;
        }

        //ModuleName：chooseFileDialogClick
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("conv_id", String.valueOf(convBean.convId));
        params.put("conv_type", String.valueOf(convBean.convType));
        params.put("click_item", action);
        //       ModuleNumber：  39999
        onEvent("im_app", "39999", params);
    }

    /**
     * filterType -1 leaves filter_num out; any other value is written as text.
     */
    @Override
    public void onChatChooseFilePageButtonClick(long convId, String action, int filterType) {
        //ModuleName：  chatChooseFilePageButtonClick
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("conv_id", String.valueOf(convId));
        params.put("click_item", action);
        if (filterType != -1) {
            params.put("filter_num", String.valueOf(filterType));
        }
//       ModuleNumber：  46328
        onEvent("im_app", "46328", params);
    }

    //进入聊天页面语音转文字按钮按下事件
    @Override
    public void onChatInputAudioPressed(ConvBean convBean) {
        // Both audio-button handlers use buildSpeechInputAction; "41394" is the press.
        if (convBean == null) {
            return;
        }
        onEvent("im_app", "41394", buildSpeechInputAction(convBean));
    }

    //进入聊天页面语音转文字按钮抬手事件
    @Override
    public void onChatInputAudioUp(ConvBean convBean) {
        // Release counterpart, "41576".
        if (convBean == null) {
            return;
        }
        onEvent("im_app", "41576", buildSpeechInputAction(convBean));
    }

    /**
     * Returns a fresh map on every call, so a caller can add keys, as the g_type handler does,
     * without affecting other reports. convBean must be non-null; type 3 adds the peer's ucid as
     * en_name.
     */
    private Map<String, String> buildSpeechInputAction(ConvBean convBean) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", String.valueOf(convBean.convId));
        event.put("conv_type", String.valueOf(convBean.convType));
        if (convBean.convType == 3) {
            ShortUserInfo userInfo = ConvUiHelper.getPeerInfo(convBean);
            if (userInfo != null) {
                event.put("en_name", userInfo.ucid);
            }
        }
        return event;
    }

    /**
     * Reports under "56751"; null drops it.
     */
    @Override
    public void onChatSpeechInputToAsrEvent(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        onEvent("im_app", "56751", buildSpeechInputAction(convBean));

    }

    /**
     * Reports under "56750"; null drops it.
     */
    @Override
    public void onChatSpeechInputCancelBtnClickEvent(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        onEvent("im_app", "56750", buildSpeechInputAction(convBean));
    }

    /**
     * Reports under "56749"; null drops it.
     */
    @Override
    public void onChatSpeechInputConfirmSendBtnClickEvent(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        onEvent("im_app", "56749", buildSpeechInputAction(convBean));
    }

    /**
     * Reports under "56752"; null drops it.
     */
    @Override
    public void onChatSpeechInputSendOriginalAudioBtnClickEvent(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        onEvent("im_app", "56752", buildSpeechInputAction(convBean));
    }

    /**
     * Adds g_type to the fresh map from buildSpeechInputAction and reports under "57577".
     */
    @Override
    public void onChatSpeechInputAllowSendAudioStartRecordClickEvent(ConvBean convBean, int gType) {
        if (convBean == null) {
            return;
        }
        Map<String, String> event = buildSpeechInputAction(convBean);
        event.put("g_type", String.valueOf(gType));
        onEvent("im_app", "57577", event);
    }

    /**
     * Page exposure for an account chat. A null conversation drops it. The peer's AccountInfo
     * supplies trace id and page code; without a uicode the page code falls back to the fixed
     * account-detail page name.
     */
    @Override
    public void onAccountChatPageExposure(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        String pageCode = null;
        String traceId = null;
        ShortUserInfo userInfo = ConvUiHelper.getPeerInfo(convBean);
        if (userInfo != null) {
            event.put("en_name", userInfo.ucid);
            AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(userInfo.ucid);
            if (accountInfo != null) {
                traceId = accountInfo.trace_id;
                pageCode = accountInfo.uicode;
            }
        }
        onCustomerPageExposure(traceId, pageCode, "im_app_gongzhonghaoxiangqing",event);
    }

    /**
     * pageCode falls back to defPageCode when empty. With traceId "t1", the event goes out first
     * under app "t1" and then under "im_app", both with the same map; an empty traceId gives only
     * the "im_app" copy. The page code travels in the eventId slot of the three-argument
     * onPageExposure.
     */
    private void onCustomerPageExposure(String traceId, String pageCode, String defPageCode, Map<String, String> event) {
        if (TextUtils.isEmpty(pageCode)) {
            pageCode = defPageCode;
        }
        if (!TextUtils.isEmpty(traceId)) {
            onPageExposure(traceId, pageCode, event);
        }
        onPageExposure("im_app", pageCode, event);
    }

    /**
     * pageCode falls back to defPageCode when empty; callers in this class pass null for it. With
     * traceId "t1" and eventId "23207" the event goes to onEvent("t1", "23207", subEventId,
     * pageCode, event) and then to the same call with "im_app"; an empty traceId skips the first.
     */
    private void onCustomerPageEvent(String eventId, String subEventId,String traceId,String pageCode,String defPageCode,Map<String,String> event) {
        if (TextUtils.isEmpty(pageCode)) {
            pageCode = defPageCode;
        }
        if (!TextUtils.isEmpty(traceId)) {
            onEvent(traceId, eventId, subEventId, pageCode, event);
        }
        onEvent("im_app", eventId, subEventId, pageCode, event);
    }

    /**
     * Contact-page reports from here to onNewLabelPageAddMemberClick share one shape: bundle info,
     * click_ucid from ConvUiHelper.getMyUserId(), sometimes click_item, and a fixed event id.
     */
    @Override
    public void onContactPageSetGroupClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43346", event);
    }

    /**
     * Event id "43348" with the chosen item.
     */
    @Override
    public void onContactPageSetHeaderItemClick(String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        onEvent("im_app", "43348", event);
    }

    /**
     * Event id "43349" with the chosen item.
     */
    @Override
    public void onContactPageGroupTagClick(String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        onEvent("im_app", "43349", event);
    }

    /**
     * Event id "43350".
     */
    @Override
    public void onContactPageNewGroupClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43350", event);
    }

    /**
     * Event id "43351".
     */
    @Override
    public void onAllGroupPageItemClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43351", event);
    }

    /**
     * Event id "43352".
     */
    @Override
    public void onEditGroupPageAddMemberClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43352", event);
    }

    /**
     * Event id "43353".
     */
    @Override
    public void onChooseMemberFinishClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43353", event);
    }

    /**
     * Event id "43354".
     */
    @Override
    public void onEditGroupPageFinishClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43354", event);
    }

    /**
     * Event id "43355".
     */
    @Override
    public void onEditGroupPageDeleteGroupClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43355", event);
    }

    /**
     * Event id "43360".
     */
    @Override
    public void onLabelPageNewLabelClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43360", event);
    }

    /**
     * Event id "43361".
     */
    @Override
    public void onNewLabelPageAddMemberClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43361", event);
    }

    /**
     * Reports under "40313"; a null conversation drops it.
     */
    @Override
    public void onReplyCancelClick(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("conv_id", String.valueOf(convBean.convId));
        event.put("conv_type", String.valueOf(convBean.convType));
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "40313", event);
    }

    /**
     * error_reason is "1" when errorContent equals the fixed literal compared here and "2" for any
     * other non-null text; a null errorContent leaves the key out.
     */
    @Override
    public void onReplyContentClick(ConvBean convBean, String errorContent) {
        if (convBean == null) {
            return;
        }
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("conv_id", String.valueOf(convBean.convId));
        event.put("conv_type", String.valueOf(convBean.convType));
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        if (errorContent != null) {
            if (TextUtils.equals(errorContent, "该消息已被撤回")) {
                event.put("error_reason", String.valueOf(1));
            } else {
                event.put("error_reason", String.valueOf(2));
            }
        }
        onEvent("im_app", "42968", event);
    }

    /**
     * Sent through onEventInternal; isSet picks one of two fixed literals for condition.
     */
    @Override
    public void onAccountDetailSettingClick(long convId, String enName, String clickItem, boolean isSet) {
        Map<String, String> event = new HashMap<>();
        event.put("conv_id", String.valueOf(convId));
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("condition", isSet?"开":"关");
        event.put("click_item", clickItem);
        event.put("en_name", enName);
        onEventInternal("44574", event);
    }

    /**
     * Page exposure with "1,3" as eventId and the page name as event type.
     */
    @Override
    public void onEmergencyMsgSendPageExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_jiajixiaoxifasong", event);
    }

    /**
     * Reports under "42848" with the clicker.
     */
    @Override
    public void onMsgListTabClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "42848", event);
    }

    /**
     * Reads the app label again for open_source; unlike buildBundleInfo this read has no context
     * guard, so ContextHolder must hold a context when it is called.
     */
    @Override
    public void onNotificationListTabClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        ApplicationInfo applicationInfo = ContextHolder.appContext().getApplicationContext().getApplicationInfo();
        event.put("open_source", (String) ContextHolder.appContext().getPackageManager().getApplicationLabel(applicationInfo));
        event.put("brand", Build.BRAND);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "42881", event);
    }

    /**
     * Reports under "42883" with the chosen item.
     */
    @Override
    public void onRelayPageCreateChatItemClick(String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        onEvent("im_app", "42883", event);
    }

    /**
     * Conversation keys only when convBean is given; event id "42886".
     */
    @Override
    public void onChatAddAndDeleteMemberClick(ConvBean convBean, String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        if (convBean != null) {
            event.put("conv_type", String.valueOf(convBean.convType));
            event.put("conv_id", String.valueOf(convBean.convId));
        }
        onEvent("im_app", "42886", event);
    }

    /**
     * The group reports from here to onGroupDetailPageGroupTransferClick each record the clicker
     * and the conversation id as given, under a fixed event id; this one uses "42891".
     */
    @Override
    public void onGroupDetailPageGroupMemberHeaderClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42891", event);
    }

    /**
     * Event id "42874".
     */
    @Override
    public void onGroupMemberPageChatButtonClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42874", event);
    }

    /**
     * Event id "42875".
     */
    @Override
    public void onGroupMemberPageMenuClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42875", event);
    }

    /**
     * Event id "42876" with the chosen item.
     */
    @Override
    public void onGroupMemberPageMenuDialogClick(String convId,String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        event.put("click_item", clickItem);
        onEvent("im_app", "42876", event);
    }

    /**
     * Event id "42877".
     */
    @Override
    public void onGroupNameModifyPageFinishClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42877", event);
    }

    /**
     * Event id "42878".
     */
    @Override
    public void onGroupOwnerTransferMemberClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42878", event);
    }

    /**
     * Event id "42879" with the chosen item.
     */
    @Override
    public void onGroupOwnerTransferDialogClick(String convId,String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        event.put("click_item", clickItem);
        onEvent("im_app", "42879", event);
    }

    /**
     * Event id "42892".
     */
    @Override
    public void onGroupDetailPageGroupNameClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42892", event);
    }

    /**
     * Event id "42893".
     */
    @Override
    public void onGroupDetailPageGroupCardClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42893", event);
    }

    /**
     * Event id "42894".
     */
    @Override
    public void onGroupDetailPageGroupTransferClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42894", event);
    }

    /**
     * The long conversation id is written as text; event id "43356".
     */
    @Override
    public void onContactGroupPageItemClick(long convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", String.valueOf(convId));
        onEvent("im_app", "43356", event);
    }

    /**
     * The ucid argument goes under en_name.
     */
    @Override
    public void onContactOfficialAccountPageItemClick(String ucid) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("en_name", ucid);
        onEvent("im_app", "43357", event);
    }

    /**
     * Event id "43358" with the chosen item.
     */
    @Override
    public void onContactLabelPageDefaultLabelClick(String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        onEvent("im_app", "43358", event);
    }

    /**
     * Event id "43359".
     */
    @Override
    public void onContactLabelPageCustomLabelClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43359", event);
    }

    /**
     * Event id "43363".
     */
    @Override
    public void onEditLabelPageDeleteLabelClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43363", event);
    }

    /**
     * Settings-check reports add brand and model from Build; this one uses "45441".
     */
    @Override
    public void onSettingCheckManagerClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("brand", Build.BRAND);
        event.put("device_model", Build.MODEL);
        onEvent("im_app", "45441", event);
    }

    /**
     * Event id "46424" with the chosen item, brand and model.
     */
    @Override
    public void onSettingCheckManagerSettingItemsClick(String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        event.put("brand", Build.BRAND);
        event.put("device_model", Build.MODEL);
        onEvent("im_app", "46424", event);
    }

    /**
     * The two int results are written as text and intSpeed as given; the viewer goes under
     * exposure_ucid.
     */
    @Override
    public void onSettingCheckManagerSettingItemsExposure(int resultClassification, String intSpeed, int informationStatus) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        event.put("brand", Build.BRAND);
        event.put("device_model", Build.MODEL);
        event.put("result_classification", String.valueOf(resultClassification));
        event.put("int_speed", intSpeed);
        event.put("information_status", String.valueOf(informationStatus));
        onEvent("im_app", "47588", event);
    }

    /**
     * Event id "46425" with brand and model.
     */
    @Override
    public void onSettingCheckManagerButtonClick(String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        event.put("brand", Build.BRAND);
        event.put("device_model", Build.MODEL);
        onEvent("im_app", "46425", event);
    }

    /**
     * Event id "46426"; no device fields.
     */
    @Override
    public void onSettingCheckManagerDialogButtonClick(String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        onEvent("im_app", "46426", event);
    }

    /**
     * Event id "46427"; no device fields.
     */
    @Override
    public void onSettingCheckManagerSituationButtonClick(String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        onEvent("im_app", "46427", event);
    }

    /**
     * openSource is stored as given under open_source.
     */
    @Override
    public void onSettingCheckManagerSendMockMsgButtonClick(String openSource) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("open_source", openSource);
        onEvent("im_app", "46428", event);
    }

    /**
     * The page exposures from here to onContactPageMyColleagueExposure pass "1,3" as eventId and a
     * page name as event type to the four-argument onPageExposure.
     */
    @Override
    public void onChatPageExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_huihuaxiangqing", event);
    }

    /**
     * Message-list page name.
     */
    @Override
    public void onMsgListExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_xiaoxiliebiao", event);
    }

    /**
     * Notification-list page name.
     */
    @Override
    public void onNotificationListExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_tongzhiliebiao", event);
    }

    /**
     * Contact page name.
     */
    @Override
    public void onContactPageExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_tongxunlu", event);
    }

    /**
     * Adds brand and model to the exposure.
     */
    @Override
    public void onRemindSettingPageExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        event.put("brand", Build.BRAND);
        event.put("device_model", Build.MODEL);
        onPageExposure("im_app", "1,3", "im_app_tixingshezhi", event);
    }

    /**
     * Contact group page name.
     */
    @Override
    public void onContactPageGroupExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_tongxunlu_qunliao", event);
    }

    /**
     * Contact account page name.
     */
    @Override
    public void onContactPageOfficialAccountExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_tongxunlu_gongzhonghao", event);
    }

    /**
     * Contact label page name.
     */
    @Override
    public void onContactPageMyLabelExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_tongxunlu_biaoqian", event);
    }

    /**
     * Contact colleague page name.
     */
    @Override
    public void onContactPageMyColleagueExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_tongxunlu_tongshi", event);
    }

    /**
     * value is the int as text, with brand and model.
     */
    @Override
    public void onSettingsCheckManagerPageExposure(int value) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        event.put("value", String.valueOf(value));
        event.put("brand", Build.BRAND);
        event.put("device_model", Build.MODEL);
        onPageExposure("im_app", "1,3", "im_app_tixingshezhizhushou", event);
    }

    /**
     * Five-argument page exposure with "Page_View" as event type and the profile page name.
     */
    @Override
    public void onUserProfilePageExposure(String targetUcid) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        event.put("target_ucid", targetUcid);
        onPageExposure("im_app", "1,3", "Page_View", "im_app_gerenxinxi", event);
    }

    /**
     * Here "49205" fills the eventId slot with "Module_View" as event type, unlike the "1,3"
     * exposures.
     */
    @Override
    public void onAbnormalConvExposure(ConvBean convBean) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        if (convBean != null) {
            event.put("conv_type", String.valueOf(convBean.convType));
            event.put("conv_id", String.valueOf(convBean.convId));
        }
        onPageExposure("im_app", "49205", "Module_View", "im_app_xiaoxiliebiao", event);
    }

    /**
     * Click counterpart under "49206" with event type "Module_Click".
     */
    @Override
    public void onAbnormalConvClick(ConvBean convBean) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        if (convBean != null) {
            params.put("conv_type", String.valueOf(convBean.convType));
            params.put("conv_id", String.valueOf(convBean.convId));
        }
        onEvent("im_app", "49206", "Module_Click", "im_app_xiaoxiliebiao", params);
    }

    /**
     * Reports under "43364" with the target.
     */
    @Override
    public void onContactPageMyColleagueAvatarClick(String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        onEvent("im_app", "43364", params);
    }

    /**
     * Reports under "43365" with the target.
     */
    @Override
    public void onContactPageMyColleagueTextButtonClick(String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        onEvent("im_app", "43365", params);
    }

    /**
     * Reports under "43366" with the target.
     */
    @Override
    public void onContactPageMyColleaguePhoneCallClick(String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        onEvent("im_app", "43366", params);
    }

    /**
     * Writes bundle keys into the caller's map and sends that map itself.
     */
    @Override
    public void onTTSEngineInfoUpload(Map<String, String> params) {
        buildBundleInfo(params);
        onEvent("im_app", "45332", params);
    }

    /**
     * Push exposure under "22630"; content and fromUcid are stored as given.
     */
    @Override
    public void onIMPushExposure(long convId, int convType, String fromUcid, String content) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("exposure_ucid", ConvUiHelper.getMyUserId());
        params.put("conv_id", String.valueOf(convId));
        params.put("conv_type", String.valueOf(convType));
        params.put("brand", Build.BRAND);
        params.put("from_ucid", fromUcid);
        params.put("content", content);
        onEvent("im_app", "22630", params);
    }

    /**
     * Push tap counterpart under "22631".
     */
    @Override
    public void onIMPushClick(long convId, int convType, String fromUcid, String content) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("conv_id", String.valueOf(convId));
        params.put("conv_type", String.valueOf(convType));
        params.put("brand", Build.BRAND);
        params.put("from_ucid", fromUcid);
        params.put("content", content);
        onEvent("im_app", "22631", params);
    }

    /**
     * Quick reply under "46600" with conv type and brand only.
     */
    @Override
    public void onIMPushQuickReplyClick(int convType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("conv_type", String.valueOf(convType));
        params.put("brand", Build.BRAND);
        onEvent("im_app", "46600", params);
    }

    /**
     * value is written only when clickItem is 1, as one of two fixed literals chosen by isOn.
     */
    @Override
    public void onTtsSetting(int clickItem, boolean isOn) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("click_item", String.valueOf(clickItem));
        if (clickItem == 1) {
            params.put("value", isOn ? "开启" : "关闭");
        }
        onEvent("im_app", "47221", params);
    }

    /**
     * Reports under "47222" with the clicker only.
     */
    @Override
    public void playSound() {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "47222", params);
    }

    /**
     * The profile-page reports from here to onUserDetailPageAgentInfoClicked use event type
     * "Module_Click" and the profile page name; this one records value under "48692".
     */
    @Override
    public void onUserDetailFollowBtnClicked(String clickValue, String peerUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", peerUcid);
        params.put("value", clickValue);
        onEvent("im_app", "48692", "Module_Click", "im_app_gerenxinxi", params);
    }

    /**
     * Event id "48693" with value.
     */
    @Override
    public void onUserDetailMarkClicked(String clickValue, String peerUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", peerUcid);
        params.put("value", clickValue);
        onEvent("im_app", "48693", "Module_Click", "im_app_gerenxinxi", params);
    }

    /**
     * Event id "48695" with the chosen item.
     */
    @Override
    public void onUserDetailMarkDialogClicked(String clickItem, String peerUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", peerUcid);
        params.put("click_item", clickItem);
        onEvent("im_app", "48695", "Module_Click", "im_app_gerenxinxi", params);
    }

    /**
     * Event id "48696".
     */
    @Override
    public void onUserDetailMoreInfoClicked(String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        onEvent("im_app", "48696", "Module_Click", "im_app_gerenxinxi", params);
    }

    /**
     * Event id "48697".
     */
    @Override
    public void onUserDetailMoreInfoPageSaveClicked(String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        onEvent("im_app", "48697", "Module_Click", "im_app_gerenxinxi", params);
    }

    /**
     * Event id "48698".
     */
    @Override
    public void onUserDetailPageGotoChatClicked(String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        onEvent("im_app", "48698", "Module_Click", "im_app_gerenxinxi", params);
    }

    /**
     * Event id "48699" with the chosen item.
     */
    @Override
    public void onUserDetailPageMarkPeerClicked(String clickItem, String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        params.put("click_item", clickItem);
        onEvent("im_app", "48699", "Module_Click", "im_app_gerenxinxi", params);
    }

    /**
     * Event id "48700" with the chosen item.
     */
    @Override
    public void onUserDetailPageAgentInfoClicked(String clickItem, String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        params.put("click_item", clickItem);
        onEvent("im_app", "48700", "Module_Click", "im_app_gerenxinxi", params);
    }

    /**
     * Uses the four-argument onEvent with event type "Module_Click" and no page name.
     */
    @Override
    public void onMultiRelayGroupSelecteButClicked(boolean select) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        // The click item is one of two fixed labels chosen by the select flag. The event id is
        // "52125".
        params.put("click_item", select ? "全选中" : "全反选"); //全反选 or 全选中
        onEvent("im_app", "52125", "Module_Click", params);
    }

    /**
     * Event id "48744" on the profile page.
     */
    @Override
    public void onUserDetailPageClientUcidLongClicked(String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        onEvent("im_app", "48744", "Module_Click", "im_app_gerenxinxi", params);
    }

    /**
     * ucid goes under the plain key ucid, gType under g_type.
     */
    @Override
    public void onImportanceConvIconClieked(String ucid, int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("ucid", ucid);
        params.put("g_type", String.valueOf(gType));
        onEvent("im_app", "54102", params);
    }

    /**
     * Tab exposure under "53138"; no user id recorded.
     */
    @Override
    public void onPhraseGroupTabExposure(String orderNumber, String text) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("ordernumber", orderNumber);
        params.put("text", text);
        onEvent("im_app", "53138", params);
    }

    /**
     * Tab tap under "53144"; no user id recorded.
     */
    @Override
    public void onPhraseGroupTabClicked(String orderNumber, String text) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("ordernumber", orderNumber);
        params.put("text", text);
        onEvent("im_app", "53144", params);
    }

    /**
     * labelText goes under lable_text; event id "53145".
     */
    @Override
    public void onPhraseItemClicked(String orderNumber, String text, String contentId, long convId, String labelText) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("ordernumber", orderNumber);
        params.put("text", text);
        params.put("content_id", contentId);
        params.put("conv_id", String.valueOf(convId));
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("lable_text", labelText);
        onEvent("im_app", "53145", params);
    }

    /**
     * Event id "53146".
     */
    @Override
    public void onPhraseAddBtnClicked(int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("g_type", String.valueOf(gType));
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53146", params);
    }

    /**
     * Event id "53147".
     */
    @Override
    public void onPhraseManageBtnClicked() {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53147", params);
    }

    /**
     * Exposure under "53148" without a user id.
     */
    @Override
    public void onAddPhrasePageExposure(int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("g_type", String.valueOf(gType));
        onEvent("im_app", "53148", params);
    }

    /**
     * Event id "53149".
     */
    @Override
    public void onPhraseGroupAddBtnClicked(int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("g_type", String.valueOf(gType));
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53149", params);
    }

    /**
     * Event id "53150".
     */
    @Override
    public void onPhraseAddPageManageBtnClicked() {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53150", params);
    }

    /**
     * Exposure under "53170" without a user id.
     */
    @Override
    public void onPhraseManagePageExposure(int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("g_type", String.valueOf(gType));
        onEvent("im_app", "53170", params);
    }

    /**
     * Event id "53172".
     */
    @Override
    public void onPhraseGroupPageManageBtnClicked(int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("g_type", String.valueOf(gType));
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53172", params);
    }

    /**
     * Event id "53173".
     */
    @Override
    public void onPhraseEnterDetailBtnClicked() {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53173", params);
    }

    /**
     * Event id "53171".
     */
    @Override
    public void onPhraseDragBtnCLicked(int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("g_type", String.valueOf(gType));
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53171", params);
    }

    /**
     * Event id "53174".
     */
    @Override
    public void onPhraseInnerGroupPageEditBtnClicked(int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("g_type", String.valueOf(gType));
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53174", params);
    }

    /**
     * Bundle-only exposure under "53175".
     */
    @Override
    public void onPhraseEditPageExposure() {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        onEvent("im_app", "53175", params);
    }

    /**
     * Shares event id "53145" with onPhraseItemClicked but sends only the label text and
     * conversation id.
     */
    @Override
    public void onPhraseSubGroupItemClicked(String labelText, long convId) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("lable_text", labelText);
        params.put("conv_id", String.valueOf(convId));
        onEvent("im_app", "53145", params);
    }

    /**
     * Reports under "54435" with the conversation id.
     */
    @Override
    public void onAccuseEntranceBtnClicked(long convId) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", String.valueOf(convId));
        onEvent("im_app", "54435", params);
    }

    /**
     * Reports under "54436" with the conversation id.
     */
    @Override
    public void onAccuseSubmitBtnClicked(long convId) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", String.valueOf(convId));
        onEvent("im_app", "54436", params);
    }

    /**
     * client_timestamp comes from IMManager's calibrated time rather than the device clock.
     */
    @Override
    public void onReceiveStrongRemindEvent(String fromUcid, long convId, long msgId, String pushTypeId) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("receiver_id", ConvUiHelper.getMyUserId());
        params.put("send_ucid", fromUcid);
        params.put("client_timestamp", String.valueOf(IMManager.getInstance().getLocalCalibrationTime()));
        params.put("conv_id", String.valueOf(convId));
        params.put("msg_id", String.valueOf(msgId));
        params.put("push_type_id", pushTypeId);
        onEvent("im_app", "53158", params);
    }

    /**
     * Exposure counterpart under "53159", adding g_type.
     */
    @Override
    public void onExposureStrongRemindEvent(String fromUcid, long convId, long msgId, String pushTypeId, int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("receiver_id", ConvUiHelper.getMyUserId());
        params.put("send_ucid", fromUcid);
        params.put("client_timestamp", String.valueOf(IMManager.getInstance().getLocalCalibrationTime()));
        params.put("conv_id", String.valueOf(convId));
        params.put("msg_id", String.valueOf(msgId));
        params.put("push_type_id", pushTypeId);
        params.put("g_type", String.valueOf(gType));
        onEvent("im_app", "53159", params);
    }

    /**
     * For gType 0 it also reports how long ago ChatUiSdk.gLastUpdateVrScreenPromptTime was set:
     * with that time 90,000 ms in the past, vr_screen_prompt_time is "90000" and, being over
     * 60,000, vr_screen_prompt_status_error is "true". executeUrl only when non-empty.
     */
    @Override
    public void onFailedStrongRemindEvent(String fromUcid, long convId, long msgId, String pushTypeId, int gType, String executeUrl) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("receiver_id", ConvUiHelper.getMyUserId());
        params.put("send_ucid", fromUcid);
        params.put("client_timestamp", String.valueOf(IMManager.getInstance().getLocalCalibrationTime()));
        params.put("conv_id", String.valueOf(convId));
        params.put("msg_id", String.valueOf(msgId));
        params.put("push_type_id", pushTypeId);
        params.put("g_type", String.valueOf(gType));
        if (gType == 0) {
            long diffTime = System.currentTimeMillis() - ChatUiSdk.gLastUpdateVrScreenPromptTime;
            params.put("vr_screen_prompt_time", String.valueOf(diffTime));
            if (diffTime > 60000) {
                params.put("vr_screen_prompt_status_error", String.valueOf(true));
            }
        }
        if (!TextUtils.isEmpty(executeUrl)) {
            params.put("executeUrl", executeUrl);
        }
        onEvent("im_app", "53169", params);
    }

    /**
     * Reports the prompt state under "53286" with the calibrated time.
     */
    @Override
    public void onVRPromptStatusChangeEvent(boolean isVrScreenPrompt) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("isVrScreenPrompt", String.valueOf(isVrScreenPrompt));
        params.put("client_timestamp", String.valueOf(IMManager.getInstance().getLocalCalibrationTime()));
        params.put("receiver_id", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53286", params);
    }

    /**
     * convBean is read directly for conv_id and must be non-null; the user goes under Agent_ucid
     * and the peer under ucid_C.
     */
    @Override
    public void onSecondConfirmFakeMsgExposureEvent(ConvBean convBean, String text) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("Agent_ucid", ChatUiSdk.getMyInfo().userId);
        }
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
        if (peerInfo != null) {
            params.put("ucid_C", peerInfo.ucid);
        }
        params.put("conv_id", String.valueOf(convBean.convId));
        params.put("text", text);
        onEvent("im_app", "55110", params);
    }

    /**
     * Same layout under "55111".
     */
    @Override
    public void onSecondConfirmFakeMsgClickEvent(ConvBean convBean, String text) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("Agent_ucid", ChatUiSdk.getMyInfo().userId);
        }
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
        if (peerInfo != null) {
            params.put("ucid_C", peerInfo.ucid);
        }
        params.put("conv_id", String.valueOf(convBean.convId));
        params.put("text", text);
        onEvent("im_app", "55111", params);
    }

    /**
     * Same layout under "55112".
     */
    @Override
    public void onTextInputMsgSendBtnClickEvent(ConvBean convBean, String text) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("Agent_ucid", ChatUiSdk.getMyInfo().userId);
        }
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
        if (peerInfo != null) {
            params.put("ucid_C", peerInfo.ucid);
        }
        params.put("conv_id", String.valueOf(convBean.convId));
        params.put("text", text);
        onEvent("im_app", "55112", params);
    }

    /**
     * contentType is the int as text; event id "56065".
     */
    @Override
    public void onInputTextMsgSendEvent(int contentType, String text) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("content_type", String.valueOf(contentType));
        params.put("text", text);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent("im_app", "56065", params);
    }

    /**
     * Reports under "54471" with the text.
     */
    @Override
    public void onSearchRecommendItemClickEvent(String text) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("text", text);
        onEvent("im_app", "54471", params);
    }

    /**
     * Uses camelCase keys peerUcid, convId, convType and pageType; peerUcid and biz_src only when
     * non-empty, payload as given.
     */
    @Override
    public void onChatDetailPageExposure(String peerUcid, long convId, int convType, String bizSrc, String payload, int pageType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (!TextUtils.isEmpty(peerUcid)) {
            params.put("peerUcid", peerUcid);
        }
        params.put("client_timestamp", String.valueOf(IMManager.getInstance().getLocalCalibrationTime()));
        params.put("convId", String.valueOf(convId));
        params.put("convType", String.valueOf(convType));
        if (!TextUtils.isEmpty(bizSrc)) {
            params.put("biz_src", bizSrc);
        }
        params.put("pageType", String.valueOf(pageType));
        params.put("payload", payload);
        onEvent("im_app", "54650", params);
    }

    /**
     * Query timing via onEventInternal, which adds bundle info.
     */
    @Override
    public void onQueryConvsListCostTimeEvent(long queryCostTime, String resultConvTypeList, int convsListSize, boolean isFirstQuery) {
        Map<String, String> params = new HashMap<>();
        params.put("costTime", String.valueOf(queryCostTime));
        params.put("convTypeList", resultConvTypeList);
        params.put("convCount", String.valueOf(convsListSize));
        params.put("isFirstQuery", String.valueOf(isFirstQuery));
        onEventInternal("56835", params);
    }

    /**
     * convType and convId arrive as text and are written as given.
     */
    @Override
    public void onWithDrawTextMsgReEditEvent(String convType, String convId) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("conv_id", convId);
        params.put("conv_type", convType);
        onEvent("im_app", "57202", params);
    }

    /**
     * Defaults the app key to "im_app".
     */
    private void onEventInternal(String eventId, Map<String, String> params) {
        onEventInternal("im_app", eventId, params);
    }

    // Reports the event with the bundle info merged under the given parameters.
    private void onEventInternal(String app, String eventId, Map<String, String> params) {
        // Because params are copied after the bundle keys, a caller's bundleIdentifier or
        // bundleName wins. The caller's map is never modified, and a null map still yields a
        // report with only bundle info.
        Map<String, String> allParams = new HashMap<>();
        buildBundleInfo(allParams);
        if (params != null) {
            allParams.putAll(params);
        }
        onEvent(app, eventId, allParams);
    }

    // The default implementation reports nothing.
    @Override
    public void onEvent(String app, String eventId, String eventType, String page, Map<String, String> params) {}

    /**
     * Target of reports that pass an event type but no page, such as the sync-duration and
     * select-all reports.
     */
    @Override
    public void onEvent(String app, String eventId, String eventType, Map<String, String> params) {}

    /**
     * The three-argument form is the one most handlers in this class call.
     */
    @Override
    public void onEvent(String app, String eventId, Map<String, String> params) {}

    /**
     * Two-argument form without an app key.
     */
    @Override
    public void onEvent(String eventId, Map<String, String> params) {}

    /**
     * Five-argument page exposure, used by the robot-reply, profile and abnormal-conversation
     * exposures.
     */
    @Override
    public void onPageExposure(String app, String eventId, String eventType, String page, Map<String, String> params) {}

    /**
     * Four-argument page exposure, used by most page views with "1,3" in the eventId slot.
     */
    @Override
    public void onPageExposure(String app, String eventId, String eventType, Map<String, String> params) {}

    /**
     * Three-argument page exposure, reached from onCustomerPageExposure with a trace id or
     * "im_app" as app.
     */
    @Override
    public void onPageExposure(String app, String eventId, Map<String, String> params) {}
}
