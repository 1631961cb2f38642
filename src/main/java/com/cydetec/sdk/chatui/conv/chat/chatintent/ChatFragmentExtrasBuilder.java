/*
 * Collects the arguments for opening a chat screen into one Android Bundle through chained calls,
 * each writing a fixed key and returning the builder. Message-adding calls turn their input into a
 * type code plus a content string and add it to one lazily created MsgBodyTransferBean stored
 * under EXTRA_MSG_BODY. Other calls write conversation, navigation and flag values directly.
 * ChatIntentExtrasAnalyser reads the same keys back. Calls that share a key overwrite earlier
 * values, while messages collect in the one bean.
 */
package com.cydetec.sdk.chatui.conv.chat.chatintent;

import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.biz.msg.CommunityCardBean;
import com.cydetec.sdk.chatui.biz.msg.NewHouseMsgBean;
import com.cydetec.sdk.chatui.biz.msg.ScheduleCardBean;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.bean.msg.SystemNoticeBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatFragmentExtrasBuilder implements IChatFragmentErtrasBuilderActions, IUserInfo {

    /**
     * ChatIntentExtrasAnalyser reads values back through these constants, so changing a key string
     * means bundles written with the old string are no longer read.
     */
    public static final String EXTRA_BACK_SCHEME = "com.cydetec.sdk.chatui.conv.back_scheme";
    public static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.conv.conv_id";
    public static final String EXTRA_CONV_TYPE = "com.cydetec.sdk.chatui.conv.conv_type";
    public static final String EXTRA_INDEPENDENT_MODE = "com.cydetec.sdk.chatui.conv_independent_mode";
    public static final String EXTRA_IS_FROM_POST_LOGIN = "com.cydetec.sdk.chatui.conv.is_from_post_login";
    public static final String EXTRA_IS_NEED_CONFIRM = "com.cydetec.sdk.chatui.conv.is_need_confirm";
    public static final String EXTRA_MSGS = "com.cydetec.sdk.chatui.conv.msgs";
    public static final String EXTRA_MSG_BODY = "com.cydetec.sdk.chatui.conv.msg_body";
    public static final String EXTRA_PRESET_TEXT = "com.cydetec.sdk.chatui.conv.preset_text";
    public static final String EXTRA_REDIRECT_SCHEME = "com.cydetec.sdk.chatui.conv.redirect_scheme";
    public static final String EXTRA_REDIRECT_URL = "com.cydetec.sdk.chatui.conv.redirect_url";
    public static final String EXTRA_SCROLL_TO_MSG_ID = "com.cydetec.sdk.chatui.conv.scroll_to_msg_id";
    public static final String EXTRA_SEND_TO_CURRENT_CONV = "com.cydetec.sdk.chatui.conv.to_current_conv";
    public static final String EXTRA_SRC = "com.cydetec.sdk.chatui.conv.conv_src";
    public static final String EXTRA_TRANSPARENT_BIZ_DATA = "com.cydetec.sdk.chatui.conv.biz_transparent_data";
    public static final String EXTRA_USER_ID = "com.cydetec.sdk.chatui.conv.conv_user_id";
    public static final String EXTRA_USER_NAME = "com.cydetec.sdk.chatui.conv.conv_user_name";
    public static final String EXTRA_WITHOUT_CONV = "com.cydetec.sdk.chatui.conv.without_conv";

    /**
     * Every setter writes into this one instance, and get() returns this same object, so calls
     * made after get() still change the Bundle the caller holds.
     */
    final Bundle mExtras = new Bundle();
    /**
     * Created only on the first message-adding call, so a builder that adds no message leaves
     * EXTRA_MSG_BODY absent, and the analyser then tries its EXTRA_MSGS JSON fallback.
     */
    private MsgBodyTransferBean mMsgBodyTransferBean;

    public ChatFragmentExtrasBuilder() {

    }

    /**
     * A null or empty source leaves EXTRA_SRC unset; the analyser parses this value as a JSON map
     * of strings, so a non-empty convSrc is expected in that form.
     */
    public ChatFragmentExtrasBuilder(String convSrc) {
        if (!TextUtils.isEmpty(convSrc)) {
            mExtras.putString(EXTRA_SRC, convSrc);
        }
    }

    /**
     * Writes only the user id; user(), userWithConvType() and convInfo() share EXTRA_USER_ID, so
     * whichever runs last wins.
     */
    @Override
    public IChatFragmentErtrasBuilderActions userId(String userId) {
        mExtras.putString(EXTRA_USER_ID, userId);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions user(String userId, String userName) {
        mExtras.putString(EXTRA_USER_ID, userId);
        mExtras.putString(EXTRA_USER_NAME, userName);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions convId(long convId) {
        mExtras.putLong(EXTRA_CONV_ID, convId);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions userWithConvType(String userId, String userName, int convType) {
        mExtras.putString(EXTRA_USER_ID, userId);
        mExtras.putString(EXTRA_USER_NAME, userName);
        mExtras.putInt(EXTRA_CONV_TYPE, convType);
        return this;
    }

    /**
     * Unlike userWithConvType() this sets no user name, so a name from an earlier user() call
     * stays in the bundle.
     */
    @Override
    public IChatFragmentErtrasBuilderActions convInfo(long convId, int convType, String userId) {
        mExtras.putLong(EXTRA_CONV_ID, convId);
        mExtras.putInt(EXTRA_CONV_TYPE, convType);
        mExtras.putString(EXTRA_USER_ID, userId);
        return this;
    }

    /**
     * This flag and the next two can only be set to true; nothing on the builder clears them
     * afterwards.
     */
    @Override
    public IChatFragmentErtrasBuilderActions withoutConv() {
        mExtras.putBoolean(EXTRA_WITHOUT_CONV, true);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions sendToCurrentConv() {
        mExtras.putBoolean(EXTRA_SEND_TO_CURRENT_CONV, true);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions withIndependentMode() {
        mExtras.putBoolean(EXTRA_INDEPENDENT_MODE, true);
        return this;
    }

    /**
     * Both values are written even when null, and the analyser reads each one back independently.
     */
    @Override
    public IChatFragmentErtrasBuilderActions redirect(String redirectUrl, String redirectScheme) {
        mExtras.putString(EXTRA_REDIRECT_URL, redirectUrl);
        mExtras.putString(EXTRA_REDIRECT_SCHEME, redirectScheme);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions backScheme(String backScheme) {
        mExtras.putString(EXTRA_BACK_SCHEME, backScheme);
        return this;
    }

    @Override
    public Bundle get() {
        return mExtras;
    }

    /**
     * Shared by all three add helpers, so messages from mixed calls, such as textMsg() then
     * fileMsg(), end up in one bean instead of replacing each other.
     */
    private void checkMsgBodyTransferBean() {
        if (mMsgBodyTransferBean == null) {
            mMsgBodyTransferBean = new MsgBodyTransferBean();
        }
    }

    /**
     * add single msg
     */
    private void addMsgExtra(int msgType, String msgContent) {
        // Null or empty content is dropped silently, which also covers formatter results that come
        // back empty. The bean is put again after each add, so the key is present from the first
        // message on.
        if (!TextUtils.isEmpty(msgContent)) {
            checkMsgBodyTransferBean();
            mMsgBodyTransferBean.addMsg(msgType, msgContent);
            mExtras.putParcelable(EXTRA_MSG_BODY, mMsgBodyTransferBean);
        }
    }

    /**
     * @param msgContentList Batch send the same type of information
     */
    private void addMsgExtraList(int msgType, List<String> msgContentList) {
        // Adds the whole list under one type code in a single addMsg call; a null or empty list
        // leaves the bundle unchanged.
        if (CollectionUtil.isNotEmpty(msgContentList)) {
            checkMsgBodyTransferBean();
            mMsgBodyTransferBean.addMsg(msgType, msgContentList);
            mExtras.putParcelable(EXTRA_MSG_BODY, mMsgBodyTransferBean);
        }
    }

    /**
     * @param msgContentList Batch send the different type of information
     * @param msgTypes       the msg types
     */
    private void addMsgExtraList(List<Integer> msgTypes, List<String> msgContentList) {
        // Lists are paired by index: types [5, 99] with contents [a, b] add (5, a) then (99, b).
        // If either list is null or empty nothing happens, but two non-empty lists of different
        // sizes, such as 2 types and 3 contents, throw IllegalArgumentException before the bean is
        // created or touched.
        if (CollectionUtil.isNotEmpty(msgContentList) && CollectionUtil.isNotEmpty(msgTypes)) {
            if (msgContentList.size() != msgTypes.size()) {
                throw new IllegalArgumentException("msgContentList.size() != msgTypes.size()!");
            }
            checkMsgBodyTransferBean();
            for (int i = 0; i < msgContentList.size(); i++) {
                mMsgBodyTransferBean.addMsg(msgTypes.get(i), msgContentList.get(i));
            }
            mExtras.putParcelable(EXTRA_MSG_BODY, mMsgBodyTransferBean);
        }
    }

    /**
     * Empty text leaves any earlier preset text in place instead of clearing it. The return type
     * is IExtras, so a chain continuing from here sees only withIndependentMode() and get().
     */
    @Override
    public IExtras presetText(CharSequence presetText) {
        if (!TextUtils.isEmpty(presetText)) {
            mExtras.putCharSequence(EXTRA_PRESET_TEXT, presetText);
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions textMsg(String text) {
        if (!TextUtils.isEmpty(text)) {
            addMsgExtra(-1, text);
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions imageMsg(File file) {
        // Only the absolute path string is stored, under the same code -2 as the ImageMsgBean
        // overload; whether the file exists is not checked here.
        if (file != null) {
            addMsgExtra(-2, file.getAbsolutePath());
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions imageMsg(ImageMsgBean imagMsgBean) {
        if (imagMsgBean != null) {
            addMsgExtra(-2, MsgContentUtils.formatImageMsgBean(imagMsgBean));
        }
        return this;
    }

    /**
     * This and the card methods below share one pattern: a null bean is ignored, otherwise
     * MsgContentUtils formats it into a string stored under that method's fixed type code.
     */
    @Override
    public IChatFragmentErtrasBuilderActions scheduleCard(ScheduleCardBean bean) {
        if (bean != null) {
            addMsgExtra(5, MsgContentUtils.formatScheduleCardBean(bean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions urlCard(UrlCardBean bean) {
        if (bean != null) {
            addMsgExtra(99, MsgContentUtils.formatUrlCardBean(bean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions fileMsg(FileMsgBean bean) {
        if (bean != null) {
            addMsgExtra(-6, MsgContentUtils.formatFileBean(bean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions secondHandHouseCard(SecondHandHouseCardBean bean) {
        if (bean != null) {
            addMsgExtra(1, MsgContentUtils.formatSecondHandHouseCardBean(bean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions secondHandHouseCardList(List<SecondHandHouseCardBean> beanList) {
        // Beans whose formatted string is null or empty are skipped. With 3 beans where one
        // formats to empty, two strings are added under code 1 in one call; if all are empty,
        // nothing is added.
        if (CollectionUtil.isNotEmpty(beanList)) {
            List<String> houseCardListString = new ArrayList<>(beanList.size());
            for (SecondHandHouseCardBean bean : beanList) {
                String contentStr = MsgContentUtils.formatSecondHandHouseCardBean(bean);
                if (!TextUtils.isEmpty(contentStr)) {
                    houseCardListString.add(contentStr);
                }
            }
            if (!houseCardListString.isEmpty()) {
                addMsgExtraList(1, houseCardListString);
            }
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions newHouseCard(NewHouseMsgBean bean) {
        if (bean != null) {
            addMsgExtra(6, MsgContentUtils.formatNewHouseCardBean(bean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions communityCard(CommunityCardBean bean) {
        if (bean != null) {
            addMsgExtra(7, MsgContentUtils.formatCommunityCardBean(bean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions groupInvitationCardMsgCard(GroupInvitationCardMsgBean bean) {
        if (bean != null) {
            addMsgExtra(122, MsgContentUtils.formatGroupInvitationCardBean(bean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions systemNoticeMsg(SystemNoticeBean bean) {
        if (bean != null) {
            addMsgExtra(-7, MsgContentUtils.formatSystemNoticeBean(bean));
        }
        return this;
    }

    /**
     * Serialised with JsonUtil.toJson instead of a MsgContentUtils formatter, under code 2; the
     * Rushi variant below does the same under code 3 for the same bean type.
     */
    @Override
    public IChatFragmentErtrasBuilderActions secondHandHouseOnlineDaikanMsg(SecondHandHouseCardBean bean) {
        if (bean != null) {
            addMsgExtra(2, JsonUtil.toJson(bean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions secondHandHouseRushiDaikanMsg(SecondHandHouseCardBean bean) {
        if (bean != null) {
            addMsgExtra(3, JsonUtil.toJson(bean));
        }
        return this;
    }

    /**
     * Any type code passes through unchecked; only null or empty content is filtered out.
     */
    @Override
    public IChatFragmentErtrasBuilderActions msg(int msgType, String msgContent) {
        addMsgExtra(msgType, msgContent);
        return this;
    }

    /**
     * Delegates to the index-paired helper, so lists of mismatched sizes throw
     * IllegalArgumentException from here.
     */
    @Override
    public IChatFragmentErtrasBuilderActions msg(List<Integer> msgTypeList, List<String> msgContentList) {
        addMsgExtraList(msgTypeList, msgContentList);
        return this;
    }

    /**
     * The analyser reads an absent id as 0L, so passing 0 cannot be told apart from never calling
     * this.
     */
    @Override
    public IChatFragmentErtrasBuilderActions scrollToMsg(long msgId) {
        mExtras.putLong(EXTRA_SCROLL_TO_MSG_ID, msgId);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions isNeedConfirm(boolean isNeedConfirm) {
        mExtras.putBoolean(EXTRA_IS_NEED_CONFIRM, isNeedConfirm);
        return this;
    }

    /**
     * Null is stored as given, unlike presetText() and the message calls, which skip empty input.
     */
    @Override
    public IChatFragmentErtrasBuilderActions bizTransparentBizData(String bizTransparentData) {
        mExtras.putString(EXTRA_TRANSPARENT_BIZ_DATA, bizTransparentData);
        return this;
    }
}
