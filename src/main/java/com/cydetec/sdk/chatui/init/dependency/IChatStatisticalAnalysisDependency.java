package com.cydetec.sdk.chatui.init.dependency;

import com.cydetec.sdk.chatui.conv.bean.CardModelNine;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageInfo;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.itf.IStatisticalDependency;
import java.util.List;
import java.util.Map;

/**
 * Analytics events of the chat UI, each built from its arguments and handed to onEvent.
 */
public interface IChatStatisticalAnalysisDependency extends IStatisticalDependency {

    void onSmartAssistantNoticeItemClickEvent(String eventId, ConvBean convBean, int modifyPosition, String agentAnswerId, String agentAnswerContent, long serverMsgId, String clientMsgId, int clientSubMsgType, String clientExt, int answerCardStyle, String answerExt);

    void onSmartAssistantNoticeSendEvent(String eventId, ConvBean convBean, int modifyPosition, String agentAnswerId, String agentAnswerContent, String modifyAnswerContent, long serverMsgId, String clientMsgId, int clientSubMsgType, String clientExt, int answerCardStyle, String answerExt);

    void onConvItemClickEvent(ConvBean convBean, String conversationTitle);

    void onMsgItemClickEvent(Msg msg, ConvBean convBean);

    void onMsgItemRelayEvent(Msg msg, ConvBean convBean);

    void onMsgItemWithdrawEvent(Msg msg, ConvBean convBean);

    void onMsgItemExposureEvent(Msg msg, ConvBean convBean);

    void onMsgCollapsedItemClickEvent(Msg msg, ConvBean convBean, String title);

    void onChatTopBarAppearEvent(ConvBean convBean, String scheme, String id);

    void onChatTopBarAppearEvent(String eventId, ConvBean convBean, String scheme, String id);

    void onChatTopBarClickEvent(ConvBean convBean, String scheme, String id);

    void onChatTopBarClickEvent(String eventId, ConvBean convBean, String scheme, String id);

    void onChatTopBarBtnClickEvent(ConvBean convBean, String scheme, String id, String status);

    void onChatTopBarCloseEvent(ConvBean convBean, String scheme, String id);

    void onChatTopBarUnFoldEvent(ConvBean convBean, String scheme, String id);

    void onChatTopBarFoldEvent(ConvBean convBean, String scheme, String id);

    void onTotalSearchClickEvent(String searchHint, String referName);

    void onTotalSearchItemClick(String category, String convId, String ucid);

    void onTotalSearchIconClick(String category, String convId, String ucid);

    void onChatFuncIconClickEvent(ConvBean convBean);

    void onChatEmotionIconClickEvent(ConvBean convBean);

    void onChatFuncItemClickEvent(ConvBean convBean, int chatFuncType, String url, String text);

    void onChatQuickFuncItemClickEvent(ConvBean convBean, int functionType, String url);

    void onTextMsgTelClickEvent(ConvBean convBean, int convType, long convId, String send_ucid);

    void onVoiceTransmitFailedEvent(ConvBean convBean, String action);

    void onVideoStartRecord(ConvBean convBean);

    void onTransmitVoiceTimeConsumingEvent(ConvBean convBean, String fileUrl, int fileLength, long useTime, String action);

    void onUserLeaveConvPageEvent(ConvBean convBean, long leaveTime);

    void onEmoticonTabClickEvent(ConvBean convBean);

    void onCommunityTitleClickEvent(int convType, long convId, String convAttr, String title);

    void onSystemRichTextClickEvent(ConvBean convBean, String click_url);

    void onRichTextLinkClickEvent(ConvBean convBean, String click_url);

    void onIMCardButtonClickEvent(Msg msg, ConvBean convBean, String button_title, String click_url);

    void onIMCardUserDefineButtonClickEvent(Msg msg, ConvBean convBean, String button_title, String click_url, String uiCode, Map<String, String> userDefineParams);

    void onDynamicPartialUIClickEvent(boolean isGroupChat, String uiCode, Map<String, String> userDefineParams);

    void onConvListBannerExposureEvent(boolean sendExposureToGroup, String traceId);

    void onSecondConfirmFakeMsgCardSendBtnClickEvent(long convId, String port, String issue);

