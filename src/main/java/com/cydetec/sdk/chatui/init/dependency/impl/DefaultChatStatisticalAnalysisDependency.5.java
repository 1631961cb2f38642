package com.cydetec.sdk.chatui.init.dependency.impl;

import android.text.TextUtils;

import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageInfo;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default statistics dependency: reports click and exposure events for chat, phrase,
 * XiaoBei card and conversation list screens.
 */
public class DefaultChatStatisticalAnalysisDependency implements IChatStatisticalAnalysisDependency {

    @Override
    public void onCommonLanguageItemClick(ConvBean bean, CommonLanguageItem commonLanguageItem, int position) {
        if (bean == null) {
            return;
        }
        // All keys are set before the first onEvent call, so the group and general reports carry
        // identical payloads.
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
        // The index is sent as decimal text, so position 3 is sent as "3".
        extra.put("click_position", String.valueOf(position));
        extra.put("conv_type", String.valueOf(bean.convType));
        extra.put("conv_id", String.valueOf(bean.convId));
        // conv_attr is added only when non-empty, so a blank attribute leaves the key out instead
        // of sending "".
        if (bean != null && !TextUtils.isEmpty(bean.convAttr)) {
            extra.put("conv_attr", bean.convAttr);
        }
        // Group conversations (convType 2) are reported twice with the same map: once under
        // im_app_groupchat and once under im_app. Every other type is reported only under im_app.
        if (bean != null && bean.convType == 2) {
            onEvent("im_app_groupchat", "27297", extra);
        }
        onEvent("im_app", "27297", extra);
    }

