/*
 * Room entity caching the card details of one message under a string key that the @Ignore
 * constructor derives from the conversation and message ids through MsgUtils.buildMsgUniqueId.
 * That constructor sets only the key, the two ids and scheme. Every other field keeps its default
 * (0, false or null) until the details are filled in through the setters, which are also how Room
 * loads a row.
 */
package com.cydetec.sdk.im.db.table;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.cydetec.sdk.im.util.MsgUtils;

/**
 * What the card service said about one universal-card message (id "convId_msgId"); scheme is the
 * card's request scheme, shared by the cards of the same kind.
 */
@Entity(tableName = "MsgCardConfig")
public class MsgCardConfig {
    @PrimaryKey
    @NonNull
    private String id;
    private long convId;
    private long msgId;
    private String scheme;
    private int cardId;
    /**
     * Both booleans default to false, so a row built from the three-argument constructor reads as
     * not forwardable and not withdrawn before its details arrive.
     */
    private boolean forwardable;
    private boolean withdraw;
    private String uiModel;
    private String webScheme;
    private String nativeScheme;
    /**
     * Plain longs with no logic attached; nothing in this class compares either of them with a
     * clock.
     */
    private long expiresTime;
    private long undateTime;

    public MsgCardConfig() {
    }

    @Ignore
    public MsgCardConfig(long convId, long msgId, String scheme) {
        this.id = MsgUtils.buildMsgUniqueId(convId, msgId);
        this.convId = convId;
        this.msgId = msgId;
        this.scheme = scheme;
    }

    public String getId() {
        return id;
    }

    /**
     * setConvId and setMsgId do not rebuild id, so changing either leaves the key describing the
     * old message.
     */
    public void setId(String id) {
        this.id = id;
    }

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public boolean isForwardable() {
        return forwardable;
    }

    public void setForwardable(boolean forwardable) {
        this.forwardable = forwardable;
    }

    public boolean isWithdraw() {
        return withdraw;
    }

    public void setWithdraw(boolean withdraw) {
        this.withdraw = withdraw;
    }

    public String getUiModel() {
        return uiModel;
    }

    public void setUiModel(String uiModel) {
        this.uiModel = uiModel;
    }

    public String getWebScheme() {
        return webScheme;
    }

    public void setWebScheme(String webScheme) {
        this.webScheme = webScheme;
    }

    public String getNativeScheme() {
        return nativeScheme;
    }

    public void setNativeScheme(String nativeScheme) {
        this.nativeScheme = nativeScheme;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public long getUndateTime() {
        return undateTime;
    }

    public void setUndateTime(long undateTime) {
        this.undateTime = undateTime;
    }
}
