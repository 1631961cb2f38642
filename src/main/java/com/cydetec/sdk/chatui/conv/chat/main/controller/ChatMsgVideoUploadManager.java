package com.cydetec.sdk.chatui.conv.chat.main.controller;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video messages being prepared and uploaded in the open chat: their progress, shown by
 * redrawing their row while it is on screen.
 */
public class ChatMsgVideoUploadManager {

    /** Told when a video is ready to be sent. */
    public interface IVideoCompressListner {
        void onCompressSuccess(Msg msg);
    }

    private static final Map<String, Integer> sProgress = new HashMap<>();

    private final RecyclerView mRecyclerView;
    private final ChatAdapter mChatAdapter;
    private final LinearLayoutManager mLayoutManager;
    private boolean mCleared;

    public ChatMsgVideoUploadManager(RecyclerView recyclerView, ChatAdapter chatAdapter, LinearLayoutManager layoutManager) {
        mRecyclerView = recyclerView;
        mChatAdapter = chatAdapter;
        mLayoutManager = layoutManager;
    }

    /** Upload progress (0 to 100) of a video message, -1 when it is not uploading. */
    public static int getProgress(Msg msg) {
        Integer progress = sProgress.get(msg.getId());
        return progress == null ? -1 : progress;
    }

    /**
     * Gets a video larger than 960 px ready to send. No encoder is available to this screen, so
     * the video goes out as recorded once its row shows it is being sent.
     */
    public void createTask(Context context, final Msg msg, String imagePath, String videoPath, long convId,
                           final IVideoCompressListner listener) {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mCleared) {
                    return;
                }
                msg.setStatus(1);
                listener.onCompressSuccess(msg);
            }
        });
    }

    public void uploadVideoViewHandler(Msg msg, CallBackWithEventListener.MessageProcessEvent event, int progress) {
        if (event == CallBackWithEventListener.MessageProcessEvent.UPLOAD_PROGRESS) {
            sProgress.put(msg.getId(), progress);
        } else {
            sProgress.remove(msg.getId());
        }
        List<Msg> msgs = mChatAdapter.getDatas();
        int position = msgs.indexOf(msg);
        if (position >= mLayoutManager.findFirstVisibleItemPosition() && position <= mLayoutManager.findLastVisibleItemPosition()) {
            mChatAdapter.notifyItemChanged(position);
        }
    }

    public void clearTask() {
        mCleared = true;
    }
}
