package com.cydetec.sdk.chatui.init.dependency.impl;
import android.text.TextUtils;
import android.util.Log;

import com.bk.dynamic.DynamicManager;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardModelNine;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.HashMap;
import java.util.Map;

//聊天界面相关的转化/埋点上报

/**
 * 埋点上报
 */
public class DefaultChatStatisticalAnalysisDependency implements IChatStatisticalAnalysisDependency {

    //;12329 点击功能键
    @Override
    public void onChatFuncIconClickEvent(ConvBean convBean) {
        Map<String, String> map = new HashMap<>();

        // Bundle info goes in first, so the event keys put below replace any entry of the same
        // name. Most handlers keep this order.
        buildBundleInfo(map);

        map.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        if (convBean != null) {
            map.put("conv_id", String.valueOf(convBean.convId));
            map.put("conv_type", String.valueOf(convBean.convType));
            // The peer's ucid is reported as en_name only for type 3 conversations.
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
        // Group conversations (type 2) are reported twice with the same map: to im_app_groupchat
        // and then to im_app. Other types go to im_app only.
        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "12329", map);
        }
        onEvent("im_app", "12329", map);
    }

    //;42850 点击表情键
    @Override
    public void onChatEmotionIconClickEvent(ConvBean convBean) {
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
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // text is always written, even when null or empty. url is written only when non-empty.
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
        // target_ucid is added only outside group conversations and only when a peer is found.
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
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        if (convBean != null) {
            map.put("conv_type", String.valueOf(convBean.convType));
            map.put("conv_id", String.valueOf(convBean.convId));
        }

        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        // The convType and convId parameters are reported as msg_type and msg_id. The
        // conversation's own type and id come from convBean above.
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
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        // The caller supplies the action value, so it need not be click.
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
     * Reports event 16617 when video recording starts.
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
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("action", action);

        if (convBean != null) {
            map.put("conv_id", String.valueOf(convBean.convId));
            map.put("conv_type", String.valueOf(convBean.convType));
        }
        // audio_url is written as given. file_size and time_consuming are the raw numbers turned
        // into text, for example 20480 and 350 become "20480" and "350".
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
     * Reports event 15269 when the user leaves the conversation page. A null conversation reports
     * nothing.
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

        // send_ucid holds the current user's id from ConvUiHelper. This handler sends no
        // click_ucid.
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
     * Reports event 16612 for an emoticon tab click. A null conversation reports nothing.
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
     * Reports event 17679 from raw conversation fields, since no ConvBean is passed. convType 2
     * selects the group channel as elsewhere.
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

        // A rich-text link click needs a conversation; without one nothing is sent.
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

        // click_url is written even when null or empty.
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
        // A card or notice link click needs a conversation; without one nothing is sent.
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
     * Reports event 19994 for a card button click. Group chats first get it on im_app_groupchat.
     * Every type then gets it through onCustomerPageEvent, plus a second report under the card's
     * own bizBtnClickID when one is found. A null message or conversation reports nothing.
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

        // Here en_name is the message sender, not the peer ucid used by the other handlers.
        if (convBean.convType == 4 || convBean.convType == 3) { //系统号，官方号
            map.put("en_name", msg.getMsgFrom());
        }

        map.put("msg_type", String.valueOf(msg.getMsgType()));

        // Only the two card message types attach the raw message content as payload.
        if (msg.getMsgType() == 330 || msg.getMsgType() == 331) {
            map.put("payload", msg.getMsgContent());
        }
        if (!TextUtils.isEmpty(msg.getMsgAttr())) {
            map.put("msg_attr", msg.getMsgAttr());
        }

        if (!TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }

        String traceId = null;
        String uicode = null;
        String bizBtnClickID = null;
        // traceId and uicode stay null except for type 3 conversations whose peer has an
        // AccountInfo entry. Both reports below use the same values.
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

        // This runs for every conversation type, including group chats that already got the
        // im_app_groupchat event above.
        onCustomerPageEvent("19994", null, traceId, uicode, null, map);

        // Message type 330 carries the card JSON nested in cardData, so it is parsed twice. Type
        // 331 holds the card JSON directly. A parse that yields null leaves bizBtnClickID null and
        // skips the second report.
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
     * Reports a card button click under a caller-chosen event id. uiCode is the event id, so an
     * empty one means nothing is sent.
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

        // Caller parameters are copied after the fixed keys, so a caller key such as action or
        // click_url replaces the value set above.
        if (userDefineParams != null) {
            for (Map.Entry<String, String> entry : userDefineParams.entrySet()) {
                String key = entry.getKey();
                String values = entry.getValue();
                map.put(key, values);
                Log.e("tag", key + key);
            }
        }

        // conv_attr is written after the caller parameters, so a non-empty conversation attribute
        // wins over a caller-supplied conv_attr.
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            map.put("conv_attr", convBean.convAttr);
        }

        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", uiCode, map);
        }
        onEvent("im_app", uiCode, map);
    }

    /**
     * When a map is given, bundle info, click_ucid, sdk_version and action are put directly into
     * the caller's map, so the caller sees these keys afterwards. Action is always set to click,
     * replacing any caller value.
     */
    @Override
    public void onDynamicPartialUIClickEvent(boolean isGroupChat, String uiCode, Map<String, String> userDefineParams) {
        // A null map is replaced so the event is still reported with the common fields.
        if (userDefineParams == null) {
            userDefineParams = new HashMap<>();
        }
        buildBundleInfo(userDefineParams);

        if (ChatUiSdk.getMyInfo() != null) {
            userDefineParams.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        userDefineParams.put("sdk_version", DynamicManager.getInstance().getSDKVersion());
        userDefineParams.put("action", "click");
        // The group channel is chosen by the flag, not by a conversation type.
        if (isGroupChat) {
            onEvent("im_app_groupchat", uiCode, userDefineParams);
        }
        onEvent("im_app", uiCode, userDefineParams);
    }

    /**
     * Exposure event 33751. The user goes under exposure_ucid rather than click_ucid, and the
     * group copy depends on the flag.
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

    @Override
    public void onSecondConfirmFakeMsgCardSendBtnClickEvent(long convId, String port, String issue) {
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);

        map.put("conv_id", String.valueOf(convId));
        // String concatenation turns a null port or issue into the text "null" rather than leaving
        // the value null.
        map.put("port", "" + port);
        map.put("issue", "" + issue);
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // Reported to im_app only, with no group-chat copy.
        onEvent("im_app", "20908", map);
    }

    /**
     * itemBean must not be null, because its fields are read without a check. conv_id falls back
     * to 0 when there is no conversation.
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
        // A null action is reported as the text "null".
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
     * Reports event 22012. conv_id is 0 when there is no conversation.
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
     * Here buildBundleInfo runs after click_ucid is set, so a click_ucid key written by it would
     * replace the user's id. In the other handlers it runs first.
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
     * Confirm in the clear-all dialog. Only bundle info is sent, with no user id.
     */
    @Override
    public void onClearUnreadAllNotifyConvDialogConfirmClickEvent() {
        HashMap<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        onEvent("im_app", "22505", map);
    }

    /**
     * Jump to an unread conversation. Only bundle info is sent, with no user id.
     */
    @Override
    public void onFastPositionUnreadConvClickEvent() {
        HashMap<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        onEvent("im_app", "22503", map);
    }

    /**
     * VR online prompt shown, reported to im_app only. The ids are used as given, not taken from a
     * ConvBean.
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
}
