/*
 * Collects the string constants used for IM analytics reporting inside an annotation type with
 * source retention: action words, page ids, page codes, event ids written as digit strings, and
 * nested interfaces of parameter keys. The annotation declares no elements and the compiler
 * discards it, so callers use it only as a namespace, for example
 * ChatStatisticalAnalysisEvent.EVENT_TEXT_MSG_SEND or
 * ChatStatisticalAnalysisEvent.IMBaseAction.ACTION_CONV_ID. Most key interfaces extend
 * IMBaseAction to inherit shared keys such as click_ucid and conv_id. Several of them redeclare
 * one of those fields with the same value, which hides the inherited field without changing the
 * string. Every field is a compile-time constant, so its value is inlined into each class that
 * reads it, and a change needs those classes recompiled.
 */
package com.cydetec.sdk.chatui.init.dependency;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * im 业务 埋点事件
 */

@Retention(RetentionPolicy.SOURCE)
public @interface ChatStatisticalAnalysisEvent {

    /**
     * Action words are lowercase words, not the digit strings used by the EVENT_ ids further down.
     * Every field in an annotation type is implicitly public, static and final, so callers read
     * these without an instance. ACTION_CLICK's value equals the "click" value named in the
     * comment on IMBaseAction.ACTION_ACTION.
     */
    String ACTION_CLICK = "click";
    String ACTION_DOWNLOAD = "downlaod";
    String ACTION_UPLOAD = "upload";
    String ACTION_DOWNLOAD_FAILED = "download_failed";
    /**
     * Each failure action ends in "_failed". ACTION_UPLOAD_FAILED is exactly ACTION_UPLOAD plus
     * that suffix, so startsWith(ACTION_UPLOAD) is true for both values and cannot tell success
     * from failure.
     */
    String ACTION_UPLOAD_FAILED = "upload_failed";

    /**
     * PID_IM_GROUPCHAT begins with the whole value of PID_IM_APP followed by an underscore, so
     * PID_IM_GROUPCHAT.startsWith(PID_IM_APP) is true; compare with equals when the exact page
     * matters.
     */
    String PID_IM_APP = "im_app";
    String PID_IM_GROUPCHAT = "im_app_groupchat";//群聊信息页 群聊标题处

    /**
     * Every UICODE_ value in this run begins with "im_app_". PID_IM_GROUPCHAT has the same shape,
     * so only the full string, not the prefix, separates a page code from a page id.
     */
    String UICODE_CONVERSATION_PAGE = "im_app_huihuaxiangqing";
    String UICODE_MSG_LIST_PAGE = "im_app_xiaoxiliebiao";
    /**
     * This value is a prefix of four contact-section codes below: UICODE_CONTACT_PAGE_GROUP,
     * UICODE_CONTACT_PAGE_MY_LABEL, UICODE_CONTACT_PAGE_MY_COLLEAGUE and
     * UICODE_CONTACT_PAGE_OFFICIAL_ACCOUNT. A prefix test on it therefore matches the list page
     * and all four sections.
     */
    String UICODE_CONTACT_LIST_PAGE = "im_app_tongxunlu";
    String UICODE_ROBOT_REPLY_SETTING_PAGE = "im_app_jiqirenshezhi";
    String UICODE_AUTO_REPLY_PAGE = "im_app_shezhizidonghuifu";
    String UICODE_OFFICIAL_ACCOUNT_DETAIL_PAGE = "im_app_gongzhonghaoshezhi";
    String UICODE_MSG_OPTION_SETTING_PAGE = "im_app_gengduo_xiaoxishezhi"; //消息更多设置界面
    String UICODE_REMIND_SETTING_PAGE = "im_app_tixingshezhi";  // 提醒设置界面
    String UICODE_MSG_EMERGENCY_PAGE = "im_app_jiajixiaoxifasong";
    String UICODE_NOTIFICATION_LIST_PAGE = "im_app_tongzhiliebiao"; //通知消息列表界面
    /**
     * Each contact-section code is UICODE_CONTACT_LIST_PAGE plus an underscore and a suffix. A new
     * section that keeps that shape stays covered by prefix matching on the list page code.
     */
    String UICODE_CONTACT_PAGE_GROUP = "im_app_tongxunlu_qunliao"; //通讯录中的群聊部分
    String UICODE_CONTACT_PAGE_MY_LABEL = "im_app_tongxunlu_biaoqian"; //通讯录中的标签部分
    String UICODE_CONTACT_PAGE_MY_COLLEAGUE = "im_app_tongxunlu_tongshi"; //通讯录中的同事部分
    String UICODE_ACCOUNT_CHAT_PAGE = "im_app_gongzhonghaoxiangqing";  //公众号聊天详情界面
    String UICODE_CONTACT_PAGE_OFFICIAL_ACCOUNT = "im_app_tongxunlu_gongzhonghao";  //通讯录中的公众号部分
    String UICODE_USER_PROFILE_PAGE = "im_app_gerenxinxi";  //user profile 用户信息界面
    String UICODE_STRONG_REMIND_PROMPT_PAGE = "im_app_qiangtixingzhanxian";  //强提醒未开启手机通知提示界面
    String UICODE_SETTING_CHECK_MANAGER_PAGE = "im_app_tixingshezhizhushou";  //提醒设置助手页

    /**
     * 会话界面  举报入口 点击
     */
    String EVENT_ACCUSE_ENTRANCE_CLICK = "54435";

    /**
     * 举报界面 提交按钮 点击
     */
    String EVENT_ACCUSE_SUBMIT_CLICK = "54436";


    /**
     * im系统时间戳方式记录会话的同步耗时
     * 点击上报 直接上传时间戳 根据两次打点的时间戳得到耗时
     */
    String EVENT_MSG_SYNC_COST_TIME = "56833";

    /**
     * 会话 创建是否成功
     */
    String EVENT_CREATE_CONV_FAILED = "56834";

    /**
     * 查询会话信息耗时
     */
    String EVENT_CONV_QUERY_CONV_COST_TIME = "56835";

    /**
     * 发送文本消息
     */
    String EVENT_TEXT_MSG_SEND = "56065";

    /**
     * 确认发送语音识别文本
     */
    String EVENT_SPEECH_INPUT_CONFIRM_SEND_ONLY_ASR = "56749";

    /**
     * 取消发送语音识别文本
     */
    String EVENT_SPEECH_INPUT_CANCEL_ONLY_ASR = "56750";

    /**
     * 语音转文字发送
     */
    String EVENT_SPEECH_INPUT_TO_ASR = "56751";

    /**
     * 发送原始语音消息
     */
    String EVENT_SPEECH_INPUT_SEND_ORIGINAL_AUDIO = "56752";

    /**
     * 是否允许发送原始语音消息
     */
    String EVENT_SPEECH_INPUT_IS_ALLOW_SEND_AUDIO = "57577";

    /**
     * 退出会话页面时间
     */
    String EVENT_USER_LEAVE_CONV_PAGE = "15269";

    /**
     * 会话界面 - 收起消息成功结果率
     */
    String EVENT_CHAT_MSG_COLLAPSED_CLICK = "21048";

    /**
     * 首页 房金号曝光数量：点击公众号列表红点消失时，埋点记录一次曝光数量（用户无消息）
     */
    String EVENT_ACCOUNT_FLOW_LIST_ICON_CLICK = "23074";

    /**
     * 首页 房金号曝光数量：点击公众号列表红点消失时，埋点记录一次曝光数量（用户无消息）
     */
    String EVENT_ACCOUNT_FLOW_MSG_EXPOSURE = "26493";

    /**
     * 首页 房金号列表头像点击数
     */
    String EVENT_ACCOUNT_FLOW_HEAD_CLICK = "23206";

    /**
     * 首页 房金号列表内容点击数
     */
    String EVENT_ACCOUNT_FLOW_CONTENT_CLICK = "23207";

    /**
     * IM 卡片按钮点击
     */
    String EVENT_IM_CARD_BUTTON_CLICK = "19994";

    /**
     * 打开失败 体验分（open_im_state:1 打开失败 2 请求超时 3 api 授权失败 服务端返回错误 4 未知错误）
     */
    String EVENT_CHAT_WITHOUT_OPEN_IM_ERROR = "20050";

    /**
     * 链接消息点击
     */
    String EVENT_CHAT_RICH_TEXT_LINK_CLICK = "20294";

