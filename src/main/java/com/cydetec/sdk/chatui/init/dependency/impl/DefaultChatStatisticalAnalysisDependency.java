package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns chat UI actions into flat string maps of event fields and reports them. Most events go to
 * "im_app". Group chats (convType 2) also get a copy under "im_app_groupchat". The smart
 * assistant, message click and exposure events go to onCustomerPageEvent instead of "im_app".
 */
public class DefaultChatStatisticalAnalysisDependency implements IChatStatisticalAnalysisDependency {
    private static final String TAG = "DefaultChatStatisticalAnalysisDependency";

    public static void buildBundleInfo(Map<String, String> actions) {
        // Without an app context the bundle keys are left out entirely and the event is still
        // sent.
        if (ContextHolder.appContext() == null) {
            return;
        }
        ApplicationInfo appInfo = ContextHolder.appContext().getApplicationContext().getApplicationInfo();
        actions.put("bundleIdentifier", appInfo.packageName);
        actions.put("bundleName", (String) ContextHolder.appContext().getPackageManager().getApplicationLabel(appInfo));
    }

    @Override
    public void onSmartAssistantNoticeItemClickEvent(String eventId, ConvBean convBean, int modifyPosition, String agentAnswerId, String agentAnswerContent, long serverMsgId, String clientMsgId, int clientSubMsgType, String clientExt, int answerCardStyle, String answerExt) {
        if (convBean == null) {
            return;
        }
        Map actions = new HashMap();
        buildBundleInfo(actions);
        actions.put("en_name", "AnswerClick");
        actions.put("answer_id", agentAnswerId);
        // modifyPosition is zero-based and the field is one-based: position 0 is sent as "1".
        actions.put("answer_positon", "" + (modifyPosition + 1));
        actions.put("answer_content", agentAnswerContent);
        actions.put("massage_id", "" + serverMsgId);
        actions.put("answer_type", clientMsgId);
        actions.put("msg_type", String.valueOf(clientSubMsgType));
        actions.put("msg_attr", clientExt);
        actions.put("view_type", String.valueOf(answerCardStyle));
        actions.put("business_id", answerExt);
        // conv_attr is added only when non-empty, so an empty string leaves it out of every event
        // here.
        if (!TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        String traceId = null;
        String uidCode = null;
        if (convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", TextUtils.isEmpty(eventId) ? "11665" : eventId, actions);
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
        // The same default id must be used here and in the group chat call above. Both fall back
        // to "11665" only when eventId is null or empty. traceId and uidCode stay null unless
        // convType is 3 and both peer and account info resolve.
        onCustomerPageEvent(TextUtils.isEmpty(eventId) ? "11665" : eventId, null, traceId, uidCode, null, actions);
    }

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
        // TextUtils.equals treats two nulls as equal. An unedited answer or two null texts give
        // "false"; any edit gives "true".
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
        // The fallback "13945" must match the group chat call above. Non-type-3 conversations send
        // null traceId and uidCode.
        onCustomerPageEvent(TextUtils.isEmpty(eventId) ? "13945" : eventId, null, traceId, uidCode, null, actions);
    }

    @Override
    public void onConvItemClickEvent(ConvBean convBean, String conversationTitle) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        // num1 carries the unread count at click time.
        if (convBean != null) {
            actions.put("conv_type", String.valueOf(convBean.convType));
            actions.put("conv_id", String.valueOf(convBean.convId));
            // The title is used as en_name only for convType 3 and 4, and only when it is
            // non-empty.
            if (convBean.convType == 4
                    || convBean.convType == 3) {
                if (!TextUtils.isEmpty(conversationTitle)) {
                    actions.put("en_name", conversationTitle);
                }
            }
            actions.put("num1", String.valueOf(convBean.unReadCount));
            if (!TextUtils.isEmpty(convBean.convAttr)) {
                actions.put("conv_attr", convBean.convAttr);
            }
            // Group chats have no single peer, so target_ucid is added only for other types.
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
        // A null convBean still sends the "im_app" event, carrying only the bundle info,
        // click_ucid and action.
        if (convBean != null && convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", "12149", actions);
        }
        onEvent("im_app", "12149", actions);
    }

    @Override
    public void onMsgItemClickEvent(Msg msg, ConvBean convBean) {
        // Both the conversation and the message are required. A missing one sends no event at all.
        if (convBean == null) {
            return;
        }
        if (msg == null) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        buildChatMsgItemClickActions(convBean, msg, actions);
        if (!TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        String traceId = null;
        String uidCode = null;
        String hermesBizId = null;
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
        if (!TextUtils.isEmpty(hermesBizId)) {
            // This second event reuses the same actions map, traceId and uidCode as the fixed
            // "12135" event above. It fires only when the card carries a non-empty bizClickID.
            onCustomerPageEvent(hermesBizId, null, traceId, uidCode, null, actions);
        }
    }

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

    @Override
    public void onMsgItemExposureEvent(Msg msg, ConvBean convBean) {
        // Both inputs are required. A missing one skips every exposure event.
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
            // For convType 3 and 4 the sender id is the first value of en_name.
            actions.put("en_name", msg.getMsgFrom());
        }
        actions.put("msg_id", String.valueOf(msg.getMsgId()));
        actions.put("msg_type", String.valueOf(msg.getMsgType()));
        actions.put("payload", msg.getMsgContent());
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
                // This overwrites the en_name set above from msgFrom. Type 3 conversations with a
                // known peer report the peer ucid instead. Keep this after the earlier put.
                actions.put("en_name", peerInfo.ucid);
                AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(peerInfo.ucid);
                if (accountInfo != null) {
                    traceId = accountInfo.trace_id;
                    uidCode = accountInfo.uicode;
                }
            }
        }

