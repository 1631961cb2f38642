/*
 * Shows the chat "more functions" panel for one conversation. It takes the item list from
 * ChatFunctionManager and splits it into pages of eight (four columns by two rows), showing each
 * page as a GridView in a ViewPager with a row of indicator dots. Item clicks are throttled and
 * passed to the callback and to the statistics dependency. Shield and report events from the SDK
 * event bus open confirm dialogs and call ReportAndBlockApi. Returned items are merged into
 * ChatFunctionCache, whose callback rebuilds the pages through initDatas, so every rebuild needs
 * the views found in onViewCreated.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.PluginDialogContext;
import com.cydetec.sdk.chatui.conv.chat.ChatReportUsersDialog;
import com.cydetec.sdk.chatui.conv.chat.ChatShieldDialog;
import com.cydetec.sdk.chatui.conv.chat.event.ReportUserEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ShieldUserEvent;
import com.cydetec.sdk.chatui.conv.net.api.ReportAndBlockApi;
import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.chatui.view.PageViewPointView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChatFunctionFragment extends ChatUiBaseFragment {
    /**
     * Context passed at construction; getPluginContext prefers it over the fragment's own context
     * for inflating views, strings and dialogs.
     */
    private Context mPluginContext;
    private ConvBean mConvBean;
    private static final int COLUMN_COUNT = 4;
    private static final int ROW_COUNT = 2;
    /**
     * Set by initDatas and read by the page-change listener and initPoint, so it always matches
     * the length of mIndicatorDots after a rebuild.
     */
    private int mPageCount;
    /**
     * One grid adapter per page, indexed by ViewPager position in instantiateItem; it is rebuilt
     * on every initDatas.
     */
    private final List<ChatNewFunctionAdapter> mFunctionAdapterList = new ArrayList<>();
    private ViewPager mViewPager;
    private PageViewPointView[] mIndicatorDots;
    private LinearLayout mIndicatorDotsView;
    /**
     * Replaced on each rebuild; the per-page lists handed to the adapters are subList views over
     * it.
     */
    private List<ChatFunctionItem> mFunctionList = new ArrayList<>();
    /**
     * Set by newInstance, overwritten in onAttach when the host implements the interface, and
     * cleared in onDetach, so clicks after detach reach no callback.
     */
    private ChatFunctionInteractions mCallback;

    public ChatFunctionFragment(Context context) {
        this.mPluginContext = context;
    }


    public static ChatFunctionFragment newInstance(Context context, ConvBean convBean, ChatFunctionInteractions callback) {
        ChatFunctionFragment fragment = new ChatFunctionFragment(context);
        fragment.setConvBean(convBean);
        fragment.setChatFunctionInteractions(callback);
        return fragment;
    }

    /**
     * Ceiling division with a minimum of one page, e.g. 9 items with pageSize 8 gives 9/8 = 1,
     * then 9 > 8 bumps it to 2; 8 items give 1; an empty or null list gives 1, so the pager always
     * shows at least one (possibly empty) page.
     */
    private static int calculatePageCount(List<ChatFunctionItem> functionItems, int pageSize) {
        if (CollectionUtil.isEmpty(functionItems)) {
            return 1;
        }
        int size = functionItems.size();
        int pageCount = size / pageSize;
        if (size > pageCount * pageSize) {
            pageCount++;
        }
        if (pageCount == 0) {
            pageCount = 1;
        }
        return pageCount;
    }

    @Override
    public Context getPluginContext() {
        // Falls back to the fragment's own context when the fragment was built with a null
        // context.
        return mPluginContext == null ? getContext() : mPluginContext;
    }

    public void setChatFunctionInteractions(ChatFunctionInteractions callback) {
        this.mCallback = callback;
    }

    public void setConvBean(ConvBean convBean) {
        this.mConvBean = convBean;
    }

    /**
     * Rebuilds pages and dots from the current conversation; it touches mViewPager, so it is only
     * meaningful after onViewCreated has run.
     */
    public void refreshData() {
        initDatas();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getPluginLayoutInflater().inflate(R.layout.chatui_fragment_chat_more_function, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ViewPager) ViewHelper.findView(view, R.id.vp_function);
        mIndicatorDotsView = (LinearLayout) ViewHelper.findView(view, R.id.ll_points);
        // Without a conversation no pages are built here; they appear once setConvBean and
        // refreshData are called.
        if (mConvBean != null) {
            initDatas();
        }
        // Registration is paired with unregister in onDestroyView, so shield and report events are
        // handled only while the view exists.
        ChatUiSdk.getEventBus().register(this);
    }

    @Override
    public void onDestroyView() {
        ChatUiSdk.getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity implementing the interface replaces any callback given through
        // newInstance.
        if (context instanceof ChatFunctionInteractions) {
            mCallback = (ChatFunctionInteractions) context;
        }
    }

    @Override
    public void onDetach() {
        mCallback = null;
        super.onDetach();
    }

    /**
     * Clears the old page state, fetches the item list for mConvBean, builds one adapter per page,
     * installs a fresh pager adapter, then recreates the dots; initPoint must run after the
     * listener is added because the listener indexes mIndicatorDots by position.
     */
    private void initDatas() {
        mFunctionList.clear();
        mFunctionAdapterList.clear();
        mFunctionList = ChatFunctionManager.getInstance().getInnerFunctionItems(mConvBean);
        mPageCount = calculatePageCount(mFunctionList, COLUMN_COUNT * ROW_COUNT);
        for (int i = 0; i < mPageCount; i++) {
            ChatNewFunctionAdapter chatFunctionAdapter = new ChatNewFunctionAdapter(getPluginContext(), getSubFunctionList(i));
            mFunctionAdapterList.add(chatFunctionAdapter);
        }
        PagerAdapter adapter = new FunctionPagerAdapter(mFunctionAdapterList.size());
        // Removing earlier listeners keeps repeated rebuilds (refreshData, cache callbacks) from
        // stacking listeners that would index an outdated dot array.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selects only the dot for the shown page and clears the rest.
                for (int i = 0; i < mPageCount; i++) {
                    mIndicatorDots[i].setPointSelected(i == position);
                }
            }
        });
        mViewPager.setAdapter(adapter);
        initPoint();
    }

    /**
     * Forwards a click only if at least 1000 ms have passed since the last forwarded one, e.g.
     * clicks at 0, 400 and 1100 ms after a forwarded click: the 400 ms one is dropped and the 1100
     * ms one passes. lastclick starts at 0, so the first click always passes. Each page's grid
     * gets its own proxy, so the throttle is per page.
     */
    private class FunctionClickProxy implements AdapterView.OnItemClickListener {
        private long lastclick = 0;
        private long timems = 1000;
        private AdapterView.OnItemClickListener origin;

        public FunctionClickProxy(AdapterView.OnItemClickListener origin) {
            this.origin = origin;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long diff = System.currentTimeMillis() - lastclick;
            if (diff >= timems) {
                origin.onItemClick(parent, view, position, id);
                lastclick = System.currentTimeMillis();
            }
        }
    }

    /**
     * Page count is fixed at construction; initDatas creates a new instance on each rebuild
     * instead of changing this one.
     */
    private class FunctionPagerAdapter extends PagerAdapter {
        private final int mPageCount;

        public FunctionPagerAdapter(int pageCount) {
            this.mPageCount = pageCount;
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the GridView itself as the page key, so a page matches only
            // its own view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position maps directly to the adapter built for that page in initDatas.
            ChatNewFunctionAdapter adapter = mFunctionAdapterList.get(position);
            GridView gridView = new GridView(getPluginContext());
            gridView.setNumColumns(COLUMN_COUNT);
            // A transparent selector hides the grid's default press highlight.
            gridView.setSelector(new ColorDrawable(0));
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new FunctionClickProxy(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ChatFunctionItem item = (ChatFunctionItem) parent.getItemAtPosition(position);
                    // Clicks are ignored when the cell has no item or no conversation is set.
                    if (item != null && mConvBean != null) {
                        if (mCallback != null) {
                            mCallback.onFunctionClicked(item);
                        }
                        // The statistics event is sent whether or not a callback is attached.
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatFuncItemClickEvent(mConvBean, item.funcType, item.url, item.text);
                    }
                }
            }));
            gridView.setGravity(Gravity.CENTER);
            gridView.setPadding(DensityUtil.dip2px(getPluginContext(), 15), 0,
                    DensityUtil.dip2px(getPluginContext(), 15), 0);
            container.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return gridView;

        }
    }

    /**
     * Returns the slice of at most eight items for one page, e.g. 10 items and pageIndex 1 give
     * start 8 and end min(16, 10) = 10, so items 8 and 9; an empty list at pageIndex 0 gives start
     * 0 >= 0 and the empty list that fills the single empty page.
     */
    private List<ChatFunctionItem> getSubFunctionList(int pageIndex) {
        int size = mFunctionList.size();
        int start = pageIndex * (COLUMN_COUNT * ROW_COUNT);
        if (start >= size) {
            return Collections.emptyList();
        }
        int end = Math.min(start + COLUMN_COUNT * ROW_COUNT, size);
        return mFunctionList.subList(start, end);
    }

    /**
     * Creates one dot per page; with one page or none the dot row is hidden, otherwise the first
     * dot is marked to match the first page shown after setAdapter.
     */
    private void initPoint() {
        mIndicatorDotsView.removeAllViews();
        mIndicatorDots = new PageViewPointView[mPageCount];
        for (int i = 0; i < mPageCount; i++) {
            mIndicatorDots[i] = new PageViewPointView(getPluginContext());
            mIndicatorDotsView.addView(mIndicatorDots[i]);
        }
        if (mPageCount <= 1) {
            mIndicatorDotsView.setVisibility(View.GONE);
        } else {
            mIndicatorDotsView.setVisibility(View.VISIBLE);
            mIndicatorDots[0].setPointSelected(true);
        }
    }

    /**
     * Runs on the main thread because it builds and shows a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shieldUser(ShieldUserEvent userEvent) {
        sheildUsers(userEvent.convId, userEvent.url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reportUser(ReportUserEvent reportEvent) {
        reportUsers(reportEvent.convId, reportEvent.url);
    }

    /**
     * Reads "state" from the event URL; a missing value counts as 0 and chooses the shield prompt,
     * any other number chooses the release prompt. A non-numeric value makes Integer.parseInt
     * throw.
     */
    private void sheildUsers(long convId, String url) {
        //0：未屏蔽，1：已屏蔽
        String stateParam = Uri.parse(url).getQueryParameter("state");
        int state = stateParam == null ? 0 : Integer.parseInt(stateParam);
        MyAlertDialog dialog = new MyAlertDialog(new PluginDialogContext(getActivity(), getPluginContext()));
        if (state == 0) {
            dialog.setMessage(R.string.chatui_chat_shield_shield);
        } else {
            dialog.setMessage(R.string.chatui_chat_shield_release_shield);
        }
        dialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The URL is parsed again inside the request to derive the value sent to the
                // server.
                requestSheildUsers(convId, url);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Without a "type" query value (missing or empty) a dialog offers three reasons, and each
     * reason sends a report with state 1. With a type, a confirm dialog names that reason and
     * sends the same type with state 2.
     */
    private void reportUsers(long convId, String url) {
        final String convIdStr = Long.toString(convId);
        Uri uri = Uri.parse(url);
        final String type = uri.getQueryParameter("type") == null ? "" : uri.getQueryParameter("type");
        if (TextUtils.isEmpty(type)) {
            ChatReportUsersDialog dialog = new ChatReportUsersDialog(new PluginDialogContext(getActivity(), getPluginContext()));
            dialog.show();
            dialog.setmBtnMicroBusiness(R.string.chatui_chat_report_weishang, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    requestResule(convIdStr, "WEISHANG", 1);
                }
            });
            dialog.setmBtnPeer(R.string.chatui_chat_report_tongye, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    requestResule(convIdStr, "TONGYE", 1);
                }
            });
            dialog.setmBtnHarassment(R.string.chatui_chat_report_saorao, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    requestResule(convIdStr, "SAORAO", 1);
                }
            });
        } else {
            ChatShieldDialog dialog = new ChatShieldDialog(new PluginDialogContext(getActivity(), getPluginContext()));
            dialog.show();
            // findReportType yields an empty string for unknown types, so the prompt then shows no
            // reason.
            String content = findReportType(type);
            dialog.setPrompt(getPluginContext().getString(R.string.chatui_chat_report_confirm, content));
            dialog.setmCancel(R.string.chatui_delegation_delegated_wait_dialog_button_negative, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setmConfirmBtn(R.string.chatui_group_create_ok_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestResule(convIdStr, type, 2);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Sends state + 1 for the peer, so 0 becomes 1 and 1 becomes 2. The request runs on the IM
     * scheduler and results are handled on the main thread. On errno 0 with data, the returned
     * item is merged into this conversation's cache entry and the toast is chosen by the state
     * before the request. Errors are only logged.
     */
    private void requestSheildUsers(long convId, String url) {
        // The peer id comes from mConvBean, not from the event's conversation id, which is used
        // only as the cache key.
        String ucid = ConvUiHelper.getPeerInfo(mConvBean).ucid;
        final String convIdStr = Long.toString(convId);
        Uri uri = Uri.parse(url);
        int state = uri.getQueryParameter("state") == null ? 0 : Integer.parseInt(uri.getQueryParameter("state"));
        final int shieldState = state;
        IMNetManager.getInstance().createApi(ReportAndBlockApi.class)
                .blockUser(ucid, state + 1)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ChatFunctionItem>>() {
                    @Override
                    public void call(BaseResponse<ChatFunctionItem> response) {
                        Logg.i(TAG, "request success");
                        if (response.data != null && response.errno == 0) {
                            rePlaceCache(convIdStr, response.data);
                            if (shieldState == 0) {
                                ToastUtil.toast(getPluginContext(), R.string.chatui_chat_shield_success);
                            } else {
                                ToastUtil.toast(getPluginContext(), R.string.chatui_chat_shield_release);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.i(TAG, "blockUser error :", throwable);
                    }
                });
    }

    /**
     * Reports the peer with the given reason and state. On success, each returned item is merged
     * into the cache under convIdStr. State 1 shows the plain success toast and any other state
     * shows a toast naming the reason.
     */
    private void requestResule(final String convIdStr, final String type, final int state) {
        String ucid = ConvUiHelper.getPeerInfo(mConvBean).ucid;
        IMNetManager.getInstance().createApi(ReportAndBlockApi.class)
                .reportUser(ucid, type, state)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ChatFunctionInfo>>() {
                    @Override
                    public void call(BaseResponse<ChatFunctionInfo> response) {
                        if (response.data != null && response.errno == 0) {
                            for (ChatFunctionItem item : response.data.funcList) {
                                rePlaceCache(convIdStr, item);
                            }
                            String str = findReportType(type);
                            if (state == 1) {
                                ToastUtil.toast(getPluginContext(), R.string.chatui_chat_report_success);
                            } else {
                                ToastUtil.toast(getPluginContext(), getPluginContext().getString(R.string.chatui_chat_report_release, str));
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Maps the three known report codes to their display strings; any other code, including null,
     * gives an empty string.
     */
    private String findReportType(String type) {
        String str = "";
        if (TextUtils.equals(type, "WEISHANG")) {
            str = getPluginContext().getString(R.string.chatui_chat_report_weishang);
        } else if (TextUtils.equals(type, "TONGYE")) {
            str = getPluginContext().getString(R.string.chatui_chat_report_tongye);
        } else if (TextUtils.equals(type, "SAORAO")) {
            str = getPluginContext().getString(R.string.chatui_chat_report_saorao);
        }
        return str;
    }

    //根据menuFlag或url 更新Cache中对应功能项的内容
    public void rePlaceCache(String key, ChatFunctionItem item) {
        // Items without a URL cannot be matched and are skipped, leaving the cache untouched.
        if (item.url == null) {
            return;
        }
        Uri uri = Uri.parse(item.url);
        String authority = uri.getHost();
        String path = uri.getPath();
        String scheme = uri.getScheme();
        //从Cache中根据key取出ChatFunctionInfo
        ChatFunctionInfo info = ChatFunctionCache.get().get(key);
        List<ChatFunctionItem> list = info.funcList;
        // The operator order makes the test "same non-empty menuFlag" OR "same scheme, host and
        // path", so the query string is ignored: two URLs that differ only in a state parameter
        // match, and the old item takes the new URL. A URL match applies even when both menuFlags
        // are set and differ.
        for (int i = 0; i < list.size(); i++) {
            ChatFunctionItem item1 = list.get(i);
            Uri uri1 = Uri.parse(item1.url);
            String strauthority = uri1.getHost();
            String strpath = uri1.getPath();
            String strscheme = uri1.getScheme();
            //如果menuFlag不为空，则比较menuFlag
            if (!TextUtils.isEmpty(item.menuFlag)
                    && TextUtils.equals(item.menuFlag, item1.menuFlag)
                    //否则比较URL
                    || ((TextUtils.equals(authority, strauthority) && TextUtils.equals(path, strpath) && TextUtils.equals(scheme, strscheme)))) {
                //item1是老的参数,item是新的请求到的参数，替换其内容
                item1.url = item.url;
                // All display fields are copied onto the cached object, so any list already
                // holding this item sees the new values.
                item1.text = item.text;
                item1.icon = item.icon;
                item1.funcType = item.funcType;
                item1.businessType = item.businessType;
                item1.menuFlag = item.menuFlag;
            }
        }
        // Writing back with a callback makes the cache trigger initDatas, which rebuilds the pages
        // so the updated text, icon and URL appear.
        ChatFunctionCache.get().put(key, info, new ChatFunctionCache.Callback() {
            @Override
            public void work() {
                initDatas();
            }
        });
    }
}