    /**
     * 未读消息通知数量
     */
    String EVENT_UNREAD_MSG_HINT_CLICK = "42861";

    /**
     * 会话设置点击
     */
    String EVENT_CHAT_TITLE_BAR_BUTTON_CLICK = "38891";
    /**
     * 二次确认弹窗发送按钮点击
     */
    String EVENT_CHAT_SECOND_CONFIRM_FAKE_MSG_SEND_CLICK = "20908";

    /**
     * 消息表自制菜单点击
     */
    String EVENT_CHAT_FUNC_ICON_CLICK = "12329";

    /**
     * 会话表自制菜单 item 点击
     */
    String EVENT_CHAT_FUNC_ITEM_CLICK = "12330";

    /**
     * 发起视频录制
     */
    String EVENT_ID_VIDEO_START_RECORD = "16617";

    /**
     * 语音消息长按
     */
    String EVENT_AUDIO_MSG_LONG_CLICK = "32525";
    /**
     * 语音消息转文字菜单点击
     */
    String EVENT_AUDIO_2_TEXT_MENU_CLICK = "32526";
    /**
     * 语音消息转文字菜单 “取消” 点击
     */
    String EVENT_AUDIO_2_TEXT_CLOSE_MENU_CLICK = "32527";

    /**
     * 语音输入页点按说话
     */
    String EVENT_SPEACHINPUT_PRESS_TO_SPEAK = "32528";

    /**
     * 语音输入页点击“发送”
     */
    String EVENT_SPEACHINPUT_PRESS_SEND = "32529";


    /**
     * 语音消息下载耗时
     */
    String EVENT_CHAT_VOICE_TRANSMIT_TIME_CONSUMING = "12331";

    /**
     * 语音消息下载失败
     */
    String EVENT_CHAT_VOICE_TRANSMIT_FAILED = "12332";

    /**
     * 系统富文本 点击
     */
    String EVENT_SYSTEM_RICH_TEXT_CLICK = "17353";

    /**
     * 新增速查 通道 曝光
     */
    String EVENT_CHAT_QUICK_EXPLORE_EVENT = "33829";

    /**
     * 公众号返回会话消息界面
     */
    String EVENT_XIAOBEI_CONVASATION_BACK_CLICK = "32281";

    /**
     * 公众号小萌悬浮窗
     */
    String EVENT_XIAOBEI_FLOATVIEW_CLICK = "32280";

    /**
     * 会话顶部栏点击
     */
    String EVENT_CHAT_TOP_BAR_CLICK = "12148";

    /**
     * chat 详情顶部 按钮的点击次数
     */
    String EVENT_CHAT_TOP_BAR_BTN_CLICK = "25805";

    /**
     * chat 详情顶部 按钮关闭次数
     */
    String EVENT_CHAT_TOP_BAR_CLOSE_BTN_CLICK = "25806";

    /**
     * 会话顶部栏 关闭 / 收起 / 展开 点击
     */
    String EVENTT_TOPBAR_CLOSE_CLICK_EVENT = "31317";
    /**
     * Fold and unfold share the Javadoc above with the close event. Their values run against
     * declaration order: FOLD is 31319 and UN_FOLD is 31318, so by value the three ids go close,
     * unfold, fold.
     */
    String EVENTT_TOPBAR_FOLD_CLICK_EVENT = "31319";
    String EVENTT_TOPBAR_UN_FOLD_CLICK_EVENT = "31318";

    /**
     * 自定义表情
     */
    String EVENT_CHAT_CUSTOM_EMOJ_EVENT = "34130";

    /**
     * 《详情-设置》 入口点击
     */
    String EVENT_CHAT_TITLE_INFO_CLICK = "28401";

    /**
     * title qucik func 点击
     */
    String EVENT_CHAT_QUICK_FUNC_ITEM_CLICK = "16059";

    /**
     * 贝壳绑定说明 点击
     */
    String EVENT_PRIREVIO_BIND_EXPLANATION_CLICK = "42882";

    /**
     * 常用语置顶
     */
    String EVENT_TOPSTICK_PHRASE_EVENT = "31283";

    /**
     * 取消常用语置顶
     */
    String EVENT_CANCEL_TOPSTICK_PHRASE_S_EVENT = "31284";

    /**
     * 卡片展开 / 收起
     */
    String EVENT_CARDTEN_CLOSE_OPEN_EVENT = "30730";

    /**
     * 公众号详情 设置点击
     */
    String EVENT_ACCOUNT_DETAIL_SETTING_CLICK = "44574";

    /**
     * 公众号详情 微信绑定
     */
    String EVENT_ACCOUNT_DETAIL_WECHAT_BIND = "37765";

    /**
     * 消息列表 tab 点击
     * <p>
     * 通讯录 新建群组
     */
    String EVENT_MSG_TAB_CLICK = "42848"; // 点击次数
    /**
     * Javadoc attaches only to the declaration right after it, so the block above documents
     * EVENT_MSG_TAB_CLICK alone, and this field's meaning rests on that block's second line. Its
     * value, 36569, is far from 42848, so the two do not form a numeric series.
     */
    String EVENT_CONTACTS_NEW_GROUP = "36569";

    /**
     * 通讯录标签：保存菜单、删除标签、删除标签成员、选择成员保存
     */
    String EVENT_CONTACTS_LABEL_SAVE_MENU_CLICK = "36700";
    /**
     * The block's Javadoc documents only the save-menu field; the following fields take the
     * remaining list entries in order. The values jump from 36700 and 36701 to 36763 and 36764, so
     * the next id in the block cannot be inferred by counting.
     */
    String EVENT_CONTACTS_LABEL_CONFIRM_DELETE_LABEL = "36701";
    String EVENT_CONTACTS_LABEL_CONFIRM_DELETE_LABEL_MEMBER = "36763";
    String EVENT_CONTACTS_LABEL_MEMBER_SELECT_SAVE_CLICK = "36764";

    /**
     * 全部群聊列表页导航条目点击
     */
    String EVENT_ALL_GROUP_PAGE_ITEM_CLICK = "43351";
    /**
     * 消息列表对话标签下 放大按钮点击
     */
    String EVENT_ID_SMART_ASSISTANT_NOTICE_CLICK = "11665";

    /**
     * 消息列表对话标签下 发送按钮点击
     */
    String EVENT_ID_SMART_ASSISTANT_NOTICE_SEND = "13945";

    /**
     * 屏蔽弹窗点击
     */
    String EVENT_BLOCK_DIALOG_CLICK = "42890";
    /**
     * 名片弹窗条目点击
     */
    String EVENT_USER_CARD_DIALOG_ITEM_CLICK = "26488";

    /**
     * 名片：创建保存、创建保存并发送、编辑保存、我的名片编辑、我的名片发送
     */
    String EVENT_CREATE_USER_CARD_SAVE_CLICK = "26484";
    /**
     * The list in the Javadoc matches these fields by position. Their values are 26484, 26489,
     * 26580, 26485 and 26581, which are out of numeric order, so sorting the fields by value would
     * break the match with the list.
     */
    String EVENT_CREATE_USER_CARD_SAVE_AND_SEND_CLICK = "26489";
    String EVENT_EDIT_USER_CARD_SAVE_CLICK = "26580";
    String EVENT_MY_USER_CARD_EDIT_CLICK = "26485";
    String EVENT_MY_USER_CARD_SEND_CLICK = "26581";

    /**
     * 消息列表对话标签下 消息转发按钮点击
     */
    String EVENT_ID_MSG_ITEM_RELAY = "26486";
    /**
     * 消息列表对话标签下 撤回按钮点击
     */
    String EVENT_ID_MSG_ITEM_WITHDRAW = "26487";


    /******** 会话列表事件 **********/
    /**
     * 会话列表置顶会话打开数量
     */
    String EVENT_ID_CONV_ITEM_CLICK = "12149";

    /**
     * 消息列表中通知栏推送 点击
     */
    String EVENT_IM_PUSH_CLICK = "22631";

    /**
     * 消息列表中通知栏推送 曝光
     */
    String EVENT_IM_PUSH_EXPOSURE = "22630";

    /**
     * 消息列表中通知栏推送 快速回复点击
     */
    String EVENT_IM_PUSH_QUICK_REPLY_CLICK = "46600";

    /**
     * 会话列表消息页在收起消息内 消息会话条目点击次数
     */
    String EVENT_ID_FOLDED_ACCOUNT_CONV_ITEM_CLICK = "22971";
    /**
     * 会话列表已读消息点击
     */
    String EVENT_ID_MSG_ITEM_CLICK = "12135";

