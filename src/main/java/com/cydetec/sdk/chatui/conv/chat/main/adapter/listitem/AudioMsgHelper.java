/*
 * Binds audio message rows in the chat list and drives voice playback through one shared static
 * MediaPlayer. setupView sizes the bubble from the duration and resolves the voice file with
 * mapVoiceFile. If the row is the current play message, it starts playVoice, or
 * downloadAndPlayVoice when the file is not on disk yet. A click only changes sCurrentPlayMsg and
 * calls notifyDataSetChanged, so playback actually begins when the adapter rebinds that row. Rows
 * without a local file are queued in NEED_AUTO_PLAY_MSGS in msgId order, and playVoice's
 * completion listener walks that queue to play the next one. Audio-to-text results are shown here
 * as well, and may be requested automatically.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.AudioPlayStateChangeEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.speechinput.SpeechInputHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.impl.MenuItem;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.FileDownloadManager;
import com.cydetec.sdk.im.util.FileCacheUtils;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 语音
 */
public class AudioMsgHelper {
    private static final String TAG = "AudioMsgHelper";
    /**
     * 语音消息长度至少要大于一秒
     */
    private static final int MIN_AUDIO_DURATION = 1;
    /**
     * 语音消息长度至多不超过60秒
     */
    private static final int MAX_AUDIO_DURATION = 60;
    /**
     * 当前正在播放的语音消息
     */
    public static Msg sCurrentPlayMsg;
    /**
     * 需要自动播放的Msg
     */
    public static final List<Msg> NEED_AUTO_PLAY_MSGS = new ArrayList<>();
    /**
     * The single player shared by all rows. It is null when idle, replaced by playVoice, and
     * released and nulled by reset, canStopPlayTemporary and the completion listener.
     */
    private static MediaPlayer sMediaPlayer;
    /**
     * 当前是否是听筒模式
     */
    public static boolean sIsEarpieceMode = false;

    /**
     * 当前正在处理自动语转文的Msg
     */
    public static Msg sCurrentAutoToTextMsg;

    /**
     * 获取语音控件宽度
     */
    static int getAudioMsgContentWidth(Context context, int audioMsgDuration) {
        // Maps duration linearly onto the bubble width, from the 80dp minimum at 1 second up to
        // roughly the screen width minus margins at 60 seconds. For example, with width 1080px,
        // margins 40+42 and a 240px minimum, the max is 998. The step is (998-240)/59 = 12 by
        // integer division, so 1s gives 240 and 60s gives 948. Durations outside 1..60 fall
        // outside that range.
        Resources resources = context.getResources();
        int rightRoundCornerLayoutMargin = resources.getDimensionPixelSize(R.dimen.chatui_msg_item_content_margin);
        int expectedContentMaxWidth = context.getResources().getDisplayMetrics().widthPixels - rightRoundCornerLayoutMargin -
                resources.getDimensionPixelSize(R.dimen.chatui_dimen_14dp);
        int voiceMsgContentMinWidth = resources.getDimensionPixelSize(R.dimen.chatui_dimen_80dp);
        return voiceMsgContentMinWidth + (audioMsgDuration - 1) * ((expectedContentMaxWidth - voiceMsgContentMinWidth) / (MAX_AUDIO_DURATION - MIN_AUDIO_DURATION));
    }

