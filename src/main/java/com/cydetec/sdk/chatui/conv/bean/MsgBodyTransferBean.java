/*
 * Collects messages to send and groups them by type. addMsg appends to the body that already has
 * that type, or adds a new body, so types keep the order in which they first appear.
 * parseToMsgTypeListAndMsgContentList flattens the groups into two parallel lists. The Parcel form
 * is the body count followed by each body's type and its string list.
 */
package com.cydetec.sdk.chatui.conv.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages handed to a chat page to send on opening: for each type, its contents in order.
 */
public class MsgBodyTransferBean implements Parcelable {

    /** The contents of one message type. */
    public static class MsgBody {
        public int msgType;
        public List<String> msgContentList;
    }

    public List<MsgBody> msgBodyList = new ArrayList<>();

    public MsgBodyTransferBean() {
    }

    protected MsgBodyTransferBean(Parcel in) {
        // Reads the count and then that many bodies, in the order writeToParcel wrote them.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            MsgBody body = new MsgBody();
            body.msgType = in.readInt();
            // A null list written by writeStringList comes back as null, and the parse method
            // skips it.
            body.msgContentList = in.createStringArrayList();
            msgBodyList.add(body);
        }
    }

    public static final Creator<MsgBodyTransferBean> CREATOR = new Creator<MsgBodyTransferBean>() {
        @Override
        public MsgBodyTransferBean createFromParcel(Parcel in) {
            return new MsgBodyTransferBean(in);
        }

        @Override
        public MsgBodyTransferBean[] newArray(int size) {
            return new MsgBodyTransferBean[size];
        }
    };

    public void addMsg(int msgType, String msgContent) {
        // Wraps the single content in a new list so that both overloads use the same grouping.
        List<String> list = new ArrayList<>();
        list.add(msgContent);
        addMsg(msgType, list);
    }

    /** Adds to the body of that type, making it when it is the type's first. */
    public void addMsg(int msgType, List<String> msgContents) {
        for (MsgBody body : msgBodyList) {
            if (body.msgType == msgType) {
                // Example: adding 1 "a", then 2 "b", then 1 "c" gives the bodies 1:[a, c] and
                // 2:[b]. Parsing them gives types [1, 1, 2] and contents [a, c, b], so the order
                // in which the messages were added across types is lost.
                body.msgContentList.addAll(msgContents);
                return;
            }
        }
        MsgBody body = new MsgBody();
        body.msgType = msgType;
        // Copies the caller's list, so later changes to that list do not reach this body.
        body.msgContentList = new ArrayList<>(msgContents);
        msgBodyList.add(body);
    }

    /** Two parallel lists, one entry per message: its type and its content. */
    public Pair<List<Integer>, List<String>> parseToMsgTypeListAndMsgContentList() {
        List<Integer> types = new ArrayList<>();
        List<String> contents = new ArrayList<>();
        for (MsgBody body : msgBodyList) {
            // A body with a null list adds nothing, which keeps the two output lists the same
            // length.
            if (body.msgContentList == null) {
                continue;
            }
            for (String content : body.msgContentList) {
                types.add(body.msgType);
                contents.add(content);
            }
        }
        return new Pair<>(types, contents);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgBodyList.size());
        for (MsgBody body : msgBodyList) {
            dest.writeInt(body.msgType);
            dest.writeStringList(body.msgContentList);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