    /**
     * 消息列表条目曝光
     */
    String EVENT_MSG_LIST_ITEM_EXPOSURE = "37808";

    /**
     * 清空所有公众号未读消息
     */
    String EVENT_CLEAR_ALL_NOTIY_CONV_UNREAD_BTN_CLICK = "22504";

    /**
     * 会话列表清空所有公众号未读消息 弹窗点击次数
     */
    String EVENT_CLEAR_ALL_NOTIY_CONV_UNREAD_DIAOG_CONIRM_CLICK = "22505";

    /**
     * 清空公众号会话未读
     */
    String EVENT_CLEAR_ACCOUNT_CONV_UNREAD_BTN_CLICK = "23070"; //点击次数

    /**
     * 清空公众号会话未读 弹窗确认点击次数
     */
    String EVENT_CLEAR_ACCOUNT_CONV_UNREAD_DIAOG_CONIRM_CLICK = "23073";

    /**
     * 快速定位所有未读会话 点击次数
     */
    String EVENT_FAST_POSITION_UNREAD_CONV_CLICK = "22503"; //点击次数

    /**
     * 会话顶部栏曝光
     */
    String EVENT_CHAT_TOP_BAR_APPEAR = "12147"; // 曝光次数

    /**
     * 公众号曝光埋点
     */
    String EVENT_OFFICIAL_ACCOUNT_EXPOSURE = "41411"; //公众号曝光

    /**
     * 跳转公众号消息联系人界面
     */
    String EVENT_CHAT_OFFICAL_ACCOUNT_CLICK = "39544"; //跳转公众号消息联系人界面

    /**
     * value:  输入框 是否已检测 key 1，0
     */
    String EVENT_CHAT_INPUT_AUDIO_UP = "41576";

    /**
     * value:  输入框 是否已检测 key 1，0
     */
    String EVENT_CHAT_INPUT_AUDIO_PRESSED = "41394";

    /**
     * 输入框 语音点击
     */
    String EVENT_CHAT_INPUT_SWITCH_BUTTON_CLICK = "41393";

    /**
     * 未开通公众号入口点击情况
     */
    String EVENT_OFFICIAL_ACCOUNT_ENTER_BUTTON_CLICK = "41256"; // 创建

    /**
     * 公众号 聊天详情 免打扰点击次数、
     */
    String EVENT_OFFICIAL_ACCOUNT_NO_DISTURB_CLICK = "24408"; //免打扰点击次数

    /**
     * 公众号 聊天详情 消息接收选项点击次数
     */
    String EVENT_OFFICIAL_ACCOUNT_RECEIVE_MSG_CLICK = "23109";
    /**
     * 公众号 设置点击
     */
    String EVENT_OFFICIAL_ACCOUNT_SETTING_CLICK = "23075";
    /**
     * 公众号列表 置顶 置底 统计
     */
    String EVENT_OFFICIAL_ACCOUNT_STICK_TOP_CLICK = "23108";
    /**
     * 公众号聊天详情 特殊铃声
     */
    String EVENT_OFFICIAL_ACCOUNT_SPECIAL_TONE_CLICK = "33948";

    /**
     * 公众号提醒选项：选项、日期、开始时间、结束时间 点击
     */
    String EVENT_OFFICIAL_ACCOUNT_REMIND_OPTION_CLICK = "40451";
    /**
     * Date, start time and end time take the later entries of the Javadoc list in order. Their ids
     * are consecutive, 40528 to 40530, while the option id 40451 stands apart.
     */
    String EVENT_OFFICIAL_ACCOUNT_REMIND_OPTION_DATE_CLICK = "40528";
    String EVENT_OFFICIAL_ACCOUNT_REMIND_OPTION_START_TIME_CLICK = "40529";
    String EVENT_OFFICIAL_ACCOUNT_REMIND_OPTION_END_TIME_CLICK = "40530";

    /**
     * 黄页 call 业务 点击率
     */
    String EVENT_TITLE_RIGHT_CALL_BTN_CLICK = "37669";


    /**
     * 增加 联系地产、联系管家 按钮点击
     */
    String EVENT_DIALOG_VIDEO_CALL_CLIDK = "37676";

    /**
     * 增加 联系地产、联系管家 从功能菜单点击
     */
    String EVENT_DIALOG_VIDEO_CALL_FROM_FUNC_CLIDK = "37678";

    /**
     * 底部导航栏：新的朋友/群聊/标签/好友点击
     */
    String EVENT_CONTACT_PAGE_HEADER_ITEM_CLICK = "43348";
    /**
     * 设置常用群点击
     */
    String EVENT_CONTACT_PAGE_SET_GROUP_CLICK = "43346";

    /**
     * 常用群聊点击
     */
    String EVENT_CONTACT_PAGE_GROUP_TAG_CLICK = "43349";
    /**
     * 新建群聊点击
     */
    String EVENT_CONTACT_PAGE_NEW_GROUP_CLICK = "43350";

    /**
     * 协议点击
     */
    String EVENT_GROUP_CONV_AGREEMENT_CLICK = "36322";

    /****群会话列表埋点****/
    /**
     * 删除（解散）群聊会话
     */
    String EVENT_DISMISS_GROUP_CONV_CLICK = "25809";
    /**
     * 删除（解散）群聊会话（弹框 确定/取消按钮）
     */
    String EVENT_DISMISS_GROUP_CONV_DIALOG_CONFIRM_CLICK = "26071";

    /**
     * 标记异常用户弹窗：曝光、关闭、屏蔽、提交
     */
    String EVENT_MARK_ABNORMAL_USER_DIALOG_EXPOSURE = "25842";
    /**
     * Close, shield and submit follow exposure in the order the Javadoc lists them. The ids
     * descend (25842, 25825, 25824, 25814), so declaration order, not value, carries the mapping.
     */
    String EVENT_MARK_ABNORMAL_USER_DIALOG_CLOSE = "25825";
    String EVENT_MARK_ABNORMAL_USER_DIALOG_SHIELD = "25824";
    String EVENT_MARK_ABNORMAL_USER_DIALOG_SUBMIT = "25814";

    /**
     * 屏蔽开关点击、上传证据点击
     */
    String EVENT_SET_BLOCKED_SWITCH_CLICK = "26491";
    /**
     * Upload evidence is the second entry of the Javadoc pair, one above the switch id: 26491,
     * then 26492.
     */
    String EVENT_SET_BLOCKED_UPLOAD_EVIDENCE_CLICK = "26492";

    /**
     * 异常会话 曝光 / 点击
     */
    String EVENT_ABNORMAL_CONV_EXPOSURE_UCID = "49205";
    /**
     * Click pairs with the exposure above as 49205 then 49206. The _UCID ending belongs only to
     * the constant names; the values are plain event ids like the rest.
     */
    String EVENT_ABNORMAL_CONV_CLICK_UCID = "49206";

    /**
     * 快速添加联系人弹窗 入口点击 / 确认点击
     */
    String EVENT_QUICK_ADD_CONTACT_DIALOG_ENTRANCE_CLICK = "26758";
    /**
     * Confirm is the second half of the entrance/confirm pair, 26758 then 26759. The quick-edit id
     * below, 39877, belongs to a different series.
     */
    String EVENT_QUICK_ADD_CONTACT_DIALOG_CONFIRM_CLICK = "26759";
    /**
     * 快速编辑对方名片（公共名片）
     */
    String EVENT_QUICK_EDIT_CONTACT_DIALOG_CONFIRM_CLICK = "39877";

    /**
     * 会话联系人 曝光 / 操作点击
     */
    String EVENT_CONV_CONTACT_EXPOSURE = "41664";
    /**
     * Operate click, 39876, sits next to the quick-edit confirm id 39877 above, not next to the
     * exposure id 41664, so ids that look related are not grouped by value.
     */
    String EVENT_CONV_CONTACT_OPERATE_CLICK = "39876";


    /**
     * 部分通用菜单的埋点
     */
    String EVENT_MENU_CLICK = "42847";

    /**
     * 会话详情点击
     */
    String EVENT_CONV_DETAIL_CLICK = "42849";

    /**
     * 消息列表页面 对方用户头像点击区域点击
     */

    String EVENT_USER_AVATAR_CLICK = "42851";