        onCustomerPageEvent("24540", null, traceId, uidCode, null, actions);

        // 如果是卡片消息
        if (msg.getMsgType() == 330) {
            UniversalCardMsgBean cardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
            if (cardMsgBean != null) {
                UniversalCardBean cardBean = JsonUtil.fromJson(cardMsgBean.cardData, UniversalCardBean.class);
                if (cardBean != null) {
                    // Exposure takes bizExpID, where the click handler takes bizClickID. A card
                    // without its id sends only the fixed "24540" event.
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
     * msg must be non-null, because it is read without a check. The relay, withdraw and
     * collapsed-click callers pass msg through unchecked. A null convBean only drops conv_type,
     * conv_id, en_name and msg_local_id.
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
        // msg_local_id and en_name are sent only for convType 3 and 4.
        if (convBean != null && (convBean.convType == 4
                || convBean.convType == 3)) {
            actions.put("en_name", msg.getMsgFrom());
            actions.put("msg_local_id", String.valueOf(msg.getLocalMsgId()));
        }
        // Only the types listed in checkMsgTypeForPayLoad carry the raw message content; any other
        // type sends no payload key.
        if (checkMsgTypeForPayLoad(msg)) {
            actions.put("payload", msg.getMsgContent());
        }

        if (msg.getMsgType() == 310) {
            PublicCardMsgBean publicCardMsgBean = MsgContentUtils.getPublicCardBean(msg);
            if (publicCardMsgBean != null) {
                // A non-empty scheme wins over url. If both are empty, url is sent as it is.
                actions.put("click_url", TextUtils.isEmpty(publicCardMsgBean.scheme) ? publicCardMsgBean.url : publicCardMsgBean.scheme);
            }
        }

        if (msg.getMsgAttr() != null) {
            actions.put("msg_attr", msg.getMsgAttr());
        }
    }

    /**
     * This is the fixed list of message types whose content is copied into "payload". A type not
     * listed here returns false.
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
     * A null msg or convBean leaves its keys out rather than failing. click_ucid and action are
     * always added.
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
     * A convId of 0 or less leaves conv_id out, so callers pass 0 for a null conversation.
     * userIdKey names the field that holds the current user id: "exposure_ucid" for appear events
     * and "click_ucid" for the others.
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

    @Override
    public void onChatTopBarAppearEvent(ConvBean convBean, String scheme, String id) {
        // This overload is the appear event with the default id "12147"; the one below takes any
        // id.
        onChatTopBarAppearEvent("12147", convBean, scheme, id);
    }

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

    @Override
    public void onChatTopBarClickEvent(ConvBean convBean, String scheme, String id) {
        // This overload is the click event with the default id "12148".
        onChatTopBarClickEvent("12148", convBean, scheme, id);
    }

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

    @Override
    public void onChatTopBarBtnClickEvent(ConvBean convBean, String scheme, String id, String status) {
        Map<String, String> actions = new HashMap<>();
        // Button clicks store the scheme under "btn_scheme" rather than "scheme".
        buildChatTopBarCommonActions(convBean != null ? convBean.convId : 0, "btn_scheme", scheme, id, "click_ucid", actions);
        // status is stored as given, including null.
        actions.put("value", status);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        if (convBean != null && convBean.convType == 2) {// 群聊
            onEvent("im_app_groupchat", "25805", actions);
        }
        onEvent("im_app", "25805", actions);
    }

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

    @Override
    public void onTotalSearchClickEvent(String searchHint, String referName) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // HashMap accepts null values, so a null hint or source is still sent under its key.
        actions.put("input_text", searchHint);
        actions.put("page_source", referName);
        actions.put("action", "click");
        onEvent("im_app", "31187", actions);
    }


    @Override
    public void onTotalSearchItemClick(String category, String convId, String ucid) {
        HashMap<String, String> actions = new HashMap<>();
        buildTotalSearchActions(category, convId, ucid, actions);
        onEvent("im_app", "31188", actions);
    }

    @Override
    public void onTotalSearchIconClick(String category, String convId, String ucid) {
        HashMap<String, String> actions = new HashMap<>();
        buildTotalSearchActions(category, convId, ucid, actions);
        onEvent("im_app", "31464", actions);
    }

    /**
     * convId and ucid are passed through as strings with no empty check. Only click_ucid depends
     * on the current user info.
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
}