    void onUniversalCardNineListItemCLickEvent(String eventId, int cardPosition, CardModelNine.Item itemBean, ConvBean conBean, long msgId);

    void onCardEightExternalLabelClickEvent(ConvBean convBean, long msgId, String businessId);

    void onClearUnreadAllNotifyConvBtnClickEvent();

    void onClearUnreadAllNotifyConvDialogConfirmClickEvent();

    void onFastPositionUnreadConvClickEvent();

    void onVrOnlinePromptAppearEvent(int msgType, long msgId, long convId);

    void onVrOnlinePromptClickEvent(int msgType, long msgId, long convId, String clickUrl);

    void onFoldAccountConvItemClick(String foldKey, String foldName);

    void onClearUnreadAccountConvBtnClickEvent();

    void onClearUnreadAccountConvDialogConfirmClickEvent();

    void onLocationSearchClickEvent(long convId, int convType, String convAttr);

    void onGuidanceIconClickEvent(String clickUrl);

    void onConvSettingPageEnterEvent(ConvBean convBean);

    void onConvSettingPageUserInfoClickEvent(ConvBean convBean, String targetUcid);

    void onConvSettingPageToppingSwitchEvent(ConvBean convBean, String targetUcid, int beforeStatus);

    void onConvSettingPageDisturbSwitchEvent(ConvBean convBean, String targetUcid, int beforeStatus);

    void onConvSettingPageShieldSwitchEvent(ConvBean convBean, String targetUcid, int beforeStatus);

    void onConvSettingPageShieldConfirmEvent(ConvBean convBean, String targetUcid, String valid, String readable);

    void onMsgSendFailedEvent(long convId, String sendUcid, int msgType, String payload, String errorMsg, String errorCode);

    void onMsgSyncDurationEvent(String operatorUcid, long createTime, long deliverTime, long convId, int convType, long msgId, String trigger_type);

    void onConvSyncDurationEvent(long pullMills, int totalCount);

    void onMsgSyncCostTimeEvent(int startSeq, int lastSeq, long costTime, String triggerType, boolean needSaveDb, int msgCount,long lanchCostTime);

    void onCreateConvFailedEvent(String toUcids, int convType, boolean needBizCheck, int bizCheckResult, String attrValue, int rspCode, int errno, String extra);

    void onUniversalEvent(String eventId, Map<String, String> map);

    void onMenuOptionBtnClick(String attr);

    void onMsgOptionPageItemClick(String attr,String before, String after,String des);

    void onAutoReplyExposure();

    void onAutoAndAiReplyPageAutoItemClick(String item,String des);

    void onAutoAndAiReplyPageAiItemClick(String attr, String des);

    void onAutoAndAiReplyPageSaveClick();

    void onAutoAndAiReplyPageDialogClick(String attr);

    void onStrongeRemindOptionPageItemClick(String attr,String des);

    void onStrongeRemindOptionPageFrequencyDialogClick(String attr);

    void onStrongeRemindOptionPageTimeDialogClick(String detail,String attr,String des);

    void onOfficialAccountRemindOptionClick();

    void onOfficialAccountRemindOptionDateClick(String time_range);

    void onOfficialAccountRemindOptionStartTimeClick(String start_time);

    void onOfficialAccountRemindOptionEndTimeClick(String ending_time);

    void onRobotReplySettingPageExposure();

    void onStrongeRemindExposure();

    void onStrongeRemindClick(String attr);

    void onMarkAbnormalUserDialogExposure(long convId);

    void onMarkAbnormalUserDialogSubmit(long convId, String reason, String desc, String targetUcid);

    void onMarkAbnormalUserDialogClose(long convId);

    void onMarkAbnormalUserDialogSheild(long convId, boolean sheild, String targetUcid);

    void onAccountFlowHeadClickEvent(ConvBean convBean, Msg message);

    void onAccountFlowContentClickEvent(ConvBean convBean, Msg msg);

    void onAccountFlowMsgExposureEvent(ConvBean convBean, Msg msg);

    void onAccountFlowPageListIconClickEvent();

    void onOfficialAccountSettingClickEvent(ConvBean convBean, String enName);

    void onOfficialAccountExposureEvent(String enName);