    /**
     * 通讯列表页面  曝光消息列表
     */
    String EVENT_MSG_ITEM_EXPOSURE = "24540";

    /**
     * Contacts 联系卡片 标签快捷功能点击事件
     */
    String EVENT_CARD_EIGHT_EXTERNAL_LABEL_CLICK = "22012";

    /**
     * VR 在线提示 曝光 / 点击 / 状态变化
     */
    String EVENT_VR_ONLINE_PROMPT_APPEAR = "22826";
    /**
     * Click follows appear as 22826 then 22827, while the status-change id 53286 on the next line
     * lies outside that pair. VROnlinePromptAppearAction and VROnlinePromptClickAction further
     * down hold keys whose names match these fields.
     */
    String EVENT_VR_ONLINE_PROMPT_CLICK = "22827";
    String EVENT_VRPROMPT_STATUS_CHANGE = "53286";

    /**
     * 阅读全文 点击量 点击事件
     */
    String EVENT_NUM_TEXT_DIALOG_CLICK = "42852";

    /**
     * 聊天页的表情切换按钮点击事件
     */
    String EVENT_CHAT_EMOTION_TAB_CLICK = "16612";

    /**
     * 群名称的 点击量点击事件
     */

    String EVENT_GROUP_NAME_CLICK = "42892";
    /**
     * 增加到通讯录和删除好友的的 点击量点击事件
     */
    String EVENT_USER_DETAIL_CLICK = "42885";

    /**
     * 选择从哪里开始回复的选项 的 点击量点击事件
     */
    String EVENT_REPLY_CONTENT_CLICK = "42968";

    /**
     * 消息置顶的 点击量点击事件
     */
    String EVENT_MSG_ZHIDING_CLICK = "38423";
    /**
     * 群成员菜单的 点击量点击事件
     */
    String EVENT_GROUP_MEMBER_MENU_CLICK = "42875";
    /**
     * 群聊按钮的 点击量点击事件
     */
    String EVENT_GROUP_MEMBER_CHAT_BUTTON_CLICK = "42874";
    /**
     * 打开聊天列表 曝光 点击事件
     */
    String EVENT_CHAT_DEATIL_EXPOSURE = "54650";

    /**
     * 取消置顶的 点击量点击事件
     */
    String EVENT_MSG_ZHIDING_CANCEL_CLICK = "38514";
    /**
     * 名字的 点击量点击事件
     */
    String EVENT_GROUP_MEMBER_HEADER_CLICK = "42891";
    /**
     * 点击添加成员 点击量点击事件
     */
    String EVENT_CHAT_DETAIL_ADD_OR_DELETE_MEMBER_CLICK = "42886";
    /**
     * 群名称修改完成的 点击量点击事件
     */
    String EVENT_GROUP_NAME_MODIFY_FINISH_CLICK = "42877";
    /**
     * 转发的 点击量点击事件
     */
    String EVENT_GROUP_CARD_RELAY_CLICK = "42873";
    /**
     * 启用 点击量
     */
    String EVENT_CONV_DETAIL_PAGE_SET_ITEM_CLICK = "42889";

    /**
     * 本人点击
     */
    String EVENT_CONV_TRACK_MESSAGE_CLICK_EXPOSURE = "38339";

    /**
     * Contacts 机构+坐席的公共名片 保存和发送
     */
    String EVENT_GROUP_CARD_CLICK = "42893";

    /**
     * 保存的 点击量或者点击事件
     */
    String EVENT_GROUP_CARD_SAVE_CLICK = "42872";

    /**
     * 表情图标，表情更多，表情弹框 的 点击量点击事件
     */
    String EVENT_EMOTION_ICON_CLICK = "42850";

    /**
     * 图片消息：长按、菜单按钮点击、菜单条目点击
     */
    String EVENT_IMAGE_MSG_CLICKED_LONG_CLICK = "43060";
    String EVENT_IMAGE_MSG_CLICKED_MENU_BUTTON_CLICK = "43061";
    String EVENT_IMAGE_MSG_CLICKED_MENU_ITEM_CLICK = "43062";

    /**
     * 发送验证申请
     */
    String EVENT_GROUP_MEMBER_MENU_DIALOG_CLICK = "42876";

    /**
     * 位置搜索点击
     */
    String EVENT_LOCATION_SEARCH_CLICK = "23223";

    /**
     * 发送地图位置的点击事件
     */
    String EVENT_LOCATION_SEND_EVENT = "30507";
    /**
     * 发送的 点击量
     */
    String EVENT_MSG_ITEM_ITEM_CLICK = "38553";

    /**
     * 群聊会话列表条目的点击量点击事件
     */
    String EVENT_GROUP_OWNER_TRANSFER_MEMBER_CLICK = "42878";

    /**
     * 长文本类型的 点击量点击事件
     */
    String EVENT_MSG_EXPAND_ITEM_CLICK = "38770";


    /**
     * 群聊天页面小贝提醒
     */
    String EVENT_XIAOBEI_CARD_DIALOG_EXPOSURE = "28913";
    /**
     * 群聊天页面小贝提醒 小贝提醒取消
     */
    String EVENT_XIAOBEI_CARD_DIALOG_CANCEL = "28914";
    /**
     * 群聊天页面小贝提醒 小贝提醒发送
     */
    String EVENT_XIAOBEI_CARD_DIALOG_SEND = "28915";

    /******** 会话点击链接次数 点击电话点击次数  *************/
    String EVENT_CHAT_TEXT_MSG_TEL_CLICK = "13676";

    /**
     * 免打扰
     */
    String EVENT_CONV_SETTING_PAGE_DISTURB_SWITCH = "24408";
    /**
     * 用户信息
     */
    String EVENT_CONV_SETTING_PAGE_USER_INFO_CLICK = "24396";
    /**
     * 置顶
     */
    String EVENT_CONV_SETTING_PAGE_TOPPING_SWITCH = "24397";
    /**
     * 屏蔽
     */
    String EVENT_CONV_SETTING_PAGE_SHIELD_SWITCH = "24410";
    /**
     * 屏蔽 确认点击
     */
    String EVENT_CONV_SETTING_PAGE_SHIELD_CONFIRM = "25853";
    /**
     * 进入会话详情
     */
    String EVENT_CONV_SETTING_PAGE_ENTER = "24403";

    /**
     * 点击项目列表中的“重点栏目”按钮，是否切换 两种状态下ACTION_CLICK_UCID相同参数不同
     */
    String EVENT_CONV_LIST_FILTER_TAB_CLICK_EVENT = "51097";

    /**
     * 切换“重点栏目”下的二级标签：
     * (1)、对话
     * (2)、新房
     * (3)、楼盘
     * (4)、公众号
     */
    String EVENT_CONV_LIST_FILTER_SUB_TAB_CLICK_EVENT = "52502";

    /**
     * 重点栏目 聊天列表曝光次数
     */
    String EVENT_CONV_LIST_FILTER_SUB_TAB_EXPOSUR_EVENT = "52501";

    /**
     * 会话列表筛选：筛选、确认、重置 点击
     */
    String EVENT_CONV_LIST_FILTER_CLICK_EVENT = "31915";
    /**
     * Confirm and reset follow the filter click as three consecutive ids, 31915, 31916 and 31917,
     * in the order the Javadoc lists them.
     */
    String EVENT_CONV_LIST_FILTER_CONFIRM_CLICK_EVENT = "31916";
    String EVENT_CONV_LIST_FILTER_RESET_CLICK_EVENT = "31917";

    /**
     * 消息发送失败事件
     */
    String EVENT_MSG_SEND_FAILED = "24382";

    /**
     * 公共常用语点击量
     */
    String EVENT_COMMON_LANGUAGE_ITEM_CLICK = "27297";

    /**
     * 紧急消息点击量
     */
    String EVENT_EMERGENCY_SEND_CLICK = "42430";
    /**
     * im 常用语添加 保存并发送
     */
    String EVENT_ADD_PHRASE_SAVE_SUCCESS_EVENT = "30533";
    /**
     * 引导图标点击
     */
    String EVENT_GUIDANCE_ICON_CLICK = "23125";

    /**
     * im 常用语 删除
     */
    String EVENT_DELETE_PHRASE_SUCCESS_EVENT = "30541";

