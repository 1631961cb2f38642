package com.cydetec.sdk.chatui.init.dependency.impl;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Default implementation that reports chat UI actions (clicks, exposures, input) as analytics events.
public class DefaultChatStatisticalAnalysisDependency implements IChatStatisticalAnalysisDependency {

    @Override
    public void onDefineTagAddClick(String ucid, String convId, String addNumber, String deleteNumber, String labelDefineTag) {
//        ModuleNumber : 34607
        HashMap<String, String> params = new HashMap<>();
        // buildBundleInfo runs before the explicit puts. A HashMap keeps the last value put for a
        // key, so any key it shares with the fields below ends up with the explicit value.
        buildBundleInfo(params);
        // click_ucid is left out when ChatUiSdk has no user info. Methods that use
        // ConvUiHelper.getMyUserId() instead always put the key, whatever that call returns.
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // HashMap accepts null values, so a null argument is stored as a null entry rather than
        // being left out.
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
     * Reports exposure of a quick-function picture, with pictureId sent as desc. Group
     * conversations (convType 2) go to both im_app_groupchat and im_app with the same map. Every
     * other type, and a null convBean, goes only to im_app.
     */
    @Override
    public void onChatQuickFunctionExplore(ConvBean convBean, String pictureId) {
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("desc", pictureId);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // conv_attr is omitted when null or empty, so the key is absent rather than blank.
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
     * Adds the shared click fields for phrase events: conv_id, the current user as click_ucid when
     * known, and action "click". Existing keys with these names are replaced.
     */
    private void buildPhraseInfo(Map<String, String> params, String convId) {
        params.put("conv_id", convId);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("action", "click");
    }

    /**
     * Serialises the items into one JSON array string, one object per item. Returns null for a
     * null or empty list. businessData is read for every item, so it must be non-null whenever
     * items has entries. Its massage_id and answer_type are copied into each object.
     */
    private String buildXiaoBeiItemList(List<CardModelTen.Item> items, CardModelTen.BusinessData businessData) {
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }
        JsonArray jsonArray = new JsonArray();
        for (CardModelTen.Item item : items) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("answer_id", String.valueOf(item.id));
            // Evaluated left to right: position + 1 is added as numbers first, then turned into
            // text. A 0-based position 0 is therefore sent as "1", and 4 as "5".
            jsonObject.addProperty("answer_positon", item.position + 1 + "");
            jsonObject.addProperty("answer_content", item.msg_payload);
            jsonObject.addProperty("massage_id", businessData.massage_id + "");
            jsonObject.addProperty("answer_type", businessData.answer_type);
            jsonObject.addProperty("msg_attr", item.msg_track);
            jsonObject.addProperty("msg_summary", item.msg_summary);
            jsonObject.addProperty("msg_type", item.msg_type);
            jsonObject.addProperty("view_type", String.valueOf(item.view_type));
            jsonArray.add(jsonObject);
        }
        return JsonUtil.toJson(jsonArray);
    }

