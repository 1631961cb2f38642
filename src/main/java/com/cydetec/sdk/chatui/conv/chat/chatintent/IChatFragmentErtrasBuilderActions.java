/*
 * Chainable steps after the conversation is chosen: nearly every method returns this interface, so
 * calls can be strung together, and the inherited IExtras methods are available at each step.
 */
package com.cydetec.sdk.chatui.conv.chat.chatintent;

import com.cydetec.sdk.chatui.biz.msg.CommunityCardBean;
import com.cydetec.sdk.chatui.biz.msg.NewHouseMsgBean;
import com.cydetec.sdk.chatui.biz.msg.ScheduleCardBean;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.bean.msg.SystemNoticeBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;

import java.io.File;
import java.util.List;

/**
 * Second step of building the bundle that opens a chat: pages to open, text to preset and
 * messages to send on entering.
 */
public interface IChatFragmentErtrasBuilderActions extends IExtras {
    /**
     * Sets both entry targets in one call, a url and a scheme.
     */
    IChatFragmentErtrasBuilderActions redirect(String redirectUrl, String redirectScheme);

    IChatFragmentErtrasBuilderActions backScheme(String backScheme);

    /**
     * Returns only IExtras, so no message or redirect step can follow a preset text; put it last
     * in the chain.
     */
    IExtras presetText(CharSequence presetText);

    IChatFragmentErtrasBuilderActions textMsg(String text);

    IChatFragmentErtrasBuilderActions imageMsg(File file);

    /**
     * Two image forms: a local file here, or an already built image message.
     */
    IChatFragmentErtrasBuilderActions imageMsg(ImageMsgBean imagMsgBean);

    IChatFragmentErtrasBuilderActions scheduleCard(ScheduleCardBean bean);

    IChatFragmentErtrasBuilderActions urlCard(UrlCardBean bean);

    IChatFragmentErtrasBuilderActions fileMsg(FileMsgBean bean);

    IChatFragmentErtrasBuilderActions secondHandHouseCard(SecondHandHouseCardBean bean);

    /**
     * Takes a whole list of second-hand house cards in one call.
     */
    IChatFragmentErtrasBuilderActions secondHandHouseCardList(List<SecondHandHouseCardBean> beanList);

    IChatFragmentErtrasBuilderActions newHouseCard(NewHouseMsgBean bean);

    IChatFragmentErtrasBuilderActions communityCard(CommunityCardBean bean);

    IChatFragmentErtrasBuilderActions groupInvitationCardMsgCard(GroupInvitationCardMsgBean bean);

    IChatFragmentErtrasBuilderActions systemNoticeMsg(SystemNoticeBean bean);

    IChatFragmentErtrasBuilderActions secondHandHouseOnlineDaikanMsg(SecondHandHouseCardBean bean);

    IChatFragmentErtrasBuilderActions secondHandHouseRushiDaikanMsg(SecondHandHouseCardBean bean);

    /**
     * Generic form for any message type, with its content given as a string.
     */
    IChatFragmentErtrasBuilderActions msg(int msgType, String msgContent);

    IChatFragmentErtrasBuilderActions msg(List<Integer> msgTypeList, List<String> msgContentList);

    IChatFragmentErtrasBuilderActions scrollToMsg(long msgId);

    IChatFragmentErtrasBuilderActions isNeedConfirm(boolean isNeedConfirm);

    IChatFragmentErtrasBuilderActions bizTransparentBizData(String bizTransparentData);
}
