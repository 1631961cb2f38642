/*
 * Helpers for IM messages: an identity check between two stored messages, builders for composite
 * string keys, and conversion of server message lists and protobuf messages into the SDK's
 * response beans. They also include a rule that hides group join and leave notices and a mapping
 * from message type to display type. The turnTo methods form a tree: turnToMsgResult delegates to
 * turnToConvResult and turnToMsgResultInfo, and turnToConvResult delegates to turnToShortUserInfo
 * and turnToConvStatus. Two methods read shared singletons: the IM manager for a custom processor
 * and the database manager for conversations.
 */
package com.cydetec.sdk.im.util;

import android.text.TextUtils;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.msg.GroupConvAddMembersMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupConvLeaveMsgBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.itf.MsgCustomProcessor;
import com.cydetec.sdk.im.net.response.ConvResult;
import com.cydetec.sdk.im.net.response.ConvStatus;
import com.cydetec.sdk.im.net.response.MsgResult;
import com.cydetec.sdk.im.net.response.MsgResultInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.proto.ConvInfoOuterClass;
import com.cydetec.sdk.im.proto.ConvStatusOuterClass;
import com.cydetec.sdk.im.proto.MsgBodyOuterClass;
import com.cydetec.sdk.im.proto.MsgContentOuterClass;
import com.cydetec.sdk.im.proto.UserInfoOuterClass;

import java.util.ArrayList;
import java.util.List;

public class MsgUtils {

    /**
     * 判断两条消息是否是同一条
     * 1. 相同的type
     * 2. 相同的convId
     * 3. 相同的发送者
     * 4. 相同的localId(如果是本地消息)，相同的服务端id(远程消息)
     */
    public static boolean isSameMessage(String selfUcId, Msg msg1, Msg msg2) {
        // The checks run in order. The final ID comparison is reached only after reference
        // equality, nulls, conversation, type and sender have been settled.
        boolean isSame = true;
        if (msg1 == msg2) {
            return true;
        }

        if (msg1 == null || msg2 == null) {
            return false;
        }

        if (msg1.getConvId() != msg2.getConvId()) {
            return false;
        }

        if (msg1.getMsgType() != msg2.getMsgType()) {
            return false;
        }

        if (!TextUtils.equals(msg1.getMsgFrom(), msg2.getMsgFrom())) {
            return false;
        }

        // 自己发送且都有localId时，比较localId
        if (TextUtils.equals(selfUcId, msg1.getMsgFrom())
                && msg1.getLocalMsgId() > 0
                && msg2.getLocalMsgId() > 0) {
            // Example: a self-sent copy with localId 7 and msgId 0 matches its echo with localId 7
            // and msgId 900, because this branch ignores msgId.
            if (msg1.getLocalMsgId() != msg2.getLocalMsgId()) {
                isSame = false;
            }
        } else if (msg1.getMsgId() != msg2.getMsgId()) {
            // Messages from others, and self messages lacking a positive localId on either side,
            // are compared by server msgId only.
            isSame = false;
        }

        return isSame;
    }

    /**
     * Joins the parts with an underscore, e.g. convId 12 and msgId 34 give "12_34". The three
     * builders below use the same pattern with their own parts.
     */
    public static String buildMsgUniqueId(long convId, long msgId) {
        return convId + "_" + msgId;
    }

    public static String buildConvMemberUniqueId(long convId, String ucid) {
        return convId + "_" + ucid;
    }

    public static String buildFollowMemberUniqueId(int type, String outerId) {
        return type + "_" + outerId;
    }

    public static String buildContractGroupMemberUniqueId(String contractCode, String ucid) {
        return contractCode + "_" + ucid;
    }

    /**
     * Converts the entries in input order into a list presized to the input, so the input must not
     * be null. When a custom processor is registered, its return value overwrites each message's
     * hidden flag. Otherwise the flag stays as buildMsg set it.
     */
    public static List<Msg> convertMsgList(List<MsgResultInfo> msgResultInfoList) {
        List<Msg> msgList = new ArrayList<>(msgResultInfoList.size());
        MsgCustomProcessor customProcessor = IMManager.getInstance().getMsgCustomProcessor();

        for (MsgResultInfo msgResultInfo : msgResultInfoList) {
            Msg msg = msgResultInfo.buildMsg();
            if (customProcessor != null) {
                msg.setHidden(customProcessor.customMsgDisplay(msg));
            }
            msgList.add(msg);
        }

        return msgList;
    }

