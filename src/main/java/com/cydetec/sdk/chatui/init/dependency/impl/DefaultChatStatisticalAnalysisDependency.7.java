package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Default analytics handler. Almost every method builds a fresh HashMap, fills the shared fields
 * with buildBundleInfo, and adds the current user id. That id goes under "click_ucid" for clicks
 * and "exposure_ucid" for exposures. The map is then sent under "im_app" with a fixed event id.
 * Because buildBundleInfo runs first, a later put with the same key overwrites its value.
 */
public class DefaultChatStatisticalAnalysisDependency implements IChatStatisticalAnalysisDependency {

    /**
     * Callers must null-check convBean first, because it is dereferenced here. A new mutable map
     * is returned on every call, so a caller can add extra keys, as the record-start event does
     * with "g_type", without affecting other events.
     */
    private Map<String, String> buildSpeechInputAction(ConvBean convBean) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", String.valueOf(convBean.convId));
        event.put("conv_type", String.valueOf(convBean.convType));
        // "en_name" is added only for conversation type 3 and only when peer info resolves.
        // Otherwise the key is absent rather than empty.
        if (convBean.convType == 3) {
            ShortUserInfo userInfo = ConvUiHelper.getPeerInfo(convBean);
            if (userInfo != null) {
                event.put("en_name", userInfo.ucid);
            }
        }
        return event;
    }

    @Override
    public void onChatSpeechInputToAsrEvent(ConvBean convBean) {
        // Every speech-input event drops the report entirely when convBean is null, since
        // buildSpeechInputAction reads its fields.
        if (convBean == null) {
            return;
        }
        onEvent("im_app", "56751", buildSpeechInputAction(convBean));

    }

    @Override
    public void onChatSpeechInputCancelBtnClickEvent(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        onEvent("im_app", "56750", buildSpeechInputAction(convBean));
    }

    @Override
    public void onChatSpeechInputConfirmSendBtnClickEvent(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        onEvent("im_app", "56749", buildSpeechInputAction(convBean));
    }

    @Override
    public void onChatSpeechInputSendOriginalAudioBtnClickEvent(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        onEvent("im_app", "56752", buildSpeechInputAction(convBean));
    }

    @Override
    public void onChatSpeechInputAllowSendAudioStartRecordClickEvent(ConvBean convBean, int gType) {
        if (convBean == null) {
            return;
        }
        // Starts from the shared speech-input payload, then adds the record-start type.
        Map<String, String> event = buildSpeechInputAction(convBean);
        event.put("g_type", String.valueOf(gType));
        onEvent("im_app", "57577", event);
    }

    @Override
    public void onAccountChatPageExposure(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        // Both values stay null unless the peer and its official-account info both resolve. The
        // null pageCode then falls back to the default page code, and the null traceId skips the
        // trace-specific report.
        String pageCode = null;
        String traceId = null;
        ShortUserInfo userInfo = ConvUiHelper.getPeerInfo(convBean);
        if (userInfo != null) {
            event.put("en_name", userInfo.ucid);
            // Keyed by the peer's ucid, the same value reported as "en_name".
            AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(userInfo.ucid);
            if (accountInfo != null) {
                traceId = accountInfo.trace_id;
                pageCode = accountInfo.uicode;
            }
        }
        onCustomerPageExposure(traceId, pageCode, "im_app_gongzhonghaoxiangqing",event);
    }

    /**
     * Falls back to defPageCode when pageCode is null or empty. With a non-empty traceId the
     * exposure is reported twice: first under traceId, then always under "im_app". Both calls
     * receive the same map instance.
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
     * Same fallback and double reporting as onCustomerPageExposure, but for events. An empty
     * traceId means only the "im_app" event is sent.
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

    @Override
    public void onContactPageSetGroupClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43346", event);
    }

    @Override
    public void onContactPageSetHeaderItemClick(String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        onEvent("im_app", "43348", event);
    }

    @Override
    public void onContactPageGroupTagClick(String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        onEvent("im_app", "43349", event);
    }

    @Override
    public void onContactPageNewGroupClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43350", event);
    }

    @Override
    public void onAllGroupPageItemClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43351", event);
    }

    @Override
    public void onEditGroupPageAddMemberClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43352", event);
    }

    @Override
    public void onChooseMemberFinishClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43353", event);
    }

    @Override
    public void onEditGroupPageFinishClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43354", event);
    }

    @Override
    public void onEditGroupPageDeleteGroupClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43355", event);
    }

    @Override
    public void onLabelPageNewLabelClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43360", event);
    }

    @Override
    public void onNewLabelPageAddMemberClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43361", event);
    }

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
        // A null errorContent leaves "error_reason" out. Only an exact match with this literal
        // gives 1. Any other non-null text, including an empty string, gives 2.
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
     * Unlike the other handlers, this one does not call buildBundleInfo and sends through
     * onEventInternal. Only the keys set here are reported. "condition" is one of two literal
     * strings chosen by isSet.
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

    @Override
    public void onEmergencyMsgSendPageExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_jiajixiaoxifasong", event);
    }

    @Override
    public void onMsgListTabClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "42848", event);
    }

    @Override
    public void onNotificationListTabClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        // "open_source" here is the host app's label from the package manager. In
        // onSettingCheckManagerSendMockMsgButtonClick it is instead the caller-supplied value.
        ApplicationInfo applicationInfo = ContextHolder.appContext().getApplicationContext().getApplicationInfo();
        event.put("open_source", (String) ContextHolder.appContext().getPackageManager().getApplicationLabel(applicationInfo));
        // "brand" alone is added here; the check-manager events add both brand and model.
        event.put("brand", Build.BRAND);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "42881", event);
    }

    @Override
    public void onRelayPageCreateChatItemClick(String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        onEvent("im_app", "42883", event);
    }

    @Override
    public void onChatAddAndDeleteMemberClick(ConvBean convBean, String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        // A null convBean is tolerated here. The event is still sent, just without "conv_type" and
        // "conv_id".
        if (convBean != null) {
            event.put("conv_type", String.valueOf(convBean.convType));
            event.put("conv_id", String.valueOf(convBean.convId));
        }
        onEvent("im_app", "42886", event);
    }

    @Override
    public void onGroupDetailPageGroupMemberHeaderClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42891", event);
    }

    @Override
    public void onGroupMemberPageChatButtonClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42874", event);
    }

    @Override
    public void onGroupMemberPageMenuClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42875", event);
    }

    @Override
    public void onGroupMemberPageMenuDialogClick(String convId,String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        event.put("click_item", clickItem);
        onEvent("im_app", "42876", event);
    }

    @Override
    public void onGroupNameModifyPageFinishClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42877", event);
    }

    @Override
    public void onGroupOwnerTransferMemberClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42878", event);
    }

    @Override
    public void onGroupOwnerTransferDialogClick(String convId,String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        event.put("click_item", clickItem);
        onEvent("im_app", "42879", event);
    }

    @Override
    public void onGroupDetailPageGroupNameClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42892", event);
    }

    @Override
    public void onGroupDetailPageGroupCardClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42893", event);
    }

    @Override
    public void onGroupDetailPageGroupTransferClick(String convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", convId);
        onEvent("im_app", "42894", event);
    }

    /**
     * This handler takes a long and converts it, so "conv_id" is never null here.
     */
    @Override
    public void onContactGroupPageItemClick(long convId) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("conv_id", String.valueOf(convId));
        onEvent("im_app", "43356", event);
    }

    @Override
    public void onContactOfficialAccountPageItemClick(String ucid) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("en_name", ucid);
        onEvent("im_app", "43357", event);
    }

    @Override
    public void onContactLabelPageDefaultLabelClick(String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        onEvent("im_app", "43358", event);
    }

    @Override
    public void onContactLabelPageCustomLabelClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43359", event);
    }

    @Override
    public void onEditLabelPageDeleteLabelClick() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43363", event);
    }

    /**
     * Check-manager click and exposure events carry device brand and model in addition to the user
     * id.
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
     * Both ints are stringified, while intSpeed is stored as given and may be null.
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

    @Override
    public void onSettingCheckManagerDialogButtonClick(String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        onEvent("im_app", "46426", event);
    }

    @Override
    public void onSettingCheckManagerSituationButtonClick(String clickItem) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("click_item", clickItem);
        onEvent("im_app", "46427", event);
    }

    @Override
    public void onSettingCheckManagerSendMockMsgButtonClick(String openSource) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("click_ucid", ConvUiHelper.getMyUserId());
        event.put("open_source", openSource);
        onEvent("im_app", "46428", event);
    }

    /**
     * Plain page exposures all share the "1,3" argument and differ only in the page code.
     */
    @Override
    public void onChatPageExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_huihuaxiangqing", event);
    }

    @Override
    public void onMsgListExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_xiaoxiliebiao", event);
    }

    @Override
    public void onNotificationListExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_tongzhiliebiao", event);
    }

    @Override
    public void onContactPageExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_tongxunlu", event);
    }

    /**
     * The remind-settings exposure also carries device brand and model.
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

    @Override
    public void onContactPageGroupExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_tongxunlu_qunliao", event);
    }

    @Override
    public void onContactPageOfficialAccountExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_tongxunlu_gongzhonghao", event);
    }

    @Override
    public void onContactPageMyLabelExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_tongxunlu_biaoqian", event);
    }

    @Override
    public void onContactPageMyColleagueExposure() {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_tongxunlu_tongshi", event);
    }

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

    @Override
    public void onUserProfilePageExposure(String targetUcid) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        event.put("target_ucid", targetUcid);
        // Uses the same extended overload with "Page_View"; other page exposures use the
        // four-argument form.
        onPageExposure("im_app", "1,3", "Page_View", "im_app_gerenxinxi", event);
    }

    @Override
    public void onAbnormalConvExposure(ConvBean convBean) {
        Map<String, String> event = new HashMap<>();
        buildBundleInfo(event);
        event.put("exposure_ucid", ConvUiHelper.getMyUserId());
        // As above, a missing convBean only omits the conversation keys. The exposure is still
        // reported.
        if (convBean != null) {
            event.put("conv_type", String.valueOf(convBean.convType));
            event.put("conv_id", String.valueOf(convBean.convId));
        }
        // Uses the onPageExposure overload with an extra argument, here "Module_View", and reports
        // through a numeric id instead of "1,3".
        onPageExposure("im_app", "49205", "Module_View", "im_app_xiaoxiliebiao", event);
    }
}
