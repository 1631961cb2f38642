/*
 * Shows the common phrases of one phrase group and lets the user manage them.
 * buildPhraseDetailIntent packs the group and conversation values into extras, and onCreate reads
 * them back before initView builds the title bar and list. requestPhraseList then loads the
 * group's phrases through CommonLanguageNetApi on the IM scheduler and hands them to the adapter
 * on the main thread. The adapter's drag mode is the shared state: the right title button enters
 * it, the same button then saves order and deletions, and back or cancel discards them. Renames
 * and phrase saves are posted on the SDK event bus, and two subscribers refresh this page when
 * another page reports a change to the same group.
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
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.DpUtil;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 常用语二期详情页面
 */
public class CommonLanguageDetailV2Activity extends ChatUiBaseActivity implements View.OnClickListener {

    /**
     * Maximum length handed to MaxTextLengthFilter for the group-name field in the rename dialog.
     */
    public static final int MAX_LENGTH_COMMON_LANGUAGE_GROUP_NAME = 4;

    /**
     * Intent extra keys. buildPhraseDetailIntent writes them and onCreate reads them, so a changed
     * key must change in both places.
     */
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_TYPE = "group_type";
    public static final String CONV_ID = "conv_id";
    public static final String CONV_ATTR = "convAttr";
    public static final String CONV_TYPE = "convType";
    public static final String CONV_PORT = "conv_port";

    private String mGroupId;
    private String mGroupName;
    /**
     * Types 1 and 2 mark the default groups (common and favourite), which cannot be renamed; type
     * 2 also hides the add area.
     */
    private int mGroupType;
    public String mConvId;
    private String mConvAttr;
    private int mConvType;
    public String mPort;

    private TextView mBackTv, mTitleTextView, mSaveTextView;
    private RecyclerView mListView;
    private CommonLanguageDetailV2Adapter mAdapter;

    /**
     * Holds the list-loading request so that onDestroy can unsubscribe it and a late response is
     * not delivered to a finished page.
     */
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();
    private Button mAddBtn;
    private LinearLayout mAddLayout;
    private ChatUIItemTouchHelper mItemTouchHelper;
    /**
     * Kept so that long-press dragging can be switched on and off together with the adapter's drag
     * mode.
     */
    private SimpleItemTouchHelperCallback mTouchHelpercallback;
    private LoadingDialog loadingDialog;
    private boolean isDefaultGroup;//是否默认分组

    public static Intent buildPhraseDetailIntent(
            Context context,
            String groupId,
            String groupName,
            int groupType,
            String convId,
            String convAttr,
            int convType,
            String convPort
    ) {
        // Each extra is read back in onCreate under the same key. When absent, the group type
        // falls back to 0 and the conversation type to 1.
        Intent intent = new Intent(context, CommonLanguageDetailV2Activity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_NAME, groupName);
        intent.putExtra(GROUP_TYPE, groupType);
        intent.putExtra(CONV_ID, convId);
        intent.putExtra(CONV_ATTR, convAttr);
        intent.putExtra(CONV_TYPE, convType);
        intent.putExtra(CONV_PORT, convPort);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_useful_expression_list_v2);