    void onOfficialAccountStickTopClickEvent(String enName, boolean onOff);

    void onPrirevioBindExplanationClickEvent(String enName);

    void onOfficialAccountReceiveMsgClickEvent(String enName, boolean onOff);

    void onOfficialAccountSpecialToneClickEvent(String enName, boolean onOff);

    void onOfficialAccountNoDisturbClickEvent(String enName, boolean onOff);

    void onOfficialAccountEnterButtonClickEvent(String enName);

    void onRelayMsgMutiSelectionButtonClick(ConvBean convBean, Msg selectedMsg, String btnName);

    void onRelayMsgDailogButtonClickEvent(ConvBean convBean, Msg selectedMsg, String btnName, String target, String inputMsg);

    void onRelayMsgSearchBarClickEvent(ConvBean convBean, Msg selectedMsg);

    void onRelayMsgCheckBoxClickEvent(ConvBean convBean, Msg selectedMsg, String selectedTarget, boolean isChecked);

    void onRelayMsgGroupExpandClickEvent(ConvBean convBean, Msg selectedMsg, String convGroup, boolean isExpanded);

    void onRelayMsgConfirmButtonClickEvent(ConvBean convBean, Msg selectedMsg, int clickTime);

    void onRelayMsgErrorUploadEvent(ConvBean convBean, Msg selectedMsg, String error);

    void onPostLoginExposureEvent();

    void onPostLoginClickEvent();

    void onPostLoginGotoChat(long convId);

    void onGroupConvAgreementClickEvent(ConvBean convBean);

    void onDismissGroupConvClickEvent(ConvBean convBean, String params);

    void onDismissGroupConvDialogConfirmEvent(ConvBean convBean, String value, String params);

    void onSetBlockSwitchClickEvent(String target, int value);

    void onSetBlockUploadEvidenceClickEvent(String target, long convId);

    void onQuickAddContactDialogEntranceClick(long convId, String ucid);

    void onQuickGroupEditDialogEnterClick(ConvBean convBean, int funcType, String foldKey, String foldName);

    void onQuickGroupEditDialogExposure(ConvBean convBean, String foldKey, String foldName);

    void onQuickAddContactDialogBottomClick(long convId, String ucid, String clickItem);

    void onQuickGroupEditDialogBottomClick(String clickItem);

    void onCreateUserCardSaveClick(long convId, String id);

    void onCreateUserCardSaveAndSendClick(long convId, String id);

    void onEditUserCardSaveClick(long convId, String id);

    void onMyUserCardEditClick(long convId);

    void onMyUserCardSendClick(long convId);

    void onShowDialogItemClick(String caseId, String clickItem, String action);

    void onAlertDialogExposure(String caseId, String scheme);

    void onCommonLanguageItemClick(ConvBean bean, CommonLanguageItem commonLanguageItem, int position);

    void onChatTitleInfoClick(ConvBean bean, String linkUrl);

    void onXiaoBeiCardDialogExposure(List<CardModelTen.Item> itemList, CardModelTen.BusinessData businessData, String reasonText, boolean isMergeByReason);

    void onXiaoBeiCardDialogCancel(List<CardModelTen.Item> itemList, CardModelTen.BusinessData businessData, String reasonText, String modifyReasonText, boolean isMergeByReason);

    void onXiaoBeiCardDialogSend(List<CardModelTen.Item> itemList, CardModelTen.BusinessData businessData, String reasonText, String modifyReasonText, boolean isMergeByReason);

    void onXiaoBeiFloatViewClick(String orderId);

    void onXiaoBeiConvsationBackClick(String orderId);

    void onAddPhraseClick(String orderId, String convAttr, int convType);

    void onAddPhraseSaveClick(String orderId, String convAttr, int convType, String inputText);

    void onAddPhraseSaveSuccess(String orderId, String convAttr, int convType);

    void onPhrasePanelExplore(ConvBean convBean, CommonLanguageInfo info, boolean isExpandBtnClick);

    void onManagePhraseClick(String orderId, String convAttr, int convType);

    void onEditPhraseClick(String orderId, String convAttr, int convType);

    void onEditPhraseSaveClick(String orderId, String convAttr, int convType);

