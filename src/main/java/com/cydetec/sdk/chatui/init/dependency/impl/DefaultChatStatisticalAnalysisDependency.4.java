package com.cydetec.sdk.chatui.init.dependency.impl;

import android.text.TextUtils;

import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements IChatStatisticalAnalysisDependency by building a String-to-String parameter map per
 * UI event and handing it to onEvent, onEventInternal, onPageExposure or onCustomerPageEvent under
 * a fixed event id. Since these are HashMaps, a later put replaces an earlier value under the same
 * key, so the order of puts around buildBundleInfo decides which value wins on any shared key.
 */
public class DefaultChatStatisticalAnalysisDependency implements IChatStatisticalAnalysisDependency {
    private static final String APP_ID = "im_app";
    private static final String APP_ID_GROUPCHAT = "im_app_groupchat";
    private static final String PAGE_ID = "1,3";

    /**
     * 消息列表内容点击
     */
    @Override
    public void onAccountFlowContentClickEvent(ConvBean convBean, Msg msg) {
        Map<String, String> params = new HashMap<>();
        // msg must not be null; it is read unconditionally below. For convType 3 or 4, en_name is
        // the message sender.
        if (convBean != null && (convBean.convType == 4 || convBean.convType == 3)) {
            params.put("en_name", msg.getMsgFrom());
        }
        // conv_id comes from the message, not from convBean, so it is present even when convBean
        // is null.
        params.put("conv_id", String.valueOf(msg.getConvId()));
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (msg.getMsgType() == 310) {
            PublicCardMsgBean bean = MsgContentUtils.getPublicCardBean(msg);
            if (bean != null) {
                // A non-empty scheme is preferred over the card url. If both are empty, click_url
                // holds the url value.
                String url = TextUtils.isEmpty(bean.scheme) ? bean.url : bean.scheme;
                params.put("click_url", url);
            }
        }
        params.put("payload", msg.getMsgContent());
        params.put("msg_type", String.valueOf(msg.getMsgType()));
        params.put("msg_id", String.valueOf(msg.getMsgId()));
        params.put("msg_local_id", String.valueOf(msg.getLocalMsgId()));
        buildBundleInfo(params);
        // conv_attr is sent only when non-empty.
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            params.put("conv_attr", convBean.convAttr);
        }
        String traceId = null;
        String uiCode = null;
        // traceId and uiCode stay null when there is no peer or the peer's ucid has no
        // AccountInfo, and they are passed on as null.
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
        // msg_attr is added only when non-null, so a message without attributes sends no such key.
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
        Map<String, String> params = new HashMap<>();
        params.put("en_name", enName);
        buildBundleInfo(params);

        params.put("click_ucid", ConvUiHelper.getMyUserId());
        if (convBean != null && !TextUtils.isEmpty(convBean.convAttr)) {
            params.put("conv_attr", convBean.convAttr);
            // conv_id and conv_type are sent only together with a non-empty convAttr. Without it,
            // neither key appears.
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
        Map<String, String> properties = new HashMap<>();
        properties.put("en_name", enName);
        properties.put("exposure_ucid", ConvUiHelper.getMyUserId());
        buildBundleInfo(properties);
        // This is a page exposure under PAGE_ID rather than a plain event.
        onPageExposure(APP_ID, PAGE_ID, "im_app_gongzhonghaoshezhi", properties);
    }

