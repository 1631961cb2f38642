/*
 * Maps each subscriber class to the handler methods that greenrobot EventBus should call on it, so
 * that registration can read them from a table instead of scanning the class by reflection. A
 * static initializer builds one SimpleSubscriberInfo per class. Each one lists, for every handler,
 * the method name, the event type, the thread mode and, for a few, a priority and a sticky flag.
 * It stores the result in a shared map keyed by the subscriber class. EventBus calls
 * getSubscriberInfo when an object registers, and the map is filled once before any lookup and
 * only read afterwards.
 */
package com.cydetec.sdk.chatui.event;

import com.cydetec.sdk.chatui.biz.lianjiacrm.CydetecCrmLifecycleImpl;
import com.cydetec.sdk.chatui.biz.lianjiacrm.event.CrmCreateSessionEvent;
import com.cydetec.sdk.chatui.biz.lianjiacrm.event.CrmServiceRateEvent;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowSettingEvent;
import com.cydetec.sdk.chatui.component.contacts.group.AllGroupActivity;
import com.cydetec.sdk.chatui.component.contacts.group.EditGroupActivity;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupEvent;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupMemberEvent;
import com.cydetec.sdk.chatui.component.contacts.search.SingleSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.search.TotalSearchFragment;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListFragment;
import com.cydetec.sdk.chatui.component.contacts.ui.GroupOrSubscriptionFragment;
import com.cydetec.sdk.chatui.component.contacts.ui.MassSendingActivity;
import com.cydetec.sdk.chatui.component.option.StrongeRemindPromptActivity;
import com.cydetec.sdk.chatui.component.option.event.CloseMassSendingActivity;
import com.cydetec.sdk.chatui.component.option.event.CloseSRPromtActivityEvent;
import com.cydetec.sdk.chatui.component.option.event.CloseSRRingAndVibratorEvent;
import com.cydetec.sdk.chatui.component.voip.event.CallConnectingEvent;
import com.cydetec.sdk.chatui.component.voip.event.CallEstablishEvent;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.HangUpEvent;
import com.cydetec.sdk.chatui.component.voip.event.NetWorkConditionEvent;
import com.cydetec.sdk.chatui.component.voip.event.PhoneNumEvent;
import com.cydetec.sdk.chatui.component.voip.event.UiResponseEvent;
import com.cydetec.sdk.chatui.component.voip.event.UpdateCallerInfoEvent;
import com.cydetec.sdk.chatui.component.voip.ui.BaseCallActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionFragment;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageNewFragment;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2.CommonLanguageDetailV2Activity;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2.CommonLanguageGroupListActivity;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2.CommonLanguageModifyV2Activity;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2.CommonLanguageNewV2Fragment;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2.PhraseGroupUpdateEvent;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2.PhraseUpdateEvent;
import com.cydetec.sdk.chatui.conv.chat.emoticon.ChatNewEmoticonFragment;
import com.cydetec.sdk.chatui.conv.chat.emoticon.EmoticonManageActivity;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.AddEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.CollectEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.DeleteEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.event.AddUsefulExpressionEvent;
import com.cydetec.sdk.chatui.conv.chat.event.AudioPlayStateChangeEvent;
import com.cydetec.sdk.chatui.conv.chat.event.AvatarLongClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.CancelSearchEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ChatAdapterNotifyEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ClickReplyMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.CommunityEvent;
import com.cydetec.sdk.chatui.conv.chat.event.HideKeyboradEvent;
import com.cydetec.sdk.chatui.conv.chat.event.MsgReplyEvent;
import com.cydetec.sdk.chatui.conv.chat.event.NotifyDataSetChangedMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.OpenSendLocationEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ReportUserEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ResendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.RtcCallEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SearchChatMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendAudioMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendSecondConfirmMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvInputBoxEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ShieldUserEvent;
import com.cydetec.sdk.chatui.conv.chat.event.StartRecordVideoEvent;
import com.cydetec.sdk.chatui.conv.chat.event.StickMessageCloseEvent;
import com.cydetec.sdk.chatui.conv.chat.event.StickMessageTopEvent;
import com.cydetec.sdk.chatui.conv.chat.event.TopBarFoldChangeEvent;
import com.cydetec.sdk.chatui.conv.chat.event.UpdateFunctionItemsEvent;
import com.cydetec.sdk.chatui.conv.chat.event.UpdateMarkEvent;
import com.cydetec.sdk.chatui.conv.chat.event.UploadFileEvent;
import com.cydetec.sdk.chatui.conv.chat.event.WithdrawMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.main.BaseConvChatActivity;
import com.cydetec.sdk.chatui.conv.chat.main.GroupConvChatFragment;
import com.cydetec.sdk.chatui.conv.common.CommonConvDetailFragment;
import com.cydetec.sdk.chatui.conv.convlist.BaseConversationListFragment;
import com.cydetec.sdk.chatui.conv.convlist.CategoricalConversationListFragment;
import com.cydetec.sdk.chatui.conv.event.ConvFileterRefreshEvent;
import com.cydetec.sdk.chatui.conv.event.ConvFilterClearEvent;
import com.cydetec.sdk.chatui.conv.event.SecondConfirmUiClickEvent;
import com.cydetec.sdk.chatui.conv.event.UserRemarkUpdateEvent;
import com.cydetec.sdk.chatui.conv.group.detail.GroupConvDetailFragment;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.DisturbSettingEvent;
import com.cydetec.sdk.im.event.GroupConvTransferEvent;
import com.cydetec.sdk.im.event.SendFirstMsgEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus consults this class only after an instance has been added to its builder with addIndex.
 * Classes it does not find here are still handled by EventBus's own reflective scan, so an entry
 * missing from this table changes how handlers are found, not whether they are found.
 */
