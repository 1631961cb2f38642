/*
 * Room entity for one conversation row, with one private field per column and a getter and setter
 * pair that Room uses to read and write each of them. Room builds rows through the public
 * no-argument constructor and the setters. The all-field constructor is marked @Ignore and serves
 * code that builds a whole row at once. ConvDetailFunc merges a freshly fetched row with the
 * stored one field by field, so these setters are also where stored values such as the read
 * position are carried over.
 */
package com.cydetec.sdk.im.db.table;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A conversation row. convType 1 single, 2 group, 3 official account. hidden 1 keeps it out of the
 * list; latestMsg is stored as JSON (MsgConverter).
 */
@Entity(tableName = "Conv")
public class Conv {
    /**
     * convId is the primary key, so the table holds at most one row per conversation id; as a
     * primitive long it reads 0 when never set.
     */
    @PrimaryKey
    private long convId;
    private int convType;
    private String convTitle;
    private String convSubtitle;
    private String convAvatar;
    /**
     * Id of the last message counted as read; ConvDetailFunc sets it to the larger of the stored
     * and the fetched value.
     */
    private long readedMsgId;
    private long latestMsgId;
    private long ctime;
    private long mtime;
    private int membersNum;
    private String creator;
    private String admin;
    private int hidden;
    private int unreadMsgCount;
    private int atStatus;
    /**
     * A whole Msg object rather than a type SQLite stores directly, so Room can persist this field
     * only through a type converter registered for Msg on the database.
     */
    private Msg latestMsg;
    /**
     * ConvDetailFunc copies this and stickyTopStatus from the stored row onto the fetched
     * conversation object, so a server answer does not reset them on that object.
     */
    private int disturbStatus;
    private int stickyTopStatus;
    private String categories;
    private String convAttr;

    /**
     * Room constructs rows here and then fills every column through the setters.
     */
    public Conv() {
    }

    @Ignore
    public Conv(long convId, int convType, String convTitle, String convSubtitle, String convAvatar,
                long readedMsgId, long latestMsgId, long ctime, long mtime, int membersNum,
                String creator, String admin, int hidden, int unreadMsgCount, int atStatus,
                Msg latestMsg, int disturbStatus, int stickyTopStatus, String categories,
                String convAttr) {
        this.convId = convId;
        this.convType = convType;
        this.convTitle = convTitle;
        this.convSubtitle = convSubtitle;
        this.convAvatar = convAvatar;
        this.readedMsgId = readedMsgId;
        this.latestMsgId = latestMsgId;
        this.ctime = ctime;
        this.mtime = mtime;
        this.membersNum = membersNum;
        this.creator = creator;
        this.admin = admin;
        this.hidden = hidden;
        this.unreadMsgCount = unreadMsgCount;
        this.atStatus = atStatus;
        this.latestMsg = latestMsg;
        this.disturbStatus = disturbStatus;
        this.stickyTopStatus = stickyTopStatus;
        this.categories = categories;
        this.convAttr = convAttr;
    }

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public int getConvType() {
        return convType;
    }

    public void setConvType(int convType) {
        this.convType = convType;
    }

    public String getConvTitle() {
        return convTitle;
    }

    public void setConvTitle(String convTitle) {
        this.convTitle = convTitle;
    }

    public String getConvSubtitle() {
        return convSubtitle;
    }

    public void setConvSubtitle(String convSubtitle) {
        this.convSubtitle = convSubtitle;
    }

    public String getConvAvatar() {
        return convAvatar;
    }

    public void setConvAvatar(String convAvatar) {
        this.convAvatar = convAvatar;
    }

    public long getReadedMsgId() {
        return readedMsgId;
    }

    /**
     * Stores the value as given, with no check that it only grows; callers that merge rows take
     * the maximum themselves.
     */
    public void setReadedMsgId(long readedMsgId) {
        this.readedMsgId = readedMsgId;
    }

    public long getLatestMsgId() {
        return latestMsgId;
    }

    public void setLatestMsgId(long latestMsgId) {
        this.latestMsgId = latestMsgId;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public int getMembersNum() {
        return membersNum;
    }

    public void setMembersNum(int membersNum) {
        this.membersNum = membersNum;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public int getAtStatus() {
        return atStatus;
    }

    public void setAtStatus(int atStatus) {
        this.atStatus = atStatus;
    }

    public Msg getLatestMsg() {
        return latestMsg;
    }

    public void setLatestMsg(Msg latestMsg) {
        this.latestMsg = latestMsg;
    }

    public int getDisturbStatus() {
        return disturbStatus;
    }

    public void setDisturbStatus(int disturbStatus) {
        this.disturbStatus = disturbStatus;
    }

    public int getStickyTopStatus() {
        return stickyTopStatus;
    }

    public void setStickyTopStatus(int stickyTopStatus) {
        this.stickyTopStatus = stickyTopStatus;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getConvAttr() {
        return convAttr;
    }

    public void setConvAttr(String convAttr) {
        this.convAttr = convAttr;
    }
}
