/*
 * Room entity and Parcelable for one message. The fields not marked @Ignore are the stored
 * columns, while the @Ignore fields, such as the unread delta, push flags, notification extras and
 * counts, live only in memory. Copying and parceling both go through JsonTools, so
 * cloneStatisticalBean and the parcel carry exactly what a JSON round trip of this object keeps.
 * isReceiptOverTime measures the message's age against IMManager.getLocalCalibrationTime() rather
 * than System.currentTimeMillis().
 */
package com.cydetec.sdk.im.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.net.response.ForcefulNotification;

/**
 * A message row. id is "convId_msgId" (MsgUtils.buildMsgUniqueId). status: 0 local, 1 sending,
 * 2 sent, 3 delivered, 4 failed, 5 read. hidden 1 keeps the row out of the chat list.
 */
@Entity(tableName = "Msg")
public class Msg implements Parcelable {
    /**
     * A receipt message can be tracked for read state this long after it was sent.
     */
    private static final long RECEIPT_VALID_TIME = 7 * 24 * 3600 * 1000L;

    @PrimaryKey
    @NonNull
    private String id;
    private long msgId;
    private long localMsgId;
    private long convId;
    /**
     * isReceiptOverTime subtracts this from IMManager's calibration time, so both must use the
     * same unit; RECEIPT_VALID_TIME is 604,800,000, which is seven days in milliseconds.
     */
    private long sendTime;
    private String msgContent;
    private String msgFrom;
    private int msgType;
    private long receiptTime;
    private String filePath;
    private long markReadedTime;
    private int status;
    private int hidden;
    private String msgAttr;
    private String msgSummary;
    private String errorPrompt;

    @Ignore
    public int msgUnreadDelta;
    @Ignore
    public boolean needPush;
    @Ignore
    public ForcefulNotification forceful_notification;
    @Ignore
    public String sound;
    @Ignore
    public boolean strong_reminder;
    @Ignore
    public String tts;
    @Ignore
    private int originMsgType;
    @Ignore
    private int totalCount;
    @Ignore
    private int unReadCount;

    /**
     * Room creates rows through this constructor and fills the columns with the setters.
     */
    public Msg() {
    }

    @Ignore
    public Msg(String id, long msgId, long localMsgId, long convId, long sendTime, String msgContent,
               String msgFrom, int msgType, long receiptTime, String filePath, long markReadedTime,
               int status, int hidden, String msgAttr, String msgSummary, String errorPrompt) {
        this.id = id;
        this.msgId = msgId;
        this.localMsgId = localMsgId;
        this.convId = convId;
        this.sendTime = sendTime;
        this.msgContent = msgContent;
        this.msgFrom = msgFrom;
        this.msgType = msgType;
        this.receiptTime = receiptTime;
        this.filePath = filePath;
        this.markReadedTime = markReadedTime;
        this.status = status;
        this.hidden = hidden;
        this.msgAttr = msgAttr;
        this.msgSummary = msgSummary;
        this.errorPrompt = errorPrompt;
    }

    /**
     * A copy of this message that can be changed without touching it.
     */
    public Msg cloneStatisticalBean() {
        // Serializes this message to JSON and parses it back. The copy therefore shares no objects
        // with the original, but it holds only what JsonTools writes and reads, and each call pays
        // for a full serialize and parse.
        return JsonTools.fromJson(JsonTools.toJson(this), Msg.class);
    }

    /**
     * True once a receipt message is older than the time its read state is tracked.
     */
    public boolean isReceiptOverTime() {
        // The comparison is strictly greater. With a calibration time of 1,000,000,000 and a
        // sendTime of 395,200,000, the gap is exactly 604,800,000 and the result is false; one
        // millisecond later it is true. The check looks only at age, not at msgType.
        return IMManager.getInstance().getLocalCalibrationTime() - sendTime > RECEIPT_VALID_TIME;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(long localMsgId) {
        this.localMsgId = localMsgId;
    }

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getReceiptTime() {
        return receiptTime;
    }

    public void setReceiptTime(long receiptTime) {
        this.receiptTime = receiptTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getMarkReadedTime() {
        return markReadedTime;
    }

    public void setMarkReadedTime(long markReadedTime) {
        this.markReadedTime = markReadedTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public String getMsgAttr() {
        return msgAttr;
    }

    public void setMsgAttr(String msgAttr) {
        this.msgAttr = msgAttr;
    }

    public String getMsgSummary() {
        return msgSummary;
    }

    public void setMsgSummary(String msgSummary) {
        this.msgSummary = msgSummary;
    }

    public String getErrorPrompt() {
        return errorPrompt;
    }

    public void setErrorPrompt(String errorPrompt) {
        this.errorPrompt = errorPrompt;
    }

    public int getOriginMsgType() {
        return originMsgType;
    }

    public void setOriginMsgType(int originMsgType) {
        this.originMsgType = originMsgType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole message as one JSON string and ignores flags. CREATOR reads that single
        // string back, so nothing else may be written into this parcel ahead of it.
        dest.writeString(JsonTools.toJson(this));
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    public static final Creator<Msg> CREATOR = new Creator<Msg>() {
        @Override
        public Msg createFromParcel(Parcel in) {
            // Parses the string from writeToParcel into a new Msg, so the receiver gets a separate
            // object, never the sender's instance.
            return JsonTools.fromJson(in.readString(), Msg.class);
        }

        @Override
        public Msg[] newArray(int size) {
            return new Msg[size];
        }
    };
}
