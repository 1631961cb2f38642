/*
 * Connects chat voice messages to the speech recognition client. It asks for the recording and
 * storage permissions and builds an LjSpeechRecognition from IM session state: application
 * context, current user id, the IM HTTP client's first interceptor and a fixed header set. It also
 * converts a received audio message to text. audio2Text rewrites the message's JSON content
 * through AudioMsgBean in place, persists it with IM.updateLocalMsg and pushes it to the UI
 * through ChatUiSdk.notifyDataSetChangedMsgEvent. Each recognition callback, success or failure,
 * clears the shared AudioMsgHelper.sCurrentAutoToTextMsg marker.
 */
package com.cydetec.sdk.chatui.conv.chat.speechinput;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.torneza.ljpermission.LjPermissionUtil;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.AudioMsgHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.PermissionUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.ljasr.AsrResult;
import com.cydetec.sdk.ljasr.LjAsrConfig;
import com.cydetec.sdk.ljasr.LjAsrRecoderListener;
import com.cydetec.sdk.ljasr.LjAsrRecognitionListener;
import com.cydetec.sdk.ljasr.LjSpeechRecognition;
import com.cydetec.sdk.ljasr.http.AsrRespError;
import com.cydetec.sdk.ljasr.http.AsrResultCallback;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechInputHelper {
    public static final String TAG = "SpeechInputHelper";

    /**
     * Requests microphone and external storage read/write permissions in one batch. Nothing
     * happens on the fully granted path; the callback reacts only when at least one permission was
     * refused.
     */
    public static void checkAudioPermission(final Activity activity) {
        try {
            LjPermissionUtil.with(activity)
                    .requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                        @Override
                        public void onPermissionResult(List<String> succCodeList, List<String> failedCodeList) {
                            // A null or empty failed list means everything was granted, so no
                            // dialog is shown.
                            if (failedCodeList != null && failedCodeList.size() > 0) {
                                // Failed permission codes become readable labels, joined one per
                                // line into the rationale text.
                                List<String> failedPermissions = PermissionUtil.transformText(activity, failedCodeList);
                                String message = activity.getString(
                                        R.string.chatui_message_permission_rationale,
                                        TextUtils.join("\n", failedPermissions));
                                // setCancelable(false) forces a choice. The positive button opens
                                // the app's system settings page so the permission can be granted
                                // by hand; the negative button only closes the dialog.
                                new AlertDialog.Builder(activity)
                                        .setCancelable(false)
                                        .setTitle(R.string.chatui_permission_tips)
                                        .setMessage(message)
                                        .setPositiveButton(R.string.chatui_permission_setting_tosetting,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        LjPermissionUtil.openSettingPage(activity);
                                                    }
                                                }).setNegativeButton(R.string.chatui_permission_setting_cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        }
                    }).begin();
        } catch (Throwable e) {
            // Any Throwable from the permission library or the dialog is logged and swallowed, so
            // the caller never sees a failure.
            Logg.e(TAG, "checkAudioPermission error : ", e);
        }

    }

    public static LjSpeechRecognition buildSpeechRecognition(Context context, LjAsrRecognitionListener recognitionListener, LjAsrRecoderListener recoderListener) {
        LjSpeechRecognition.Builder builder = createSpeechRecognitionBuilder(context, recognitionListener, recoderListener);
        return builder.build();
    }

    /**
     * Takes the application context rather than the passed one, so the builder does not hold an
     * Activity. Config and env come from getConfig and getEnv, and both listeners are set as
     * given. asrUserId is called only when ChatUiSdk has current user info. Callers may add
     * settings before build().
     */
    public static LjSpeechRecognition.Builder createSpeechRecognitionBuilder(Context context, LjAsrRecognitionListener recognitionListener, LjAsrRecoderListener recoderListener) {
        LjSpeechRecognition.Builder builder = new LjSpeechRecognition.Builder();
        builder.asrApplicationContext(context.getApplicationContext())
                .asrConfig(getConfig())
                .asrEnv(getEnv())
                .asrRecognitionListener(recognitionListener)
                .asrRecoderListener(recoderListener);
        if (ChatUiSdk.getMyInfo() != null) {
            builder.asrUserId(ChatUiSdk.getMyInfo().userId);
        }
        // 复用IM的第一个拦截器
        if (IMManager.getInstance().getHttpConfig() != null
                && IMManager.getInstance().getHttpConfig().getInterceptors() != null
                && IMManager.getInstance().getHttpConfig().getInterceptors().length > 0) {
            // Only the first interceptor is added; any others in the IM config are not. The null
            // and length checks keep a missing HTTP config from throwing here.
            builder.addInterceptorBean(IMManager.getInstance().getHttpConfig().getInterceptors()[0]);
        }
        return builder;
    }

    public static int getEnv() {
        IMParam imParam = IMManager.getInstance().getIMParam();
        if (imParam != null && imParam.serverEnv != 2) {
            int serverEnv = imParam.serverEnv;
        }
        return 0;
    }

    /**
     * Makes a new anonymous config on each call. Server URL, query params and extra body params
     * are returned as null. Each apiHeaders call builds a fresh map holding only the
     * Application-Id header.
     */
    public static LjAsrConfig getConfig() {
        LjAsrConfig ljAsrConfig = new LjAsrConfig() {
            @Override
            public String getServerUrl() {
                return null;
            }

            @Override
            public Map<String, String> apiParams() {
                return null;
            }

            @Override
            public Map<String, String> apiBodyExtendParams() {
                return null;
            }

            @Override
            public Map<String, String> apiHeaders() {
                Map<String, String> header = new HashMap<>();
                header.put("Application-Id", "YOUR_APPLICATION_ID");
                return header;
            }
        };
        return ljAsrConfig;
    }


    /**
     * Converts the voice message msg to text and stores the result inside the same message. It
     * returns at once when context or msg is null. The content must be JSON that JsonUtil maps to
     * an AudioMsgBean with a url.
     */
    public static void audio2Text(final Context context, final ConvBean convBean, final Msg msg) {
        if (context == null || msg == null) {
            return;
        }

        try {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. Without a Looper the constructor throws, and the catch block below
            // marks the message as failed.
            final Handler mHandler = new Handler();
            LjAsrRecognitionListener recognitionListener = new LjAsrRecognitionListener() {
                @Override
                public void onAsrRecognitionResponse(final AsrResult asrResult) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }

                @Override
                public void onAsrRecognitionError(AsrRespError asrRespError) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            };
            LjAsrRecoderListener recoderListener = new LjAsrRecoderListener() {
                @Override
                public void onAsrRecoderStart() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }

                @Override
                public void onAsrRecoderStop(int i, String s) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }

                @Override
                public void onAsrRecoderRecording(double currentThread, double currentThreadRawValue) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            };
            final LjSpeechRecognition ljSpeechRecognition = buildSpeechRecognition(context.getApplicationContext(), recognitionListener, recoderListener);
            // Content that cannot be parsed as AudioMsgBean ends the call without changing the
            // message.
            final AudioMsgBean audioMsgBean = JsonUtil.fromJson(msg.getMsgContent(), AudioMsgBean.class);
            if (audioMsgBean == null) {
                return;
            }

            // Derives the relative path passed to startRecognition: the URL path loses its leading
            // slash and its last extension, then gains .opus. Example: path /a/b/voice.amr becomes
            // a/b/voice, then a/b/voice.opus. A malformed URL or an empty path (substring(1) on an
            // empty string) throws and ends in the catch block.
            URL url = new URL(audioMsgBean.url);
            String audioPathRelative = url.getPath().substring(1);

            int extendNamePos = audioPathRelative.lastIndexOf(".");
            if (extendNamePos != -1) {
                audioPathRelative = audioPathRelative.substring(0, extendNamePos);
            }

            audioPathRelative = audioPathRelative + ".opus";
            // showText is switched on before the request, and the new JSON is only pushed to the
            // UI here. It is written to local storage later, by the response or error handler.
            audioMsgBean.showText = true;
            // queryMsg is the same object as msg, so every later setMsgContent also changes the
            // caller's message.
            final Msg queryMsg = msg;
            queryMsg.setMsgContent(JsonUtil.toJson(audioMsgBean));
            ChatUiSdk.notifyDataSetChangedMsgEvent(queryMsg);
            ljSpeechRecognition.startRecognition(null, audioPathRelative, 1, new AsrResultCallback() {
                @Override
                public void onResponse(AsrResult response) {
                    // The shared marker is cleared first on success, matching what
                    // onSpeechToTextError does on failure.
                    AudioMsgHelper.sCurrentAutoToTextMsg = null;
                    // A null or empty sessionText counts as failure: the failed-conversion string
                    // is stored as the text instead, with showText still on.
                    if (!TextUtils.isEmpty(response.sessionText)) {
                        audioMsgBean.text = response.sessionText;
                        audioMsgBean.showText = true;
                    } else {
                        audioMsgBean.showText = true;
                        audioMsgBean.text = context.getString(R.string.chatui_audio2text_failed);
                    }
                    queryMsg.setMsgContent(JsonUtil.toJson(audioMsgBean));
                    IM.getInstance().updateLocalMsg(queryMsg, null);
                    //更新UI
                    ChatUiSdk.notifyDataSetChangedMsgEvent(queryMsg);
                }

                @Override
                public void onError(AsrRespError asrRespError) {
                    Logg.e(TAG, "onError:" + asrRespError.toString());
                    onSpeechToTextError(context, audioMsgBean, queryMsg);
                }

                @Override
                public void onSendFailure(AsrRespError asrRespError) {
                    // Handled the same way as onError: both failure callbacks end in
                    // onSpeechToTextError.
                    Logg.e(TAG, "onError:" + asrRespError.toString());
                    onSpeechToTextError(context, audioMsgBean, queryMsg);
                }
            });
        } catch (Exception e) {
            // Reached for exceptions thrown synchronously in the try block, such as a missing
            // Looper, a malformed URL or an empty path. The content is parsed again from msg,
            // which may already carry showText=true. If it cannot be parsed, the message is left
            // unchanged.
            AudioMsgBean audioMsgBean = JsonUtil.fromJson(msg.getMsgContent(), AudioMsgBean.class);
            if (audioMsgBean != null) {
                onSpeechToTextError(context, audioMsgBean, msg);
            }
            e.printStackTrace();
        }
    }

    /**
     * Shared failure path: sets showText and the localized failure text, reserializes into msg,
     * persists it, clears AudioMsgHelper.sCurrentAutoToTextMsg and refreshes the UI. context and
     * audioMsgBean must be non-null.
     */
    private static void onSpeechToTextError(Context context, AudioMsgBean audioMsgBean, Msg msg) {
        audioMsgBean.showText = true;
        audioMsgBean.text = context.getString(R.string.chatui_audio2text_failed);
        msg.setMsgContent(JsonUtil.toJson(audioMsgBean));
        IM.getInstance().updateLocalMsg(msg, null);
        AudioMsgHelper.sCurrentAutoToTextMsg = null;
        //更新UI
        ChatUiSdk.notifyDataSetChangedMsgEvent(msg);
    }
}