    // 成员退群/入群消息：自己不是管理员且不涉及自己时隐藏
    public static boolean isGroupConvMsgHidden(Msg msg, String ownUcaid) {
        // Each branch loads the conversation from the database and parses the content JSON. If
        // either is missing, the message is left unchanged and false is returned.
        if (msg.getMsgType() == 163) {
            Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(msg.getConvId());
            GroupConvLeaveMsgBean groupConvLeaveMsgBean = JsonTools.fromJson(msg.getMsgContent(), GroupConvLeaveMsgBean.class);
            if (conv != null && groupConvLeaveMsgBean != null) {
                // Hidden when self is not the admin and the removed list is empty or lacks self.
                // Example: admin "A", self "B", delMembers ["C"] hides the message. delMembers
                // ["B"], or self "A", keeps it visible.
                if (!TextUtils.equals(ownUcaid, conv.getAdmin()) && (CollectionUtil.isEmpty(groupConvLeaveMsgBean.delMembers)
                        || !groupConvLeaveMsgBean.delMembers.contains(ownUcaid))) {
                    // Sets the flag on the passed message as a side effect, in addition to
                    // returning true.
                    msg.setHidden(1);
                    return true;
                }
            }
        } else if (msg.getMsgType() == 162) {
            Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(msg.getConvId());
            GroupConvAddMembersMsgBean addMembersMsgBean = JsonTools.fromJson(msg.getMsgContent(), GroupConvAddMembersMsgBean.class);
            if (conv != null && addMembersMsgBean != null) {
                // Applies the same admin and membership rule to the added-members list.
                if (!TextUtils.equals(ownUcaid, conv.getAdmin()) && (CollectionUtil.isEmpty(addMembersMsgBean.addMembers)
                        || !addMembersMsgBean.addMembers.contains(ownUcaid))) {
                    msg.setHidden(1);
                    return true;
                }
            }
        }

        return false;
    }

    public static MsgResult turnToMsgResult(MsgBodyOuterClass.MsgBody msgBody) {
        MsgResult msgResult = new MsgResult();
        // The sequence is narrowed to int, so a value beyond the int range wraps.
        msgResult.seq = (int) msgBody.getSeq();

        // Absent submessages are not converted, so conv and msg keep whatever the new MsgResult
        // set them to.
        if (msgBody.hasConv()) {
            msgResult.conv = turnToConvResult(msgBody.getConv());
        }

        if (msgBody.hasMsg()) {
            msgResult.msg = turnToMsgResultInfo(msgBody.getMsg());
        }

        return msgResult;
    }

    public static ConvResult turnToConvResult(ConvInfoOuterClass.ConvInfo convInfo) {
        ConvResult convResult = new ConvResult();

        convResult.conv_id = convInfo.getConvId();
        convResult.conv_type = convInfo.getConvType();
        convResult.conv_title = convInfo.getConvTitle();
        convResult.conv_title_pinyin = convInfo.getConvTitlePinyin();
        convResult.conv_subtitle = convInfo.getConvSubtitle();
        convResult.conv_avatar = convInfo.getConvAvatar();
        convResult.read_msg_id = convInfo.getReadMsgId();
        convResult.latest_msg_id = convInfo.getLatestMsgId();
        convResult.ctime = convInfo.getCtime();
        convResult.mtime = convInfo.getMtime();
        convResult.summary = convInfo.getSummary();
        // The member count is narrowed to int, as is unread_msg_count below.
        convResult.members_num = (int) convInfo.getMembersNum();
        convResult.creator = convInfo.getCreator();
        convResult.admin = convInfo.getAdmin();
        convResult.is_in = convInfo.getIsIn();

        // Peer user and peer status are optional. When absent, these fields keep the new
        // ConvResult defaults.
        if (convInfo.hasPeer()) {
            convResult.peer = turnToShortUserInfo(convInfo.getPeer());
        }

        if (convInfo.hasPeerConvStatus()) {
            convResult.peer_conv_status = turnToConvStatus(convInfo.getPeerConvStatus());
        }

        convResult.categories = convInfo.getCategories();
        convResult.unread_msg_count = (int) convInfo.getUnreadMsgCount();
        convResult.conv_attr = convInfo.getConvAttr();

        return convResult;
    }

