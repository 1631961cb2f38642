/*
 * Keeps a process-wide, in-memory cache of message details fetched from the server, keyed first by
 * conversation id and then by message id. A parallel map holds the server's error text for fetches
 * that did not return data. fetchMsgDetail fills one of the two caches from each response and then
 * forwards the response to the caller. Both maps are plain HashMaps accessed without locking.
 */
package com.cydetec.sdk.chatui.conv.chat;

import androidx.collection.LongSparseArray;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

public class MsgReplyManager {

    private final Map<Long, LongSparseArray<Msg>> convMsgs;
    private final Map<Long, LongSparseArray<String>> convMsgErrors;

    /**
     * Holder idiom: the singleton is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    static class Inner {
        private static final MsgReplyManager innerInstance = new MsgReplyManager();
    }

    public static MsgReplyManager getInstance() {
        return Inner.innerInstance;
    }

    private MsgReplyManager() {
        convMsgs = new HashMap<>();
        convMsgErrors = new HashMap<>();
    }

    /**
     * The per-conversation array is created on first use and keyed by the message's own id, so a
     * second message with the same id replaces the first.
     */
    public void setCache(long convId, Msg msg) {
        LongSparseArray<Msg> msgs = convMsgs.get(convId);
        if (msgs == null) {
            msgs = new LongSparseArray<>();
        }
        msgs.put(msg.getMsgId(), msg);
        convMsgs.put(convId, msgs);
    }

    public Msg getCache(long convId, long msgId) {
        LongSparseArray<Msg> msgs = convMsgs.get(convId);
        return msgs != null ? msgs.get(msgId) : null;
    }

    /**
     * Removes the entry only when it exists; an unknown conversation or message id leaves both
     * maps unchanged.
     */
    public void clearCache(long convId, long msgId) {
        LongSparseArray<Msg> msgs = convMsgs.get(convId);
        if (msgs == null) {
            return;
        }
        if (msgs.containsKey(msgId)) {
            msgs.delete(msgId);
        } else {
            return;
        }
        convMsgs.put(convId, msgs);
    }

    /**
     * Stores the error text under the requested id, since a failed response may carry no message
     * to read an id from.
     */
    public void setErrorCache(long convId, long msgId, String error) {
        LongSparseArray<String> msgs = convMsgErrors.get(convId);
        if (msgs == null) {
            msgs = new LongSparseArray<>();
        }
        msgs.put(msgId, error);
        convMsgErrors.put(convId, msgs);
    }

    public String getErrorCache(long convId, long msgId) {
        LongSparseArray<String> msgErrors = convMsgErrors.get(convId);
        return msgErrors != null ? msgErrors.get(msgId) : null;
    }

    public void fetchMsgDetail(final long convId, final long msgId,
                               final CallBackListener<BaseResponse<Msg>> callBack) {
        IM.getInstance().fetchMsgDetail(convId, msgId, new CallBackListener<BaseResponse<Msg>>() {
            @Override
            public void onResponse(BaseResponse<Msg> response) {
                // errno 0 with data goes to the message cache; a nonzero errno or null data stores
                // the error text. A null response caches nothing but is still forwarded.
                if (response != null) {
                    if (response.errno == 0 && response.data != null) {
                        MsgReplyManager.getInstance().setCache(convId, response.data);
                    } else {
                        MsgReplyManager.getInstance().setErrorCache(convId, msgId, response.error);
                    }
                }

                if (callBack != null) {
                    callBack.onResponse(response);
                }
            }

            // Transport errors cache nothing and are only passed on to the caller.
            @Override
            public void onError(IMException e) {
                if (callBack != null) {
                    callBack.onError(e);
                }
            }
        });
    }

}
