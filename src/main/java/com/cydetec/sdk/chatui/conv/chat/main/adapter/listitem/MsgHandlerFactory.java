/*
 * Builds, in the constructor, three SparseArray tables that map a message type to an
 * INewMsgHandler, one table per side; the getters hand out these same arrays. Every entry is a
 * constructor reference or a lambda, so each lookup call makes a fresh row handler. The order of
 * the puts matters because SparseArray.put replaces an existing key: fallbacks and built-in types
 * come first, then the card loop, then the host entries from ExternalMsgHandlerManager. Host
 * entries are added only to the left and right tables, never to the middle one.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.util.SparseArray;

import com.cydetec.sdk.chatui.biz.handler.ConfirmSendMsgFakeMsgHandler;
import com.cydetec.sdk.chatui.biz.handler.LeftSecondHandHouseMsgHandler;
import com.cydetec.sdk.chatui.biz.handler.LeftSecondHandHouseOnlineDaikanMsgHandler;
import com.cydetec.sdk.chatui.biz.handler.LeftSecondHandHouseRushiMsgHandler;
import com.cydetec.sdk.chatui.biz.handler.RightSecondHandHouseMsgHandler;
import com.cydetec.sdk.chatui.biz.handler.RightSecondHandHouseOnlineDaikanMsgHandler;
import com.cydetec.sdk.chatui.biz.handler.RightSecondHandHouseRushiMsgHandler;
import com.cydetec.sdk.chatui.biz.handler.SmartAssistantNoticeMsgHandler;
import com.cydetec.sdk.chatui.util.MsgContentUtils;

/**
 * Which row draws which message type, per side (others' messages on the left, mine on the right,
 * centred ones in the middle). Type 0 is each side's fallback. Card messages (330, 331) are keyed
 * by their card id, collapsed cards and replies by the keys MsgContentUtils makes. Host handlers
 * registered through ChatUiSdk come last and win.
 */
public class MsgHandlerFactory {
    /**
     * Keys used directly in the tables; reply, collapsed and card keys are derived from them
     * through MsgContentUtils.
     */
    private static final int TEXT = -1;
    private static final int IMAGE = -2;
    private static final int AUDIO = -3;
    private static final int FILE = -6;
    private static final int SYSTEM_NOTICE = -7;
    private static final int VIDEO = -8;
    private static final int SECOND_HAND_HOUSE = 1;
    private static final int SECOND_HAND_HOUSE_ONLINE_DAIKAN = 2;
    private static final int SECOND_HAND_HOUSE_RUSHI = 3;
    private static final int RICH_TEXT = 105;
    private static final int IMAGE_SET = 106;
    private static final int RICH_TEXT_LINK = 120;
    private static final int RICH_TEXT_MENU = 121;
    private static final int GROUP_INVITATION = 122;
    private static final int AUTO_REPLY = 123;
    private static final int RICH_TEXT_NOTICE = 124;
    /** The assistant's suggested answers. */
    private static final int SMART_ASSISTANT_NOTICE = 127;
    private static final int PUBLIC_CARD = 310;
    /**
     * 330 and 331 are never put under their own values through the loop; there they appear only
     * inside derived keys, and 330 alone gets the direct load entry after it.
     */
    private static final int UNIVERSAL_CARD = 330;
    private static final int STATIC_UNIVERSAL_CARD = 331;
    private static final int WITHDRAW = 802;
    private static final int ROLE_SYSTEM_NOTICE = 804;
    /** The fake row that holds the messages waiting for the user's confirmation. */
    private static final int CONFIRM_SEND = -9999;

    /** A card template, made anew for each row. */
    private interface CardFactory {
        BaseCardMsgHandler create();
    }

    /**
     * Some types exist on one side only: FILE on the right; IMAGE_SET, RICH_TEXT_MENU,
     * PUBLIC_CARD, CONFIRM_SEND and SMART_ASSISTANT_NOTICE on the left; a lookup on the other side
     * finds nothing under those keys.
     */
    private final SparseArray<INewMsgHandler> mLeft = new SparseArray<>();
    private final SparseArray<INewMsgHandler> mRight = new SparseArray<>();
    private final SparseArray<INewMsgHandler> mMiddle = new SparseArray<>();

