/*
 * Shows debug overlays that float over other apps: one logging dynamic-UI trace output, one
 * showing tracking events passed in through onDigEvent, and one printing push data received by IM.
 * Each open method first checks the overlay permission and sends the user to settings if it is
 * missing. It then removes conflicting overlays, inflates its layout, and wires fold, close and
 * data listeners before handing the view to addView. Opening the tracking or push overlay removes
 * the other of those two, and opening the dynamic-UI overlay removes both. All overlays share the
 * static WindowManager and the sIsShown flag, which addView sets and the close buttons clear.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bk.dynamic.DynamicManager;
import com.bk.dynamic.core.IDynamicTraceHandler;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.IMEventDispatcher;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.proto.LcBodyOuterClass;
import com.cydetec.sdk.im.proto.MsgBodyOuterClass;
import com.cydetec.sdk.im.service.MsgSyncService;
import com.cydetec.sdk.im.util.MsgUtils;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.cydetec.sdk.mars.MarsPushData;
import com.cydetec.sdk.mars.MarsPushDataListener;

import java.util.List;

public class TestTools {

    /**
     * Registered with DynamicManager while the dynamic-UI overlay is open, and cleared by that
     * overlay's close button.
     */
    private static IDynamicTraceHandler sDynamicTraceHandler;
    /**
     * Assigned in addView from the application context. Every removeView call relies on it, which
     * works because the views are only removed after an addView has run.
     */
    private static WindowManager sWindowManager;
    /**
     * Set true by every addView and cleared by any close button. It does not count overlays, so
     * closing one clears it even while another is still shown.
     */
    private static boolean sIsShown = false;
    private static View sMarsDataView = null;
    private static View sDigDataView = null;
    private static View sVirtualViewDebugView = null;
    /**
     * Reset to true each time the dynamic-UI overlay opens, toggled by its buttons, and read on
     * the main thread by the trace handler.
     */
    private static boolean isLogAll;
    private static boolean isLogAutoScroll;
    /**
     * Non-null only while the tracking overlay is open; onDigEvent ignores events otherwise.
     */
    private static DigChangeListener sDigChangeListener;
    /**
     * Kept so the other open methods can unregister the push listener when they tear down the push
     * overlay.
     */
    private static MarsPushDataListener sMarsPushDataListener;

    interface DigChangeListener {
        void onEvent(String event);
    }

    /**
     * The listener writes its TextView directly, and Android allows view updates only from the
     * main thread, so callers need to be on it.
     */
    public static void onDigEvent(String event) {
        if (sDigChangeListener != null) {
            sDigChangeListener.onEvent(event);
        }
    }

    public static void openVirtualViewDebugTools(Context context) {
        // Without the overlay permission, the system settings page for this package is opened and
        // nothing is shown. The caller must invoke the method again after the user grants the
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // 申请权限
            if (!Settings.canDrawOverlays(context)) {
                //若没有权限，提示获取
                ToastUtil.toast(context, "没有悬浮窗权限，请开启。");
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                return;
            }
        }
        // Removes the push and tracking overlays first. If this overlay already exists it stays as
        // it is and the method stops.
        if (sIsShown || sVirtualViewDebugView != null) {
            if (sMarsDataView != null) {
                IM.getInstance().unregisterMarsPushDataListener(sMarsPushDataListener);
                sWindowManager.removeView(sMarsDataView);
                sMarsDataView = null;
            }
            if (sDigDataView != null) {
                sWindowManager.removeView(sDigDataView);
                sDigDataView = null;
            }
            if (sVirtualViewDebugView != null) {
                return;
            }
            // Reached only when this overlay was absent, so all three views are null here and the
            // flag is cleared until addView sets it again.
            if (sMarsDataView == null && sDigDataView == null && sVirtualViewDebugView == null) {
                sIsShown = false;
            }
        }
        // Inflated without a parent because the view becomes a window root through WindowManager.
        sVirtualViewDebugView = LayoutInflater.from(context).inflate(R.layout.chatui_view_virutalview_debug, null);
        TextView tv_title = sVirtualViewDebugView.findViewById(R.id.tv_title);
        tv_title.setText("动态UI调试");
        TextView tv_fold_and_unfold = sVirtualViewDebugView.findViewById(R.id.tv_fold_and_unfold);
        TextView tv_close = sVirtualViewDebugView.findViewById(R.id.tv_close);
        TextView tv_log_level = sVirtualViewDebugView.findViewById(R.id.tv_log_level);
        TextView tv_log_auto_scroll = sVirtualViewDebugView.findViewById(R.id.tv_log_auto_scroll);
        RecyclerView rv_content = sVirtualViewDebugView.findViewById(R.id.rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rv_content.setLayoutManager(linearLayoutManager);
        VirtualViewDebugLogAdapter adapter = new VirtualViewDebugLogAdapter();
        rv_content.setAdapter(adapter);
        tv_fold_and_unfold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rv_content.getVisibility() == View.VISIBLE) {
                    rv_content.setVisibility(View.GONE);
                    tv_fold_and_unfold.setText(R.string.chatui_top_bar_collapsible_unfold);
                } else {
                    rv_content.setVisibility(View.VISIBLE);
                    tv_fold_and_unfold.setText(R.string.chatui_top_bar_collapsible_fold);
                }
            }
        });
        // Each open starts with all levels shown and auto-scroll on, whatever the previous session
        // chose.
        isLogAll = true;
        isLogAutoScroll = true;
        sVirtualViewDebugView.findViewById(R.id.tv_log_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clear();
            }
        });
        tv_log_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogAll) {
                    isLogAll = false;
                    tv_log_level.setText(R.string.chatui_log_level_warn);
                } else {
                    isLogAll = true;
                    tv_log_level.setText(R.string.chatui_log_level_all);

                }
            }
        });
        tv_log_auto_scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogAutoScroll) {
                    isLogAutoScroll = false;
                    tv_log_auto_scroll.setText(R.string.chatui_log_not_auto_scroll);
                } else {
                    isLogAutoScroll = true;
                    tv_log_auto_scroll.setText(R.string.chatui_log_auto_scroll);

                }
            }
        });
        // Trace callbacks are posted to the main looper, so the adapter and RecyclerView are only
        // touched on the UI thread, whichever thread DynamicManager reports from.
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        sDynamicTraceHandler = new IDynamicTraceHandler() {
            @Override
            public void onTraceInfo(final int level, final String info) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 仅显示警告及以上级别时，过滤掉级别小于3的日志
                        if (isLogAll || level >= 3) {
                            adapter.addData(new LogBean(level, info));
                            if (isLogAutoScroll) {  // 日志自动滚动到底部
                                // The last row is the item count minus one; with 10 entries the
                                // list scrolls to position 9.
                                rv_content.scrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                    }
                });
            }
        };
        DynamicManager.getInstance().registerTraceHandler(sDynamicTraceHandler);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unregistering first stops new trace callbacks from targeting the overlay being
                // removed.
                if (sDynamicTraceHandler != null) {
                    DynamicManager.getInstance().unregisterTraceHandler(sDynamicTraceHandler);
                }
                sDynamicTraceHandler = null;
                if (sVirtualViewDebugView != null) {
                    sWindowManager.removeView(sVirtualViewDebugView);
                    sIsShown = false;
                    sVirtualViewDebugView = null;
                }
            }
        });
        addView(context, sVirtualViewDebugView);
    }

    public static void openDigDataView(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //申请权限
            if (!Settings.canDrawOverlays(context)) {
                //若没有权限，提示获取
                ToastUtil.toast(context, "没有悬浮窗权限，请开启。");
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                return;
            }
        }
        // Removes only the push overlay; an open dynamic-UI overlay is left in place.
        if (sIsShown || sDigDataView != null) {
            if (sMarsDataView != null) {
                IM.getInstance().unregisterMarsPushDataListener(sMarsPushDataListener);
                sWindowManager.removeView(sMarsDataView);
                sMarsDataView = null;
            }
            if (sDigDataView != null) {
                return;
            }
            if (sMarsDataView == null && sDigDataView == null) {
                sIsShown = false;
            }
        }
        // Reuses the push-data layout and sets its own title, while the push overlay keeps the
        // layout's default title.
        sDigDataView = LayoutInflater.from(context).inflate(R.layout.chatui_view_mars_data, null);
        TextView tv_title = sDigDataView.findViewById(R.id.tv_title);
        tv_title.setText("埋点可视化");
        TextView tv_fold_and_unfold = sDigDataView.findViewById(R.id.tv_fold_and_unfold);
        TextView tv_close = sDigDataView.findViewById(R.id.tv_close);
        final TextView tv_content = sDigDataView.findViewById(R.id.tv_content);
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_fold_and_unfold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_content.getVisibility() == View.VISIBLE) {
                    tv_content.setVisibility(View.GONE);
                    tv_fold_and_unfold.setText(R.string.chatui_top_bar_collapsible_unfold);
                } else {
                    tv_content.setVisibility(View.VISIBLE);
                    tv_fold_and_unfold.setText(R.string.chatui_top_bar_collapsible_fold);
                }
            }
        });
        // Each event is prepended: the text becomes a line break, a separator, another line break,
        // the event, then the old content, so the newest event is on top. With old text "A" and
        // event "B", the view shows the separator block, then "B", then "A". Empty events are
        // ignored.
        sDigChangeListener = new DigChangeListener() {
            @Override
            public void onEvent(String event) {
                String oldContent = tv_content.getText().toString();
                if (!TextUtils.isEmpty(event)) {
                    tv_content.setText("\r\n");
                    tv_content.append("===============================================");
                    tv_content.append("\r\n");
                    tv_content.append(event);
                    if (!TextUtils.isEmpty(oldContent)) {
                        tv_content.append(oldContent);
                    }
                }
            }
        };
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the listener makes onDigEvent ignore later events once this overlay is
                // closed.
                sDigChangeListener = null;
                if (sDigDataView != null) {
                    sWindowManager.removeView(sDigDataView);
                    sIsShown = false;
                    sDigDataView = null;
                }
            }
        });
        addView(context, sDigDataView);
    }

    public static void openMarsDataView(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //申请权限
            if (!Settings.canDrawOverlays(context)) {
                //若没有权限，提示获取
                ToastUtil.toast(context, "没有悬浮窗权限，请开启。");
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                return;
            }
        }
        // Mirrors the tracking overlay: it removes that overlay, returns if the push overlay
        // already exists, and leaves the dynamic-UI overlay alone.
        if (sIsShown || sMarsDataView != null) {
            if (sDigDataView != null) {
                sWindowManager.removeView(sDigDataView);
                sDigDataView = null;
            }
            if (sMarsDataView != null) {
                return;
            }
            if (sMarsDataView == null && sDigDataView == null) {
                sIsShown = false;
            }
        }
        sMarsDataView = LayoutInflater.from(context).inflate(R.layout.chatui_view_mars_data, null);
        TextView tv_fold_and_unfold = sMarsDataView.findViewById(R.id.tv_fold_and_unfold);
        TextView tv_close = sMarsDataView.findViewById(R.id.tv_close);
        final TextView tv_content = sMarsDataView.findViewById(R.id.tv_content);
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_fold_and_unfold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_content.getVisibility() == View.VISIBLE) {
                    tv_content.setVisibility(View.GONE);
                    tv_fold_and_unfold.setText(R.string.chatui_top_bar_collapsible_unfold);
                } else {
                    tv_content.setVisibility(View.VISIBLE);
                    tv_fold_and_unfold.setText(R.string.chatui_top_bar_collapsible_fold);
                }
            }
        });
        // Uses the same prepend layout as the tracking listener, with text from getMarsDataString.
        // An empty formatted string leaves the view unchanged.
        final MarsPushDataListener marsPushDataListener = new MarsPushDataListener() {
            @Override
            public void onMarsPushDataArrived(MarsPushData data) {
                String oldContent = tv_content.getText().toString();
                String marsDataString = getMarsDataString(data);
                if (!TextUtils.isEmpty(marsDataString)) {
                    tv_content.setText("\r\n");
                    tv_content.append("===============================================");
                    tv_content.append("\r\n");
                    tv_content.append(marsDataString);
                    if (!TextUtils.isEmpty(oldContent)) {
                        tv_content.append(oldContent);
                    }
                }
            }
        };
        // Stored statically so other open methods can unregister it, while the close button
        // unregisters through the captured local reference.
        IM.getInstance().registerMarsPushDataListener(marsPushDataListener);
        sMarsPushDataListener = marsPushDataListener;
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IM.getInstance().unregisterMarsPushDataListener(marsPushDataListener);
                if (sMarsDataView != null) {
                    sWindowManager.removeView(sMarsDataView);
                    sIsShown = false;
                    sMarsDataView = null;
                }
            }
        });
        addView(context, sMarsDataView);
    }

    /**
     * Formats one push for display. Commands other than new-message show only their cmdId. A
     * new-message push is parsed as LcBody and printed as pretty JSON only when it holds exactly
     * one message whose seq is at most one above the stored latest seq. Otherwise a message sync
     * is started and a short reason is returned. Exceptions append their message instead.
     */
    private static String getMarsDataString(MarsPushData data) {
        StringBuilder sb = new StringBuilder();
        if (data.cmdId == IMEventDispatcher.CMD_ID_NEW_MSG) {
            try {
                sb.append("cmdId:" + data.cmdId);
                sb.append("\r\n");
                //解析推送的消息
                LcBodyOuterClass.LcBody lcBody = LcBodyOuterClass.LcBody.parseFrom(data.data);
                if (lcBody == null) {
                    sb.append("onReceiveMsg,lcBody is null");
                    MsgSyncService.startMsgSyncService("longlink");
                    return sb.toString();
                }
                List<MsgBodyOuterClass.MsgBody> msgBodyList = lcBody.getMsgItemsList();
                // Both an empty list and a list of several messages trigger a sync rather than
                // formatting.
                if (CollectionUtil.isEmpty(msgBodyList) || msgBodyList.size() > 1) {
                    sb.append("onReceiveMsg,msgBodyList is null or size > 1");
                    MsgSyncService.startMsgSyncService("longlink");
                    return sb.toString();
                }
                MsgBodyOuterClass.MsgBody msgBody = msgBodyList.get(0);
                //判断两次seq是否超过1
                long lastSeq = UserConfigSP.getInstance(IMManager.getInstance().getContext()).getLastestSeq();
                // For example, a stored seq of 10 with a received seq of 12 gives a diff of 2 and
                // starts a sync carrying the request id. A seq of 11 (diff 1), or a repeated 10
                // (diff 0), is formatted.
                long seqDiff = msgBody.getSeq() - lastSeq;
                if (seqDiff > 1) {//如果两次的seq超过1，则发起消息同步
                    sb.append("onReceiveMsg,seqDiff > 1");
                    MsgSyncService.startMsgSyncService("longlink", msgBody.getXRequestId());
                    return sb.toString();
                }
                sb.append("data:" + JsonTools.toPrettyJsonString(MsgUtils.turnToMsgResult(msgBody)));
            } catch (Throwable e) {
                // Parse and formatting errors end up as text in the overlay; a null message
                // appends "null".
                sb.append(e.getMessage());
            }
        } else {
            sb.append("cmdId:" + data.cmdId);
        }
        return sb.toString();
    }

    private static void addView(Context context, View newView) {
        // The application context keeps the window manager from being tied to the calling
        // activity.
        sWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // API 26 and above require TYPE_APPLICATION_OVERLAY for app overlays; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0新特性
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable, so key input keeps going to the app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        //设置悬浮框可以拖动
        newView.setOnTouchListener(new View.OnTouchListener() {
            float downY = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float mY = event.getRawY();
                        params.y += mY - downY;
                        if (v != null) {
                            sWindowManager.updateViewLayout(v, params);
                        }
                        downY = mY;
                        break;
                }
                // Consuming the gesture keeps MOVE events arriving after DOWN.
                return true;
            }
        });
        sWindowManager.addView(newView, params);
        // Set only after addView returns without throwing.
        sIsShown = true;
    }

    /**
     * One trace line for VirtualViewDebugLogAdapter. The level is the value the trace handler
     * filters on.
     */
    static class LogBean {
        public int level;
        public String logStr;

        public LogBean(int level, String logStr) {
            this.level = level;
            this.logStr = logStr;
        }
    }
}