    /**
     * 登录后活动页曝光
     */
    String EVENT_POST_LOGIN_ACTIVITY_EXPOSURE = "26045";
    /**
     * im 常用语 编辑
     */
    String EVENT_EDIT_PHRASE_SAVE_CLICK = "30536";
    /**
     * 登录后活动页点击
     */
    String EVENT_POST_LOGIN_ACTIVITY_CLICK = "26041";
    /**
     * im 常用语 编辑保存
     */
    String EVENT_EDIT_PHRASE_SAVE_SUCCESS_EVENT = "30537";
    /**
     * 跳转聊天
     */
    String EVENT_POST_LOGIN_GO_TO_CHAT = "26046";
    /**
     * im 常用语 管理 添加点击
     */
    String EVENT_ADD_PHRASE_CLICK = "30531";
    /**
     * im 常用语 管理保存
     */
    String EVENT_ADD_PHRASE_SAVE_CLICK = "30532";

    /*im 常用语 保存 次数*/
    String EVENT_MANAGE_PHRASE_CLICK = "30534";

    /*im 常用语 编辑*/
    String EVENT_EDIT_PHRASE_CLICK = "30535";

    /*im 常用语 删除*/
    String EVENT_DELET_PHRASE_CLICK = "30538";

    /*im 常用语 删除 保存*/
    String EVENT_DELETE_PHRASE_SURE_CLICK = "30539";

    /*im 常用语 删除 取消*/
    String EVENT_DELETE_PHRASE_CANCEL_CLICK = "30540";

    /**
     * 重要会话图标点击
     */
    String EVENT_IMPORTANCE_CONV_ICON_CLIEKED = "54102";

    /**
     *强提醒第一次曝光
     */
    String EVENT_EXPOSURE_STRONG_REMIND = "53159";

    /**
     *接受强提醒打点
     */
    String EVENT_RECEIVE_STRONG_REMIND = "53158";

    /**
     *移除离线强提醒
     */
    String EVENT_FAILED_STRONG_REMIND = "53169";

    /**
     * 会话消息模块同步时间
     * 同步开始只取消息模块同步时间
     */
    String EVENT_MSG_SYNC_DURATION = "34604";

    /**
     * 会话消息模块同步时间
     * 同步结束之后记录 (当前时间 - 开始时间)  并上报
     * 值为数值型（单位还是毫秒）
     */
    String EVENT_CONV_SYNC_DURATION = "26117";

    /**
     * 标签 添加 / 删除
     */
    String EVENT_TAG_ADD_EVENT = "34607";
    /**
     * Delete is 34609, two above add at 34607. 34604, nearby in value, is the message sync
     * duration id, not part of this pair.
     */
    String EVENT_TAG_DELETE_EVENT = "34609";

    /**
     * im tts 引擎信息
     */
    String EVENT_TTS_ENGINE_INFO = "45332";

    /**
     * 点击设置
     */
    String EVENT_CONV_MENU_REMINDER_OPTIONS_CLICK = "40599";

    /**
     * 曝光
     */
    String EVENT_REMINDER_OPTIONS_EXPOSURE = "41385";
    /**
     * 强提醒设置 Item点击
     */
    String EVENT_REMINDER_OPTIONS_STRONG_REMINDER_ITEM_CLICK = "40603";

    /**
     * 白名单管理 Item点击
     */
    String EVENT_REMINDER_OPTIONS_WHITE_LIST_ITEM_CLICK = "40604";
    /**
     * 责任贝壳关注 Item点击
     */
    String EVENT_REMINDER_OPTIONS_PRIREVIO_FOCUS_ITEM_CLICK = "40605";

    /**
     * 强提醒设置Page Item点击
     */
    String EVENT_STRONGE_REMIND_OPTION_PAGE_ITEM_CLICK = "25020";

    /**
     * 强提醒设置Page 次数Item点击
     */
    String EVENT_STRONGE_REMIND_OPTION_PAGE_FREQUENCY_DIALOG_CLICK = "44907";

    /**
     * 强提醒设置Page 时间间隔 Item点击
     */
    String EVENT_STRONGE_REMIND_OPTION_PAGE_TIME_DIALOG_CLICK = "44908";

    /**
     * 一键关闭 弹窗确定
     */
    String EVENT_WHITE_LIST_GUIDE_BUTTON_CLICK = "40610";

    /**
     * 一键关闭 弹窗取消
     */
    String EVENT_WHITE_LIST_GUIDE_BUTTON_CLICK_FAILED = "40830";

    /**
     * 强提醒的常用语 点击
     */
    String EVENT_STRONG_REMIND_PAGE_COMMON_LANGUAGE_ITEM_CLICK = "42862";

    /**
     * 会话列表 Banner 曝光
     */

    String EVENT_CONV_LIST_BANNER_EXPOSURE_EVENT = "33751";

    /**
     * Banna列表点击事件
     */
    String EVENT_CONV_LIST_BANNER_CLICK_EVENT = "33752";


    /**
     * 将常用语发送到其他群聊
     */
    String EVENT_MULTI_RELAY_GROUP_SELECTE_CLICK = "52125";

    /**
     * 全局搜索：搜索点击、结果条目点击、结果图标点击、推荐条目点击
     */
    String EVENT_TOTAL_SEARCH_CLICK_EVENT = "31187";
    /**
     * Result item and result icon clicks follow the search click. 31187 and 31188 are consecutive,
     * the icon id is 31464, and the recommend id 54471 comes from another range.
     */
    String EVENT_TOTAL_SEARCH_RESULT_ITEM_CLICK_EVENT = "31188";
    String EVENT_TOTAL_SEARCH_RESULT_ICON_CLICK_EVENT = "31464";
    String EVENT_SEARCH_RECOMMEND_ITEM_CLICK = "54471";

    /**
     * These fields and the next group have no Javadoc, so the names are their only description.
     * Other ids in the same 433xx series appear elsewhere in the file: 43346, 43348 to 43351,
     * 43356, 43364 to 43366, 43368 and 43369. Search the whole file before choosing a value in
     * this series.
     */
    String EVENT_CATEGORICAL_MENU_ITEM_CLICK = "43297";
    String EVENT_EDIT_LABEL_PAGE_DELETE_CLICK = "43363";
    String EVENT_CHOOSE_CONTACT_FINISH_CLICK = "43353";
    String EVENT_NEW_LABEL_PAGE_ADD_MEMBER_CLICK = "43361";
    String EVENT_LABEL_PAGE_NEW_LABEL_CLICK = "43360";
    String EVENT_CONTACT_LABEL_PAGE_CUSTOM_LABEL_CLICK = "43359";
    String EVENT_CONTACT_LABEL_PAGE_DEFAULT_LABEL_CLICK = "43358";

    /**
     * The edit-group ids 43352, 43354 and 43355 surround 43353, which is
     * EVENT_CHOOSE_CONTACT_FINISH_CLICK in the block above, so this group is not contiguous.
     */
    String EVENT_CONTACT_OFFICIAL_ACCOUNT_PAGE_ITEM_CLICK = "43357";
    String EVENT_EDIT_GROUP_PAGE_FINISH_CLICK = "43354";
    String EVENT_EDIT_GROUP_PAGE_ADD_MEMBER_CLICK = "43352";
    String EVENT_EDIT_GROUP_PAGE_DELETE_GROUP_CLICK = "43355";

    /**
     * Declared without Javadoc. The file-forward Javadoc below documents only
     * EVENT_CHOOSE_FILE_PAGE_BUTTON_CLICK, not this field.
     */
    String EVENT_CHOOSE_FILE_DIALOG_CLICK = "39999";

    /**
     * 文件转发 群组切换
     */
    String EVENT_CHOOSE_FILE_PAGE_BUTTON_CLICK = "46328";
    /**
     * Neither field has Javadoc. They are adjacent ids, the sound event at 47222 and the TTS
     * setting at 47221, and both are separate from EVENT_TTS_ENGINE_INFO at 45332.
     */
    String EVENT_PALY_SOUND = "47222";
    String EVENT_TTS_SETTING = "47221";
    /**
     * 自动回复点击
     */
    String EVENT_AUTO_AND_AI_REPLY_PAGE_AUTO_ITEM_CLICK = "45614";
    /**
     *智能回复点击
     */
    String EVENT_AUTO_AND_AI_REPLY_PAGE_AI_ITEM_CLICK = "45623";
    /**
     *自动回复保存
     */
    String EVENT_AUTO_AND_AI_REPLY_PAGE_SAVE_CLICK = "43369";
    /**
     *  自动回复弹窗提醒
     */
    String EVENT_AUTO_AND_AI_REPLY_PAGE_DIALOG_CLICK = "45630";