        // Extras must be read before initView, which uses mGroupName for the title and
        // isDefaultGroup to decide whether the title is editable.
        mGroupId = getIntent().getStringExtra(GROUP_ID);
        mGroupName = getIntent().getStringExtra(GROUP_NAME);
        mConvId = getIntent().getStringExtra(CONV_ID);
        mConvType = getIntent().getIntExtra(CONV_TYPE, 1);
        mConvAttr = getIntent().getStringExtra(CONV_ATTR);
        mPort = getIntent().getStringExtra(CONV_PORT);
        mGroupType = getIntent().getIntExtra(GROUP_TYPE, 0);
        // Example: a group type of 2 gives true here, so the title gets no edit icon and no click
        // handler, and showAddLayout also hides the add area.
        isDefaultGroup = mGroupType == 1 || mGroupType == 2;//常用和收藏
        // Registered here and unregistered first in onDestroy, so the two calls stay balanced over
        // the page's life.
        ChatUiSdk.getEventBus().register(this);
        initView();
        ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseManagePageExposure(2);
        requestPhraseList();
    }

    private void initView() {
        mBackTv = findView(R.id.base_title_action_back);
        mBackTv.setOnClickListener(this);
        mTitleTextView = findView(R.id.base_title_center_title);
        mTitleTextView.setText(mGroupName);
        mSaveTextView = findViewById(R.id.base_title_right_text_btn);
        mSaveTextView.setText(R.string.chatui_manage);
        mSaveTextView.setTextColor(getResources().getColor(R.color.chatui_override_main_bg_color));
        // Custom groups get an edit icon on the title and open the rename dialog when it is
        // tapped. In both branches the manage button starts hidden, and only updateView shows it
        // once editable phrases have loaded.
        if (!isDefaultGroup) {
            Drawable drawable = this.getResources().getDrawable(R.drawable.chatui_common_language_group_edit);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTitleTextView.setCompoundDrawables(null, null, drawable, null);
            mTitleTextView.setOnClickListener(this);
            mSaveTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setCompoundDrawables(null, null, null, null);
            mTitleTextView.setOnClickListener(null);
            mSaveTextView.setVisibility(View.GONE);//默认分组则管理按钮不显示
        }
        findView(R.id.base_title_right_text_btn).setOnClickListener(this);
        findView(R.id.chatui_base_title_ll_search).setVisibility(View.GONE);
        mListView = findViewById(R.id.rv_common_language_list);
        // The adapter is given the group id, and the touch helper below is built around this same
        // adapter so that drags reorder its data.
        mAdapter = new CommonLanguageDetailV2Adapter(this, mGroupId);
        mListView.addItemDecoration(new SimpleItemDividerDecoration(DpUtil.dip2px(this, 1), getResources().getColor(R.color.chatui_black_222222)));
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(mAdapter);

        SearchResultListDividerDecoration listDividerDecoration = new SearchResultListDividerDecoration(
                this);
        listDividerDecoration.setDrawable(R.drawable.chatui_contacts_list_group_divider);
        mListView.addItemDecoration(listDividerDecoration);

        // Dragging is driven through this callback. onClick and the save and back paths enable its
        // long-press drag only while the adapter is in drag mode.
        mTouchHelpercallback = new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ChatUIItemTouchHelper(mTouchHelpercallback);
        mItemTouchHelper.attachToRecyclerView(mListView);
        mAddBtn = findView(R.id.addBtn);
        mAddLayout = findView(R.id.addBtnLayout);
        showAddLayout();
        mAddBtn.setOnClickListener(this);
    }

    /**
     * 根据分组类型设置新增按钮区域的可见性
     */
    private void showAddLayout() {
        // Called at startup and whenever drag mode ends. While dragging, onClick hides the add
        // area directly.
        if (mGroupType == 2) {//收藏分组
            mAddLayout.setVisibility(View.GONE);
        } else {
            mAddLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the plain back arrow after drag mode replaced it with cancel text. The bounds must
     * be set, or setCompoundDrawables draws nothing.
     */
    private void setBackTvIcon() {
        mBackTv.setText("");
        Drawable drawable = this.getResources().getDrawable(R.drawable.chatui_chat_btn_back_normal);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBackTv.setCompoundDrawables(drawable, null, null, null);
    }

    private void updateView(CommonLanguageItemListBean item) {
        // The manage button is shown only when at least one loaded phrase is editable, so a group
        // holding only non-editable phrases offers no manage action.
        mAdapter.setDatas(item.list);
        if (mAdapter.getEditableDatas().size() > 0) {
            mSaveTextView.setVisibility(View.VISIBLE);
        } else {
            mSaveTextView.setVisibility(View.GONE);
        }
    }

    private void onBackClick() {
        // In drag mode, back acts as cancel. Drag mode is toggled off before long-press drag reads
        // it, the title button returns to manage, and resetDatas drops the unsaved order and
        // deletions instead of leaving the page.
        if (mAdapter.isDragMode()) {//恢复顺序
            setBackTvIcon();
            mAdapter.setDragMode(!mAdapter.isDragMode());

            mTouchHelpercallback.setLongPressDragEnabled(mAdapter.isDragMode());

            mSaveTextView.setText(R.string.chatui_manage);
            showAddLayout();
            mAdapter.resetDatas();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        if (viewId == R.id.base_title_action_back) {
            onBackClick();
        } else if (viewId == R.id.base_title_right_text_btn) {//排序
            // The right button has two roles. When not dragging, it enters drag mode, relabels
            // itself as save and turns back into cancel; pressed again while dragging, it sends
            // the new order and deletions to the server.
            if (!mAdapter.isDragMode()) {
                //开启拖拽模式
                mAdapter.setDragMode(!mAdapter.isDragMode());

                mTouchHelpercallback.setLongPressDragEnabled(mAdapter.isDragMode());

                mSaveTextView.setText(R.string.chatui_save);

                mBackTv.setText(R.string.chatui_cancel);
                mBackTv.setCompoundDrawables(null, null, null, null);
                mAddLayout.setVisibility(View.GONE);
                //常用语二期埋点-分组管理
                ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseGroupPageManageBtnClicked(2);
            } else {
                updateCommonLanguagesInGroup();
            }
        } else if (viewId == R.id.base_title_center_title) {//修改常语分组名称
            // Only custom groups have this click handler set, so default groups never reach the
            // rename dialog.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseInnerGroupPageEditBtnClicked(1);
            editCommonLanguageGroupName(mGroupName);
        } else if (viewId == R.id.addBtn) {//新增常语
            ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseAddBtnClicked(2);
            // Opens the add page with this group id and the conversation values, and no existing
            // phrase.
            startActivity(CommonLanguageModifyV2Activity.buildAddPhraseIntentWithPhrase(this, mGroupId, null, null, mConvId, mConvAttr, mConvType, mPort));
        }
    }

    private void editCommonLanguageGroupName(String oldName) {

        View view = View.inflate(this, R.layout.chatui_view_common_language, null);
        final EditText et_remark = (EditText) view.findViewById(R.id.et_remark);
        // The filter caps input at MAX_LENGTH_COMMON_LANGUAGE_GROUP_NAME, and the cursor is then
        // placed after the old name so the user can keep typing.
        et_remark.setFilters(new InputFilter[]{new MaxTextLengthFilter(this, MAX_LENGTH_COMMON_LANGUAGE_GROUP_NAME)});
        et_remark.setText(oldName);
        et_remark.setSelection(et_remark.getText().length());

        String customTitle = getString(R.string.chatui_common_language_change_group_name);

        final MyAlertDialog dialog = new MyAlertDialog(this);
        // Auto dismiss is off so that a blank name can keep the dialog open; each button dismisses
        // the dialog explicitly.
        dialog.setAutoDismiss(false);
        dialog.setSubTitle(customTitle)
                .setMessage(R.string.chatui_common_language_change_group_name_hint)
                .setView(view)
                .setNegativeButton(R.string.chatui_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.chatui_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        String remark = et_remark.getText()
                                .toString();
                        // Example: a name of three spaces trims to empty, shows the empty-name
                        // toast and returns with the dialog still open. Any other text is sent as
                        // typed, without trimming.
                        if (TextUtils.isEmpty(StringUtil.trim(remark))) {
                            ToastUtil.toast(CommonLanguageDetailV2Activity.this, getString(R.string.chatui_common_language_group_name_empty_hint));
                            return;
                        }
                        updateCommonLanguageGroupName(remark);
                        arg0.dismiss();
                    }
                })
                .show();

        // Asks for the keyboard to appear with the dialog so the name field can be edited at once.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void updateCommonLanguageGroupName(final String groupName) {
        showLoadingDialog();
        // The title and mGroupName change only after errno 0 comes back, so a failed rename leaves
        // the old name in place.
        mCompositeSubscription.add(CommonLanguageNetApi.getInstance().getApi()
                .updateUsefulExpressionGroup(mGroupId, groupName)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo responseInfo) {
                        cancelLoadingDialog();
                        // The event is tagged PHRASELISTPAGE, so onPhraseGroupUpdateEvent on this
                        // page ignores it and does not apply the rename a second time.
                        if (responseInfo != null && responseInfo.errno == 0) {
                            mGroupName = groupName;
                            mTitleTextView.setText(groupName);
                            //事件通知
                            ChatUiSdk.getEventBus().post(new PhraseGroupUpdateEvent(mGroupId, groupName, PhraseGroupUpdateEvent.PHRASELISTPAGE));
                        } else {
                            Logg.e(TAG, "updateCommonLanguageGroupName fail :" + (responseInfo == null ? "" : responseInfo.errno));
                            // A null response shows the generic save-failure text; otherwise the
                            // server's own error message is shown.
                            ToastUtil.toast(CommonLanguageDetailV2Activity.this, responseInfo == null ? getString(R.string.chatui_chat_save_fail_hint) : responseInfo.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "updateCommonLanguageGroupName fail", throwable);
                        cancelLoadingDialog();
                        ToastUtil.toast(CommonLanguageDetailV2Activity.this, getString(R.string.chatui_chat_save_fail_hint));
                    }
                }));
    }

    /**
     * Example: items with ids a, b and c in adapter order give "a,b,c", and an empty list gives an
     * empty string.
     */
    private String getGroupItemListOrder(List<CommonLanguageItem> itemList) {

        final List<String> ids = new ArrayList<>();
        for (CommonLanguageItem item : itemList) {
            ids.add(item.id);
        }
        return TextUtils.join(",", ids);
    }

    //修改分组下常用语
    private void updateCommonLanguagesInGroup() {

        showLoadingDialog();
        // The order is taken from the adapter's current list, so it reflects drags made in drag
        // mode. The deleted ids are joined the same way.
        List<CommonLanguageItem> itemList = mAdapter.getDatas();
        String order = getGroupItemListOrder(itemList);
        Logg.i(TAG, "updateCommonLanguagesInGroup new Orders = " + order);
        mCompositeSubscription.add(CommonLanguageNetApi.getInstance().getApi()
                .manageUsefulExpressionInGroup(mGroupId, TextUtils.join(",", mAdapter.getDeleteIds()), order)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo responseInfo) {
                        cancelLoadingDialog();
                        // On success the page leaves drag mode as cancel does, but saveChange
                        // keeps the edits instead of resetting them. The manage button is shown
                        // again only if editable phrases remain. On failure, drag mode and the
                        // edits stay, so save can be pressed again.
                        if (responseInfo != null && responseInfo.errno == 0) {
                            setBackTvIcon();
                            mAdapter.setDragMode(!mAdapter.isDragMode());

                            mTouchHelpercallback.setLongPressDragEnabled(mAdapter.isDragMode());

                            mSaveTextView.setText(R.string.chatui_manage);
                            showAddLayout();
                            mAdapter.saveChange();
                            if (mAdapter.getEditableDatas().size() == 0) {
                                mSaveTextView.setVisibility(View.GONE);
                            } else {
                                mSaveTextView.setVisibility(View.VISIBLE);
                            }
                            //事件通知
                            ChatUiSdk.getEventBus().post(new PhraseUpdateEvent(mGroupId, 2));
                        } else {
                            Logg.e(TAG, "updateCommonLanguagesInGroup fail :" + (responseInfo == null ? "" : responseInfo.errno));
                            ToastUtil.toast(CommonLanguageDetailV2Activity.this, responseInfo == null ? getString(R.string.chatui_chat_save_fail_hint) : responseInfo.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "updateCommonLanguagesInGroup fail", throwable);
                        cancelLoadingDialog();
                        ToastUtil.toast(CommonLanguageDetailV2Activity.this, getString(R.string.chatui_chat_save_fail_hint));
                    }
                }));

    }

    private void requestPhraseList() {
        showLoadingDialog();
        // convId stays 0 when mConvId is null or not a number, because Long.parseLong throws and
        // the exception is only logged.
        long convId = 0;
        try {
            convId = Long.parseLong(mConvId);
        } catch (Exception e) {
            Logg.e(TAG, "parse mConvId exception:", e);
        }
        mSubscriptions.add(CommonLanguageNetApi.getInstance().getApi()
                .checkUsefulExpressionByGroup(mGroupId, convId, String.valueOf(mPort))
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CommonLanguageItemListBean>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageItemListBean> baseResponse) {
                        cancelLoadingDialog();
                        if (baseResponse == null) {
                            Logg.e(TAG, "get common language list fail, response is null");
                            showEmpty();
                            return;
                        }
                        // A non-zero errno, missing data or an empty list all fall back to
                        // showEmpty, the same as a null response or a thrown error.
                        if (baseResponse.data == null || baseResponse.errno != 0 || baseResponse.data.list == null || baseResponse.data.list.size() <= 0) {
                            Logg.e(TAG, "get common language list fail, errorCode = " + baseResponse.errno);
                            showEmpty();
                            return;
                        }
                        updateView(baseResponse.data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "getCommonLanguageInfo exception:" + throwable.getMessage());
                        cancelLoadingDialog();
                        showEmpty();
                    }
                }));
    }

    /**
     * The adapter gets one default-constructed item instead of an empty list, and the manage
     * button is hidden.
     */
    private void showEmpty() {
        mSaveTextView.setVisibility(View.GONE);
        List<CommonLanguageItem> datas = new ArrayList<>();
        datas.add(new CommonLanguageItem());
        mAdapter.setDatas(datas);
    }

    @Override
    protected void onDestroy() {
        ChatUiSdk.getEventBus().unregister(this);
        // Only the load request lives in mSubscriptions; the rename and save requests were added
        // to the base activity's mCompositeSubscription.
        mSubscriptions.unsubscribe();
        // Dismisses a loading dialog that is still showing from a pending request.
        cancelLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the title back button, so it cancels drag
        // mode before it can close the page.
        onBackClick();
    }

    private void showLoadingDialog() {
        // The dialog is created once and reused by every request.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    private void cancelLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhraseGroupUpdateEvent(PhraseGroupUpdateEvent event) {
        // Events this page posted itself are skipped because the rename was already applied. Other
        // events update the title only for the same group and a non-empty name.
        if (event.mFromPage == PhraseGroupUpdateEvent.PHRASELISTPAGE) {
            Logg.i(TAG, "onPhraseGroupUpdateEvent current page");
            return;
        }
        if (TextUtils.equals(event.mGroupId, mGroupId)) {
            if (!TextUtils.isEmpty(event.mGroupName)) {
                mGroupName = event.mGroupName;
                mTitleTextView.setText(event.mGroupName);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhraseUpdateEvent(PhraseUpdateEvent event) {
        // Events with mFromPage 2 are skipped, and this page posts its own saves with 2 as the
        // second argument. A change to this group from elsewhere reloads the whole list from the
        // server.
        if (event.mFromPage == 2) {
            Logg.i(TAG, "onPhraseUpdateEvent current page");
            return;
        }
        if (TextUtils.equals(event.groupId, mGroupId)) {
            //重新请求数据
            requestPhraseList();
        }
    }
}
