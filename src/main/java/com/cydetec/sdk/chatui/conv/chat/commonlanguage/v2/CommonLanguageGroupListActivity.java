/*
 * Shows a list of phrase groups and lets the user add a group, or enter a manage mode to
 * drag-reorder and mark groups for deletion, then save. The initial list arrives as JSON in the
 * launching intent and is parsed into the adapter. Tapping the title-bar right button switches
 * into manage mode on the first tap and sends the deletions and new order to the server on the
 * next. After a successful add or save, a PhraseGroupUpdateEvent is posted and the list state is
 * updated. Events from other pages trigger a fresh fetch of the list. Every network call's
 * subscription is collected so that onDestroy can cancel any that are still pending.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.contacts.label.ui.SimpleItemDividerDecoration;
import com.cydetec.sdk.chatui.component.contacts.search.SearchResultListDividerDecoration;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.LoadingDialog;
import com.cydetec.sdk.chatui.util.MaxTextLengthFilter;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CommonLanguageGroupListActivity extends ChatUiBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared by buildPhraseGroupDetailIntent and onCreate; GROUP_LIST carries a
     * JSON string that init parses as a CommonLanguageGroupListBean.
     */
    public static final String GROUP_LIST = "group_list";
    public static final String CONV_ID = "conv_id";
    public static final String CONV_TYPE = "convType";
    public static final String CONV_ATTR = "convAttr";
    public static final String CONV_PORT = "conv_port";
    private Button mAddBtn;

    /**
     * Conversation values taken from the intent; this class only hands them to the adapter's
     * constructor and does not read them otherwise.
     */
    public String mConvId;
    private int mConvType;
    private String mConvAttr;
    public String mPort;

    private RecyclerView mGroupListView;
    private CommonLanguageGroupOneLineAdapter mGroupAdapter;
    private TextView mBackTv;
    private TextView mTitleTextView;
    private ChatUIItemTouchHelper mItemTouchHelper;
    private SimpleItemTouchHelperCallback mTouchHelpercallback;
    private LinearLayout mAddLayout;
    private TextView mSaveTextView;
    /**
     * Holds every in-flight request so onDestroy can unsubscribe them; otherwise a late response
     * would still run callbacks that touch views and dialogs.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    /**
     * Created lazily on first use and shared by all three requests, so one spinner covers
     * whichever request is running.
     */
    private LoadingDialog loadingDialog;


    /**
     * Packs the serialized group list and conversation details into the extras read back in
     * onCreate; convType is stored as an int to match getIntExtra there.
     */
    public static Intent buildPhraseGroupDetailIntent(Context context, String phraseGroupStr, String convId, String convAttr, int convType, String port) {
        Intent intent = new Intent(context, CommonLanguageGroupListActivity.class);
        intent.putExtra(GROUP_LIST, phraseGroupStr);
        intent.putExtra(CONV_ID, convId);
        intent.putExtra(CONV_ATTR, convAttr);
        intent.putExtra(CONV_TYPE, convType);
        intent.putExtra(CONV_PORT, port);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // pick it up.
        setTheme(R.style.chatui_tv_green_normal);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_useful_expression_group_list);

        mConvId = getIntent().getStringExtra(CONV_ID);
        // If the extra is missing, the conversation type falls back to 1.
        mConvType = getIntent().getIntExtra(CONV_TYPE, 1);
        mConvAttr = getIntent().getStringExtra(CONV_ATTR);
        mPort = getIntent().getStringExtra(CONV_PORT);
        // Registered before any request starts; the matching unregister is in onDestroy, so events
        // only arrive while the activity exists.
        ChatUiSdk.getEventBus().register(this);
        init();
        ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseManagePageExposure(1);
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before the dialog is closed, so no callback can show the
        // dialog or a toast again afterwards.
        if(mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        cancelLoadingDialog();
        ChatUiSdk.getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Shared by the system back key and the title back button. In manage mode it only leaves
     * manage mode. It restores the back icon, disables drag and drops the pending delete ids. It
     * calls resetDatas, the counterpart of the saveChange call made after a successful save, and
     * shows the add button again. Outside manage mode it closes the activity.
     */
    private void onActionBack() {
        if (mGroupAdapter.isDragMode()) {
            setBackTvIcon();
            mGroupAdapter.setDragMode(false);
            mTouchHelpercallback.setLongPressDragEnabled(false);
            mSaveTextView.setText(R.string.chatui_manage);
            mGroupAdapter.clearDeleteIds();
            mGroupAdapter.resetDatas();
            mAddLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onActionBack();
    }

    private void init() {
        mBackTv = (TextView) findView(R.id.base_title_action_back);
        mBackTv.setOnClickListener(this);
        mTitleTextView = (TextView) findView(R.id.base_title_center_title);
        mTitleTextView.setText(R.string.chatui_manage_useful_expressions);
        findView(R.id.base_title_right_text_btn).setOnClickListener(this);
        findView(R.id.base_title_right_text_btn).setVisibility(View.VISIBLE);
        findView(R.id.chatui_base_title_ll_search).setVisibility(View.GONE);
        // Same view as base_title_right_text_btn; its label switches between manage and save, so
        // it is the visible sign of the current mode.
        mSaveTextView = findViewById(R.id.base_title_right_text_btn);
        mSaveTextView.setText(R.string.chatui_manage);
        mSaveTextView.setTextColor(getResources().getColor(R.color.chatui_override_main_bg_color));
        mAddBtn = (Button) findView(R.id.addBtn);
        mAddLayout = (LinearLayout) findView(R.id.addBtnLayout);
        mAddBtn.setOnClickListener(this);

        mGroupListView = findViewById(R.id.rv_common_language_group);
        mGroupAdapter = new CommonLanguageGroupOneLineAdapter(this, mConvId, mConvAttr, mConvType, mPort);
        // Two decorations are stacked: a 1dp divider in a fixed colour, and a drawable divider.
        mGroupListView.addItemDecoration(new SimpleItemDividerDecoration(
                DpUtil.dip2px(this, 1), getResources().getColor(R.color.chatui_black_222222)));
        mGroupListView.setLayoutManager(new LinearLayoutManager(this));
        mGroupListView.setAdapter(mGroupAdapter);
        SearchResultListDividerDecoration itemDecoration = new SearchResultListDividerDecoration(this);
        itemDecoration.setDrawable(R.drawable.chatui_contacts_list_group_divider);
        mGroupListView.addItemDecoration(itemDecoration);

        // If parsing yields null, the adapter is left without data until a later fetch fills it.
        CommonLanguageGroupListBean commonLanguageGroupListBean = JsonUtil.fromJson(getIntent().getStringExtra(GROUP_LIST), CommonLanguageGroupListBean.class);
        if (commonLanguageGroupListBean != null) {
            List<CommonLanguageGroupItem> phraseGroupList = commonLanguageGroupListBean.list;
            mGroupAdapter.setDatas(phraseGroupList);
        }
        // The touch callback wraps the adapter so drag moves reorder the adapter's data;
        // long-press dragging is switched on and off through this callback together with the
        // adapter's drag mode.
        mTouchHelpercallback = new SimpleItemTouchHelperCallback(mGroupAdapter);
        mItemTouchHelper = new ChatUIItemTouchHelper(mTouchHelpercallback);
        mItemTouchHelper.attachToRecyclerView(mGroupListView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            onActionBack();
        } else if (id == R.id.base_title_right_text_btn) {
            // First tap enters manage mode. The branch requires drag mode to be off, so the toggle
            // on the next line always sets it to true.
            if (!mGroupAdapter.isDragMode()) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseGroupPageManageBtnClicked(1);
                mGroupAdapter.setDragMode(!mGroupAdapter.isDragMode());
                mTouchHelpercallback.setLongPressDragEnabled(mGroupAdapter.isDragMode());
                mSaveTextView.setText(R.string.chatui_save);
                mBackTv.setText(R.string.chatui_cancel);
                mBackTv.setCompoundDrawables(null, null, null, null);
                mAddLayout.setVisibility(View.GONE);
            } else {
                // A second tap saves; manage mode is left only when the server reports success, so
                // on failure the user stays in manage mode and can retry.
                updateCommonLanguagesGroup();
            }
        } else if (id == R.id.addBtn) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseGroupAddBtnClicked(2);
            addCommonLanguageGroupName();
        }
    }


    private void addCommonLanguageGroupName() {
        // Builds an add-group dialog around an inflated EditText whose input passes through
        // MaxTextLengthFilter.
        final View view = View.inflate(this, R.layout.chatui_view_common_language, null);
        final EditText et_remark = view.findViewById(R.id.et_remark);
        et_remark.setFilters(new InputFilter[]{new MaxTextLengthFilter(this, 4)});

        String title = getResources().getString(R.string.chatui_common_language_add_group_name);
        final MyAlertDialog dialog = new MyAlertDialog(this);
        // Auto-dismiss is off so the positive button can keep the dialog open when the input is
        // blank; for that reason both buttons dismiss it themselves.
        dialog.setAutoDismiss(false);
        dialog.setSubTitle(title)
                .setMessage(R.string.chatui_common_language_change_group_name_hint)
                .setView(view)
                .setNegativeButton(R.string.chatui_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.chatui_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Input that is blank after trimming is rejected with a toast and the
                        // dialog stays open. Input that passes is sent as typed, without the trim.
                        if (TextUtils.isEmpty(StringUtil.trim(et_remark.getText().toString()))) {
                            ToastUtil.toast(CommonLanguageGroupListActivity.this, getString(R.string.chatui_useful_expression_group_inout_limit_less));
                            return;
                        }
                        requestAddCommonLanguageGroup(et_remark.getText().toString());
                        dialogInterface.dismiss();
                    }
                }).show();
        // Asks for the soft keyboard to open along with the dialog so the user can type the name
        // at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//打开软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Sends the new group name. The request runs on the IM scheduler and its result is delivered
     * on the main thread, so the callbacks can touch views.
     */
    private void requestAddCommonLanguageGroup(String title) {
        showLoadingDialog();
        final Subscription subscription = CommonLanguageNetApi.getInstance()
                .getApi()
                .addUsefulExpressionGroup(title)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CommonLanguageGroupItem>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageGroupItem> response) {
                        cancelLoadingDialog();
                        // errno 0 is treated as success. The event is marked as coming from this
                        // page so this activity's own handler ignores it. The list is then fetched
                        // again so the new group appears.
                        if (response != null && response.errno == 0) {
                            // 通知其他Activity刷新列表
                            ChatUiSdk.getEventBus().post(new PhraseGroupUpdateEvent(null, PhraseGroupUpdateEvent.PHRASEGROUPLISTPAGE));
                            requestCommonLanguageGroup();
                        } else {
                            Logg.e(TAG, "updateCommonLanguageGroupName fail :" + ((response == null) ? "" : response.errno));
                            // On a null response a generic failure string is shown; otherwise the
                            // server's error text is shown.
                            ToastUtil.toast(CommonLanguageGroupListActivity.this, response == null
                                    ? getString(R.string.chatui_chat_save_fail_hint) : response.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logg.e(TAG, "updateCommonLanguageGroupName fail", e);
                        cancelLoadingDialog();
                        ToastUtil.toast(CommonLanguageGroupListActivity.this,
                                getString(R.string.chatui_chat_save_fail_hint));
                    }
                });
        // Tracked so onDestroy can cancel the request if the activity goes away first.
        mCompositeSubscription.add(subscription);
    }

    private void setBackTvIcon() {
        mBackTv.setText("");
        Drawable leftDrawableForLocation = getResources().getDrawable(R.drawable.chatui_chat_btn_back_normal);
        leftDrawableForLocation.setBounds(0, 0, leftDrawableForLocation.getMinimumWidth(), leftDrawableForLocation.getMinimumHeight());
        mBackTv.setCompoundDrawables(leftDrawableForLocation, null, null, null);
    }

    /**
     * Builds a comma-separated id list in the adapter's current order, e.g. items with ids a, b, c
     * give "a,b,c"; an empty list gives "".
     */
    private String getGroupItemListOrder(List<CommonLanguageGroupItem> groupItems) {
        List<String> list = new ArrayList<>();
        for (CommonLanguageGroupItem item : groupItems) {
            list.add(item.id);
        }
        return TextUtils.join(",", list);
    }

    /**
     * Replaces the adapter's data with the server's group list; it is used after an add and when
     * another page reports a change.
     */
    private void requestCommonLanguageGroup() {
        showLoadingDialog();
        final Subscription subscription = CommonLanguageNetApi.getInstance()
                .getApi()
                .getPhraseGroupList()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CommonLanguageGroupListBean>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageGroupListBean> response) {
                        cancelLoadingDialog();
                        // Data is replaced only when the response, errno 0, data and list are all
                        // present; in any other case the current list is kept and a toast is
                        // shown.
                        if (response != null && response.errno == 0 && response.data != null && response.data.list != null) {
                            Logg.i(TAG, "requestCommonLanguageGroup size = " + response.data.list.size());
                            mGroupAdapter.setDatas(response.data.list);
                        } else {
                            Logg.e(TAG, "requestCommonLanguageGroup fail, response = null");
                            ToastUtil.toast(CommonLanguageGroupListActivity.this, response == null
                                    ? getString(R.string.chatui_chat_save_fail_hint) : response.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logg.e(TAG, "requestCommonLanguageGroup fail", e);
                        cancelLoadingDialog();
                        ToastUtil.toast(CommonLanguageGroupListActivity.this,
                                getString(R.string.chatui_chat_save_fail_hint));
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Sends the pending delete ids and the full order after dragging, both joined with commas, in
     * one request.
     */
    private void updateCommonLanguagesGroup() {
        showLoadingDialog();
        final String groupItemListOrder = getGroupItemListOrder(mGroupAdapter.getDatas());
        Logg.i(TAG, "updateCommonLanguagesGroup new Orders = " + groupItemListOrder);
        final Subscription subscription = CommonLanguageNetApi.getInstance()
                .getApi()
                .manageUsefulExpressionGroup(TextUtils.join(",", mGroupAdapter.getDeleteIds()), groupItemListOrder)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo response) {
                        cancelLoadingDialog();
                        if (response != null && response.errno == 0) {
                            // 通知其他Activity刷新列表
                            ChatUiSdk.getEventBus().post(new PhraseGroupUpdateEvent(mGroupAdapter.getDeleteIds(), PhraseGroupUpdateEvent.PHRASEGROUPLISTPAGE));
                            setBackTvIcon();
                            mAddLayout.setVisibility(View.VISIBLE);

                            // Save is only reachable in manage mode, so this toggle turns drag
                            // mode off, disables long-press drag and sets the label back to
                            // manage.
                            mGroupAdapter.setDragMode(!mGroupAdapter.isDragMode());
                            mTouchHelpercallback.setLongPressDragEnabled(mGroupAdapter.isDragMode());
                            mSaveTextView.setText(mGroupAdapter.isDragMode() ?
                                    R.string.chatui_save : R.string.chatui_manage);
                            mGroupAdapter.clearDeleteIds();
                            // saveChange runs after the delete ids are cleared, so the saved list
                            // is what a later cancel will return to.
                            mGroupAdapter.saveChange();
                        } else {
                            Logg.e(TAG, "updateCommonLanguagesGroup fail :" + ((response == null) ? "" : response.errno));
                            ToastUtil.toast(CommonLanguageGroupListActivity.this, response == null
                                    ? getString(R.string.chatui_chat_save_fail_hint) : response.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logg.e(TAG, "updateCommonLanguagesGroup fail", e);
                        cancelLoadingDialog();
                        ToastUtil.toast(CommonLanguageGroupListActivity.this,
                                getString(R.string.chatui_chat_save_fail_hint));
                    }
                });
        mCompositeSubscription.add(subscription);
    }


    /**
     * Creates the dialog on first use and reuses it afterwards.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it is harmless to call from every
     * callback and from onDestroy.
     */
    private void cancelLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhraseGroupUpdateEvent(PhraseGroupUpdateEvent event) {
        // This page has already updated itself for its own events, so only events from other pages
        // cause a fresh fetch.
        if (event.mFromPage == PhraseGroupUpdateEvent.PHRASEGROUPLISTPAGE) {
            Logg.i(TAG, "onPhraseGroupUpdateEvent current page");
            return;
        }
        requestCommonLanguageGroup();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhraseUpdateEvent(PhraseUpdateEvent event) {
        // Events whose mFromPage is 1 are ignored; every other phrase update triggers a fresh
        // fetch of the group list.
        if (event.mFromPage == 1) {
            Logg.i(TAG, "onPhraseUpdateEvent current page");
            return;
        }
        requestCommonLanguageGroup();
    }

}