    void onEditPhraseSaveSuccess(String orderId, String convAttr, int convType);

    void onDeletePhraseClick(String orderId, String convAttr, int convType);

    void onDeletePhraseSureClick(String orderId, String convAttr, int convType);

    void onDeletePhraseCancelClick(String orderId, String convAttr, int convType);

    void onDeletePhraseSuccess(String orderId, String convAttr, int convType);

    void onTopStickOrCancelPhrase(String orderId, String convAttr, int convType, boolean isCancel);

    void onPersonPageMenuClick(String eventId, Map<String, String> extra, ConvBean bean);

    void onLocationSendMenuClick(String orderId, int convType, String convAttr, String imTrack);

    void onCardTenOpenCloseClick(ConvBean bean, long msgId, String businessId, boolean isFoldFlag);

    void onConvListFilterClick();

    void onConvListFilterConfirmClick(String clickItem, String startingTime, String endingTime);

    void onConvListFilterSubTabExposure(String text);

    void onConvListFilterSubTabClick(String text);

    void onConvListFilterResetClick();

    void onConvListFilterTabClick(String clickItem);

    void onUnreadMsgHintClick(ConvBean convBean);

    void onImageMsgClickedLongClick(ConvBean convBean, Msg msg);

    void onImageMsgClickedMenuButtonClick(ConvBean convBean, Msg msg);

    void onImageMsgClickedMenuItemClick(ConvBean convBean, Msg msg, String clickItem);

    void onStrongRemindPageCommonLanguageItemClick(String clickItem);

    void onConvDetailPageSetItemClick(ConvBean convBean, String clickItem, int condition);

    void onConvDetailPageBlockDialogClick(ConvBean convBean, String clickItem);

    void onConvChatCustomEmojClick(ConvBean convBean, String emsItemId, String emsId, String emsName, String emsItemName);

    void onDefineTagAddClick(String ucid, String convId, String addNumber, String deleteNumber, String labelDefineTag);

    void onChatQuickFunctionExplore(ConvBean convBean, String pictureId);

    void onAudioMsgItemLongClickEvent(Msg msg, ConvBean convBean);

    void onAudio2TextMenuClickEvent(Msg msg, ConvBean convBean);

    void onAudio2TextCloseMenuClickEvent(Msg msg, ConvBean convBean);

    void onSpeachinputPressToSpeakClickEvent(Msg msg, ConvBean convBean);

    void onSpeachinputSendClickEvent(Msg msg, ConvBean convBean, String beforeText, String afterText);

    void onContactsNewGroupClickEvent(String attr, String value);

    void onServerActionClickEvent(String attr);

    void onContactLabelEditSaveClickEvent(int lableCount);

    void onGroupChatPageSelectFinishEvent(ConvBean convBean, String num);

    void onGroupDeleteMemberPageDeleteEvent(String conId);

    void onGroupDeleteMemberPageDeleteDialogClickEvent(String convId, String itemName);

    void onGroupCardPageSaveEvent(String convId);

    void onGroupCardPageRelayEvent(String convId);

    void onContactDeleteLabelMemberConfirmEvent(String targetUcid);

    void onContactDeletLabelConfirmEvent(String itemName);

    void onContactLabelMemberSelectSaveClickEvent(String targetUcid);

    void onTitleRightCallBtnClickEvent(String convId);

    void onAccountDetaileBindWeChatEvent(String channelEnBane, boolean isChecked);

    void onMsgListItemExposureEvent(ConvBean convBean);

    void onNotificationListItemExposureEvent(ConvBean convBean, String name, String pattern);

    void onVideoCallClickEvent(String convId, String value);

    void onVideoCallClickFromFuncEvent(String convId, String value);

    void onTrackMessageClickFromFuncEvent();

    void onTitleBarButtonClickEvent(long convId, int convType, String schema);

    void onMsgExpandItemClickEvent(Msg msg, String item);

    void onEmergencyMsgSendClick(ConvBean convBean, long msgId, String ucid);

    void onMenuClick();

    void onConvDetailClick(ConvBean convBean);

    void onUserAvatarClick(ConvBean convBean, String ucid);

    void onUserDetailClick(String ucid);

