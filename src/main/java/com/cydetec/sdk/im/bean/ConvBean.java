/*
 * Turns a stored Conv into a screen model and parcels it as a single JSON string.
 */
package com.cydetec.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * A conversation as the screens show it: the stored row with its members and draft.
 */
public class ConvBean implements Parcelable {
    public long convId;
    /**
     * 1 single chat, 2 group, 3 official account.
     */
    public int convType;
    public String name;
    public String avatarUrl;
    public String additionalInfo;
    public String categories;
    public String convAttr;
    public long createTime;
    public long modifyTime;
    public String creator;
    public String admin;
    public int disturbStatus;
    public int stickyTopStatus;
    public long readedMsgId;
    public int unReadCount;
    public Msg latestMsg;
    public DraftBean draftBean;
    public List<ShortUserInfo> members;

    public ConvBean() {
    }

    /**
     * Copies the Conv's columns under different names: title to name, subtitle to additionalInfo,
     * ctime and mtime to createTime and modifyTime. draftBean and members stay null here and must
     * be filled by the caller.
     */
    public ConvBean(Conv conv) {
        convId = conv.getConvId();
        convType = conv.getConvType();
        name = conv.getConvTitle();
        avatarUrl = conv.getConvAvatar();
        additionalInfo = conv.getConvSubtitle();
        categories = conv.getCategories();
        convAttr = conv.getConvAttr();
        createTime = conv.getCtime();
        modifyTime = conv.getMtime();
        creator = conv.getCreator();
        admin = conv.getAdmin();
        disturbStatus = conv.getDisturbStatus();
        stickyTopStatus = conv.getStickyTopStatus();
        readedMsgId = conv.getReadedMsgId();
        unReadCount = conv.getUnreadMsgCount();
        latestMsg = conv.getLatestMsg();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object, nested message, draft and members included, as one JSON string.
        // The flags are ignored. Anything JsonTools skips is lost when the parcel is read back.
        dest.writeString(JsonTools.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConvBean> CREATOR = new Creator<ConvBean>() {
        @Override
        public ConvBean createFromParcel(Parcel in) {
            // The mirror of writeToParcel: it reads the single string and rebuilds the bean from
            // JSON, so both sides must keep the one-string layout.
            return JsonTools.fromJson(in.readString(), ConvBean.class);
        }

        @Override
        public ConvBean[] newArray(int size) {
            return new ConvBean[size];
        }
    };
}