    /**
     * 提醒设置助手页面弹框事件打点
     */
    String EVENT_SETTING_CHECK_MANAGER_DIALOG_BUTTON_CLICK = "46426";

    /**
     * 进入设置助手页点击
     */
    String EVENT_SETTING_CHECK_MANAGER_CLICK = "45441";

    /**
     * 点击设置助手页入口 曝光
     */
    String EVENT_SETTING_CHECK_MANAGER_SETTING_ITEMS_EXPOSURE = "47588";

    /**
     * 点击设置助手页入口弹框
     */
    String EVENT_SETTING_CHECK_MANAGER_SETTING_ITEMS_CLICK = "46424";

    /**
     * 检查管理员弹框点击事件
     */
    String EVENT_SETTING_CHECK_MANAGER_BUTTON_CLICK = "46425";

    /**
     * 重点事件打点统计
     */
    String EVENT_SETTING_CHECK_MANAGER_SITUATION_BUTTON_CLICK = "46427";

    /**
     * 助手页发送测试消息事件
     */
    String EVENT_SETTING_CHECK_MANAGER_SEND_MOCK_MSG_BUTTON_CLICK = "46428";

    /**
     * 文件转发群列表页面item点击
     */
    String EVENT_CONTACT_GROUP_PAGE_ITEM_CLICK = "43356";
    /**
     * The Javadoc above covers only EVENT_CONTACT_GROUP_PAGE_ITEM_CLICK; this field and the
     * colleague-page fields below have none. The three colleague-page ids run from 43364 to 43366
     * in declaration order.
     */
    String EVENT_COMMUNITY_TITLE_CLICK = "17679";
    String EVENT_MY_COLLEAGUE_PAGE_AVATAR_CLICK = "43364";
    String EVENT_MY_COLLEAGUE_PAGE_TEXT_BUTTON_CLICK = "43365";
    String EVENT_MY_COLLEAGUE_PAGE_PHONE_CALL_CLICK = "43366";

    // 选择常用语转发群聊界面
    String EVENT_GROUP_CHAT_PAGE_SELECT_FINISH_CLICK = "43368";

    /**
     * Apart from this one, the phrase block uses values between 53138 and 53175, declared in no
     * numeric order.
     */
    String EVENT_PHRASE_PANEL_EXPLORE = "36382";

    String EVENT_PHRASE_GROUP_MANAGE_PAGE_EXPOSURE = "53170";
    String EVENT_PHRASE_ON_GROUPMANAGEPAGE_MANAGE_CLICK = "53172";

    String EVENT_PHRASE_GROUP_ITEM_DRAG = "53171";

    String EVENT_PHRASE_GROUP_ITEM_CLICK = "53173";

    String EVENT_PHRASE_GROUPPHRASE_EDITBTN_CLICK = "53174";

    /**
     * Holds 53145, the same string as EVENT_PHRASE_ITEM_CLICK below. A report made with either
     * constant carries an identical event id, so the two cannot be told apart by id.
     */
    String EVENT_PHRASE_SUB_GROUP_ITEM_CLICKED_EVENT = "53145";

    String EVENT_PHRASE_ADD_GROUP_ON_ADDPAGE_CLICK = "53149";

    String EVENT_PHRASE_ADD_PAGE_EXPOSURE = "53148";

    String EVENT_PHRASE_MANAGE_GROUP_ON_ADDPAGE_CLICK = "53150";

    String EVENT_PHRASE_EDIT_PHRASE_EXPOSURE = "53175";

    String EVENT_PHRASE_ADD_BTN_CLICK = "53146";

    String EVENT_PHRASE_MANAGE_BTN_CLICK = "53147";

    /**
     * Equal to EVENT_PHRASE_SUB_GROUP_ITEM_CLICKED_EVENT above. Compile-time constant strings are
     * interned, so the two fields even refer to the same String object, and == between them is
     * true.
     */
    String EVENT_PHRASE_ITEM_CLICK = "53145";

    String EVENT_PHRASE_GROUP_TAB_CLICK = "53144";

    String EVENT_PHRASE_GROUP_TAB_EXPOSURE = "53138";

    /**
     * Undocumented group and notification ids in the 428xx series. Tab click 42881 and list
     * exposure 42880 are declared in the reverse of their numeric order, and the relay dialog id
     * 25967 sits inside the relay series below.
     */
    String EVENT_GROUP_DELETE_MEMBER_CLICK = "42870";
    String EVENT_GROUP_DELETE_MEMBER_DIALOG_CLICK = "42871";
    String EVENT_GROUP_OWNER_TRANSFER_DIALOG_CLICK = "42879";
    String EVENT_NOTIFICATION_TAB_CLICK = "42881";
    String EVENT_NOTIFICATION_LIST_ITEM_EXPOSURE = "42880";
    String EVENT_GROUP_TRANSFER_CLICK = "42894";
    String EVENT_RELAY_MSG_DIALOG_BUTTON_CLICK = "25967";

    /**
     * 消息转发：多选、搜索栏、勾选、分组展开、确认、上传错误
     */
    String EVENT_RELAY_MSG_MUTI_SELECTION_BUTTON_CLICK = "25966";
    /**
     * The Javadoc documents only the multi-selection field; search bar through error upload take
     * the rest of its list in order. The six listed fields use 25966 and 25968 to 25972, with
     * 25967 held by EVENT_RELAY_MSG_DIALOG_BUTTON_CLICK above.
     */
    String EVENT_RELAY_MSG_SEARCH_BAR_CLICK = "25968";
    String EVENT_RELAY_MSG_CHECKBOX_CLICK = "25969";
    String EVENT_RELAY_MSG_GROUP_EXPAND_CLICK = "25970";
    String EVENT_RELAY_MSG_CONFIRM_BUTTON_CLICK = "25971";
    String EVENT_RELAY_MSG_ERROR_UPLOAD = "25972";
    /**
     * The create-chat item on the relay page lies outside that run, at 42883.
     */
    String EVENT_RELAY_PAGE_CREATE_CHAT_ITEM_CLICK = "42883";

    /**
     * Undocumented ids with no shared range: 40313, 25018, 25382 and 57202.
     */
    String EVENT_REPLY_CANCEL_CLICK = "40313";
    String EVENT_MSG_OPTION_MENU_CLICK = "25018";
    String EVENT_MSG_OPTION_PAGE_ITEM_CLICK = "25382";
    String EVENT_WITHDRAW_TEXT_REEDIT = "57202";

    /**
     * 二次确认 曝光 / 点击，发送按钮点击
     */
    String EVENT_SECOND_CONFIRM_EXPOSURE = "55110";
    /**
     * Click and send-button follow exposure in the Javadoc's order, as 55110, 55111 and 55112.
     */
    String EVENT_SECOND_CONFIRM_CLICK = "55111";
    String EVENT_SEND_MSG_BTN_CLICK = "55112";

    /**
     * An undocumented exposure and click pair, 25107 and 25108. These ids differ from
     * EVENT_EXPOSURE_STRONG_REMIND (53159), so choosing between similarly named constants changes
     * the id sent.
     */
    String EVENT_STRONGE_REMIND_EXPOSURE = "25107";
    String EVENT_STRONGE_REMIND_CLICK = "25108";

    /**
     * 用户信息页事件
     */
    String EVENT_USER_PROFILE_FOLLOW = "48692";
    /**
     * The user-profile Javadoc documents only EVENT_USER_PROFILE_FOLLOW. The fields after it take
     * values from 48693 to 48700, and the client ucid id jumps to 48744.
     */
    String EVENT_USER_PROFILE_MARK = "48693";
    String EVENT_USER_PROFILE_MARK_DIALOG = "48695";
    String EVENT_USER_PROFILE_MORE_INFO = "48696";
    String EVENT_USER_PROFILE_MORE_INFO_SAVE = "48697";
    String EVENT_USER_PROFILE_GO_TO_CHAT = "48698";
    String EVENT_USER_PROFILE_MARK_PEER = "48699";
    String EVENT_USER_PROFILE_AGENT_INFO = "48700";
    String EVENT_USER_PROFILE_CLIENT_UCID = "48744";

