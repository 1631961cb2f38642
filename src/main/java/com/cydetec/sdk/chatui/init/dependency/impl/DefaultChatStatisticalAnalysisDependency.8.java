package com.cydetec.sdk.chatui.init.dependency.impl;

import android.os.Build;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.HashMap;
import java.util.Map;

// Analytics event methods that build parameter maps and report them under the "im_app" app id.
public class DefaultChatStatisticalAnalysisDependency implements IChatStatisticalAnalysisDependency {

    @Override
    public void onAbnormalConvClick(ConvBean convBean) {
        Map<String, String> params = new HashMap<>();
        // buildBundleInfo runs before the event-specific puts. HashMap.put replaces existing
        // values, so any bundle key reused below takes the event's value. The other event methods
        // here follow the same order.
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        // A null conversation still reports the click. Only conv_type and conv_id are left out.
        if (convBean != null) {
            params.put("conv_type", String.valueOf(convBean.convType));
            params.put("conv_id", String.valueOf(convBean.convId));
        }
        // This goes through the five-argument overload with event type "Module_Click" and page
        // "im_app_xiaoxiliebiao".
        onEvent("im_app", "49206", "Module_Click", "im_app_xiaoxiliebiao", params);
    }

    @Override
    public void onContactPageMyColleagueAvatarClick(String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        onEvent("im_app", "43364", params);
    }

    @Override
    public void onContactPageMyColleagueTextButtonClick(String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        onEvent("im_app", "43365", params);
    }

    @Override
    public void onContactPageMyColleaguePhoneCallClick(String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        onEvent("im_app", "43366", params);
    }

    @Override
    public void onTTSEngineInfoUpload(Map<String, String> params) {
        // The caller's own map is passed to buildBundleInfo and then reported without a copy. The
        // caller must pass a map that accepts puts, and afterwards it holds whatever
        // buildBundleInfo added.
        buildBundleInfo(params);
        onEvent("im_app", "45332", params);
    }