    @Override
    public void onChatTitleInfoClick(ConvBean bean, String linkUrl) {
        // bean may be null here. The click is still reported under im_app, without conv_attr.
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

    @Override
    public void onXiaoBeiCardDialogExposure(List<CardModelTen.Item> itemList, CardModelTen.BusinessData businessData, String reasonText, boolean isMergeByReason) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        extra.put("en_name", "AnswerExposure");
        String itemsJson = buildXiaoBeiItemList(itemList, businessData);
        // A null items JSON is stored as "" so the items key is always present. businessData must
        // be non-null because business_id is read without a check.
        extra.put("items", itemsJson == null ? "" : itemsJson);
        extra.put("business_id", businessData.business_id);
        extra.put("reason_text", reasonText);
        extra.put("isMerge", String.valueOf(isMergeByReason));
        onEvent("im_app", "28913", extra);
    }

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
        // if_modify is "true" only when the two texts differ. TextUtils.equals treats two nulls as
        // equal, so "a" and "a" give "false", and null and "" give "true".
        extra.put("if_modify", String.valueOf(!TextUtils.equals(reasonText, modifyReasonText)));
        extra.put("isMerge", String.valueOf(isMergeByReason));
        onEvent("im_app", "28914", extra);
    }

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

    @Override
    public void onXiaoBeiFloatViewClick(String orderId) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        // click_ucid comes from ConvUiHelper.getMyUserId() unconditionally here. Other methods add
        // it only when ChatUiSdk.getMyInfo() is non-null.
        extra.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "32280", extra);
    }

    @Override
    public void onXiaoBeiConvsationBackClick(String orderId) {
        HashMap<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        onEvent("im_app", "32281", extra);
    }

    @Override
    public void onAddPhraseClick(String orderId, String convAttr, int convType) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        // An empty or null convAttr is left out of the payload.
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30531", extra);
        }
        onEvent("im_app", "30531", extra);
    }

    @Override
    public void onAddPhraseSaveClick(String orderId, String convAttr, int convType, String inputText) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        // Empty input text is left out, so a save with nothing typed has no input_text key.
        if (!TextUtils.isEmpty(inputText)) {
            extra.put("input_text", inputText);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30532", extra);
        }
        onEvent("im_app", "30532", extra);
    }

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

    @Override
    public void onPhrasePanelExplore(ConvBean convBean, CommonLanguageInfo info, boolean isExpandBtnClick) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        int convType = convBean.convType;
        extra.put("click_ucid", ConvUiHelper.getMyUserId());
        extra.put("conv_id", String.valueOf(convBean.convId));
        extra.put("convType", String.valueOf(convType));
        // The flag maps true to "exploreByAuto" and false to "exploreByClick".
        extra.put("action", isExpandBtnClick ? "exploreByAuto" : "exploreByClick");
        extra.put("funcType", "7");
        extra.put("uniqid", info.requestId);
        if (convType == 2) {
            onEvent("im_app_groupchat", "36382", extra);
        }
        onEvent("im_app", "36382", extra);
    }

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

    @Override
    public void onTopStickOrCancelPhrase(String orderId, String convAttr, int convType, boolean isCancel) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        // isCancel picks event 31283 and a pin picks 31284. Both use the same payload keys, so the
        // id is the only thing that separates them.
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
     * The caller's map is filled in place when it is non-null, so the caller sees every key added
     * here; a null map is replaced by a fresh one.
     */
    @Override
    public void onPersonPageMenuClick(String eventId, Map<String, String> extra, ConvBean bean) {
        // Returns before any reporting, so a null bean drops the event even when the caller
        // supplied a map.
        if (bean == null) {
            return;
        }
        if (extra == null) {
            extra = new HashMap<>();
        }
        buildBundleInfo(extra);
        // The conversation id goes to buildPhraseInfo in the slot other callers use for orderId. A
        // convId of 12 is passed as "12".
        buildPhraseInfo(extra, String.valueOf(bean != null ? bean.convId : 0L));
        extra.put("conv_type", String.valueOf(bean.convType));
        // target_ucid is added only for convType 1 and only when peer info can be resolved.
        // Otherwise the key is absent rather than empty.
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

    @Override
    public void onLocationSendMenuClick(String orderId, int convType, String convAttr, String imTrack) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        buildPhraseInfo(extra, orderId);
        // im_track is stored even when null, which a HashMap accepts.
        extra.put("im_track", imTrack);
        if (!TextUtils.isEmpty(convAttr)) {
            extra.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30507", extra);
        }
        onEvent("im_app", "30507", extra);
    }

    @Override
    public void onCardTenOpenCloseClick(ConvBean bean, long msgId, String businessId, boolean isFoldFlag) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        // A null bean still reports, with conv_id "0" and no conv_attr or group event.
        extra.put("conv_id", String.valueOf(bean != null ? bean.convId : 0L));
        extra.put("massage_id", String.valueOf(msgId));
        extra.put("business_id", businessId);
        extra.put("en_name", "AnswerClick");
        // The flag becomes the string "fold" or "unfold", not a boolean string like the other
        // flags in this class.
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
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        if (ChatUiSdk.getMyInfo() != null) {
            extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        extra.put("action", "click");
        extra.put("click_item", clickItem);
        // Each time bound is sent only when non-empty, so an open-ended range leaves that key out.
        if (!TextUtils.isEmpty(startingTime)) {
            extra.put("starting_time", startingTime);
        }
        if (!TextUtils.isEmpty(endingTime)) {
            extra.put("ending_time", endingTime);
        }
        // These list events use the overload that also passes "Module_Click" or "Page_View" and
        // the page name "im_app_xiaoxiliebiao". The shorter calls above pass neither.
        onEvent("im_app", "31916",
                "Module_Click", "im_app_xiaoxiliebiao", extra);
    }

    @Override
    public void onConvListFilterSubTabExposure(String text) {
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        if (ChatUiSdk.getMyInfo() != null) {
            // This is an exposure event, so the user id goes under exposure_ucid rather than
            // click_ucid.
            extra.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }
        extra.put("text", text);
        onEvent("im_app", "52501",
                "Page_View", "im_app_xiaoxiliebiao", extra);
    }

    @Override
    public void onConvListFilterSubTabClick(String text) {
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
        // No event is sent without a conversation, because conv_id and conv_type come from it.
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

    @Override
    public void onImageMsgClickedLongClick(ConvBean convBean, Msg msg) {
        // Nothing is reported unless both the conversation and the message are present.
        if (convBean != null && msg != null) {
            Map<String, String> extra = new HashMap<>();
            buildBundleInfo(extra);
            extra.put("conv_id", String.valueOf(convBean.convId));
            extra.put("conv_type", String.valueOf(convBean.convType));
            // For convType 3 the peer's ucid is stored under en_name. Other types leave en_name
            // unset.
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


    @Override
    public void onConvDetailPageSetItemClick(ConvBean convBean, String clickItem, int condition) {
        // A null conversation sends nothing, because conv_id and conv_type would be unavailable.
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
            // Only 1 reports "开". Any other value other than -1, such as 0 or 2, reports "关".
            extra.put("condition", (condition == 1 ? "开" : "关"));
        }
        onEvent("im_app", "42889", extra);
    }

    @Override
    public void onConvDetailPageBlockDialogClick(ConvBean convBean, String clickItem) {
        // A null conversation sends nothing. target_ucid is added only when peer info resolves.
        if (convBean == null) {
            return;
        }
        Map<String, String> extra = new HashMap<>();
        buildBundleInfo(extra);
        if (ChatUiSdk.getMyInfo() != null) {
            extra.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // Peer lookup runs for every conversation type here, unlike the convType 1 check in
        // onPersonPageMenuClick.
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
        if (peerInfo != null) {
            extra.put("target_ucid", peerInfo.ucid);
        }
        extra.put("click_item", clickItem);
        onEvent("im_app", "42890", extra);
    }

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
}