public class ChatEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, with no subclass matching. When a subclass registers,
     * EventBus walks up its superclass chain and asks again for each level, so a handler declared
     * in an indexed base class is still found.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // The map must exist before any putIndex call below runs, because putIndex writes into it
        // directly. Moving this line after the entries would throw a NullPointerException during
        // class initialization.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each SubscriberMethodInfo is resolved by name and event type against the class's
        // declared methods when the subscriber registers. If a handler is renamed, or its
        // parameter type changed, without updating the string here, EventBus throws when it cannot
        // find the method. The true argument is the superclass-check flag of SimpleSubscriberInfo.
        putIndex(new SimpleSubscriberInfo(CommonConvDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchChatMsgClick", SearchChatMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserRemarkUpdate", UserRemarkUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateUserMark", UpdateMarkEvent.class, ThreadMode.MAIN),
        }));

        // All three handlers use ThreadMode.MAIN. Posting from a background thread therefore
        // queues the call onto the Android main thread, and posting from the main thread calls
        // them directly. The same rule holds for every MAIN entry in this table.
        putIndex(new SimpleSubscriberInfo(ChatNewEmoticonFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDeleteEmotion", DeleteEmoticonEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAddEmotion", AddEmoticonEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEmotion", CollectEmoticonEvent.class, ThreadMode.MAIN),
        }));

        // Each event type is bound to one method of this class, so a given post reaches at most
        // one handler here. Entries are matched by event type, not by name. For example, any
        // posted WithdrawMsgBean object reaches onReplyMessageWithdraw, even though it is a bean
        // rather than a class from an event package.
        putIndex(new SimpleSubscriberInfo(ChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUploadFileClickEvent", UploadFileEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommunityClickEvent", CommunityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideKeyboardEvent", HideKeyboradEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSecondConfirmMsgClicked", SendSecondConfirmMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSendAskPhoneCardMessage", SendMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSendAudioMessage", SendAudioMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTopBarFoldChanged", TopBarFoldChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMsgReplyClicked", MsgReplyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyMsgClick", ClickReplyMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyMessageWithdraw", WithdrawMsgBean.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onResendMessage", ResendMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("withdrawMessage", WithdrawMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("notifyDataSetChanged", NotifyDataSetChangedMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFirstMsgSent", SendFirstMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChatImageClicked", ChatImageClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoStardRecord", StartRecordVideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSendTextToCurrentConvInputBoxEvent", SendTextToCurrentConvInputBoxEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAudioPlayStateChangeCallback", AudioPlayStateChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChatAdapterNotify", ChatAdapterNotifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("doVoiceCall", RtcCallEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("doOpenSendLocation", OpenSendLocationEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(EditGroupActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOperateGroupMemberEvent", ContactGroupMemberEvent.class, ThreadMode.MAIN),
        }));

        // AddEmoticonEvent is also bound to a method on ChatNewEmoticonFragment. A single post of
        // that event reaches both classes if both are registered at the time.
        putIndex(new SimpleSubscriberInfo(EmoticonManageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAddEmotion", AddEmoticonEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChatFunctionFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("shieldUser", ShieldUserEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reportUser", ReportUserEvent.class, ThreadMode.MAIN),
        }));

        // The trailing 0 and true are priority and sticky. Priority 0 matches the default used by
        // the three-argument entries. Sticky means that if a CancelSearchEvent was posted with
        // postSticky earlier, registering this activity calls onCancelSearch at once with the most
        // recent one.
        putIndex(new SimpleSubscriberInfo(SingleSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCancelSearch", CancelSearchEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // Same sticky binding as the previous entry. One sticky CancelSearchEvent is therefore
        // delivered to each of the two activities as each one registers, until the sticky event is
        // removed from the bus.
        putIndex(new SimpleSubscriberInfo(TotalSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCancelSearch", CancelSearchEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(ChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSecondConfirmUIEvent", SecondConfirmUiClickEvent.class, ThreadMode.MAIN),
        }));

        // Only this base class is listed for this handler. A registering subclass that is not
        // itself indexed reaches this entry through the superclass walk, as described for the map.
        putIndex(new SimpleSubscriberInfo(BaseConversationListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDoNotDisturbSettingEvent", DisturbSettingEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MassSendingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCloseActivityEvent", CloseMassSendingActivity.class, ThreadMode.MAIN),
        }));

        // GroupConvTransferEvent is also handled by GroupOrSubscriptionFragment and
        // GroupConvDetailFragment further down. One post fans out to every registered instance of
        // the three classes, each on the main thread.
        putIndex(new SimpleSubscriberInfo(GroupConvChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAvatarLongClicked", AvatarLongClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTranfserOwnerEvent", GroupConvTransferEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStickTopMessage", StickMessageTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStickTopMessageClose", StickMessageCloseEvent.class, ThreadMode.MAIN),
        }));

        // ConvChangeEvent is bound here, in GroupConvDetailFragment, BaseConvChatActivity and
        // TotalSearchFragment. For example, with a GroupConvDetailFragment and a
        // BaseConvChatActivity registered, one post calls onConvNameChangeEvent on the first and
        // onConvChangeEvent on the second.
        putIndex(new SimpleSubscriberInfo(GroupOrSubscriptionFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onConvNameChangeEvent", ConvChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTranfserOwnerEvent", GroupConvTransferEvent.class, ThreadMode.MAIN),
        }));

        // PhraseGroupUpdateEvent and PhraseUpdateEvent are also bound in
        // CommonLanguageModifyV2Activity, CommonLanguageNewV2Fragment and
        // CommonLanguageDetailV2Activity. Changing either event type means updating all four
        // entries.
        putIndex(new SimpleSubscriberInfo(CommonLanguageGroupListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPhraseGroupUpdateEvent", PhraseGroupUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPhraseUpdateEvent", PhraseUpdateEvent.class, ThreadMode.MAIN),
        }));

        // The subscriber class here is not an activity or fragment. Its handlers run only while
        // some instance of it is registered on the bus that carries this index.
        putIndex(new SimpleSubscriberInfo(CydetecCrmLifecycleImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCrmServiceRated", CrmServiceRateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCrmCreatedSession", CrmCreateSessionEvent.class, ThreadMode.MAIN),
        }));

        // Both handlers are keyed to separate event types. The order of entries inside the array
        // does not decide call order; priority does, and it is the same here.
        putIndex(new SimpleSubscriberInfo(CategoricalConversationListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFilterInfoRefresh", ConvFileterRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFilterClear", ConvFilterClearEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CommonLanguageNewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAddUsefulExpression", AddUsefulExpressionEvent.class, ThreadMode.MAIN),
        }));

        // ContactGroupEvent is also bound in AllGroupActivity, so one post reaches both classes
        // when both are registered.
        putIndex(new SimpleSubscriberInfo(ContactsListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowStatusChangeEvent", FollowSettingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onContactGroupChangeEvent", ContactGroupEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AllGroupActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOperateGroupEvent", ContactGroupEvent.class, ThreadMode.MAIN),
        }));

        // Two different event types reach this activity. Each post calls only the handler whose
        // parameter type matches the posted event.
        putIndex(new SimpleSubscriberInfo(StrongeRemindPromptActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCloseActivityEvent", CloseSRPromtActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseRingAndVibratorEvent", CloseSRRingAndVibratorEvent.class, ThreadMode.MAIN),
        }));

        // SearchChatMsgEvent is also bound in CommonConvDetailFragment. A post of it calls
        // onSearchChatMsgClick on every registered instance of either class.
        putIndex(new SimpleSubscriberInfo(GroupConvDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onConvNameChangeEvent", ConvChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTranfserOwnerEvent", GroupConvTransferEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSearchChatMsgClick", SearchChatMsgEvent.class, ThreadMode.MAIN),
        }));

        // This base class is indexed by itself. Activity subclasses that register pick up these
        // three handlers through the superclass walk, without needing an entry of their own.
        putIndex(new SimpleSubscriberInfo(BaseConvChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpdateFunctionItems", UpdateFunctionItemsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSendTextToCurrentConvEvent", SendTextToCurrentConvEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConvChangeEvent", ConvChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(TotalSearchFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onConvNameChangeEvent", ConvChangeEvent.class, ThreadMode.MAIN),
        }));

        // Only CloseDialingUIEvent is sticky in this group. If one was posted with postSticky
        // before this activity registered, onCloseActivity runs right away on registration. The
        // other seven handlers see only events posted while the activity is registered.
        putIndex(new SimpleSubscriberInfo(BaseCallActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCallConnecting", CallConnectingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCallEstablish", CallEstablishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHangUp", HangUpEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseActivity", CloseDialingUIEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNetWorkConditionEvent", NetWorkConditionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateCallerInfo", UpdateCallerInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPhoneNumEvent", PhoneNumEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUiResponseEvent", UiResponseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CommonLanguageModifyV2Activity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPhraseGroupUpdateEvent", PhraseGroupUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPhraseUpdateEvent", PhraseUpdateEvent.class, ThreadMode.MAIN),
        }));

        // This entry adds AddUsefulExpressionEvent on top of the two phrase events. That event
        // also reaches CommonLanguageNewFragment, so both fragments react to one post when both
        // are registered.
        putIndex(new SimpleSubscriberInfo(CommonLanguageNewV2Fragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPhraseGroupUpdateEvent", PhraseGroupUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPhraseUpdateEvent", PhraseUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAddUsefulExpression", AddUsefulExpressionEvent.class, ThreadMode.MAIN),
        }));

        // Each class in this table appears once. Adding a second putIndex for the same class would
        // replace the first entry in the map rather than merge the two method lists.
        putIndex(new SimpleSubscriberInfo(CommonLanguageDetailV2Activity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPhraseGroupUpdateEvent", PhraseGroupUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPhraseUpdateEvent", PhraseUpdateEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys the entry by the class the info reports about itself, so the class named in each
     * SimpleSubscriberInfo above decides where it is looked up. HashMap.put keeps only the last
     * info stored for a class.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by EventBus for the registering class and then for each superclass in turn.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // This is a plain read of the map, which is never written after the static initializer
        // finishes. Class initialization completes before any instance can call this method.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // A null result means this exact class has no entry. EventBus then falls back to
        // reflection for that class level and continues with its superclass.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