    @Override
    public void onIMPushExposure(long convId, int convType, String fromUcid, String content) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        // The exposure event identifies the current user as exposure_ucid. The matching click
        // event below uses click_ucid for the same value.
        params.put("exposure_ucid", ConvUiHelper.getMyUserId());
        params.put("conv_id", String.valueOf(convId));
        params.put("conv_type", String.valueOf(convType));
        // Build.BRAND is the device brand string reported by the platform. It is sent with the
        // push exposure, push click and quick reply events.
        params.put("brand", Build.BRAND);
        params.put("from_ucid", fromUcid);
        params.put("content", content);
        onEvent("im_app", "22630", params);
    }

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

    @Override
    public void onIMPushQuickReplyClick(int convType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("conv_type", String.valueOf(convType));
        params.put("brand", Build.BRAND);
        onEvent("im_app", "46600", params);
    }

    @Override
    public void onTtsSetting(int clickItem, boolean isOn) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("click_item", String.valueOf(clickItem));
        // The on/off value is attached only for click item 1. Any other item reports just
        // click_item and click_ucid.
        if (clickItem == 1) {
            params.put("value", isOn ? "开启" : "关闭");
        }
        onEvent("im_app", "47221", params);
    }

    @Override
    public void playSound() {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "47222", params);
    }

    @Override
    public void onUserDetailFollowBtnClicked(String clickValue, String peerUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", peerUcid);
        params.put("value", clickValue);
        // The user detail events pass "Module_Click" and the page "im_app_gerenxinxi" through the
        // five-argument onEvent overload.
        onEvent("im_app", "48692", "Module_Click", "im_app_gerenxinxi", params);
    }

    @Override
    public void onUserDetailMarkClicked(String clickValue, String peerUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", peerUcid);
        params.put("value", clickValue);
        onEvent("im_app", "48693", "Module_Click", "im_app_gerenxinxi", params);
    }

    @Override
    public void onUserDetailMarkDialogClicked(String clickItem, String peerUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", peerUcid);
        params.put("click_item", clickItem);
        onEvent("im_app", "48695", "Module_Click", "im_app_gerenxinxi", params);
    }

    @Override
    public void onUserDetailMoreInfoClicked(String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        onEvent("im_app", "48696", "Module_Click", "im_app_gerenxinxi", params);
    }

    @Override
    public void onUserDetailMoreInfoPageSaveClicked(String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        onEvent("im_app", "48697", "Module_Click", "im_app_gerenxinxi", params);
    }

    @Override
    public void onUserDetailPageGotoChatClicked(String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        onEvent("im_app", "48698", "Module_Click", "im_app_gerenxinxi", params);
    }

    @Override
    public void onUserDetailPageMarkPeerClicked(String clickItem, String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        params.put("click_item", clickItem);
        onEvent("im_app", "48699", "Module_Click", "im_app_gerenxinxi", params);
    }

    @Override
    public void onUserDetailPageAgentInfoClicked(String clickItem, String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        params.put("click_item", clickItem);
        onEvent("im_app", "48700", "Module_Click", "im_app_gerenxinxi", params);
    }

    @Override
    public void onMultiRelayGroupSelecteButClicked(boolean select) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        // The click item is one of two fixed labels chosen by the select flag. The page argument
        // passed below is "52125".
        params.put("click_item", select ? "全选中" : "全反选"); //全反选 or 全选中
        onEvent("im_app", "48700", "Module_Click", "52125", params);
    }

    @Override
    public void onUserDetailPageClientUcidLongClicked(String targetUcid) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("target_ucid", targetUcid);
        onEvent("im_app", "48744", "Module_Click", "im_app_gerenxinxi", params);
    }

    @Override
    public void onImportanceConvIconClieked(String ucid, int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("ucid", ucid);
        // The gType integer is sent as its decimal string, for example 2 becomes "2".
        params.put("g_type", String.valueOf(gType));
        onEvent("im_app", "54102", params);
    }

    @Override
    public void onPhraseGroupTabExposure(String orderNumber, String text) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("ordernumber", orderNumber);
        params.put("text", text);
        // The phrase tab exposure and click events carry no user id, only the order number and tab
        // text.
        onEvent("im_app", "53138", params);
    }

    @Override
    public void onPhraseGroupTabClicked(String orderNumber, String text) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("ordernumber", orderNumber);
        params.put("text", text);
        onEvent("im_app", "53144", params);
    }

    @Override
    public void onPhraseItemClicked(String orderNumber, String text, String contentId, long convId, String labelText) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("ordernumber", orderNumber);
        params.put("text", text);
        params.put("content_id", contentId);
        // Numeric ids are turned into strings with String.valueOf, because the map holds only
        // strings. A convId of 0 is sent as "0", not left out.
        params.put("conv_id", String.valueOf(convId));
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        params.put("lable_text", labelText);
        onEvent("im_app", "53145", params);
    }

    @Override
    public void onPhraseAddBtnClicked(int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("g_type", String.valueOf(gType));
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53146", params);
    }

    @Override
    public void onPhraseManageBtnClicked() {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53147", params);
    }

    @Override
    public void onAddPhrasePageExposure(int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("g_type", String.valueOf(gType));
        // Page exposure events in the phrase flow send only g_type, with no clicking user.
        onEvent("im_app", "53148", params);
    }

    @Override
    public void onPhraseGroupAddBtnClicked(int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("g_type", String.valueOf(gType));
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53149", params);
    }

    @Override
    public void onPhraseAddPageManageBtnClicked() {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53150", params);
    }

    @Override
    public void onPhraseManagePageExposure(int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("g_type", String.valueOf(gType));
        onEvent("im_app", "53170", params);
    }

    @Override
    public void onPhraseGroupPageManageBtnClicked(int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("g_type", String.valueOf(gType));
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53172", params);
    }

    @Override
    public void onPhraseEnterDetailBtnClicked() {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53173", params);
    }

    @Override
    public void onPhraseDragBtnCLicked(int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("g_type", String.valueOf(gType));
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53171", params);
    }

    @Override
    public void onPhraseInnerGroupPageEditBtnClicked(int gType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("g_type", String.valueOf(gType));
        params.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53174", params);
    }

    @Override
    public void onPhraseEditPageExposure() {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        // This event sends bundle info alone, with no event-specific keys.
        onEvent("im_app", "53175", params);
    }

    @Override
    public void onPhraseSubGroupItemClicked(String labelText, long convId) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("lable_text", labelText);
        params.put("conv_id", String.valueOf(convId));
        // This reports under event id 53145, the same id used by onPhraseItemClicked. It carries
        // only the label text and conversation id, not the order number, text, content id or
        // clicking user.
        onEvent("im_app", "53145", params);
    }

    @Override
    public void onAccuseEntranceBtnClicked(long convId) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", String.valueOf(convId));
        // The report entry and submit events carry only the conversation id besides bundle info.
        onEvent("im_app", "54435", params);
    }

    @Override
    public void onAccuseSubmitBtnClicked(long convId) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", String.valueOf(convId));
        onEvent("im_app", "54436", params);
    }

    @Override
    public void onReceiveStrongRemindEvent(String fromUcid, long convId, long msgId, String pushTypeId) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("receiver_id", ConvUiHelper.getMyUserId());
        params.put("send_ucid", fromUcid);
        // The client timestamp is read from the IM manager's calibrated time at the moment the
        // event is built.
        params.put("client_timestamp", String.valueOf(IMManager.getInstance().getLocalCalibrationTime()));
        params.put("conv_id", String.valueOf(convId));
        params.put("msg_id", String.valueOf(msgId));
        params.put("push_type_id", pushTypeId);
        onEvent("im_app", "53158", params);
    }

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
        // This event adds g_type on top of the received-event keys, and it is reported under its
        // own event id.
        params.put("g_type", String.valueOf(gType));
        onEvent("im_app", "53159", params);
    }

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
        // The elapsed time is measured against the device clock from System.currentTimeMillis. It
        // is not measured against the calibrated time used for client_timestamp above.
        if (gType == 0) {
            // Only when gType is 0, this records the milliseconds since
            // ChatUiSdk.gLastUpdateVrScreenPromptTime was last set. For example, a gap of 90000 ms
            // reports "90000" and also sets the error flag below. A gap of 45000 ms reports only
            // the elapsed time.
            long diffTime = System.currentTimeMillis() - ChatUiSdk.gLastUpdateVrScreenPromptTime;
            params.put("vr_screen_prompt_time", String.valueOf(diffTime));
            // The limit is 60000 ms, one minute. The flag is only ever added as the string "true".
            // When the gap is within a minute the key is left out entirely, never sent as "false".
            if (diffTime > 60000) {
                params.put("vr_screen_prompt_status_error", String.valueOf(true));
            }
        }
        // The URL key is sent only for a non-empty value, so null and "" both leave it out.
        if (!TextUtils.isEmpty(executeUrl)) {
            params.put("executeUrl", executeUrl);
        }
        onEvent("im_app", "53169", params);
    }

    @Override
    public void onVRPromptStatusChangeEvent(boolean isVrScreenPrompt) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        // The prompt state is sent as the string "true" or "false".
        params.put("isVrScreenPrompt", String.valueOf(isVrScreenPrompt));
        params.put("client_timestamp", String.valueOf(IMManager.getInstance().getLocalCalibrationTime()));
        params.put("receiver_id", ConvUiHelper.getMyUserId());
        onEvent("im_app", "53286", params);
    }

    @Override
    public void onSecondConfirmFakeMsgExposureEvent(ConvBean convBean, String text) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("Agent_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // convBean must not be null, because convId is read from it directly below. A null peer
        // info or a null ChatUiSdk.getMyInfo() only drops ucid_C or Agent_ucid.
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
        if (peerInfo != null) {
            params.put("ucid_C", peerInfo.ucid);
        }
        params.put("conv_id", String.valueOf(convBean.convId));
        params.put("text", text);
        onEvent("im_app", "55110", params);
    }

    @Override
    public void onSecondConfirmFakeMsgClickEvent(ConvBean convBean, String text) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("Agent_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // This shares the same precondition as the exposure event: convBean is dereferenced for
        // convId, while a missing peer or own info just omits that key.
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
        if (peerInfo != null) {
            params.put("ucid_C", peerInfo.ucid);
        }
        params.put("conv_id", String.valueOf(convBean.convId));
        params.put("text", text);
        onEvent("im_app", "55111", params);
    }

    @Override
    public void onTextInputMsgSendBtnClickEvent(ConvBean convBean, String text) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("Agent_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // This is the same key set as the two second-confirm events, reported under its own event
        // id. convBean must be non-null here as well.
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
        if (peerInfo != null) {
            params.put("ucid_C", peerInfo.ucid);
        }
        params.put("conv_id", String.valueOf(convBean.convId));
        params.put("text", text);
        onEvent("im_app", "55112", params);
    }

    @Override
    public void onInputTextMsgSendEvent(int contentType, String text) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("content_type", String.valueOf(contentType));
        params.put("text", text);
        // The clicking user comes from ChatUiSdk.getMyInfo() here, not from
        // ConvUiHelper.getMyUserId(). When no info is available, click_ucid is left out.
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent("im_app", "56065", params);
    }

    @Override
    public void onSearchRecommendItemClickEvent(String text) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        // click_ucid is omitted when ChatUiSdk.getMyInfo() returns null. The search text is always
        // sent, even if null.
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("text", text);
        onEvent("im_app", "54471", params);
    }

    @Override
    public void onChatDetailPageExposure(String peerUcid, long convId, int convType, String bizSrc, String payload, int pageType) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        // peerUcid and bizSrc are added only when non-empty. payload is put as given, which may be
        // null, since HashMap accepts null values.
        if (!TextUtils.isEmpty(peerUcid)) {
            params.put("peerUcid", peerUcid);
        }
        // The convId and convType keys here are camel case. The other events in this class use
        // conv_id and conv_type.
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

    @Override
    public void onQueryConvsListCostTimeEvent(long queryCostTime, String resultConvTypeList, int convsListSize, boolean isFirstQuery) {
        Map<String, String> params = new HashMap<>();
        params.put("costTime", String.valueOf(queryCostTime));
        params.put("convTypeList", resultConvTypeList);
        params.put("convCount", String.valueOf(convsListSize));
        params.put("isFirstQuery", String.valueOf(isFirstQuery));
        // This event does not build bundle info itself. It relies on onEventInternal to merge
        // bundle info into a fresh map ahead of these four keys.
        onEventInternal("56835", params);
    }

    @Override
    public void onWithDrawTextMsgReEditEvent(String convType, String convId) {
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        // The conversation type and id arrive as strings and are stored unchanged. When there is
        // no own info, click_ucid is omitted.
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        params.put("conv_id", convId);
        params.put("conv_type", convType);
        onEvent("im_app", "57202", params);
    }

    /**
     * This is a shortcut that fixes the app id to "im_app".
     */
    private void onEventInternal(String eventId, Map<String, String> params) {
        onEventInternal("im_app", eventId, params);
    }

    // Reports the event with the bundle info merged under the given parameters.
    private void onEventInternal(String app, String eventId, Map<String, String> params) {
        // Bundle info goes in first and the caller's entries are copied over it. A caller key with
        // the same name as a bundle key therefore replaces the bundle value. A null params map
        // reports the bundle info alone.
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
     * All event methods in this class end in the three- or five-argument onEvent. A subclass must
     * override those for anything to be delivered.
     */
    @Override
    public void onEvent(String app, String eventId, String eventType, Map<String, String> params) {}

    @Override
    public void onEvent(String app, String eventId, Map<String, String> params) {}

    @Override
    public void onEvent(String eventId, Map<String, String> params) {}

    /**
     * The page exposure overloads are not called from this class and do nothing by default.
     */
    @Override
    public void onPageExposure(String app, String eventId, String eventType, String page, Map<String, String> params) {}

    @Override
    public void onPageExposure(String app, String eventId, String eventType, Map<String, String> params) {}

    @Override
    public void onPageExposure(String app, String eventId, Map<String, String> params) {}
}
