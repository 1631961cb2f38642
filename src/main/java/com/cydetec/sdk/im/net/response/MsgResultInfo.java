/*
 * Carries one message from the server, turns it into the database Msg via buildMsg, and can be
 * passed between components as a Parcelable. The Parcel layout is positional, so the
 * Parcel-reading constructor and writeToParcel must keep the same field order and types.
 */
package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.util.MsgUtils;

@SuppressWarnings("unused")
public class MsgResultInfo implements Parcelable{
    public long conv_id;
    public int conv_type;
    public String from_ucid;
    public long msg_id;
    public long msg_local_id;
    public int msg_type;
    public String msg_payload;
    public String msg_attr;
    public String msg_summary;//富媒体消息概要信息
    public long send_time;
    public int msg_unread_delta;
    public ConvStatus peer_conv_status;

    public boolean needPush;//离线推送
    public ForcefulNotification forcefulNotification;//Android离线推送
    public String sound;//Android离线推送铃声
    public boolean strong_reminder;//vivo强提醒离线推送标识
    public String tts;//vivo级别低于强提醒时，TTS离线推送内容

    public MsgResultInfo() {
    }

    /**
     * Reads in exactly writeToParcel's order, which puts send_time before msg_attr unlike the
     * field declarations; booleans travel as one byte each.
     */
    protected MsgResultInfo(Parcel in) {
        conv_id = in.readLong();
        conv_type = in.readInt();
        from_ucid = in.readString();
        msg_id = in.readLong();
        msg_local_id = in.readLong();
        msg_type = in.readInt();
        msg_payload = in.readString();
        send_time = in.readLong();
        msg_attr = in.readString();
        msg_summary = in.readString();
        msg_unread_delta = in.readInt();
        needPush = in.readByte() != 0;
        forcefulNotification = in.readParcelable(ForcefulNotification.class.getClassLoader());
        sound = in.readString();
        strong_reminder = in.readByte()!=0;
        tts = in.readString();
        // Decodes the status int written last: 0 leaves peer_conv_status null, 1 means read_status
        // true, and any other value, such as the -1 written for false, means false. Only
        // read_status is restored.
        int peerStatus = in.readInt();
        if (peerStatus!=0) {
            peer_conv_status = new ConvStatus();
            peer_conv_status.read_status = (peerStatus==1);
        }
    }

    public Msg buildMsg() {
        // The unique id comes from MsgUtils.buildMsgUniqueId(conv_id, msg_id) and the display type
        // from msg_type; the twelfth argument is 5 with a read status, 2 with an unread one and 0
        // with none, as in ConvResult.buildConvBean.
        Msg msg = new Msg(MsgUtils.buildMsgUniqueId(conv_id, msg_id), msg_id, msg_local_id,
                conv_id, send_time, msg_payload, from_ucid,
                msg_type, IMManager.getInstance().getLocalCalibrationTime(),
                null, 0, peer_conv_status != null ? (peer_conv_status.read_status ? 5 : 2) :
                0, MsgUtils.getMsgDisplayType(msg_type),msg_attr,msg_summary, null);
        // These push-related fields are not constructor parameters, so they are set on the built
        // Msg afterwards.
        msg.msgUnreadDelta = msg_unread_delta;
        msg.needPush = needPush;
        msg.forceful_notification = forcefulNotification;
        msg.sound = sound;
        msg.strong_reminder = strong_reminder;
        msg.tts = tts;

        return msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(conv_id);
        dest.writeInt(conv_type);
        dest.writeString(from_ucid);
        dest.writeLong(msg_id);
        dest.writeLong(msg_local_id);
        dest.writeInt(msg_type);
        dest.writeString(msg_payload);
        dest.writeLong(send_time);
        dest.writeString(msg_attr);
        dest.writeString(msg_summary);
        dest.writeInt(msg_unread_delta);
        dest.writeByte((byte) (needPush ? 1 : 0));
        dest.writeParcelable(forcefulNotification,flags);
        dest.writeString(sound);
        dest.writeByte((byte) (strong_reminder ? 1 : 0));
        dest.writeString(tts);
        // Encodes the optional status in one int so that null and false stay distinct: 0 absent, 1
        // read, -1 not read.
        if (peer_conv_status!= null) {
            dest.writeInt((peer_conv_status.read_status?1:-1));
        } else {
            dest.writeInt(0);
        }
    }

    public static final Creator<MsgResultInfo> CREATOR = new Creator<MsgResultInfo>() {
        @Override
        public MsgResultInfo createFromParcel(Parcel in) {
            return new MsgResultInfo(in);
        }

        @Override
        public MsgResultInfo[] newArray(int size) {
            return new MsgResultInfo[size];
        }
    };
}