    public MsgHandlerFactory() {
        mLeft.put(0, LeftTextMsgHandler::new);
        mRight.put(0, RightTextMsgHandler::new);
        mMiddle.put(0, SystemNoticeMsgHandler::new);

        mLeft.put(TEXT, LeftTextMsgHandler::new);
        mRight.put(TEXT, RightTextMsgHandler::new);
        // Reply keys pair the outer TEXT type with the quoted type; the (TEXT, 0) pair goes to the
        // reply error handlers.
        mLeft.put(MsgContentUtils.getReplyMsgType(TEXT, TEXT), LeftTextMsgReplyHandler::new);
        mRight.put(MsgContentUtils.getReplyMsgType(TEXT, TEXT), RightTextMsgReplyHandler::new);
        mLeft.put(MsgContentUtils.getReplyMsgType(TEXT, IMAGE), LeftImageMsgReplyHandler::new);
        mRight.put(MsgContentUtils.getReplyMsgType(TEXT, IMAGE), RightImageMsgReplyHandler::new);
        mLeft.put(MsgContentUtils.getReplyMsgType(TEXT, AUDIO), LeftAudioMsgReplyHandler::new);
        mRight.put(MsgContentUtils.getReplyMsgType(TEXT, AUDIO), RightAudioMsgReplyHandler::new);
        mLeft.put(MsgContentUtils.getReplyMsgType(TEXT, VIDEO), LeftVideoMsgReplyHandler::new);
        mRight.put(MsgContentUtils.getReplyMsgType(TEXT, VIDEO), RightVideoMsgReplyHandler::new);
        mLeft.put(MsgContentUtils.getReplyMsgType(TEXT, 0), LeftMsgReplyErrorHandler::new);
        mRight.put(MsgContentUtils.getReplyMsgType(TEXT, 0), RightMsgReplyErrorHandler::new);

        mLeft.put(IMAGE, LeftImageMsgHandler::new);
        mRight.put(IMAGE, RightImageMsgHandler::new);
        mLeft.put(IMAGE_SET, LeftImageSetMsgHandler::new);
        mLeft.put(AUDIO, LeftAudioMsgHandler::new);
        mRight.put(AUDIO, RightAudioMsgHandler::new);
        mRight.put(FILE, RightFileMsgHandler::new);
        mLeft.put(RICH_TEXT, LeftRichTextMsgHandler::new);
        mRight.put(RICH_TEXT, RightRichTextMsgHandler::new);
        // RICH_TEXT_LINK reuses the RICH_TEXT handlers on both sides.
        mLeft.put(RICH_TEXT_LINK, LeftRichTextMsgHandler::new);
        mRight.put(RICH_TEXT_LINK, RightRichTextMsgHandler::new);
        mLeft.put(RICH_TEXT_MENU, LeftNewRichTextMsgHandler::new);
        mLeft.put(GROUP_INVITATION, LeftGroupInvitationMsgHandler::new);
        mRight.put(GROUP_INVITATION, RightGroupInvitationMsgHandler::new);
        mLeft.put(AUTO_REPLY, LeftAutoReplyMsgHandler::new);
        mRight.put(AUTO_REPLY, RightAutoReplyMsgHandler::new);
        mLeft.put(PUBLIC_CARD, PublicCardMsgHandler::new);
        mLeft.put(SECOND_HAND_HOUSE, LeftSecondHandHouseMsgHandler::new);
        mRight.put(SECOND_HAND_HOUSE, RightSecondHandHouseMsgHandler::new);
        mLeft.put(SECOND_HAND_HOUSE_ONLINE_DAIKAN, LeftSecondHandHouseOnlineDaikanMsgHandler::new);
        mRight.put(SECOND_HAND_HOUSE_ONLINE_DAIKAN, RightSecondHandHouseOnlineDaikanMsgHandler::new);
        mLeft.put(SECOND_HAND_HOUSE_RUSHI, LeftSecondHandHouseRushiMsgHandler::new);
        mRight.put(SECOND_HAND_HOUSE_RUSHI, RightSecondHandHouseRushiMsgHandler::new);
        mLeft.put(CONFIRM_SEND, ConfirmSendMsgFakeMsgHandler::new);
        // A new SmartAssistantNoticeMsgHandler is made for each row, and only its left handler is
        // used.
        mLeft.put(SMART_ASSISTANT_NOTICE, param -> new SmartAssistantNoticeMsgHandler().getLeftItemHandler(param));

        // Notice types get the same factory in all three tables, so they render the same whichever
        // side is looked up.
        putOnEverySide(SYSTEM_NOTICE, SystemNoticeMsgHandler::new);
        putOnEverySide(RICH_TEXT_NOTICE, SystemNoticeMsgHandler::new);
        putOnEverySide(ROLE_SYSTEM_NOTICE, RoleSystemNoticeMsgHandler::new);
        putOnEverySide(WITHDRAW, WithdrawMsgHandler::new);

        // Runs once for each card type, so 330 and 331 each get a collapsed key on every side plus
        // card ids 1 to 15 and 60 on every side through putCard.
        for (int cardType : new int[]{UNIVERSAL_CARD, STATIC_UNIVERSAL_CARD}) {
            putOnEverySide(MsgContentUtils.getCollapsedMsgType(cardType), UniversalCardCollapsedMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 1), UniversalCardOneMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 2), UniversalCardTwoMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 3), UniversalCardThreeMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 4), UniversalCardFourMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 5), UniversalCardFiveMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 6), UniversalCardSixMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 7), UniversalCardSevenMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 8), UniversalCardEightMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 9), UniversalCardNineMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 10), UniversalCardTenMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 11), UniversalCardElevenMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 12), UniversalCardTwelveMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 13), UniversalCardThirteenMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 14), UniversalCardFourteenMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 15), UniversalCardFifteenMsgHandler::new);
            putCard(MsgContentUtils.getRedefineMsgType(cardType, 60), UniversalCardDynamicViewMsgHandler::new);
        }
        // A 330 card whose data is not in the message yet: fetched, then redrawn.
        putCard(UNIVERSAL_CARD, UniversalCardLoadMsgHandler::new);

        // Put last so that a host handler replaces any built-in entry with the same type on its
        // side.
        for (ExternalMsgHandlerManager.MsgHandlerBean bean : ExternalMsgHandlerManager.getInstance().getLeftList()) {
            mLeft.put(bean.msgType, bean.mINewMsgHandler);
        }
        for (ExternalMsgHandlerManager.MsgHandlerBean bean : ExternalMsgHandlerManager.getInstance().getRightList()) {
            mRight.put(bean.msgType, bean.mINewMsgHandler);
        }
    }

    /**
     * One INewMsgHandler instance serves all three tables; each call still makes a new handler.
     */
    private void putOnEverySide(int type, INewMsgHandler handler) {
        mLeft.put(type, handler);
        mRight.put(type, handler);
        mMiddle.put(type, handler);
    }

    /**
     * Each side's lambda calls factory.create() again, so every row gets its own card object and
     * takes only that side's handler from it.
     */
    private void putCard(int type, final CardFactory factory) {
        mLeft.put(type, param -> factory.create().getLeftItemHandler(param));
        mMiddle.put(type, param -> factory.create().getMiddleItemHandler(param));
        mRight.put(type, param -> factory.create().getRightItemHandler(param));
    }

    /**
     * Counts entries in all three tables, so a type put on every side counts three times.
     */
    public int getMsgHandlerSize() {
        return mLeft.size() + mRight.size() + mMiddle.size();
    }

    /**
     * The factory's own array, not a copy: changes made by the caller change later lookups.
     */
    public SparseArray<INewMsgHandler> getLeftMsgHandlerFactory() {
        return mLeft;
    }

    public SparseArray<INewMsgHandler> getRightMsgHandlerFactory() {
        return mRight;
    }

    public SparseArray<INewMsgHandler> getMiddleMsgHandlerFactory() {
        return mMiddle;
    }
}