    /**
     * Parameter-key interfaces start here. A member interface of an annotation type is implicitly
     * public and static, so callers write
     * ChatStatisticalAnalysisEvent.StartRecordVideoAction.ACTION_CONV_TYPE. Because it extends
     * IMBaseAction, every IMBaseAction key can also be reached through this interface's name.
     */
    interface StartRecordVideoAction extends IMBaseAction {
        String ACTION_CONV_TYPE = "conv_type";// 私聊｜群聊｜公众号

        /**
         * Redeclares a field that IMBaseAction already has, and hides the inherited one. Both hold
         * "click_ucid", so StartRecordVideoAction.ACTION_CLICK_UCID and
         * IMBaseAction.ACTION_CLICK_UCID are equal and, as interned constants, even ==.
         */
        String ACTION_CLICK_UCID = "click_ucid";//ucid
    }


    /**
     * Adds a single key to the inherited IMBaseAction set.
     */
    interface IMCardButtonClickAction extends IMBaseAction {
        String ACTION_BUTTON_TITLE = "button_title";// 按钮名称: button_title
    }

    /**
     * ACTION_CLICK_UCID hides the IMBaseAction field that has the same value. ACTION_CONV_TYPE and
     * ACTION_TITLE are new keys; "conv_type" is the same string that several sibling interfaces
     * declare on their own.
     */
    interface ChatCommunityTitleClickAction extends IMBaseAction {
        String ACTION_CLICK_UCID = "click_ucid";
        String ACTION_CONV_TYPE = "conv_type";
        String ACTION_TITLE = "title";
    }

    /**
     * Holds both exposure_ucid and click_ucid keys. ACTION_CLICK_UCID again hides IMBaseAction's
     * field, which has an equal value.
     */
    interface ChatTopBarClickAndAppearAction extends IMBaseAction {
        String ACTION_TOP_BAR_ID = "top_bar_id";// 会话顶部ID: top_bar_id
        String ACTION_SCHEME = "scheme";// 会话顶部跳转链接: scheme
        String ACTION_BTN_SCHEME = "btn_scheme";// 会话顶部按钮跳转链接: btn_scheme
        String ACTION_EXPOSURE_UCID = "exposure_ucid";// 曝光业务: exposure_ucid
        String ACTION_CLICK_UCID = "click_ucid";// 点击业务: click_ucid
    }

    /**
     * ACTION_CONV_ID repeats IMBaseAction's "conv_id" and hides it; msg_id and msg_type are the
     * new keys.
     */
    interface VROnlinePromptAppearAction extends IMBaseAction {
        String ACTION_CONV_ID = "conv_id";// 会话id

        String ACTION_MSG_ID = "msg_id";// 消息id

        String ACTION_MSG_TYPE = "msg_type";// 消息类型
    }

    /**
     * A superset of the appear keys: the first three strings are identical, and it adds click_url,
     * click_ucid and action. The last two hide IMBaseAction fields of equal value, so referring to
     * the base constants instead yields the same strings.
     */
    interface VROnlinePromptClickAction extends IMBaseAction {
        String ACTION_CONV_ID = "conv_id";// 会话id

        String ACTION_MSG_ID = "msg_id";// 消息id

        String ACTION_MSG_TYPE = "msg_type";// 消息类型

        String ACTION_CLICK_URL = "click_url";// 点击跳转的URL

        String ACTION_CLICK_UCID = "click_ucid";// 点击业务ucid

        String ACTION_ACTION = "action";// 点击动作
    }

    /**
     * Adds four keys to IMBaseAction, and none of their names collide with base fields.
     */
    interface ChatVoiceTransmitTimeConsumingAction extends IMBaseAction {
        String ACTION_TIME_CONSUMING = "time_consuming";// 通道耗时

        String ACTION_CONV_TYPE = "conv_type";// 私聊｜群聊｜公众号

        String ACTION_AUDIO_URL = "audio_url";// 语音文件远程地址Url

        String ACTION_FILE_SIZE = "file_size";// 语音文件大小（B）
    }

    /**
     * Message-level keys. ACTION_CLICK_UCID hides IMBaseAction's field, which has the same
     * "click_ucid" value; the rest are new. MsgItemExposureAction builds on this set.
     */
    interface MsgItemClickAction extends IMBaseAction {
        String ACTION_EN_NAME = "en_name";//微信公众号名称
        String ACTION_CONV_TYPE = "conv_type";//会话类型：p2p/p2a/p2b/gc
        String ACTION_MSG_TYPE = "msg_type";//消息类型
        /**
         * Its key "msg_attr" is the same string as ACTION_MSG_ATTR in
         * UniveralCardNineListItemCLickAction and in both SmartAssistant interfaces, so code using
         * either name writes the same key.
         */
        String ACTION_MAG_ATTR = "msg_attr";//消息可见性
        String ACTION_MSG_LOCAL_ID = "msg_local_id";//消息本地id
        String ACTION_MSG_ID = "msg_id"; // 消息id
        String ACTION_PAYLOAD = "payload"; //消息内容
        String ACTION_CLICK_UCID = "click_ucid";//点击的ucid
        /**
         * Unlike its neighbours, this constant has no ACTION_ prefix; references must use
         * CARD_TYPE as written.
         */
        String CARD_TYPE = "card_type";
        String ACTION_CLICK_URL = "click_url";//超链接跳转路由

        String ACTION_FROM_UCID = "from_ucid"; //发送者ucid

    }

    /**
     * Extends MsgItemClickAction rather than IMBaseAction directly, so it inherits every message
     * key and, through it, the base keys. A simple name such as ACTION_CLICK_UCID resolves to
     * MsgItemClickAction's hiding field, since there is a single inheritance path, so the name is
     * not ambiguous.
     */
    interface MsgItemExposureAction extends MsgItemClickAction {
        /**
         * Adds just exposure_ucid on top of the click key set.
         */
        String ACTION_EXPOSURE_UCID = "exposure_ucid";//曝光的ucid
    }

    /**
     * ACTION_CLICK_UCID hides the equal base field. ACTION_FUNC_TYPE's key is "funcType" in camel
     * case while its neighbours use snake case, so any matching must keep that exact string.
     */
    interface ChatFuncIconAndItemClickAction extends IMBaseAction {
        String ACTION_CONV_TYPE = "conv_type";//会话类型：p2p/p2a/p2b/gc
        String ACTION_URL = "url";//跳转链接
        String ACTION_FUNC_TYPE = "funcType";//功能类型
        String ACTION_CLICK_UCID = "click_ucid";//点击的ucid
    }

    /**
     * Adds only conv_type to the base keys.
     */
    interface ChatVoiceTransmitFailedAction extends IMBaseAction {
        String ACTION_CONV_TYPE = "conv_type";//会话类型：p2p/p2a/p2b/gc
    }

    /**
     * No field here shares a name with an IMBaseAction field, so every name is new on top of the
     * base set.
     */
    interface UserLeaveConvPageAction extends IMBaseAction {
        String ACTION_SEND_UCID = "send_ucid";//会话的ucid 格式是发送者ucid:接受者ucid

        String ACTION_CONV_TYPE = "conv_type";//会话类型：p2p/p2a/p2b/gc

        String ACTION_EN_NAME = "en_name";//微信公众号名称

        String ACTION_LEAVE_TIME = "leave_time";//滞留时间 最小单位秒
    }

    /**
     * ACTION_CONV_ID and ACTION_ACTION repeat base keys with equal values and hide them.
     * ACTION_MSG_PAYLOAD's key "msg_payload" differs from the "payload" key that
     * MsgItemClickAction and MsgSendFailedAction use.
     */
    interface UniveralCardNineListItemCLickAction extends IMBaseAction {
        String ACTION_CONV_ID = "conv_id";//会话id
        String ACTION_MSG_ID = "msg_id"; // 消息id
        String ACTION_MSG_PAYLOAD = "msg_payload"; //消息内容
        String ACTION_ACTION = "action";//点击或者曝光
        String ACTION_MSG_ATTR = "msg_attr";//消息可见性
        String ACTION_ID = "id";//点击的item
    }

    /**
     * ACTION_CLICK_UCID hides the base field, which has an equal value; business_id and msg_id are
     * added.
     */
    interface CardEightExternalLabelClickAction extends IMBaseAction {
        String ACTION_CLICK_UCID = "click_ucid";//点击业务location地址
        String ACTION_BUSINESS_ID = "business_id";//businessId
        String ACTION_MSG_ID = "msg_id";//消息id
    }