    //语音转文字相关上报
    @Override
    public void onAudioMsgItemLongClickEvent(Msg msg, ConvBean convBean) {
        // modulenumber:32525
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        // Runs after buildBundleInfo, so on a shared key the audio values replace the bundle ones.
        buildAudioActions(convBean, msg, params);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            params.put("conv_attr", convBean.convAttr);
        }
        // Same dual reporting as the quick-function exposure: group conversations are counted
        // under both channels.
        if (convBean != null && convBean.convType == 2) {
            onEvent("im_app_groupchat", "32525", params);
        }
        onEvent("im_app", "32525", params);
    }

    /**
     * Same fields and routing as the long-press event; only the event id differs.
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

    @Override
    public void onSpeachinputSendClickEvent(Msg msg, ConvBean convBean, String beforeText, String afterText) {
//        ModuleNumber : 32529
        HashMap<String, String> params = new HashMap<>();
        // These two keys are put before the builder calls. Because the last put wins, an
        // edit_before or edit_after key written by buildBundleInfo or buildAudioActions would
        // replace the edited text.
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

    @Override
    public void onContactsNewGroupClickEvent(String attr, String value) {
//       ModuleName： contactsNewGroup（通讯录/新的群聊）
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("value", value);
        // text_item is left out for a null attr, while value is stored even when null.
        if (attr != null) {
            params.put("text_item", attr);
        }
//       ModuleNumber: 36569
        onEvent("im_app", "36569", params);
    }

    /**
     * attr is used as the event id itself, not as a parameter. The map carries only bundle info
     * and the clicking user.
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

    @Override
    public void onContactLabelEditSaveClickEvent(int lableCount) {
//       ModuleName：contactLabelEditSave(通讯录/编辑标签)
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // The label count is sent under detail_click_source as decimal text, e.g. 3 becomes "3".
        params.put("detail_click_source", String.valueOf(lableCount));
//       ModuleNumber：36700
        onEvent("im_app", "36700", params);
    }

    @Override
    public void onGroupChatPageSelectFinishEvent(ConvBean convBean, String num) {
        //       ModuleName：groupChatPageSelectFinish(群聊页面/选择完成)
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // conv_type and conv_id are sent only with a non-null convBean; num is stored regardless.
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
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("conv_id", convId);
        params.put("click_item", itemName);
//       ModuleNumber：42871
        onEvent("im_app", "42871", params);
    }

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
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("target_ucid", targetUcid);
//       ModuleNumber：  36764
        onEvent("im_app", "36764", params);
    }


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

    @Override
    public void onAccountDetaileBindWeChatEvent(String channelEnBane, boolean isChecked) {
        //       ModuleName：accountDetaileBindWeChat(账户详情/关联微信)
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("en_name", channelEnBane);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // isChecked true is sent as "on", false as "off".
        params.put("action", isChecked ? "on" : "off");
//       ModuleNumber：37765
        onEvent("im_app", "37765", params);
    }

    /**
     * convBean is dereferenced without a check, so callers must pass a non-null conversation.
     * exposure_ucid is always put, holding whatever getMyUserId returns.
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
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        // With a null convBean only bundle info and the fold fields are sent.
        if (convBean != null) {
            params.put("exposure_ucid", ConvUiHelper.getMyUserId());
            params.put("conv_id", String.valueOf(convBean.convId));
            params.put("conv_type", String.valueOf(convBean.convType));
            params.put("brand", String.valueOf(Build.BRAND));
            // en_name carries the peer's ucid and is added only when the peer resolves.
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
            if (peerInfo != null) {
                params.put("en_name", peerInfo.ucid);
            }
        }
        // fold_key and fold_name go together: both are sent only when pattern and name are both
        // non-null.
        if (pattern != null && name != null) {
            params.put("fold_key", pattern);
            params.put("fold_name", name);
        }
//       ModuleNumber: 42880
        onEvent("im_app", "42880", params);
    }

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
     * Reported only to im_app_groupchat, never to im_app.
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
     * convId and convType are primitives, so conv_id and conv_type are always present. schema may
     * be a null entry.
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
     * msg is dereferenced unchecked and must be non-null. payload carries the full message
     * content.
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
        // Without a conversation nothing is reported, not even bundle info.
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
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
//       ModuleNumber：  42847
        onEvent("im_app", "42847", params);
    }

    //聊天会话详情点击
    @Override
    public void onConvDetailClick(ConvBean convBean) {
        // Without a conversation nothing is reported.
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
        // Without a conversation nothing is reported. target_ucid below is stored as given, null
        // included.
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
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("click_item", item);
        // msg_attr is sent for any non-null msg. The content is added only for message types that
        // checkMsgTypeForPayLoad accepts.
        if (msg != null) {
            params.put("msg_attr", msg.getMsgAttr());
            if (checkMsgTypeForPayLoad(msg)) {
                params.put("payload", msg.getMsgContent());
            }
        }
        if (convBean != null) {
            params.put("conv_id", String.valueOf(convBean.convId));
            params.put("conv_type", String.valueOf(convBean.convType));
            // The peer's ucid is added as en_name only for convType 3 conversations.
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
     * msgId arrives as text and is stored as given. The conversation fields are added only with a
     * non-null convBean.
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
     * Sticker add/remove and sticker cancel events go only to im_app_groupchat. The int msgId is
     * sent as value in decimal.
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
     * The caller supplies the event id. brand and device_model come from Build. value is omitted
     * when sourceName is null or empty.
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

    @Override
    public void onChatInputSwitchButtonClick(ConvBean convBean, String item) {
        // Without a conversation nothing is reported.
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
        // As in the dialog click event, en_name with the peer's ucid is added only for convType 3.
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
        // Without a conversation nothing is reported.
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

    @Override
    public void onChatChooseFilePageButtonClick(long convId, String action, int filterType) {
        //ModuleName：  chatChooseFilePageButtonClick
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("conv_id", String.valueOf(convId));
        params.put("click_item", action);
        // -1 means no filter and leaves filter_num out. Any other value is sent as decimal text,
        // e.g. 2 becomes "2".
        if (filterType != -1) {
            params.put("filter_num", String.valueOf(filterType));
        }
//       ModuleNumber：  46328
        onEvent("im_app", "46328", params);
    }

    //进入聊天页面语音转文字按钮按下事件
    @Override
    public void onChatInputAudioPressed(ConvBean convBean) {
        // A null conversation sends nothing. Press and release share buildSpeechInputAction's
        // fields and differ only by event id.
        if (convBean == null) {
            return;
        }
        onEvent("im_app", "41394", buildSpeechInputAction(convBean));
    }

    //进入聊天页面语音转文字按钮抬手事件
    @Override
    public void onChatInputAudioUp(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        onEvent("im_app", "41576", buildSpeechInputAction(convBean));
    }


}