    public static ShortUserInfo turnToShortUserInfo(UserInfoOuterClass.UserInfo userInfo) {
        // Protobuf string getters return an empty string for unset fields, so every string copied
        // here is non-null.
        String ucid = userInfo.getUcid();
        String uc_code = userInfo.getUcCode();
        String sign = userInfo.getSign();
        String remark = userInfo.getRemark();
        String name = userInfo.getName();
        String name_pinyin = userInfo.getNamePinyin();
        String avatar = userInfo.getAvatar();
        int sex = userInfo.getSex();
        String mobile = userInfo.getMobile();
        String org = userInfo.getOrg();
        String org_code = userInfo.getOrgCode();
        String position = userInfo.getPosition();
        String position_code = userInfo.getPositionCode();
        String comp_phone = userInfo.getCompPhone();
        String home_phone = userInfo.getHomePhone();
        String email = userInfo.getEmail();
        String comp_code = userInfo.getCompCode();
        String city = userInfo.getCity();
        String city_code = userInfo.getCityCode();
        int type = userInfo.getType();
        int biz_id = userInfo.getBizId();
        int status = userInfo.getStatus();
        String mark_icon = userInfo.getMarkIcon();
        String text_icon = userInfo.getTextIcon();
        String nick_name = userInfo.getNickName();

        // The arguments are positional and must follow User's constructor order. The
        // second-to-last slot is passed null, and nick_name comes last.
        User user = new User(ucid, uc_code, sign, remark, name, name_pinyin, avatar,
                sex, mobile, org, org_code, position, position_code, comp_phone,
                home_phone, email, comp_code, city, city_code,
                type, biz_id, status, mark_icon, text_icon, null, nick_name);
        ShortUserInfo shortUserInfo = new ShortUserInfo(user);

        return shortUserInfo;
    }

    public static MsgResultInfo turnToMsgResultInfo(MsgContentOuterClass.MsgContent msgContent) {
        // Copies each scalar field one to one. No optional submessages are checked here.
        MsgResultInfo msgResultInfo = new MsgResultInfo();

        msgResultInfo.conv_id = msgContent.getConvId();
        msgResultInfo.conv_type = msgContent.getConvType();
        msgResultInfo.from_ucid = msgContent.getFromUcid();
        msgResultInfo.msg_id = msgContent.getMsgId();
        msgResultInfo.msg_local_id = msgContent.getMsgLocalId();
        msgResultInfo.msg_type = msgContent.getMsgType();

        msgResultInfo.msg_payload = msgContent.getMsgPayload();
        msgResultInfo.send_time = msgContent.getSendTime();

        msgResultInfo.msg_attr = msgContent.getMsgAttr();

        msgResultInfo.msg_summary = msgContent.getMsgSummary();
        msgResultInfo.msg_unread_delta = msgContent.getMsgUnreadDelta();
        msgResultInfo.sound = msgContent.getSound();
        msgResultInfo.strong_reminder = msgContent.getStrongReminder();
        msgResultInfo.tts = msgContent.getTts();

        return msgResultInfo;
    }

    public static ConvStatus turnToConvStatus(ConvStatusOuterClass.ConvStatus convStatus) {
        ConvStatus cs = new ConvStatus();
        // Only read_status is carried over into the response bean.
        cs.read_status = convStatus.getReadStatus();
        return cs;
    }

    /**
     * 将消息类型转换为展示类型：100、101及800~999(804除外)返回1，其余返回0
     */
    public static int getMsgDisplayType(int msgType) {
        // The 804 test must stay ahead of the range test, or 804 would fall into 800 to 999 and
        // return 1. Example: 850 gives 1, 804 gives 0, 102 gives 0.
        if (msgType == 100 || msgType == 101) {
            return 1;
        } else if (msgType == 804) {
            return 0;
        } else if (msgType >= 800 && msgType <= 999) {
            return 1;
        }
        return 0;
    }

}