    /**
     * Rebinds one recycled row. resRightIcon is the playing icon and resLeftIcon the idle one. It
     * returns before touching any view if the content does not parse or has neither a local path
     * nor a URL.
     */
    static void setupView(final Context linkContext, final Context context, final ChatAdapter chatAdapter, final ChatContext mChatContext,
                          final Msg msg, int msgType,
                          final AudioMsgViewHolder viewHolder, View msgContentView,
                          int resRightIcon, int resLeftIcon, View autoToTextView) {
        final AudioMsgBean msgBean = JsonUtil.fromJson(msg.getMsgContent(), AudioMsgBean.class);
        if (msgBean == null || (TextUtils.isEmpty(msg.getFilePath()) && TextUtils.isEmpty(msgBean.url))) {
            return;
        }
        // 映射消息布局宽度
        int audioMsgContentWidth = getAudioMsgContentWidth(context, msgBean.duration);
        // 设置语音长度
        viewHolder.mAudioDurationTextView.setText(context.getString(R.string.chatui_chat_voice_duration, msgBean.duration));
        // Null only when no local file exists and there is no URL to download from.
        final File voiceFile = mapVoiceFile(context, msg, msgBean);
        if (voiceFile == null) {
            return;
        }
        if (autoToTextView != null) {
            // The auto-to-text indicator is hidden if the file is already on disk, if this row is
            // playing, or if text exists or has been requested (showText). Otherwise the row is
            // treated as unheard: the indicator shows and the message joins the auto-play queue.
            if (voiceFile.exists() || (sCurrentPlayMsg != null && sCurrentPlayMsg.getMsgId() == msg.getMsgId()) || !TextUtils.isEmpty(msgBean.text) || (TextUtils.isEmpty(msgBean.text) && msgBean.showText)) {
                Logg.d(TAG, "auto speech text: " + msgBean.text);
                autoToTextView.setVisibility(View.INVISIBLE);
            } else {
                autoToTextView.setVisibility(View.VISIBLE);
                // contains prevents duplicates when the same row is bound again. The sort keeps
                // the queue in ascending msgId order, which the completion listener relies on to
                // pick the next message.
                if (!NEED_AUTO_PLAY_MSGS.contains(msg)) {
                    NEED_AUTO_PLAY_MSGS.add(msg);
                    Collections.sort(NEED_AUTO_PLAY_MSGS, new Comparator<Msg>() {
                        @Override
                        public int compare(Msg o1, Msg o2) {
                            // Compares explicitly rather than subtracting, since the ids are long
                            // values and compare must return an int.
                            return o1.getMsgId() < o2.getMsgId() ? -1 : (o1.getMsgId() == o2.getMsgId() ? 0 : 1);
                        }
                    });
                }
            }
        }
        // Set on every bind because the container may come from a recycled row of a different
        // duration.
        viewHolder.mMsgContentContainer.setLayoutParams(new LinearLayout.LayoutParams(audioMsgContentWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        // This is where a click takes effect. After notifyDataSetChanged, the row matching
        // sCurrentPlayMsg switches to the playing icon and starts audio.
        if (sCurrentPlayMsg != null && sCurrentPlayMsg.getMsgId() == msg.getMsgId()) {
            viewHolder.mAudioIcon.setBackgroundResource(resRightIcon);
            if (voiceFile.exists()) {
                // The cast requires resRightIcon to be an animation-list drawable.
                AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.mAudioIcon.getBackground();
                animationDrawable.start();
                // playVoice returns early while the player is already playing, so repeated rebinds
                // during playback do not restart the audio.
                playVoice(context, voiceFile.getAbsolutePath(), chatAdapter, mChatContext.getConvBean());
            } else {
                downloadAndPlayVoice(context, chatAdapter, msg, mChatContext.getConvBean(), viewHolder, msgBean);
            }
        } else {
            viewHolder.mAudioIcon.setBackgroundResource(resLeftIcon);
        }
        // The handler only updates shared state and refreshes the list; the actual play or stop
        // happens in the rebind and in reset.
        msgContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果点击的是当前已经正在播放的语音消息 停止播放即可
                long msgId = msg.getMsgId();
                // Tapping the playing row stops it and drops it from the queue, so it cannot be
                // resumed by the auto-play chain.
                if (sCurrentPlayMsg != null && sCurrentPlayMsg.getMsgId() == msgId) {
                    int index = NEED_AUTO_PLAY_MSGS.indexOf(sCurrentPlayMsg);
                    if (index > -1) {
                        NEED_AUTO_PLAY_MSGS.remove(index);
                    }
                    reset();
                    sCurrentPlayMsg = null;
                    // 否则应该播放此语音消息
                } else {
                    // reset stops whatever is playing. The refreshed list then shows the old row
                    // as idle and starts this one.
                    reset();
                    // 刷新当前已经正在播放的语音消息的UI为idle状态 并且设置当前要播放的消息对象
                    sCurrentPlayMsg = msg;
                }
                chatAdapter.notifyDataSetChanged();
            }
        });

