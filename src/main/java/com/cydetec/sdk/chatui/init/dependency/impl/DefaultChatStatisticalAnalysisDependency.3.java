package com.cydetec.sdk.chatui.init.dependency.impl;
import android.text.TextUtils;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the statistics events of the chat UI.
 */
public class DefaultChatStatisticalAnalysisDependency implements IChatStatisticalAnalysisDependency {

    /**
     * click_ucid is added only when ChatUiSdk.getMyInfo() returns non-null. Otherwise the key is
     * left out rather than sent as null. clickUrl is put as given, even when null.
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
     * The fold key and name are put as passed, so a null key or name is still stored in the map.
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
     * Both clear-unread events carry only the bundle info, with no user id.
     */
    @Override
    public void onClearUnreadAccountConvBtnClickEvent() {
        HashMap<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        onEvent("im_app", "23070", map);
    }

    @Override
    public void onClearUnreadAccountConvDialogConfirmClickEvent() {
        HashMap<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        onEvent("im_app", "23073", map);
    }

    @Override
    public void onLocationSearchClickEvent(long convId, int convType, String convAttr) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("conv_id", String.valueOf(convId));
        if (ChatUiSdk.getMyInfo() != null) {
            map.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // conv_attr is sent only when non-empty, so a null or "" value leaves the key out.
        if (!TextUtils.isEmpty(convAttr)) {
            map.put("conv_attr", convAttr);
        }
        // conv type 2: group chat
        if (convType == 2) {
            onEvent("im_app_groupchat", "23223", map);
        }
        // This runs for every conv type. A group chat (type 2) therefore reports 23223 twice, once
        // under im_app_groupchat and once here, using the same map object.
        onEvent("im_app", "23223", map);
    }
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
     * A null convBean still reports the event, with conv_id set to "0". The other settings-page
     * events leave conv_id out in that case. Group chats report 24403 twice: once under
     * im_app_groupchat and once through onEventInternal.
     */
    @Override
    public void onConvSettingPageEnterEvent(ConvBean convBean) {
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
     * Settings-page events put click_ucid and target_ucid even when they are null. Only conv_id
     * and conv_attr depend on convBean being non-null.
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

    @Override
    public void onConvSettingPageToppingSwitchEvent(ConvBean convBean, String targetUcid, int beforeStatus) {
        // beforeStatus 1 maps to "on". Any other value, such as 0 or -1, maps to "off", so the
        // label follows the status passed in.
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

    @Override
    public void onConvSettingPageDisturbSwitchEvent(ConvBean convBean, String targetUcid, int beforeStatus) {
        // Same mapping as the topping switch: only 1 gives "on".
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

    @Override
    public void onConvSettingPageShieldSwitchEvent(ConvBean convBean, String targetUcid, int beforeStatus) {
        // Same mapping as the topping switch: only 1 gives "on".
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
     * valid is sent under click_item and readable under text_item. The keys differ from the
     * parameter names.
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
     * A failed send reports 24382 to im_app at once. A second 24382 to im_app_groupchat follows
     * only if the asynchronous fetch succeeds and returns a type 2 conversation. If the fetch
     * fails, the error is only logged and no second event is sent.
     */
    @Override
    public void onMsgSendFailedEvent(long convId, String sendUcid, int msgType, String payload, String errorMsg, String errorCode) {
        final Map actions = new HashMap();
        buildBundleInfo(actions);
        actions.put("send_ucid", sendUcid);
        actions.put("conv_id", String.valueOf(convId));
        actions.put("msg_type", String.valueOf(msgType));

        // payload, errorCode and errorMsg are left out when null or empty, not sent as blank
        // values.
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
        // The callback adds conv_attr to this same map only after the first report has been made.
        // So the im_app event goes out without conv_attr, and only the group chat event can carry
        // it.
        IM.getInstance().fetchConvDetail(convId, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean convBean) {
                // A null response ends the callback with no group chat event.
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
     * createTime is reported under send_time. This call uses the onEvent overload with the extra
     * "Service_Trigger" argument, unlike the click events.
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
     * pullMills and totalCount are reported as given, with no range check, so negative values pass
     * through.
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
     * needSaveDb is reported under the isFirstSync key, and lanchCostTime keeps that spelling as
     * its key. The keys are camelCase here, unlike the snake_case keys used elsewhere.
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
     * rspCode is reported under "setup", attrValue under "bizSrc" and extra under "error". The
     * booleans are sent as "true" or "false" strings.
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
     * The caller's map is passed straight on. No bundle info or user id is added here, and the map
     * is not copied, so the caller should not expect it to be left unchanged.
     */
    @Override
    public void onUniversalEvent(String eventId, Map<String, String> map) {
        onEventInternal(eventId, map);
    }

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
     * value is left out only when des is null. An empty string is still sent, unlike the
     * TextUtils.isEmpty checks used for conv_attr.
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
        // This uses the onEvent overload that also takes "Module_Click" and a page key.
        onEvent("im_app", "25382", "Module_Click", "im_app_gengduo_xiaoxishezhi", map);
    }

    /**
     * The exposure events pass "1,3" as given and name the exposing user under exposure_ucid
     * instead of click_ucid.
     */
    @Override
    public void onAutoReplyExposure() {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_shezhizidonghuifu", map);
    }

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
    @Override
    public void onAutoAndAiReplyPageSaveClick() {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "43369", map);
    }

    @Override
    public void onAutoAndAiReplyPageDialogClick(String attr) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("click_item", attr);
        onEvent("im_app", "45630", map);
    }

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
    @Override
    public void onStrongeRemindOptionPageFrequencyDialogClick(String attr) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("click_item", attr);
        onEvent("im_app", "44907", map);
    }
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
    @Override
    public void onOfficialAccountRemindOptionClick() {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "40451", map);
    }
    @Override
    public void onOfficialAccountRemindOptionDateClick(String time_range) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("time_range", time_range);
        onEvent("im_app", "40528", map);
    }
    @Override
    public void onOfficialAccountRemindOptionStartTimeClick(String start_time) {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("action", "click");
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        map.put("start_time", start_time);
        onEvent("im_app", "40529", map);
    }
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
     * This exposure uses the onPageExposure overload with the extra "Page_View" argument, unlike
     * the other two exposures.
     */
    @Override
    public void onRobotReplySettingPageExposure() {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "Page_View","im_app_jiqirenshezhi", map);
    }

    @Override
    public void onStrongeRemindExposure() {
        Map<String, String> map = new HashMap<>();
        buildBundleInfo(map);
        map.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onPageExposure("im_app", "1,3", "im_app_qiangtixingzhanxian", map);
    }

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
     * The abnormal-user dialog events skip buildBundleInfo and report through onEventInternal.
     */
    @Override
    public void onMarkAbnormalUserDialogExposure(long convId) {
        Map<String, String> map = new HashMap<>(2);
        map.put("conv_id", String.valueOf(convId));
        map.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onEventInternal("25842", map);
    }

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

    @Override
    public void onMarkAbnormalUserDialogClose(long convId) {
        Map<String, String> map = new HashMap<>(2);
        map.put("conv_id", String.valueOf(convId));
        map.put("click_ucid", ConvUiHelper.getMyUserId());
        onEventInternal("25825", map);
    }

    /**
     * click_state is "selected" when sheild is true and "unselected" otherwise. Four keys are put,
     * beyond the initial capacity of 2, and the map grows to hold them.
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
     * message must be non-null because it is read without a check, while convBean may be null.
     * en_name is sent only for conv types 3 and 4.
     */
    @Override
    public void onAccountFlowHeadClickEvent(ConvBean convBean, Msg message) {
        String extra = "23206";

        Map<String, String> actions = new HashMap<>();
        // conv types 4 and 3 carry the sender's account name
        if (convBean != null && (convBean.convType == 4 || convBean.convType == 3)) {
            actions.put("en_name", message.getMsgFrom());
        }
        // The conv_id comes from the message, not from convBean, so it is reported even when
        // convBean is null.
        actions.put("conv_id", String.valueOf(message.getConvId()));
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("msg_id", String.valueOf(message.getMsgId()));
        actions.put("msg_type", String.valueOf(message.getMsgType()));
        actions.put("payload", message.getMsgContent());
        actions.put("msg_local_id", String.valueOf(message.getLocalMsgId()));
        buildBundleInfo(actions);
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }
        // url is never assigned, so onCustomerPageEvent always gets a null url. traceId and uiCode
        // stay null when there is no peer or the peer has no account info.
        String traceId = null, uiCode = null, url = null;

        ShortUserInfo peer = ConvUiHelper.getPeerInfo(convBean);
        if (peer != null) {
            AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(peer.ucid);
            if (accountInfo != null) {
                traceId = accountInfo.trace_id;
                uiCode = accountInfo.uicode;
            }
        }
        onCustomerPageEvent(extra, null, traceId, uiCode, url, actions);
    }

}
