/*
 * Decides how each incoming IM message or push payload reaches the user: dropped, shown as an
 * overlay banner drawn over other apps, left to the system notification bar, or opened as a strong
 * reminder screen, with every outcome reported to statistics under a reason code. interceptIMPush
 * handles a JSON push string, and handleMsgPush handles a message that arrives over the IM
 * connection. Both build the same conversation-plus-message key and share IM_PUSH_RECORD: the
 * first path to see a key adds it, and the second removes it and backs off, so a message arriving
 * both ways is acted on once. Overlay views go through showCustomToast, are tracked in VIEWS, and
 * are detached only by removeView.
 */
package com.cydetec.sdk.chatui.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.option.StrongReminderUtil;
import com.cydetec.sdk.chatui.component.option.bean.NoticeChannel;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.NewPushBean;
import com.cydetec.sdk.chatui.conv.bean.TTSBean;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.init.dependency.ChatPlayRawSoundListener;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.chatui.view.MaxHeightRecyclerView;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMSchemaUtil;
import com.cydetec.sdk.im.util.MsgUtils;
import com.cydetec.sdk.im.util.StatisticalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;

/**
 * 处理通知栏消息
 */
public class IMPushUtil {

	private static final String TAG = "IMPushUtil";
	//短时间内，重复收到IM通知栏消息，这里做简单去重处理
	private static final Set<String> IM_PUSH_RECORD = new HashSet<>();

	/**
	 * Overlay views currently attached by showCustomToast. removeView only detaches views listed
	 * here, so when the timeout, a tap and a fling all try to remove one view, it is detached
	 * once.
	 */
	private static final List<View> VIEWS = new ArrayList<>();
	/**
	 * Main-thread handler that runs the delayed auto-dismiss of timed overlays.
	 */
	private static Handler sHandler = new Handler(Looper.getMainLooper());

	/**
	 * Pending common-language request for the quick reply panel; it is cancelled before a new
	 * panel starts its own request.
	 */
	private static Subscription sSubscription;

	/**
	 * The most recent quick reply panel. Every dismissal of a banner also tries to remove it, and
	 * removeView ignores it when it is null or not attached.
	 */
	private static View sQuickRelpyView;

	/**
	 * Only forgets the records. Views still attached stay on screen, and removeView will then skip
	 * them because they are no longer in VIEWS.
	 */
	public static void clear() {
			IM_PUSH_RECORD.clear();
			VIEWS.clear();
	}