        // Runs only when the user setting is on and the row is unheard. sCurrentAutoToTextMsg acts
        // as a single slot: this method only sets it, and while it is non-null no other row starts
        // a conversion.
        if (UserConfigSP.getInstance(IMManager.getInstance().getContext()).isAutoAudio2textOpen()
                && autoToTextView != null && autoToTextView.getVisibility() == View.VISIBLE) {
            Logg.d(TAG, "current msg: " + msg.getMsgId());
            Logg.d(TAG, "current auto speech msg: " + sCurrentAutoToTextMsg);
            if (mChatContext != null && sCurrentAutoToTextMsg == null) {
                sCurrentAutoToTextMsg = msg;
                AudioMsgHelper.Audio2Text(context, msg, mChatContext.getConvBean());
            }
        }

        // There are three display states: requested but still empty shows a spinner, requested
        // with text shows the text, and anything else hides the container.
        if (msgBean.showText && TextUtils.isEmpty(msgBean.text)) {
            viewHolder.mAudio2TextTextContainer.setVisibility(View.VISIBLE);
            viewHolder.mProgressBar.setVisibility(View.VISIBLE);
            viewHolder.mAudio2TextTextView.setVisibility(View.GONE);
            viewHolder.mAudio2TextOverTextView.setVisibility(View.GONE);
        } else if (msgBean.showText && !TextUtils.isEmpty(msgBean.text)) {
            viewHolder.mAudio2TextTextContainer.setVisibility(View.VISIBLE);
            viewHolder.mProgressBar.setVisibility(View.GONE);
            viewHolder.mAudio2TextTextView.setVisibility(View.VISIBLE);
            // The "over" label is hidden when the stored text equals the failure string.
            if (TextUtils.equals(msgBean.text, context.getString(R.string.chatui_audio2text_failed))) {
                viewHolder.mAudio2TextOverTextView.setVisibility(View.GONE);
            } else {
                viewHolder.mAudio2TextOverTextView.setVisibility(View.VISIBLE);
            }
            viewHolder.mAudio2TextTextView.setText(msgBean.text);
            // 语音转文字弹框复制、转发、关闭
            viewHolder.mAudio2TextTextContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A copy with type -1 and the recognized text as content lets the copy and
                    // forward menus act on the text instead of the audio.
                    Msg copyMsg = msg.cloneStatisticalBean();
                    copyMsg.setMsgType(-1);
                    copyMsg.setMsgContent(msgBean.text);
                    List<MenuItem> menuItems = new ArrayList<>();
                    // 复制
                    menuItems.add(mChatContext.getChatMsgOperationDependency().buildCopyMenu(context, mChatContext.getConvBean(), copyMsg));
                    // 转发
                    menuItems.add(mChatContext.getChatMsgOperationDependency().buildTranspondMenu(context, mChatContext.getConvBean(), copyMsg));
                    // 关闭
                    MenuItem menuItem = new MenuItem();
                    menuItem.menu = R.string.chatui_menu_audio_2_close;
                    menuItem.onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing persists showText=false in the message JSON. The list
                            // refreshes only once the local update succeeds; errors are ignored.
                            msgBean.showText = false;
                            msg.setMsgContent(JsonUtil.toJson(msgBean));
                            IM.getInstance().updateLocalMsg(msg, new CallBackListener<Msg>() {
                                @Override
                                public void onResponse(Msg response) {
                                    chatAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onError(IMException error) {

                                }
                            });
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onAudio2TextCloseMenuClickEvent(msg, mChatContext.getConvBean());
                        }
                    };
                    menuItems.add(menuItem);
                    mChatContext.getChatMsgOperationDependency().showMenus(linkContext, context, menuItems, v);
                    // Returning true consumes the long click so no other long-press handling runs.
                    return true;
                }
            });
        } else {
            // Clearing the text keeps a recycled row from showing another message's transcript.
            viewHolder.mAudio2TextTextContainer.setVisibility(View.GONE);
            viewHolder.mAudio2TextTextView.setText("");
        }

    }

    /**
     * Downloads the voice into the conversation's voice cache directory and plays it only if the
     * message is still current when the download finishes. The user may have tapped another row or
     * stopped in the meantime. viewHolder is null when called from the auto-play chain.
     */
    private static void downloadAndPlayVoice(
            final Context context, final ChatAdapter chatAdapter, final Msg msg, final ConvBean convBean, final AudioMsgViewHolder viewHolder, final AudioMsgBean msgBean) {
        final long startTime = System.currentTimeMillis();
        try {
            FileDownloadManager.getInstance().download(
                    msgBean.url,
                    FileCacheUtils.getConvVoiceCacheDir(context, msg.getConvId()).getAbsolutePath(),
                    new FileDownloadManager.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(final String path) {
                            if (sCurrentPlayMsg != null && sCurrentPlayMsg.getMsgId() == msg.getMsgId()) {
                                if (null != viewHolder) {
                                    final Drawable background = viewHolder.mAudioIcon.getBackground();
                                    // The background may still be the idle icon if the row was
                                    // rebound, so the animation only starts when it really is an
                                    // AnimationDrawable.
                                    if (background instanceof AnimationDrawable) {
                                        ((AnimationDrawable) background).start();
                                    }
                                }
                                playVoice(context, path, chatAdapter, convBean);
                            }
                            // Elapsed milliseconds from the start of the request, reported whether
                            // or not playback started.
                            long consumingTime = System.currentTimeMillis() - startTime;
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onTransmitVoiceTimeConsumingEvent(convBean, msgBean.url, (int) msgBean.size, consumingTime, "downlaod");
                        }

                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadFailed(IMException imException) {
                            Logg.e(TAG, "file download failed,url=" + msgBean.url, imException);
                            // On failure the user sees a toast and the failure is reported;
                            // sCurrentPlayMsg is left unchanged.
                            ToastUtil.toast(context, R.string.chatui_chat_voice_play_failed);
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onVoiceTransmitFailedEvent(convBean, "download_failed");
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while starting the download land here; asynchronous failures
            // go to onDownloadFailed.
            Logg.e(TAG, "download error, url = " + msgBean.url, e);
        }
    }

    /**
     * Tries msg.getFilePath first, then a File built from the URL string. If that file does not
     * exist, it falls back to the cache file named by FileCacheUtils.getNameFromUrl in the
     * conversation's voice directory, which may not exist yet and signals a download. It returns
     * null when nothing exists locally and there is no URL.
     */
    private static File mapVoiceFile(Context context, Msg msg, AudioMsgBean msgBean) {
        File voiceFile = null;
        if (!TextUtils.isEmpty(msg.getFilePath())) {
            voiceFile = new File(msg.getFilePath());
        } else if (!TextUtils.isEmpty(msgBean.url)) {
            voiceFile = new File(msgBean.url);
        }
        if (!voiceFile.exists() && TextUtils.isEmpty(msgBean.url)) {
            return null;
        }
        return voiceFile == null || !voiceFile.exists() ? FileCacheUtils.getConvVoiceCacheFile(context, msg.getConvId(), FileCacheUtils.getNameFromUrl(msgBean.url)) : voiceFile;
    }

    /**
     * If the player is already playing, the call is dropped and path is not played. Otherwise any
     * idle previous player is released and a new one is prepared synchronously, so setup errors
     * reach the catch block.
     */
    static void playVoice(final Context context, String path, final ChatAdapter chatAdapter, final ConvBean convBean) {
        try {
            if (null != sMediaPlayer && sMediaPlayer.isPlaying()) {
                return;
            }
            if (null != sMediaPlayer) {
                sMediaPlayer.release();
            }
            sMediaPlayer = new MediaPlayer();
            // STREAM_VOICE_CALL routes audio to the earpiece; STREAM_MUSIC uses the speaker.
            final int streamType = sIsEarpieceMode ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
            sMediaPlayer.setAudioStreamType(streamType/* 播放音频的类型 */);
            sMediaPlayer.setDataSource(path);
            sMediaPlayer.prepare();
            // The "playing" event is posted after prepare succeeds but before start.
            ChatUiSdk.getEventBus().post(new AudioPlayStateChangeEvent(true));
            sMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    sMediaPlayer = null;
                    // A null current message means playback was stopped, so the chain ends:
                    // earpiece mode resets, the stop event posts and the list refreshes.
                    if (sCurrentPlayMsg == null) {
                        sIsEarpieceMode = false;
                        ChatUiSdk.getEventBus().post(new AudioPlayStateChangeEvent(false));
                        chatAdapter.notifyDataSetChanged();
                        return;
                    }
                    // Removing the finished message shifts the next-higher id into the same index.
                    // For example, with queue [5,7,9] and 7 finishing at index 1, the queue
                    // becomes [5,9] and index 1 now holds 9. If the message was not queued (index
                    // -1), the chain stops.
                    int index = NEED_AUTO_PLAY_MSGS.indexOf(sCurrentPlayMsg);
                    if (index > -1) {
                        NEED_AUTO_PLAY_MSGS.remove(index);
                    }
                    if (index > -1 && index < NEED_AUTO_PLAY_MSGS.size()) {
                        sCurrentPlayMsg = NEED_AUTO_PLAY_MSGS.get(index);
                        AudioMsgBean msgBean = JsonUtil.fromJson(sCurrentPlayMsg.getMsgContent(), AudioMsgBean.class);
                        if (msgBean == null || (TextUtils.isEmpty(sCurrentPlayMsg.getFilePath())
                                && TextUtils.isEmpty(msgBean.url))) {
                            return;
                        }
                        File file = mapVoiceFile(context, sCurrentPlayMsg, msgBean);
                        if (file == null) {
                            return;
                        }
                        if (file.exists()) {
                            playVoice(context, file.getAbsolutePath(), chatAdapter, convBean);
                        } else {
                            // No row view is available here, so no icon animation is started; the
                            // list refresh below redraws it.
                            AudioMsgHelper.downloadAndPlayVoice(context, chatAdapter, sCurrentPlayMsg, convBean, null, msgBean);
                        }
                    } else {
                        // End of the queue: clear the play state and post the stop event.
                        sCurrentPlayMsg = null;
                        sIsEarpieceMode = false;
                        ChatUiSdk.getEventBus().post(new AudioPlayStateChangeEvent(false));
                    }
                    chatAdapter.notifyDataSetChanged();
                }
            });
            sMediaPlayer.start();
        } catch (Exception e) {
            Logg.e(TAG, "play voice error,path=" + path, e);
            // A .opus file that fails to play falls back to a same-named .mp3 next to it, for
            // example /a/v.opus becomes /a/v.mp3. This happens only if that file exists, and the
            // fallback calls playVoice again with the new path.
            if (path != null && path.endsWith(".opus")) {
                String filePath = path.replace(".opus", ".mp3");
                Logg.i(TAG, "try to play opus partner MP3 file : " + filePath);
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                File file = new File(filePath);
                if (file.exists()) {
                    playVoice(context, filePath, chatAdapter, convBean);
                }
            }
        }
    }

    /**
     * Stops audio and posts the stop event without touching sCurrentPlayMsg or the queue; callers
     * decide those.
     */
    private static void reset() {
        ChatUiSdk.getEventBus().post(new AudioPlayStateChangeEvent(false));
        if (sMediaPlayer != null) {
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
    }

    /**
     * A full stop that also empties the auto-play queue, so nothing resumes afterwards.
     */
    public static void clear() {
        AudioMsgHelper.stopPlay();
        NEED_AUTO_PLAY_MSGS.clear();
    }

    /**
     * Stops only if audio is actually playing, and keeps sCurrentPlayMsg and the queue. It returns
     * true only when something was stopped. An idle, unreleased player is left in place.
     */
    public static boolean canStopPlayTemporary() {
        ChatUiSdk.getEventBus().post(new AudioPlayStateChangeEvent(false, false));
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            sMediaPlayer.reset();
            sMediaPlayer.release();
            sMediaPlayer = null;
            return true;
        }
        return false;
    }

    /**
     * Drops the current message from the queue, turns off earpiece mode, releases the player and
     * clears the current message. When there is no current message, indexOf(null) normally returns
     * -1 and nothing is dequeued.
     */
    public static void stopPlay() {
        if (sCurrentPlayMsg == null) {
            sIsEarpieceMode = false;
            reset();
        }
        int index = NEED_AUTO_PLAY_MSGS.indexOf(sCurrentPlayMsg);
        if (index > -1) {
            NEED_AUTO_PLAY_MSGS.remove(index);
        }
        sIsEarpieceMode = false;
        reset();
        sCurrentPlayMsg = null;
    }

    /**
     * 语音转文字
     */
    static void Audio2Text(final Context context, final Msg msg, ConvBean mConvBean) {
        // The network check runs first, so even cached text is not shown while offline.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.toast(context, R.string.chatui_audio2text_not_net);
            return;
        }
        AudioMsgBean msgBean = JsonUtil.fromJson(msg.getMsgContent(), AudioMsgBean.class);
        // If text is already stored, it only sets showText, persists the change and refreshes
        // through an event. Otherwise recognition is requested from SpeechInputHelper.
        if (msgBean != null && !TextUtils.isEmpty(msgBean.text)) {
            msgBean.showText = true;
            msg.setMsgContent(JsonUtil.toJson(msgBean));
            IM.getInstance().updateLocalMsg(msg, null);
            ChatUiSdk.notifyDataSetChangedMsgEvent(msg);
        } else {
            SpeechInputHelper.audio2Text(context, mConvBean, msg);
        }
    }

    /**
     * Looks up the row's child views once per convertView so setupView can rebind without repeated
     * searches.
     */
    static class AudioMsgViewHolder {
        final LinearLayout mMsgContentContainer;
        final TextView mAudio2TextTextView;
        final TextView mAudio2TextOverTextView;
        final View mAudio2TextTextContainer;
        final ImageView mAudioIcon;
        final TextView mAudioDurationTextView;
        final ProgressBar mProgressBar;

        public AudioMsgViewHolder(View convertView) {
            mMsgContentContainer = (LinearLayout) ViewHelper.findView(convertView, R.id.chat_msg_content_container);
            mAudioIcon = (ImageView) ViewHelper.findView(convertView, R.id.iv_icon_voice);
            mAudioDurationTextView = (TextView) ViewHelper.findView(convertView, R.id.tv_voice_duration);
            mAudio2TextTextView = (TextView) ViewHelper.findView(convertView, R.id.chat_msg_voice_2_text);
            mAudio2TextOverTextView = (TextView) ViewHelper.findView(convertView, R.id.chat_msg_voice_2_text_over);
            mAudio2TextTextContainer = ViewHelper.findView(convertView, R.id.chat_msg_voice_2_text_container);
            mProgressBar = (ProgressBar) ViewHelper.findView(convertView, R.id.progressBar);
        }
    }
}