    void onOfficialMenuItemClickEvent(String enName, String text, String name, String schema);

    void onMsgDialogItemClickEvent(Msg msg, ConvBean convBean, String item);

    void onNumTextClickDialogClickEvent(String msgId, ConvBean convBean, String item);

    void onMsgStickerAddRemoveClickEvent(String convId, int msgId);

    void onMsgStickerCancelClickEvent(String convId, int msgId);

    void onReminderOptionsEvent(String moduleNumber, String sourceName);

    void onChatInputSwitchButtonClick(ConvBean convBean, String item);

    void onChatChooseFileDialogClick(ConvBean convBean, String action);

    void onChatChooseFilePageButtonClick(long convId, String action, int filterType);

    void onChatInputAudioPressed(ConvBean convBean);

    void onChatInputAudioUp(ConvBean convBean);

    void onChatSpeechInputToAsrEvent(ConvBean convBean);

    void onChatSpeechInputCancelBtnClickEvent(ConvBean convBean);

    void onChatSpeechInputConfirmSendBtnClickEvent(ConvBean convBean);

    void onChatSpeechInputSendOriginalAudioBtnClickEvent(ConvBean convBean);

    void onChatSpeechInputAllowSendAudioStartRecordClickEvent(ConvBean convBean, int gType);

    void onAccountChatPageExposure(ConvBean convBean);

    void onContactPageSetGroupClick();

    void onContactPageSetHeaderItemClick(String clickItem);

    void onContactPageGroupTagClick(String clickItem);

    void onContactPageNewGroupClick();

    void onAllGroupPageItemClick();

    void onEditGroupPageAddMemberClick();

    void onChooseMemberFinishClick();

    void onEditGroupPageFinishClick();

    void onEditGroupPageDeleteGroupClick();

    void onLabelPageNewLabelClick();

    void onNewLabelPageAddMemberClick();

    void onReplyCancelClick(ConvBean convBean);

    void onReplyContentClick(ConvBean convBean, String errorContent);

    void onAccountDetailSettingClick(long convId, String enName, String clickItem, boolean isSet);

    void onEmergencyMsgSendPageExposure();

    void onMsgListTabClick();

    void onNotificationListTabClick();

    void onRelayPageCreateChatItemClick(String clickItem);

    void onChatAddAndDeleteMemberClick(ConvBean convBean, String clickItem);

    void onGroupDetailPageGroupMemberHeaderClick(String convId);

    void onGroupMemberPageChatButtonClick(String convId);

    void onGroupMemberPageMenuClick(String convId);

    void onGroupMemberPageMenuDialogClick(String convId,String clickItem);

    void onGroupNameModifyPageFinishClick(String convId);

    void onGroupOwnerTransferMemberClick(String convId);

    void onGroupOwnerTransferDialogClick(String convId,String clickItem);

    void onGroupDetailPageGroupNameClick(String convId);

    void onGroupDetailPageGroupCardClick(String convId);

    void onGroupDetailPageGroupTransferClick(String convId);

    void onContactGroupPageItemClick(long convId);

    void onContactOfficialAccountPageItemClick(String ucid);

    void onContactLabelPageDefaultLabelClick(String clickItem);

    void onContactLabelPageCustomLabelClick();

    void onEditLabelPageDeleteLabelClick();

    void onSettingCheckManagerClick();

    void onSettingCheckManagerSettingItemsClick(String clickItem);

    void onSettingCheckManagerSettingItemsExposure(int resultClassification, String intSpeed, int informationStatus);

    void onSettingCheckManagerButtonClick(String clickItem);

    void onSettingCheckManagerDialogButtonClick(String clickItem);

    void onSettingCheckManagerSituationButtonClick(String clickItem);

    void onSettingCheckManagerSendMockMsgButtonClick(String openSource);

    void onChatPageExposure();

    void onMsgListExposure();

    void onNotificationListExposure();

    void onContactPageExposure();

    void onRemindSettingPageExposure();

    void onContactPageGroupExposure();

    void onContactPageOfficialAccountExposure();

    void onContactPageMyLabelExposure();

    void onContactPageMyColleagueExposure();

    void onSettingsCheckManagerPageExposure(int value);

    void onUserProfilePageExposure(String targetUcid);

