package com.cydetec.sdk.im.itf;

/**
 * Told when the avatar or remark of a conversation's peer changed.
 */
public interface UpdateConvUserInfoListener {
    void onUpdateConvUserInfo(long convId, String peerUcid);
}
