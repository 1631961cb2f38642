/*
 * Lets the user add a new common phrase or edit an existing one, and pick or create the phrase
 * group it goes into. The mode comes from the Intent extras read in onCreate. When editing, or
 * when adding without a group id, the page shows a text box with a four-column group grid. When
 * adding into a known group, it shows a plain text box and no grid. Saving checks the trimmed
 * text, calls the phrase network API on the IM scheduler and handles the result on the main
 * thread; on success it posts EventBus update events and finishes. Every network subscription goes
 * into one composite that onDestroy cancels, and group events from other pages make the grid
 * reload.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.ImeHelper;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.LoadingDialog;
import com.cydetec.sdk.chatui.util.MaxTextLengthFilter;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.GridDividerItemDecoration;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 功能描述: 添加、修改常用语页
 */
public class CommonLanguageModifyV2Activity extends ChatUiBaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Intent extra keys. GROUP_LIST carries a JSON group list; when it parses to a bean with a
     * list, init skips the first group request.
     */
    public static final String PHRASE_ID = "phrase_id";
    public static final String PHRASE_CONTENT = "phrase_content";
    public static final String IS_ADD = "phrase_is_add";
    public static final String GROUP_ID = "group_id";

    public static final String GROUP_LIST = "group_list";
    public static final String CONV_ID = "conv_id";
    public static final String CONV_TYPE = "convType";
    public static final String CONV_ATTR = "convAttr";
    public static final String CONV_PORT = "conv_port";

    /**
     * Character cap for a new group name, applied by the MaxTextLengthFilter on the add-group
     * dialog's input.
     */
    public static final int MAX_LENGTH_COMMON_LANGUAGE_GROUP_NAME = 4;

    /**
     * Largest allowed phrase length. savePhrase rejects trimmed text longer than this, and the
     * counter shows the typed length against it, e.g. 37/200.
     */
    private static final int TOTAL_NUM = 200;

    public String mId;
    public String mPhrase;
    public String mGroupId;

    /**
     * Conversation details are passed only by the add builders and are forwarded unchanged to the
     * group management page.
     */
    public String mConvId;
    private int mConvType;
    private String mConvAttr;
    public String mPort;

    /**
     * Set only from the IS_ADD extra, which defaults to false, so an Intent without it opens in
     * edit mode.
     */
    private boolean mIsAdd;

    private EditText mContentEditText;
    private EditText mContentEditTextWithGroup;
    private TextView mSaveTextView;
    private TextView mTitleTextView;
    private TextView mGroupTextView;
    private TextView mNumTextView;
    private TextView mNumTextViewWithGroup;
    private LinearLayout mEditLayout;
    private RelativeLayout mEditLayoutWithGroup;
    private ModalLoadingView progressBar;
    private ImeHelper mImeHelper;
    private RecyclerView mGroupRecyclerView;
    private CommonLanguageGroupGridAdapter mGroupAdapter;

    /**
     * Holds every network request of this page so that onDestroy can cancel them all at once.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick up its styles.
        setTheme(R.style.chatui_tv_green_normal);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_useful_expression_edit_v2);
        mId = getIntent().getStringExtra(PHRASE_ID);
        mPhrase = getIntent().getStringExtra(PHRASE_CONTENT);
        mIsAdd = getIntent().getBooleanExtra(IS_ADD, false);
        mGroupId = getIntent().getStringExtra(GROUP_ID);

        mConvId = getIntent().getStringExtra(CONV_ID);
        // Edit intents carry no conversation extras, so mConvType falls back to 1 and the other
        // conversation fields stay null.
        mConvType = getIntent().getIntExtra(CONV_TYPE, 1);
        mConvAttr = getIntent().getStringExtra(CONV_ATTR);
        mPort = getIntent().getStringExtra(CONV_PORT);

        // Registered here and unregistered in onDestroy; group changes made on other pages reach
        // this page through it and refresh the grid.
        ChatUiSdk.getEventBus().register(this);

        init();
    }

    /**
     * 创建添加常用语的 Intent
     */
    public static Intent buildAddPhrasIntent(Context context, String grouplist, String convId, String convAttr, int convType, String port) {
        // Passes a null groupId and phrase, so the page opens with an empty editor in the grouped
        // layout, with the group grid shown.
        return buildAddPhraseIntentWithPhrase(context, null, grouplist, null, convId, convAttr, convType, port);
    }

    public static Intent buildAddPhraseIntentWithPhrase(Context context, String groupId, String grouplist, String phrase, String convId, String convAttr, int convType, String port) {
        Intent intent = new Intent(context, CommonLanguageModifyV2Activity.class);
        intent.putExtra(IS_ADD, true);
        // Optional extras are written only when non-null. A missing GROUP_ID reads back as null in
        // onCreate, and that selects the grouped layout.
        if (phrase != null) {
            intent.putExtra(PHRASE_CONTENT, phrase);
        }
        if (grouplist != null) {
            intent.putExtra(GROUP_LIST, grouplist);
        }
        if (groupId != null) {
            intent.putExtra(GROUP_ID, groupId);
        }
        intent.putExtra(CONV_ID, convId);
        intent.putExtra(CONV_ATTR, convAttr);
        intent.putExtra(CONV_TYPE, convType);
        intent.putExtra(CONV_PORT, port);
        return intent;
    }

    /**
     * 创建编辑常用语的 Intent
     */
    public static Intent buildEditPhrasIntent(Context context, String phraseId, String phraseContent, String groupId) {
        // Edit intents carry no GROUP_LIST or conversation extras, so onCreate reads the
        // conversation type as its default of 1.
        Intent intent = new Intent(context, CommonLanguageModifyV2Activity.class);
        intent.putExtra(PHRASE_ID, phraseId);
        intent.putExtra(PHRASE_CONTENT, phraseContent);
        intent.putExtra(IS_ADD, false);
        intent.putExtra(GROUP_ID, groupId);
        return intent;
    }

    @Override
    protected void onDestroy() {
        // Unregistering and cancelling the subscriptions first keeps late EventBus posts and
        // network callbacks from reaching a destroyed activity. Both progress views are then
        // dismissed so that neither outlives it.
        ChatUiSdk.getEventBus().unregister(this);
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        progressBar.dismiss();
        cancelLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same unsaved-changes check as the Cancel button.
        onBackClick();
    }

    private void init() {
        // The title bar's back button becomes a text-only Cancel button once its drawables are
        // cleared.
        TextView back = (TextView) findView(R.id.base_title_action_back);
        back.setOnClickListener(this);
        back.setText(R.string.chatui_cancel);
        back.setCompoundDrawables(null, null, null, null);
        mTitleTextView = (TextView) findView(R.id.base_title_center_title);
        if (mIsAdd) {
            mTitleTextView.setText(R.string.chatui_add_useful_expressions);
        } else {
            mTitleTextView.setText(R.string.chatui_modify_useful_expressions);
        }
        findView(R.id.base_title_right_text_btn).setOnClickListener(this);
        findView(R.id.base_title_right_text_btn).setVisibility(View.VISIBLE);
        findView(R.id.chatui_base_title_ll_search).setVisibility(View.GONE);
        // This is the same view that was just given the click listener; it becomes the Save button
        // that calls savePhrase.
        mSaveTextView = (TextView) findViewById(R.id.base_title_right_text_btn);
        mSaveTextView.setTextColor(getResources().getColor(R.color.chatui_override_main_bg_color));
        mSaveTextView.setText(R.string.chatui_save);

        mNumTextView = (TextView) findViewById(R.id.tv_num);
        mContentEditText = (EditText) findViewById(R.id.et_content);
        mEditLayout = (LinearLayout) findViewById(R.id.et_layout);
        mEditLayoutWithGroup = (RelativeLayout) findViewById(R.id.et_layout_with_group);
        mContentEditTextWithGroup = (EditText) findViewById(R.id.et_content_with_group);
        mNumTextViewWithGroup = (TextView) findViewById(R.id.tv_num_with_group);
        progressBar = new ModalLoadingView(this);
        mImeHelper = new ImeHelper(this);

        mGroupTextView = (TextView) findViewById(R.id.tv_group_title);
        mGroupRecyclerView = (RecyclerView) findViewById(R.id.rv_common_language_group);

        // The condition equals !mIsAdd || mGroupId == null. The same test in onBackClick,
        // savePhrase and afterTextChanged picks which of the two editors is live, so all four must
        // stay in step.
        if ((mIsAdd && mGroupId == null) || !mIsAdd) {
            // 编辑 或 添加但没有指定组别
            mEditLayoutWithGroup.setVisibility(View.VISIBLE);
            mEditLayout.setVisibility(View.GONE);
            // The watcher is attached before setText, so the counter is filled in for the initial
            // text as well.
            mContentEditTextWithGroup.addTextChangedListener(this);
            mContentEditTextWithGroup.setText(StringUtil.trim(mPhrase));
            // Puts the cursor at the end. The field was just set to trimmed text, so this is its
            // full length.
            mContentEditTextWithGroup.setSelection(StringUtil.trim(mContentEditTextWithGroup.getText().toString()).length());
            // Shows the keyboard 100 ms later instead of during onCreate.
            mContentEditTextWithGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mImeHelper.showIme(mContentEditTextWithGroup);
                }
            }, 100);

            // A group list supplied by the caller lets the grid fill without a network call; the
            // null check below decides whether a fetch is still needed.
            CommonLanguageGroupListBean commonLanguageGroupListBean = JsonUtil.fromJson(getIntent().getStringExtra(GROUP_LIST), CommonLanguageGroupListBean.class);
            // Four columns, which is the row width that setRecyclerViewHeight assumes when it
            // turns item counts into rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
            mGroupRecyclerView.setLayoutManager(gridLayoutManager);
            mGroupRecyclerView.addItemDecoration(new GridDividerItemDecoration(
                    DpUtil.dip2px(CommonLanguageModifyV2Activity.this, 16),
                    DpUtil.dip2px(CommonLanguageModifyV2Activity.this, 12),
                    CommonLanguageModifyV2Activity.this.getResources().getColor(R.color.chatui_white)));
            mGroupAdapter = new CommonLanguageGroupGridAdapter(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    // Cells are told apart by their displayed text. Only the add-group and
                    // manage-group labels, compared against the string resources, act here; any
                    // other cell text does nothing in this listener.
                    if (TextUtils.equals(tv.getText().toString(), getResources().getString(R.string.chatui_common_language_add_group))) {
                        //添加
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseGroupAddBtnClicked(1);
                        addCommonLanguageGroupName();
                    } else if (TextUtils.equals(tv.getText().toString(), getResources().getString(R.string.chatui_common_language_manage_group))) {
                        //管理
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseAddPageManageBtnClicked();
                        // The management page gets the adapter's original list as JSON, together
                        // with this page's conversation details.
                        startActivity(CommonLanguageGroupListActivity.buildPhraseGroupDetailIntent(CommonLanguageModifyV2Activity.this, JsonUtil.toJson(new CommonLanguageGroupListBean(mGroupAdapter.getOriginalDatas())), mConvId, mConvAttr, mConvType, mPort));
                    }
                }
            });
            mGroupRecyclerView.setAdapter(mGroupAdapter);
            // Without a usable list from the Intent, the groups are fetched, with mGroupId, which
            // may be null here, passed as the selection.
            if (commonLanguageGroupListBean != null && commonLanguageGroupListBean.list != null) {
                mGroupAdapter.setDatas(commonLanguageGroupListBean.list, mGroupId);
                setRecyclerViewHeight(mGroupAdapter.getDatas().size());
            } else {
                requestCommonLanguageGroup(mGroupId);
            }
        } else {
            // 添加
            mGroupRecyclerView.setVisibility(View.GONE);
            mGroupTextView.setVisibility(View.GONE);
            mEditLayoutWithGroup.setVisibility(View.GONE);
            mEditLayout.setVisibility(View.VISIBLE);
            mContentEditText.addTextChangedListener(this);
            mContentEditText.setText(StringUtil.trim(mPhrase));
            mContentEditText.setSelection(StringUtil.trim(mContentEditText.getText().toString()).length());
            mContentEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mImeHelper.showIme(mContentEditText);
                }
            }, 100);
        }


        // Exposure analytics pass 1 when adding without a preset group and 2 when a group was
        // given.
        if (mIsAdd) {
            // 添加常用语页面曝光
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAddPhrasePageExposure(mGroupId == null ? 1 : 2);
        } else {
            // 编辑常用语页面曝光
            ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseEditPageExposure();
        }
    }

    /**
     * Sizes the grid to whole rows of four. Counts 0 to 4 take 32 dp, 5 to 8 take 80 dp, and 9 or
     * more are capped at 128 dp; for example, 6 items give 80 dp. The count is whatever the
     * adapter's getDatas returns.
     */
    private void setRecyclerViewHeight(int size) {
        ViewGroup.LayoutParams layoutParams = mGroupRecyclerView.getLayoutParams();
        if (size < 5) {
            layoutParams.height = DpUtil.dip2px(CommonLanguageModifyV2Activity.this, 32);
        } else if (size < 9) {
            layoutParams.height = DpUtil.dip2px(CommonLanguageModifyV2Activity.this, 80);
        } else {
            layoutParams.height = DpUtil.dip2px(CommonLanguageModifyV2Activity.this, 128);
        }
        mGroupRecyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Loads the group list off the main thread and applies it on the main thread. groupId is the
     * selection restored in the adapter once the list is replaced.
     */
    private void requestCommonLanguageGroup(final String groupId) {
        mCompositeSubscription.add(CommonLanguageNetApi.getInstance().getApi().getPhraseGroupList()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CommonLanguageGroupListBean>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageGroupListBean> commonLanguageGroupListBeanBaseResponse) {
                        // Only a non-null response with errno 0 and a non-null list replaces the
                        // grid. Anything else, and any thrown error, is only logged and leaves the
                        // current grid as it is.
                        if (commonLanguageGroupListBeanBaseResponse != null && commonLanguageGroupListBeanBaseResponse.errno == 0 && commonLanguageGroupListBeanBaseResponse.data != null && commonLanguageGroupListBeanBaseResponse.data.list != null) {
                            Logg.i(TAG, "requestCommonLanguageGroup size = " + commonLanguageGroupListBeanBaseResponse.data.list.size());
                            mGroupAdapter.setDatas(commonLanguageGroupListBeanBaseResponse.data.list, groupId);
                            setRecyclerViewHeight(mGroupAdapter.getDatas().size());
                        } else {
                            Logg.e(TAG, "requestCommonLanguageGroup fail, response = null");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "requestCommonLanguageGroup fail", throwable);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.base_title_action_back) {
            onBackClick();
        } else if (id == R.id.base_title_right_text_btn) {
            savePhrase();
        }
    }

    /**
     * Asks before discarding edits by comparing the trimmed original phrase with the live editor's
     * raw text. For example, a phrase loaded as "hi " shows "hi" and closes at once, but after
     * typing "hi!" the confirm dialog appears.
     */
    private void onBackClick() {
        mImeHelper.hideIme();
        // Starts from the plain editor and is overwritten below when the grouped editor is the
        // visible one.
        boolean changed = !TextUtils.equals(StringUtil.trim(mPhrase), mContentEditText.getText().toString());
        if ((mIsAdd && mGroupId == null) || !mIsAdd) {
            changed = !TextUtils.equals(StringUtil.trim(mPhrase), mContentEditTextWithGroup.getText().toString());
        }
        if (!changed) {
            finish();
        } else {
            // "Continue writing" only closes the dialog; "Back" finishes the activity and drops
            // the text.
            new MyAlertDialog(this)
                    .setMessage(R.string.chatui_user_card_back_tip).setPositiveButton(R.string.chatui_write_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setNegativeButton(R.string.chatui_action_back, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        }
    }

    /**
     * Checks the trimmed text of the live editor, then sends it. For example, 201 trimmed
     * characters, or text made only of spaces, each end with a toast and no request.
     */
    private void savePhrase() {
        String content = StringUtil.trim(mContentEditText.getText().toString());
        if ((mIsAdd && mGroupId == null) || !mIsAdd) {
            content = StringUtil.trim(mContentEditTextWithGroup.getText().toString());
        }
        if (content.length() > TOTAL_NUM) {
            ToastUtil.toast(this, R.string.chatui_useful_expression_input_limit);
            return;
        }
        if (content.length() == 0) {
            ToastUtil.toast(this, R.string.chatui_useful_expression_inout_limit_less);
            return;
        }

        // Shown before the request and dismissed in every success and error callback of the two
        // save methods.
        progressBar.show();

        String groupId = mGroupId;
        // The request carries the editor's untrimmed text; only the checks above use the trimmed
        // form.
        String phraseContent = mContentEditText.getText().toString();
        if ((mIsAdd && mGroupId == null) || !mIsAdd) {
            phraseContent = mContentEditTextWithGroup.getText().toString();
            // In the grouped layout, the target group is whatever is selected in the grid, not the
            // group the page was opened with.
            groupId = mGroupAdapter.getSelectedGroupId();
        }

        if (mIsAdd) {
            addUsefulExpression(phraseContent, groupId);
        } else {
            setUsefulExpression(phraseContent, groupId);
        }

    }

    /**
     * Updates phrase mId with new content and group. On errno 0 it shows a toast, posts a phrase
     * update for mGroupId and a group update tagged as coming from this page, then closes. A
     * non-zero errno shows the server message and keeps the page open for another try.
     */
    private void setUsefulExpression(String content, String groupId) {
        mCompositeSubscription.add(CommonLanguageNetApi.getInstance().getApi().setUsefulExpressionInGroup(mId, content, groupId)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponse) {
                        progressBar.dismiss();
                        // A null response only hides the progress view; the page stays open and
                        // shows no message.
                        if (baseResponse == null) {
                            return;
                        }
                        if (baseResponse.errno == 0) {
                            ToastUtil.toast(CommonLanguageModifyV2Activity.this, R.string.chatui_modify_useful_expressions_succeed);
                            ChatUiSdk.getEventBus().post(new PhraseUpdateEvent(mGroupId, 3));
                            ChatUiSdk.getEventBus().post(new PhraseGroupUpdateEvent(null, PhraseGroupUpdateEvent.PHRASEMODIFYPAGE));
                            finish();
                        } else {
                            ToastUtil.toast(CommonLanguageModifyV2Activity.this, baseResponse.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.dismiss();
                        Logg.e(TAG, "setUsefulExpression error ", throwable);
                        ToastUtil.toast(CommonLanguageModifyV2Activity.this, getString(R.string.chatui_chat_save_fail_hint));
                    }
                }));
    }

    /**
     * Creates a phrase in groupId. The flow matches setUsefulExpression, except that only the
     * phrase update event is posted on success.
     */
    private void addUsefulExpression(String content, String groupId) {
        mCompositeSubscription.add(CommonLanguageNetApi.getInstance().getApi().addUsefulExpressionInGroup(groupId, content)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponse) {
                        progressBar.dismiss();
                        if (baseResponse == null) {
                            return;
                        }
                        if (baseResponse.errno == 0) {
                            ToastUtil.toast(CommonLanguageModifyV2Activity.this, R.string.chatui_add_useful_expressions_succeed);
                            ChatUiSdk.getEventBus().post(new PhraseUpdateEvent(mGroupId, 3));
                            finish();
                        } else {
                            ToastUtil.toast(CommonLanguageModifyV2Activity.this, baseResponse.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.dismiss();
                        Logg.e(TAG, "addUsefulExpression error ", throwable);
                        ToastUtil.toast(CommonLanguageModifyV2Activity.this, getString(R.string.chatui_chat_save_fail_hint));
                    }
                }));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Updates the counter of whichever editor is live with its raw length; for example, 45 typed
     * characters show 45/200.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if ((mIsAdd && mGroupId == null) || !mIsAdd) {
            mNumTextViewWithGroup.setText(mContentEditTextWithGroup.getText().toString().length() + "/" + TOTAL_NUM);
        } else {
            mNumTextView.setText(mContentEditText.getText().toString().length() + "/" + TOTAL_NUM);
        }
    }

    /**
     * Opens a dialog for a new group name, capped at MAX_LENGTH_COMMON_LANGUAGE_GROUP_NAME
     * characters.
     */
    private void addCommonLanguageGroupName(){
        View view = View.inflate(CommonLanguageModifyV2Activity.this, R.layout.chatui_view_common_language, null);
        final EditText et_remark = (EditText) view.findViewById(R.id.et_remark);
        et_remark.setFilters(new InputFilter[]{new MaxTextLengthFilter(this, MAX_LENGTH_COMMON_LANGUAGE_GROUP_NAME)});
        String title = getResources().getString(R.string.chatui_common_language_add_group_name);
        final MyAlertDialog dialog = new MyAlertDialog(CommonLanguageModifyV2Activity.this);
        // Auto-dismiss is off so that a blank name can show its toast while the dialog stays open;
        // each button dismisses it explicitly.
        dialog.setAutoDismiss(false);
        dialog.setSubTitle(title).setMessage(R.string.chatui_common_language_change_group_name_hint).setView(view)
                .setNegativeButton(R.string.chatui_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.chatui_sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A name made only of whitespace is rejected, but a valid name is sent
                        // untrimmed.
                        if (TextUtils.isEmpty(StringUtil.trim(et_remark.getText().toString()))) {
                            ToastUtil.toast(CommonLanguageModifyV2Activity.this, getString(R.string.chatui_useful_expression_group_inout_limit_less));
                            return;
                        }
                        requestAddCommonLanguageGroup(et_remark.getText().toString());
                        dialog.dismiss();
                    }
                }).show();
        // Requests the keyboard along with the dialog, then toggles the soft input so that it
        // appears right away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager)this. getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Creates the group behind a loading dialog. On success it posts a group update tagged as this
     * page, which onPhraseGroupUpdateEvent ignores, and reloads the list itself, keeping the
     * current selection. On failure it shows the server error, or a generic save-failed message
     * when the response is null or an error is thrown.
     */
    private void requestAddCommonLanguageGroup(String groupName) {
        showLoadingDialog();
        mCompositeSubscription.add(CommonLanguageNetApi.getInstance().getApi().addUsefulExpressionGroup(groupName)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CommonLanguageGroupItem>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageGroupItem> response) {
                        cancelLoadingDialog();
                        if (response != null && response.errno == 0) {
                            ChatUiSdk.getEventBus().post(new PhraseGroupUpdateEvent(null, PhraseGroupUpdateEvent.PHRASEMODIFYPAGE));
                            requestCommonLanguageGroup(mGroupAdapter.getSelectedGroupId());
                        } else {
                            Logg.e(TAG, "updateCommonLanguageGroupName fail :" + (response == null ? "" : response.errno));
                            ToastUtil.toast(CommonLanguageModifyV2Activity.this, response == null ? getString(R.string.chatui_chat_save_fail_hint) : response.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "updateCommonLanguageGroupName fail", throwable);
                        cancelLoadingDialog();
                        ToastUtil.toast(CommonLanguageModifyV2Activity.this, getString(R.string.chatui_chat_save_fail_hint));
                    }
                }));
    }

    /**
     * Created on first use and reused after that; cancelLoadingDialog does nothing when it was
     * never created or is already hidden.
     */
    private LoadingDialog loadingDialog;

    private void showLoadingDialog() {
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

    /**
     * Phrase updates, including the one this page posts after saving, are received here but need
     * no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhraseUpdateEvent(PhraseUpdateEvent e) {
    }

    /**
     * Events this page posted are skipped, since requestAddCommonLanguageGroup already reloads the
     * list. For changes from other pages, a deleted selected group falls back to the default
     * selection before the list is fetched again with that selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhraseGroupUpdateEvent(PhraseGroupUpdateEvent e) {
        if (e.mFromPage == PhraseGroupUpdateEvent.PHRASEMODIFYPAGE) {
            Logg.i(TAG, "onPhraseGroupUpdateEvent current page");
        } else {
            if (e.mDeleteIds != null && e.mDeleteIds.contains(mGroupAdapter.getSelectedGroupId())) {
                mGroupAdapter.setSelectedGroupIdToDefault();
            }
            requestCommonLanguageGroup(mGroupAdapter.getSelectedGroupId());
        }
    }
}