    void onAbnormalConvExposure(ConvBean convBean);

    void onAbnormalConvClick(ConvBean convBean);

    void onContactPageMyColleagueAvatarClick(String targetUcid);

    void onContactPageMyColleagueTextButtonClick(String targetUcid);

    void onContactPageMyColleaguePhoneCallClick(String targetUcid);

    void onTTSEngineInfoUpload(Map<String, String> params);

    void onIMPushExposure(long convId, int convType, String fromUcid, String content);

    void onIMPushClick(long convId, int convType, String fromUcid, String content);

    void onIMPushQuickReplyClick(int convType);

    void onTtsSetting(int clickItem, boolean isOn);

    void playSound();

    void onUserDetailFollowBtnClicked(String clickValue, String peerUcid);

    void onUserDetailMarkClicked(String clickValue, String peerUcid);

    void onUserDetailMarkDialogClicked(String clickItem, String peerUcid);

    void onUserDetailMoreInfoClicked(String targetUcid);

    void onUserDetailMoreInfoPageSaveClicked(String targetUcid);

    void onUserDetailPageGotoChatClicked(String targetUcid);

    void onUserDetailPageMarkPeerClicked(String clickItem, String targetUcid);

    void onUserDetailPageAgentInfoClicked(String clickItem, String targetUcid);

    void onMultiRelayGroupSelecteButClicked(boolean select);

    void onUserDetailPageClientUcidLongClicked(String targetUcid);

    void onImportanceConvIconClieked(String ucid, int gType);

    void onPhraseGroupTabExposure(String orderNumber, String text);

    void onPhraseGroupTabClicked(String orderNumber, String text);

    void onPhraseItemClicked(String orderNumber, String text, String contentId, long convId, String labelText);

    void onPhraseAddBtnClicked(int gType);

    void onPhraseManageBtnClicked();

    void onAddPhrasePageExposure(int gType);

    void onPhraseGroupAddBtnClicked(int gType);

    void onPhraseAddPageManageBtnClicked();

    void onPhraseManagePageExposure(int gType);

    void onPhraseGroupPageManageBtnClicked(int gType);

    void onPhraseEnterDetailBtnClicked();

    void onPhraseDragBtnCLicked(int gType);

    void onPhraseInnerGroupPageEditBtnClicked(int gType);

    void onPhraseEditPageExposure();

    void onPhraseSubGroupItemClicked(String labelText, long convId);

    void onAccuseEntranceBtnClicked(long convId);

    void onAccuseSubmitBtnClicked(long convId);

    void onReceiveStrongRemindEvent(String fromUcid, long convId, long msgId, String pushTypeId);

    void onExposureStrongRemindEvent(String fromUcid, long convId, long msgId, String pushTypeId, int gType);

    void onFailedStrongRemindEvent(String fromUcid, long convId, long msgId, String pushTypeId, int gType, String executeUrl);

    void onVRPromptStatusChangeEvent(boolean isVrScreenPrompt);

    void onSecondConfirmFakeMsgExposureEvent(ConvBean convBean, String text);

    void onSecondConfirmFakeMsgClickEvent(ConvBean convBean, String text);

    void onTextInputMsgSendBtnClickEvent(ConvBean convBean, String text);

    void onInputTextMsgSendEvent(int contentType, String text);

    void onSearchRecommendItemClickEvent(String text);

    void onChatDetailPageExposure(String peerUcid, long convId, int convType, String bizSrc, String payload, int pageType);

    void onQueryConvsListCostTimeEvent(long queryCostTime, String resultConvTypeList, int convsListSize, boolean isFirstQuery);

    void onWithDrawTextMsgReEditEvent(String convType, String convId);

    void onEvent(String app, String eventId, String eventType, String page, Map<String, String> params);

    void onEvent(String app, String eventId, String eventType, Map<String, String> params);

    void onEvent(String app, String eventId, Map<String, String> params);

    void onEvent(String eventId, Map<String, String> params);

    void onPageExposure(String app, String eventId, String eventType, String page, Map<String, String> params);

    void onPageExposure(String app, String eventId, String eventType, Map<String, String> params);

    void onPageExposure(String app, String eventId, Map<String, String> params);
}

