/*
 * Shows a screen for adding a new common phrase or editing an existing one. The mode comes from
 * the IS_ADD extra, which the static build methods put into the launching Intent with the
 * conversation id, attribute, type and port, plus the phrase id and text for edits. The text box
 * shows its length against a 200 limit and enables the save button only when the trimmed text is
 * non-empty. Saving checks the length, reports the click to the statistics dependency, then sends
 * an add or set request on the IM scheduler and handles the reply on the main thread. On success
 * it sets RESULT_OK and finishes, and leaving with changed text first asks for confirmation.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ImeHelper;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * @Description:添加/修改常用语界面
 */
public class CommonLanguageModifyActivity extends ChatUiBaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Collects the network subscriptions so onDestroy can cancel replies still pending when the
     * screen closes.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    public final static String PHRASE_ID = "phrase_id";
    public final static String PHRASE_CONTENT = "phrase_content";
    public final static String CONV_PORT = "conv_port";
    public final static String CONV_ID = "conv_id";
    public final static String CONV_TYPE = "convType";
    public final static String CONV_ATTR = "convAttr";
    public final static String IS_ADD = "phrase_is_add";
    /**
     * Maximum trimmed length that savePhrase accepts; also the denominator shown in the counter.
     */
    private final static int TOTAL_NUM = 200;
    public String mConvId;
    public String mPhrase;
    public String mPort;
    /**
     * Phrase id from PHRASE_ID, sent with edit requests. The add builders never set it, so it is
     * null when adding.
     */
    public String mId;
    private String mConvAttr;

    private TextView mTitleTextView;
    private EditText mContentEditText;
    private TextView mNumTextView;
    private TextView mSaveTextView;
    private ModalLoadingView progressBar;
    private boolean mIsAdd;
    private ImeHelper mImeHelper;
    private int mConvType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window and layout are
        // created.
        setTheme(R.style.chatui_tv_green_normal);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_useful_expression_edit);
        mId = getIntent().getStringExtra(PHRASE_ID);
        mPhrase = getIntent().getStringExtra(PHRASE_CONTENT);
        mConvId = getIntent().getStringExtra(CONV_ID);
        // Defaults to 1 when the extra is absent.
        mConvType = getIntent().getIntExtra(CONV_TYPE, 1);
        mConvAttr = getIntent().getStringExtra(CONV_ATTR);
        mPort = getIntent().getStringExtra(CONV_PORT);
        // Defaults to edit mode when the extra is missing; both kinds of build method set it
        // explicitly.
        mIsAdd = getIntent().getBooleanExtra(IS_ADD, false);
        init();
    }

    public static Intent buildAddPhrasIntent(Context context, String convId, String convAttr, int convType, String port) {
        // Adds with no prefilled text; the phrase extra is then left out, so mPhrase is null in
        // onCreate.
        return buildAddPhraseIntentWithPhrase(context, convId, convAttr, convType, port, null);
    }

    public static Intent buildAddPhraseIntentWithPhrase(Context context, String convId, String convAttr, int convType, String port, String phrase) {
        Intent intent = new Intent(context, CommonLanguageModifyActivity.class);
        intent.putExtra(IS_ADD, true);
        intent.putExtra(CONV_ID, convId);
        intent.putExtra(CONV_ATTR, convAttr);
        intent.putExtra(CONV_TYPE, convType);
        intent.putExtra(CONV_PORT, port);
        // A null phrase is not stored, so the screen sees the extra as missing.
        if (phrase != null) {
            intent.putExtra(PHRASE_CONTENT, phrase);
        }
        return intent;
    }

    public static Intent buildEditPhrasIntent(Context context, String phraseId, String phrase, String convId, String convAttr, int convType, String port) {
        Intent intent = new Intent(context, CommonLanguageModifyActivity.class);
        intent.putExtra(PHRASE_ID, phraseId);
        intent.putExtra(PHRASE_CONTENT, phrase);
        intent.putExtra(IS_ADD, false);
        intent.putExtra(CONV_ATTR, convAttr);
        intent.putExtra(CONV_TYPE, convType);
        intent.putExtra(CONV_ID, convId);
        intent.putExtra(CONV_PORT, port);
        return intent;
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests so their callbacks do not dismiss the loading view or call
        // finish on a destroyed activity.
        if (mCompositeSubscription.hasSubscriptions())
            mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same unsaved-change check as the title back
        // button.
        onBackClick();
    }

    private void init() {
        findView(R.id.base_title_action_back).setOnClickListener(this);
        mTitleTextView = (TextView) findView(R.id.base_title_center_title);
        if (mIsAdd) {
            mTitleTextView.setText(R.string.chatui_add_useful_expressions);
        } else {
            mTitleTextView.setText(R.string.chatui_modify_useful_expressions);
        }
        findView(R.id.base_title_right_text_btn).setOnClickListener(this);
        findView(R.id.base_title_right_text_btn).setVisibility(View.VISIBLE);
        findView(R.id.chatui_base_title_ll_search).setVisibility(View.GONE);
        mSaveTextView = (TextView) findViewById(R.id.base_title_right_text_btn);
        mSaveTextView.setText(R.string.chatui_save);

        mNumTextView = (TextView) findViewById(R.id.tv_num);
        mContentEditText = (EditText) findViewById(R.id.et_content);
        // The watcher is added before setText, so the initial text also runs afterTextChanged and
        // fills in the counter and the save button state. mSaveTextView and mNumTextView must be
        // found before this point, or that first call would fail.
        mContentEditText.addTextChangedListener(this);
        mContentEditText.setText(StringUtil.trim(mPhrase));
        // Places the cursor at the end of the prefilled text.
        mContentEditText.setSelection(StringUtil.trim(mContentEditText.getText().toString()).length());
        progressBar = new ModalLoadingView(this);
        mImeHelper = new ImeHelper(this);
        // Shows the keyboard after a 100 ms delay instead of at once, so the edit box has been
        // laid out by the time the keyboard is requested.
        mContentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mImeHelper.showIme(mContentEditText);
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.base_title_action_back) {
            onBackClick();
        } else if (i == R.id.base_title_right_text_btn) {
            savePhrase();
        }
    }

    private void onBackClick() {
        mImeHelper.hideIme();
        // Compares the trimmed original against the raw current text. Text left unchanged since
        // onCreate compares equal, because the box was filled with the trimmed original. Any
        // difference opens the dialog, where the positive button's empty handler keeps the user
        // editing and the negative one finishes.
        if (!TextUtils.equals(StringUtil.trim(mPhrase), mContentEditText.getText().toString())) {
            new MyAlertDialog(this)
                    .setMessage(R.string.chatui_user_card_back_tip)
                    .setPositiveButton(R.string.chatui_write_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int w) {
                        }
                    })
                    .setNegativeButton(R.string.chatui_action_back, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int w) {
                            finish();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    private void savePhrase() {
        // Limits are checked on the trimmed text: "  hi  " trims to length 2 and passes, while
        // text of only spaces trims to 0 and is rejected.
        String content = StringUtil.trim(mContentEditText.getText().toString());

        if (content.length() > TOTAL_NUM) {
            ToastUtil.toast(this, R.string.chatui_useful_expression_input_limit);
            return;
        }

        if (content.length() == 0) {
            ToastUtil.toast(this, R.string.chatui_useful_expression_inout_limit_less);
            return;
        }

        // Each reply and error callback dismisses the loading view, whatever the outcome.
        progressBar.show();
        // The raw, untrimmed text is what gets sent, so "  hi  " is saved with its spaces.
        String phrase = mContentEditText.getText().toString();
        if (mIsAdd) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAddPhraseSaveClick(mConvId, mConvAttr, mConvType, phrase);
            addUsefulExpression(mConvId, mPort, phrase);
        } else {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onEditPhraseSaveClick(mConvId, mConvAttr, mConvType);
            setUsefulExpression(phrase);
        }
    }

    private void setUsefulExpression(String content) {
        // Runs the request on the IM scheduler and delivers the reply on the main thread so the
        // callbacks can touch views.
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .setUsefulExpression(mConvId, mPort, content, mId)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo responseInfo) {
                        progressBar.dismiss();
                        // A null reply only hides the loading view: no toast, no result, and the
                        // screen stays open.
                        if (responseInfo==null) return;
                        // errno 0 means success: show a toast, report to statistics, return
                        // RESULT_OK to the caller and close. Any other errno shows the server's
                        // error text and leaves the screen open for another try.
                        if (responseInfo.errno == 0) {
                            ToastUtil.toast(CommonLanguageModifyActivity.this, R.string.chatui_modify_useful_expressions_succeed);
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onEditPhraseSaveSuccess(mConvId, mConvAttr, mConvType);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.toast(CommonLanguageModifyActivity.this, responseInfo.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.dismiss();
                        // Failures are only logged; the user sees the loading view disappear with
                        // no message.
                        Logg.e(TAG, "setUsefulExpression error ", throwable);
                    }
                }));
    }

    private void addUsefulExpression(String convId, String port, String content) {
        // Sends the mConvId and mPort fields with the given content; the reply is handled as in
        // setUsefulExpression.
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .addUsefulExpression(mConvId, mPort, content)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo responseInfo) {
                        progressBar.dismiss();
                        if (responseInfo==null) return;
                        if (responseInfo.errno == 0) {
                            ToastUtil.toast(CommonLanguageModifyActivity.this, R.string.chatui_add_useful_expressions_succeed);
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onAddPhraseSaveSuccess(mConvId, mConvAttr, mConvType);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.toast(CommonLanguageModifyActivity.this, responseInfo.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.dismiss();
                        Logg.e(TAG, "addUsefulExpression error ", throwable);
                    }
                }));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The save button follows the trimmed text, while the counter shows the untrimmed length.
        // "  hi  " shows 6/200 with save enabled, and "   " shows 3/200 with save disabled.
        String content = StringUtil.trim(mContentEditText.getText().toString());
        mSaveTextView.setEnabled(!StringUtil.isEmpty(content));
        mNumTextView.setText(mContentEditText.getText().toString().length() + "/" + TOTAL_NUM);
    }

}