	/**
	 * Returns true to intercept the push and false to let it through to the notification bar. Each
	 * return first reports a reason code together with the screen, foreground, overlay, live and
	 * call states.
	 */
	public static boolean interceptIMPush(Context context, String newPush) {
		NewPushBean bean = JsonUtil.fromJson(newPush, NewPushBean.class);
		// Before API 23 the overlay permission is granted at install time, so it counts as
		// available there.
		boolean canDrawOverLays = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
			canDrawOverLays = false;
		}
		// A payload that does not parse, lacks an IM schema actionUrl, or has an actionUrl that
		// yields no push info is never intercepted.
		if (bean == null) {
			ChatuiStatisticalUtil.onPushNotificationBar(context, "1", newPush,
					StatisticalUtil.isScreenOn == 0, StatisticalUtil.isForeground == 0, canDrawOverLays, null, ChatUiSdk.gIsVrScreenPrompt, ChatUiSdk.sIsLive,
					ChatUiSdk.getChatRtcDependency().isVideoCallingState() && ChatUiSdk.getChatRtcDependency().isIdleState(), null);
			return false;
		}
		if (!IMSchemaUtil.isIMSchemaUri(bean.actionUrl)) {
			ChatuiStatisticalUtil.onPushNotificationBar(context, "2", newPush,
					StatisticalUtil.isScreenOn == 0, StatisticalUtil.isForeground == 0, canDrawOverLays, null, ChatUiSdk.gIsVrScreenPrompt, ChatUiSdk.sIsLive,
					ChatUiSdk.getChatRtcDependency().isVideoCallingState() && ChatUiSdk.getChatRtcDependency().isIdleState(), bean.channel);
			return false;
		}
		IMPushInfo pushInfo = IMSchemaUtil.parserChatSchemaUri(Uri.parse(bean.actionUrl));
		if (pushInfo == null) {
			ChatuiStatisticalUtil.onPushNotificationBar(context, "3", newPush,
					StatisticalUtil.isScreenOn == 0, StatisticalUtil.isForeground == 0, canDrawOverLays, null, ChatUiSdk.gIsVrScreenPrompt, ChatUiSdk.sIsLive,
					ChatUiSdk.getChatRtcDependency().isVideoCallingState() && ChatUiSdk.getChatRtcDependency().isIdleState(), bean.channel);
			return false;
		}
		Logg.i(TAG, "interceptIMPush pushData:" + newPush);
		// The key uses the same format as msgUniqueId in handleMsgPush, so both paths share one
		// record per message.
		String recordKey = MsgUtils.buildMsgUniqueId(pushInfo.conv_id, pushInfo.msg_id);
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		boolean isForeground = AppUtil.isForeground(context);
		// Second arrival of this message. Removing the key means a third arrival is treated as
		// new. The push is intercepted only if the screen is on and the app is either in front or
		// allowed to draw overlays; a screen-off phone still gets the notification.
		if (IM_PUSH_RECORD.contains(recordKey)) {
			IM_PUSH_RECORD.remove(recordKey);
			Logg.i(TAG, "interceptIMPush msg has notification");
			boolean needIntercept = isScreenOn && (isForeground || canDrawOverLays);
			if (needIntercept) {
				ChatuiStatisticalUtil.onPushIgnoreEvent(context, "2", newPush, String.valueOf(SchemeUtil.isStrongReminderScheme(bean.executeUrl)), bean.channel);
				return true;
			}
			ChatuiStatisticalUtil.onPushNotificationBar(context, "4", newPush,
					isScreenOn, isForeground, canDrawOverLays, String.valueOf(true), ChatUiSdk.gIsVrScreenPrompt, ChatUiSdk.sIsLive,
					ChatUiSdk.getChatRtcDependency().isVideoCallingState() && ChatUiSdk.getChatRtcDependency().isIdleState(), bean.channel);
			return false;
		}
		// First arrival: record the key so that handleMsgPush backs off for this message, and keep
		// the push info in ChatUiSdk.
		IM_PUSH_RECORD.add(recordKey);
		ChatUiSdk.setIMPushInfo(pushInfo);
		if (pushInfo.conv_id != ChatActivity.sCurrentConvId) {
			Logg.i(TAG, "interceptIMPush,isScreenOn:" + isScreenOn + ",isForeground:" + isForeground);
			// Strong reminder: executeUrl is rewritten to carry title, desc, icon and push info,
			// and the reminder screen is launched. The method returns false, so the notification
			// is also posted, when the screen is off or when the app is in the background without
			// overlay permission. Otherwise it returns true.
			if (SchemeUtil.isStrongReminderScheme(bean.executeUrl)) {
				bean.executeUrl = SchemeUtil.buildFullStrongReminderScheme(bean.executeUrl, bean.title, bean.desc, bean.icon, pushInfo);
				SchemeUtil.goToStrongReminderActivity(context, Uri.parse(bean.executeUrl), bean.rpcid, newPush, bean.channel);
				boolean needIntercept = !isScreenOn || (!isForeground && !canDrawOverLays);
				if (needIntercept) {
					ChatuiStatisticalUtil.onPushNotificationBar(context, "0", newPush,
							isScreenOn, isForeground, canDrawOverLays, String.valueOf(true), ChatUiSdk.gIsVrScreenPrompt, ChatUiSdk.sIsLive,
							ChatUiSdk.getChatRtcDependency().isVideoCallingState() && ChatUiSdk.getChatRtcDependency().isIdleState(), bean.channel);
				}
				return !needIntercept;
			}
			// With the screen off no banner is tried, and the notification bar handles the push.
			if (!isScreenOn) {
				ChatuiStatisticalUtil.onPushNotificationBar(context, "0", newPush,
						isScreenOn, isForeground, canDrawOverLays, String.valueOf(false), ChatUiSdk.gIsVrScreenPrompt, ChatUiSdk.sIsLive,
						ChatUiSdk.getChatRtcDependency().isVideoCallingState() && ChatUiSdk.getChatRtcDependency().isIdleState(), bean.channel);
				return false;
			}
			// In the foreground the overlay banner is shown for 5000 ms, and a tap on it opens the
			// chat. The push is intercepted only if the banner was actually added; otherwise it
			// falls back to the notification bar.
			if (isForeground) {
				boolean showCustomToast = showIMNotificationToast(context, bean.icon, bean.title, bean.desc, bean.soundName, bean.tts, pushInfo, 5000, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SchemeUtil.goToChatActivity(ContextHolder.appContext(), pushInfo);
					}
				});
				ChatuiStatisticalUtil.onPushCustomViewShowEvent(context, showCustomToast ? "0" : "1", newPush,
						isScreenOn, true, canDrawOverLays, bean.channel);
				if (!showCustomToast) {
					ChatuiStatisticalUtil.onPushNotificationBar(context, "0", newPush,
							isScreenOn, isForeground, canDrawOverLays, String.valueOf(false), ChatUiSdk.gIsVrScreenPrompt, ChatUiSdk.sIsLive,
							ChatUiSdk.getChatRtcDependency().isVideoCallingState() && ChatUiSdk.getChatRtcDependency().isIdleState(), bean.channel);
				}
				return showCustomToast;
			}

			// In the background a banner is added only when the channel would show no heads-up
			// notification, and the method still returns false, so the system notification is
			// posted as well. A missing or unparsable channel means no banner.
			NoticeChannel channelBean = JsonUtil.fromJson(bean.channel, NoticeChannel.class);
			boolean isShowCustomNotification = channelBean != null ? isShowCustomNotification(context, channelBean.id) : false;
			if (isShowCustomNotification) {
				boolean showCustomToast = showIMNotificationToast(context, bean.icon, bean.title, bean.desc, bean.soundName, bean.tts, pushInfo, 5000, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SchemeUtil.goToChatActivity(ContextHolder.appContext(), pushInfo);
					}
				});
				ChatuiStatisticalUtil.onPushCustomViewShowEvent(context, showCustomToast ? "0" : "1", newPush,
						isScreenOn, isForeground, canDrawOverLays, bean.channel);
			}
			ChatuiStatisticalUtil.onPushNotificationBar(context, "0", newPush,
					isScreenOn, isForeground, canDrawOverLays, String.valueOf(false), ChatUiSdk.gIsVrScreenPrompt, ChatUiSdk.sIsLive,
					ChatUiSdk.getChatRtcDependency().isVideoCallingState() && ChatUiSdk.getChatRtcDependency().isIdleState(), bean.channel);
			return false;

		} else {
			// The push belongs to the conversation open in ChatActivity, so it is swallowed.
			ChatuiStatisticalUtil.onPushIgnoreEvent(context, "3", newPush, String.valueOf(SchemeUtil.isStrongReminderScheme(bean.executeUrl)), bean.channel);
			return ChatActivity.sCurrentConvId == pushInfo.conv_id;
		}
	}

	/**
	 * True when the system would not show a heads-up banner for this channel: notifications are
	 * off, no channels exist, the channel is blocked, or its importance is below HIGH. For
	 * example, IMPORTANCE_DEFAULT gives bannerEnabled false and a result of true. It is false
	 * below API 26, for an IMPORTANCE_HIGH channel, or when no channel id matches.
	 */
	private static boolean isShowCustomNotification(Context context, String channelId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			boolean areNotificationsEnabled = mNotificationManager.areNotificationsEnabled();
			Logg.i(TAG, "areNotificationsEnabled:" + areNotificationsEnabled);
			if (!areNotificationsEnabled) {
				return true;
			}
			List<NotificationChannel> notificationChannels = mNotificationManager.getNotificationChannels();
			if (CollectionUtil.isEmpty(notificationChannels)) {
				return true;
			}
			for (NotificationChannel channel : notificationChannels) {
				if (!TextUtils.equals(channel.getId(), channelId)) {
					continue;
				}
				boolean enabled = channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
				if (!enabled) {
					Logg.i(TAG, "enabled:" + enabled);
					return true;
				}
				boolean bannerEnabled = channel.getImportance() == NotificationManager.IMPORTANCE_HIGH;
				Logg.i(TAG, "bannerEnabled:" + bannerEnabled);
				Logg.i(TAG, "uri:" + channel.getSound());
				return !bannerEnabled;
			}

		}
		return false;
	}

	/**
	 * Runs filters in a fixed order, and each rejection reports its own code and returns.
	 * Surviving non-strong messages play a sound or TTS. Strong-reminder messages open the
	 * reminder screen unless interceptIMPush has already handled them.
	 */
	public static void handleMsgPush(ConvBean convBean, Msg msg) {
		String msgUniqueId = MsgUtils.buildMsgUniqueId(msg.getConvId(), msg.getMsgId());
		if (!msg.needPush) {
			Logg.i(TAG, "handIMPushBean not needPush : " + JsonTools.toJson(msg));
			ChatuiStatisticalUtil.onIMIgnoreEvent("0", msgUniqueId, String.valueOf(msg.strong_reminder));
			return;
		}
		long currTime = System.currentTimeMillis();
		// Messages in the first 30 s after SDK init are ignored. For example, init at t and a
		// message at t+10 s is skipped. An sInitTime of 0 disables this check.
		if (ChatUiSdk.sInitTime != 0 && currTime - ChatUiSdk.sInitTime < 30 * 1000) {
			Logg.i(TAG, "handleMsgPush app init just");
			ChatuiStatisticalUtil.onIMIgnoreEvent("1", msgUniqueId, String.valueOf(msg.strong_reminder));
			return;
		}
		// Uses the IM manager's calibrated clock rather than the device clock. A message sent more
		// than 60 000 ms ago, for example 61 000 ms ago, is stale and dropped.
		long currentTimeMillis = IMManager.getInstance().getLocalCalibrationTime();
		boolean timeLimit = currentTimeMillis - msg.getSendTime() > 60 * 1000;
		if (timeLimit) {
			Logg.i(TAG, "handleIMPushBean timeLimit,conv:%s,msg:%s", JsonTools.toPrettyJsonString(convBean), JsonTools.toPrettyJsonString(msg));
			ChatuiStatisticalUtil.onIMIgnoreEvent("2", msgUniqueId, String.valueOf(msg.strong_reminder));
			return;
		}
		if (ChatUiSdk.getChatRtcDependency().isVideoCallingState()) {
			Logg.i(TAG, "handleIMPushBean is video calling state");
			ChatuiStatisticalUtil.onIMIgnoreEvent("3", msgUniqueId, String.valueOf(msg.strong_reminder));
			// During a video call nothing is shown, but the strong-reminder key is toggled: added
			// if absent, removed if present. This keeps the shared record consistent with the
			// other path's arrival of the same message.
			if (msg.strong_reminder) {
				if (!IM_PUSH_RECORD.contains(msgUniqueId)) {
					IM_PUSH_RECORD.add(msgUniqueId);
				} else {
					IM_PUSH_RECORD.remove(msgUniqueId);
				}
			}
			return;
		}
		// A conversation with disturbStatus 1 is silenced.
		if (convBean.disturbStatus == 1) {
			Logg.i(TAG, "handleIMPushBean conv is disturbStatus");
			ChatuiStatisticalUtil.onIMIgnoreEvent("4", msgUniqueId, String.valueOf(msg.strong_reminder));
			return;
		}
		// Message types 128 and 126 never produce a sound or reminder.
		if (msg.getMsgType() == 128 ||
				msg.getMsgType() == 126) {
			Logg.i(TAG, "handleIMPushBean msg is voice call or video call");
			ChatuiStatisticalUtil.onIMIgnoreEvent("5", msgUniqueId, String.valueOf(msg.strong_reminder));
			return;
		}

		ShortUserInfo peer = ConvUiHelper.getPeerInfo(convBean);
		Logg.i(TAG, "handleIMPushBean peer:" + JsonUtil.toJson(peer));
		// For convType 1 a sender in the abnormal-user map is dropped. For convType 3 the peer
		// must be a configured official account that is not folded. When peer is null for convType
		// 3, both checks are skipped.
		if (convBean.convType == 1) {
			if (OfficialAccountConfigManager.getInstance().getAbnormalUserIdMap().containsKey(msg.getMsgFrom())) {
				Logg.i(TAG, "handleIMPushBean msgfrom is abnormal");
				ChatuiStatisticalUtil.onIMIgnoreEvent("6", msgUniqueId, String.valueOf(msg.strong_reminder));
				return;
			}
		} else if (convBean.convType == 3 && peer != null) {
			if (!OfficialAccountConfigManager.getInstance().isOfficialAccount(peer.ucid)) {
				Logg.i(TAG, "account config not exist,ucid:" + peer.ucid);
				ChatuiStatisticalUtil.onIMIgnoreEvent("7", msgUniqueId, String.valueOf(msg.strong_reminder));
				return;
			}
			if (OfficialAccountConfigManager.getInstance().getFoldedUseIdMap().containsKey(peer.ucid)) {
				Logg.i(TAG, "handleIMPushBean conv is folded");
				ChatuiStatisticalUtil.onIMIgnoreEvent("7", msgUniqueId, String.valueOf(msg.strong_reminder));
				return;
			}
		}

		// Nothing plays for the conversation already open on screen; the strong-reminder key is
		// toggled in the same way as during a video call.
		if (msg.getConvId() == ChatActivity.sCurrentConvId) {
			Logg.i(TAG, "handleIMPushBean isCurrentConv, not play new msg sound");
			ChatuiStatisticalUtil.onIMIgnoreEvent("14", msgUniqueId, String.valueOf(msg.strong_reminder));
			if (msg.strong_reminder) {
				if (!IM_PUSH_RECORD.contains(msgUniqueId)) {
					IM_PUSH_RECORD.add(msgUniqueId);
				} else {
					IM_PUSH_RECORD.remove(msgUniqueId);
				}
			}
			return;
		}
		// Only ordinary messages play a sound here; strong reminders rely on the reminder screen.
		if (!msg.strong_reminder) {
			playMsgSound(ContextHolder.appContext(), msg.sound, msg.tts, msgUniqueId);
		}

		IMPushInfo info = new IMPushInfo();
		info.conv_id = msg.getConvId();
		info.msg_id = msg.getMsgId();
		info.msg_local_id = msg.getLocalMsgId();
		info.from_ucid = msg.getMsgFrom();
		info.conv_type = convBean.convType;
		// If the key is already present, interceptIMPush has launched the reminder for this
		// message, so the key is consumed and nothing more happens. Otherwise the key is recorded
		// and the reminder screen is built from the conversation name, message summary and avatar.
		if (msg.strong_reminder) {
			if (IM_PUSH_RECORD.contains(msgUniqueId)) {
				IM_PUSH_RECORD.remove(msgUniqueId);
				Logg.i(TAG, "handleMsgPush msg has notification");
				ChatuiStatisticalUtil.onIMIgnoreEvent("9", msgUniqueId, String.valueOf(msg.strong_reminder));
				return;
			}
			IM_PUSH_RECORD.add(msgUniqueId);
			String uri = SchemeUtil.buildFullStrongReminderScheme("lianjiaim://im/strongreminder", convBean.name, msg.getMsgSummary(), convBean.avatarUrl, info);
			SchemeUtil.goToStrongReminderActivity(ContextHolder.appContext(), Uri.parse(uri), null, null, null);
		}
	}

	/**
	 * Created lazily with room for one stream on the notification channel. sSound holds the sample
	 * id of the latest load, and the load listener plays whatever sSound holds when loading
	 * finishes.
	 */
	private static SoundPool sSoundPool;
	private static int sSound;

	/**
	 * Priority order: nothing while a strong reminder is playing, then TTS, then a raw resource of
	 * this app played through SoundPool, then the host app's sound listener.
	 */
	private static void playMsgSound(final Context context, String soundName, String tts, String msgUniqueId) {
		Logg.i(TAG, "playMsgSound soundName:" + soundName + ",tts:" + tts);
		boolean strongRemindPlaying = StrongReminderUtil.isStrongRemindPlaying();
		if (strongRemindPlaying) {
			Logg.i(TAG, "StrongRemind is playing, stop playMsgSound!");
			ChatuiStatisticalUtil.onIMIgnoreEvent("8", msgUniqueId, String.valueOf(false));
			return;
		}
		if (!TextUtils.isEmpty(tts)) {
			TTSBean ttsBean = JsonUtil.fromJson(tts, TTSBean.class);
			// TTS is attempted only if at least one of prefix, name and suffix is non-empty. If
			// playTTS reports failure, the method falls through to the sound file.
			if (ttsBean != null && (!TextUtils.isEmpty(ttsBean.suffix) || !TextUtils.isEmpty(ttsBean.prefix) || !TextUtils.isEmpty(ttsBean.name))) {
				boolean playTTS = TTSUtil.playTTS(ttsBean.prefix + ttsBean.name + ttsBean.suffix);
				if (playTTS) {
					ChatuiStatisticalUtil.onIMTTSPlayEvent("0", msgUniqueId);
					return;
				}
			} else {
				Logg.w(TAG, "tts content is null");
			}
		}
		// The pool is created before soundName is checked, so it exists even when no sound is
		// named.
		if (sSoundPool == null) {
			sSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
			sSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					try {
						sSoundPool.play(sSound, 1, 1, 1, 0, 1);
					} catch (Throwable t) {
						Logg.e(TAG, "playMsgSound onLoadComplete error", t);
					}
				}
			});
		}
		try {
			// An empty sound name means silence and is reported with code 1.
			if (TextUtils.isEmpty(soundName)) {
				ChatuiStatisticalUtil.onIMSoundPoolPlayEvent("1", msgUniqueId);
				return;
			}
			// getIdentifier returns 0 when no raw resource of that name exists in this package,
			// and the name is then passed to the host app's listener.
			int soundResId = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
			Logg.i(TAG, "playMsgSound soundResId:" + soundResId);
			if (soundResId > 0) {
				// Loading is asynchronous; the sound actually plays in onLoadComplete. Each
				// message loads the sample again.
				sSound = sSoundPool.load(context, soundResId, 1);
				ChatuiStatisticalUtil.onIMSoundPoolPlayEvent("0", msgUniqueId);
			} else {
				ChatPlayRawSoundListener listener = ChatUiSdk.getChatPlayRawSoundListener();
				if (listener != null) {
					listener.onPlaySound(soundName);
					ChatuiStatisticalUtil.onIMAppPlayEvent("0", msgUniqueId);
				} else {
					ChatuiStatisticalUtil.onIMAppPlayEvent("1", msgUniqueId);
				}
			}
		} catch (Throwable t) {
			Logg.e(TAG, "playMsgSound error", t);
			ChatuiStatisticalUtil.onIMSoundPoolPlayEvent("1", msgUniqueId);
		}
	}

	/**
	 * Builds the banner, binds icon, title and text, and wires gestures and the quick reply
	 * button. Returns false when overlay permission is missing or anything throws; otherwise it
	 * returns the result of showCustomToast.
	 */
	private static boolean showIMNotificationToast(final Context context,
	                                               String icon,
	                                               String nickName,
	                                               String content,
	                                               String soundName,
	                                               String tts,
	                                               final IMPushInfo pushInfo,
	                                               long duration,
	                                               final View.OnClickListener listener) {
		try {
			boolean needCheckPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context);
			if (needCheckPermission) {
				Logg.i(TAG, "can not showIMNotificationToast,canDrawOverLays is false");
				return false;
			}
			final WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			final View view = LayoutInflater.from(context).inflate(R.layout.chatui_view_im_notification_toast, null);
			GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}

				@Override
				public void onShowPress(MotionEvent e) {

				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// A tap reports the click, removes the banner and any quick reply panel, and
					// then runs the caller's listener, which opens the chat.
					if (e == null) {
						return true;
					}
					if (listener != null) {
						ChatUiSdk.getChatStatisticalAnalysisDependency().onIMPushClick(pushInfo.conv_id, pushInfo.conv_type, pushInfo.from_ucid, nickName);
						removeView(windowManager, view);
						removeView(windowManager, sQuickRelpyView);
						listener.onClick(view);
					}
					return false;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					if (e1 == null || e2 == null) {
						return true;
					}
					float fromX = e1.getX();
					float fromY = e1.getY();
					float toX = e2.getX();
					float toY = e2.getY();
					// Counts as vertical only when the finger moved up at least as far as it moved
					// sideways. For example, (100,200) to (130,150) gives dx 30 ≤ dy 50, so it is
					// vertical and the content follows the finger.
					boolean isVerticalScroll = fromY > toY && Math.abs(fromX - toX) <= (fromY - toY);
					if (isVerticalScroll) {
						view.scrollBy(view.getScrollX(), (int) distanceY);
						return false;
					}
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {

				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					if (e1 == null || e2 == null) {
						return true;
					}
					float fromX = e1.getX();
					float fromY = e1.getY();
					float toX = e2.getX();
					float toY = e2.getY();
					// An upward fling that passes the same vertical test dismisses both the banner
					// and the quick reply panel.
					boolean isVerticalScroll = fromY > toY && Math.abs(fromX - toX) <= (fromY - toY);
					if (isVerticalScroll) {
						removeView(windowManager, view);
						removeView(windowManager, sQuickRelpyView);
						return false;
					}
					return true;
				}
			};
			final GestureDetector detector = new GestureDetector(onGestureListener);
			// Every touch on the banner goes to the detector, and its return value decides whether
			// the touch is consumed.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return detector.onTouchEvent(event);
				}
			});
			ImageView ivIcon = ViewHelper.findView(view, R.id.iv_icon);
			TextView tvTitle = ViewHelper.findView(view, R.id.tv_title);
			TextView tvContent = ViewHelper.findView(view, R.id.tv_content);
			// Without an icon URL the app's own launcher icon is shown.
			if (TextUtils.isEmpty(icon)) {
				ivIcon.setImageResource(context.getApplicationInfo().icon);
			} else {
				ConvUiHelper.loadCircleImage(context, icon, ivIcon, R.dimen.chatui_chat_smart_assistant_icon_size,
						R.dimen.chatui_chat_smart_assistant_icon_size, R.drawable.chatui_img_default_avatar);
			}
			tvTitle.setText(StringUtil.trim(nickName));
			tvContent.setText(StringUtil.trim(content));
			TextView tvQuickReplay = (TextView) view.findViewById(R.id.tv_quick_replay);
			// Quick reply is hidden for conversation type 3.
			if (pushInfo.conv_type == 3) {
				tvQuickReplay.setVisibility(View.GONE);
			}
			// Quick reply closes the banner and any older panel before opening a new panel for
			// this conversation.
			tvQuickReplay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChatUiSdk.getChatStatisticalAnalysisDependency().onIMPushQuickReplyClick(pushInfo.conv_type);
					removeView(windowManager, view);
					removeView(windowManager, sQuickRelpyView);
					showCommonLanguageQuickReplyView(windowManager, context, pushInfo.conv_id);
				}
			});
			ChatUiSdk.getChatStatisticalAnalysisDependency().onIMPushExposure(pushInfo.conv_id, pushInfo.conv_type, pushInfo.from_ucid, nickName);
			return showCustomToast(windowManager, view, duration);
		} catch (Throwable t) {
			Logg.e(TAG, "showIMNotificationToast error", t);
		}
		return false;
	}

	/**
	 * Replaces sQuickRelpyView with a new panel that lists up to three common phrases, fetched
	 * asynchronously. Tapping a phrase sends it as a message tagged with port=im_innerpush and
	 * closes the panel. Because the panel is shown with duration 0, it stays until a send, cancel
	 * or request error.
	 */
	private static void showCommonLanguageQuickReplyView(final WindowManager windowManager, Context context, final long convId) {
		sQuickRelpyView = LayoutInflater.from(context).inflate(R.layout.chatui_activity_common_language_quick_reply, null);
		MaxHeightRecyclerView rvCommonLanguage = (MaxHeightRecyclerView) sQuickRelpyView.findViewById(R.id.rv_common_language);
		final BottomDialog.BaseDialogListAdapter adapter = new BottomDialog.BaseDialogListAdapter<String>(context) {

			@Override
			protected String getItemData(String o) {
				return o;
			}
		};
		adapter.setItemClickListener(new OnItemClickListener<String>() {
			@Override
			public void onItemClick(int position, String item, View view) {
				Map<String, String> attributes = new HashMap<>(1);
				attributes.put("port", "im_innerpush");
				MsgAttrBean msgAttrBean = new MsgAttrBean(attributes);
				Msg msg = new MsgSendWrapper(ConvUiHelper.getMyUserId()).buildMsg(convId, -1,
						item, msgAttrBean);
				IM.getInstance().sendMsg(convId, msg, null);
				removeView(windowManager, sQuickRelpyView);
			}
		});
		rvCommonLanguage.setLayoutManager(new LinearLayoutManager(context));
		rvCommonLanguage.setAdapter(adapter);
		// Empty listeners make these containers clickable, so taps that land on them are consumed.
		sQuickRelpyView.findViewById(R.id.ll_common_language).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		sQuickRelpyView.findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		sQuickRelpyView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeView(windowManager, sQuickRelpyView);
			}
		});
		// Cancels any earlier request so that only the latest panel's request stays live.
		if (sSubscription != null && !sSubscription.isUnsubscribed()) {
			sSubscription.unsubscribe();
		}
		sSubscription = StrongReminderUtil.requestCommonLanguage(context, convId, new CallBackListener<List<String>>() {
			@Override
			public void onResponse(List<String> commonLanguageList) {
				// Keeps only the first three phrases. A null or empty list goes to the adapter
				// unchanged.
				if (CollectionUtil.isNotEmpty(commonLanguageList) && commonLanguageList.size() > 3) {
					commonLanguageList = commonLanguageList.subList(0, 3);
				}
				adapter.setDatas(commonLanguageList);
			}

			@Override
			public void onError(IMException e) {
				Logg.e(TAG, "requestCommonLanguage error", e);
				// The panel is removed if the phrases cannot be loaded.
				removeView(windowManager, sQuickRelpyView);
			}
		});
		// The panel is shown at once with an empty list, and rows appear when the response
		// arrives.
		showCustomToast(windowManager, sQuickRelpyView, 0);
	}

	/**
	 * Detaches only views recorded in VIEWS, so repeated or stale calls are no-ops. Window manager
	 * exceptions are logged, not thrown.
	 */
	private static void removeView(WindowManager windowManager, View view) {
		if (view == null) {
			return;
		}
		try {
			if (VIEWS.contains(view)) {
				windowManager.removeView(view);
				VIEWS.remove(view);
			}
		} catch (Throwable t) {
			Logg.e(TAG, "removeView error", t);
		}
	}

	/**
	 * Adds the view as a full-width overlay window at the top of the screen. It uses
	 * TYPE_APPLICATION_OVERLAY from API 26 and TYPE_SYSTEM_ALERT before that. FLAG_NOT_FOCUSABLE
	 * keeps key focus with the app underneath and lets touches outside the view pass through. A
	 * positive duration schedules removal on the main thread, and 0 leaves the view until removed
	 * explicitly. If addView throws, the method returns false and the view is not recorded.
	 */
	public static boolean showCustomToast(final WindowManager windowManager, final View view, long duration) {
		try {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else {
				params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.format = PixelFormat.TRANSLUCENT;
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.windowAnimations = R.style.chatui_AnimFade;
			windowManager.addView(view, params);
			VIEWS.add(view);
			if (duration > 0) {
				sHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						removeView(windowManager, view);
					}
				}, duration);
			}
			return true;
		} catch (Throwable t) {
			Logg.e(TAG, "showCustomToast error", t);
		}
		return false;
	}
}