    /**
     * conv_id and click_ucid repeat base values and hide them; issue and port are new keys.
     */
    interface ChatSecondConfirmSendBtnClickAction extends IMBaseAction {
        String ACTION_CONV_ID = "conv_id";//会话id
        String ACTION_CLICK_UCID = "click_ucid";//点击业务location地址
        String ACTION_ISSUE = "issue";//跳转发送的话述
        String ACTION_PORT = "port";//端口
    }

    /**
     * click_ucid and action repeat and hide base fields; conv_type, en_name, fold_name and
     * fold_key are additions.
     */
    interface ConvItemClickAction extends IMBaseAction {
        String ACTION_CLICK_UCID = "click_ucid";//聊天业务location地址
        String ACTION_CONV_TYPE = "conv_type";//会话类型
        String ACTION_EN_NAME = "en_name";//新闻类公众号名
        String ACTION_FOLD_NAME = "fold_name";//收起会话入口文案
        String ACTION_FOLD_KEY = "fold_key";//收起会话标识符
        String ACTION_ACTION = "action";// 取消置顶，取消免打扰，删除会话

    }

    /**
     * ACTION_CLICK_UCID hides the equal base field. ACTION_SEND_UCID holds the same "send_ucid"
     * key as UserLeaveConvPageAction and MsgSendFailedAction.
     */
    interface TextMsgTelClickAction extends IMBaseAction {
        String ACTION_CLICK_UCID = "click_ucid";//外链业务location地址
        String ACTION_CONV_TYPE = "conv_type";//会话类型
        String ACTION_SEND_UCID = "send_ucid";//会话的ucid 格式是发送者ucid:接受者ucid
        String ACTION_MSG_TYPE = "msg_type"; //消息类型
        String ACTION_MSG_ID = "msg_id"; //消息Id
    }

    /**
     * Does not extend IMBaseAction, so base keys cannot be reached through this name, and a
     * reference such as SmartAssistantNoticeItemClickAction.ACTION_CLICK_UCID does not compile.
     */
    interface SmartAssistantNoticeItemClickAction {
        /**
         * Has the same constant name as ACTION_MSG_ID in MsgItemClickAction and others but a
         * different key, "massage_id" instead of "msg_id", so the constants are not
         * interchangeable.
         */
        String ACTION_MSG_ID = "massage_id";
        String ACTION_MSG_TYPE = "msg_type";
        String ACTION_MSG_ATTR = "msg_attr";
        String ACTION_EN_NAME = "en_name";
        String ACTION_MSG_SUMMARY = "msg_summary";
        String ACTION_BUSINESS_ID = "business_id";
        String ACTION_VIEW_TYPE = "view_type";
        String ACTION_QUESTION_TYPE = "answer_type";
        String ACTION_ANSWER_ID = "answer_id";
        String ACTION_ANSWER_CONTENT = "answer_content";//建议回复
        String ACTION_ANSWER_POSITION = "answer_positon";//点击回复时间所在的索引
    }

    /**
     * Also outside the IMBaseAction hierarchy. It repeats the item-click keys with identical
     * strings, including "massage_id", and adds isMerge plus the modify and reason keys.
     */
    interface SmartAssistantNoticeSendAction {
        String ACTION_MSG_ATTR = "msg_attr";
        String ACTION_MSG_ID = "massage_id";
        String ACTION_MSG_TYPE = "msg_type";
        /**
         * isMerge is camel case, unlike the snake-case keys around it.
         */
        String ACTION_IS_MERGE = "isMerge";
        String ACTION_VIEW_TYPE = "view_type";
        String ACTION_QUESTION_TYPE = "answer_type";//答案类型
        String ACTION_ANSWER_ID = "answer_id";//答案id
        String ACTION_ANSWER_CONTENT = "answer_content";//建议回复
        String ACTION_ANSWER_POSITION = "answer_positon";//点击的答案index
        String ACTION_BUSINESS_ID = "business_id";//聊天场景渠道
        String ACTION_MODIFY_CONTENT = "modify_content"; //修改后的内容
        String ACTION_IF_MODIFY = "if_modify";//是否修改
        String ACTION_REASON_MODIFY_TEXT = "reason_modify_text";//修改后的原因
        String ACTION_REASON_TEXT = "reason_text";//发送原因

    }

    /**
     * The base key set. Most interfaces in this file extend it, directly or through
     * MsgItemClickAction, and several redeclare one of its fields with an identical value.
     * Changing a value here does not change any hiding redeclaration, so the base key and the
     * redeclared key would then differ.
     */
    interface IMBaseAction {
        String ACTION_CLICK_UCID = "click_ucid";//业务location地址

        String ACTION_TARGET_UCID = "target_ucid";//微聊:我用哪个号发送消息

        /**
         * Two distinct keys, bundleName and bundleIdentifier, share one comment, and both are
         * camel case.
         */
        String ACTION_BUNDLENAME = "bundleName";//路由/bundleIdentifier/bundleName
        String ACTION_BUNDLEIDENTIFIER = "bundleIdentifier";//路由/bundleIdentifier/bundleName

        String ACTION_ACTION = "action";//点击或者曝光： @"click" @"exposure"

        String ACTION_CONV_ATTR = "conv_attr";//会话级别 新闻 朋友

        String ACTION_CONV_ID = "conv_id";//会话id

        String ACTION_SWITCH_TYPE = "switch_type";// 开关选项

    }

    /**
     * Redeclares click_ucid and action with the base values; exposure_ucid, click_item and the
     * before/after pair are new.
     */
    interface MsgOptionAction extends IMBaseAction {
        String ACTION_CLICK_UCID = "click_ucid";
        String ACTION_EXPOSURE_UCID = "exposure_ucid";
        String ACTION_ACTION = "action";
        String ACTION_CLICK_ITEM = "click_item";
        String ACTION_BEFORE_VALUE = "before_value";
        String ACTION_AFTER_VALUE = "after_value";
    }

    /**
     * Its three keys drop the ACTION_ prefix.
     */
    interface OAMsgOptionAction extends IMBaseAction {
        String START_TIME = "start_time";
        /**
         * The field is named END_TIME but its key is "ending_time", while START_TIME's key is
         * "start_time"; any matching must use the strings as written.
         */
        String END_TIME = "ending_time";
        String TIME_RANGE = "time_range";
    }

    /**
     * errorCode and errorMsg are camel case among snake-case keys. ACTION_ERRORMSG's value equals
     * RelayMsgAction.ACTION_ERRORMSG.
     */
    interface MsgSendFailedAction extends IMBaseAction {
        String ACTION_ERRORCODE = "errorCode";
        String ACTION_SEND_UCID = "send_ucid";
        String ACTION_PAYLOAD = "payload";
        String ACTION_MSG_TYPE = "msg_type";
        String ACTION_ERRORMSG = "errorMsg";
    }

    /**
     * Holds two user-facing Chinese messages for replies whose target was withdrawn or is no
     * longer valid, not parameter keys. It extends IMBaseAction, so the base keys can also be
     * reached through ReplyError.
     */
    interface ReplyError extends IMBaseAction {
        String REPLY_WITHDRAW = "该消息已被撤回";
        String REPLY_INEFFECTIVE = "该消息已失效，不支持定位";
    }

    /**
     * ACTION_SELECT_NUMBER's key is "filter_num", ACTION_LEAVE_MESSAGE's key is the bare word
     * "message", and ACTION_GROUP_LIST's key is "im_list_group"; match on these strings, not the
     * field names.
     */
    interface RelayMsgAction extends IMBaseAction {
        String ACTION_SELECT_NUMBER = "filter_num";
        String ACTION_EXPOSURE_UCID = "exposure_ucid";
        String ACTION_SELECT_TARGET = "select_target";
        String ACTION_SHARE_TARGET = "share_target";
        String ACTION_LEAVE_MESSAGE = "message";
        String ACTION_GROUP_LIST = "im_list_group";
        String ACTION_ERRORMSG = "errorMsg";
    }

    /**
     * ACTION_CLICK_UCID and ACTION_TARGET_UCID redeclare base keys with equal values and hide
     * them; the label text and target group keys are new.
     */
    interface ContactLabelAction extends IMBaseAction {
        String ACTION_LABEL_TEXT = "lable_text"; //标签文案
        String ACTION_TARGET_GROUP = "target_group";//所在分组
        String ACTION_CLICK_UCID = "click_ucid";//点击的ucid
        String ACTION_TARGET_UCID = "target_ucid";
    }
}