    /**
     * 官方账号置顶点击
     *
     * @param onOff  是否开启
     */
    @Override
    public void onOfficialAccountStickTopClickEvent(String enName, boolean onOff) {
        // A true onOff is reported as "on" and false as "off".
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
        String value = onOff ? "on" : "off";
        //KV参数
        Map<String, String> map = new HashMap<>();
        // This event reports the switch under "action", while the other switch events use
        // "switch_type".
        map.put("action", value);
        // getMyInfo() is dereferenced without a null check, so the user info must be set before
        // this event fires.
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
        String value = onOff ? "on" : "off";
        //KV参数
        Map<String, String> map = new HashMap<>();
        map.put("switch_type", value);
        // As in the special-tone event, getMyInfo() must be non-null here.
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
        Map<String, String> map = new HashMap<>();
        map.put("action", "click");
        // getMyInfo() must be non-null here as well.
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
        Map<String, String> map = new HashMap<>();
        buildRelayMsgBaseInfo(map, selectedMsg);
        buildBundleInfo(map);
        if (convBean != null) {
            map.put("conv_type", String.valueOf(convBean.convType));
        }
        map.put("click_item", btnName);
        // Group conversations (convType 2) are reported twice, first under APP_ID_GROUPCHAT and
        // then under APP_ID, with the same map instance. Every conversation type still reaches
        // APP_ID, so dropping the second call loses the group events from the general report.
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
        Map<String, String> map = new HashMap<>();
        // This handler is the only relay event that accepts a null selectedMsg. In that case only
        // click_ucid is added, because buildRelayMsgBaseInfo cannot take null.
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
        // "是" means the user typed a message and "否" means the input was null or empty. The text
        // itself is not reported.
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
        Map<String, String> map = new HashMap<>();
        buildRelayMsgBaseInfo(map, selectedMsg);
        buildBundleInfo(map);
        map.put("select_target", selectedTarget);
        // A checked box is reported as "select" and an unchecked one as "deselect".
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
        Map<String, String> map = new HashMap<>();
        buildRelayMsgBaseInfo(map, selectedMsg);
        buildBundleInfo(map);
        map.put("im_list_group", convGroup);
        // An expanded group is reported as "unfold" and a collapsed one as "fold".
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
        Map<String, String> map = new HashMap<>();
        buildRelayMsgBaseInfo(map, selectedMsg);
        buildBundleInfo(map);
        // filter_num carries the clickTime argument.
        map.put("filter_num", String.valueOf(clickTime));
        // selectedMsg must not be null here. msg_attr is put even when null, unlike the exposure
        // event, which skips a null attr.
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
        Map<String, String> map = new HashMap<>();

        buildBundleInfo(map);
        // Unlike the other relay events, this one reports no click_ucid or payload. Its ucid goes
        // under exposure_ucid, and zero ids are omitted.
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
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        onEvent(APP_ID, "26045", params);
    }

    /**
     * 去 带看登陆页
     */
    @Override
    public void onPostLoginClickEvent() {
        HashMap<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        onEvent(APP_ID, "26041", params);
    }

    /**
     * 点击进入会话
     */
    @Override
    public void onPostLoginGotoChat(long convId) {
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
        // A null conversation drops the event entirely; nothing is reported.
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
        // Capacity 3 matches the three keys put. These events skip buildBundleInfo and go through
        // onEventInternal.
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
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", String.valueOf(convId));
        // String.valueOf on a null ucid yields the text "null", so the key is always present.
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
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            params.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (convBean != null) {
            params.put("conv_type", String.valueOf(convBean.convType));
            params.put("conv_id", String.valueOf(convBean.convId));
            // For convType 3 the peer's ucid is reported as en_name. Other types send no en_name.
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
        Map<String, String> params = new HashMap<>();
        buildBundleInfo(params);
        params.put("conv_id", String.valueOf(convId));
        // Same rule as above: a null ucid is reported as "null".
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
     * Reports the save of a newly created card.
     */
    @Override
    public void onCreateUserCardSaveClick(long convId, String id) {
        onUserCardCreateOrEdit(convId, id, "26484");
    }

    /**
     * Reports save-and-send of a newly created card.
     */
    @Override
    public void onCreateUserCardSaveAndSendClick(long convId, String id) {
        onUserCardCreateOrEdit(convId, id, "26489");
    }

    /**
     * Reports the save of an edited card.
     */
    @Override
    public void onEditUserCardSaveClick(long convId, String id) {
        onUserCardCreateOrEdit(convId, id, "26580");
    }

    /**
     * Shared by the three user-card save events, which differ only in statEventId. A convId of 0
     * or less is left out. Example: convId 0 with id "" sends int_value "0" and no conv_id or
     * int_text, while convId 12 with id "a1" sends conv_id "12", int_value "1" and int_text "a1".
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
}
