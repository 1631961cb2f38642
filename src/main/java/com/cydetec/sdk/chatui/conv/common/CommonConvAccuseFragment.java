/*
 * Runs a screen for reporting the peer of one conversation. The conversation id and user id come
 * from the fragment arguments. The screen loads the conversation detail, then the report
 * configuration, and fills in the target, reporter and hint labels. The user picks a report type
 * and subtype, writes a reason and can attach images and audio files. Images go up as multipart
 * requests; audio is copied to a cache file and sent by PUT to a pre-signed URL. Submitting posts
 * one JSON bean that carries the uploaded URLs. Every request is held in one composite
 * subscription, which is released in onDestroyView.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torneza.ljpermission.LjPermissionUtil;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.common.utils.io.FileUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.AccuseAudioBean;
import com.cydetec.sdk.chatui.conv.bean.AccuseImageBean;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.chat.gallery.GalleryActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.ImeHelper;
import com.cydetec.sdk.chatui.util.PermissionUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.AccuseInfoDialog;
import com.cydetec.sdk.chatui.view.AccuseIntputMsgBottomDialog;
import com.cydetec.sdk.chatui.view.AccuseTypeBottomDialog;
import com.cydetec.sdk.chatui.view.GridDividerItemDecoration;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.AccuseConfigResultBean;
import com.cydetec.sdk.im.bean.AccuseInformationBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.FilePreSignedBean;
import com.cydetec.sdk.im.net.response.ImageUploadResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.FileCacheUtils;
import com.cydetec.sdk.im.util.IMExecutor;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 会话举报页面
 */
public class CommonConvAccuseFragment extends ChatUiBaseFragment implements LifecycleCallbackListener.IGetActivityCallback, View.OnClickListener, TextWatcher {
    /**
     * Request code for the gallery picker, matched in onActivityResult to start image uploads.
     */
    public static final int REQ_PICK_PICTURE = 999;
    public static final int REQUEST_CODE_FIRST = 1000;
    /**
     * Request code for the system audio picker, equal to 1000; onActivityResult uses it to choose
     * the audio branch.
     */
    public static final int REQ_CHOOSE_FILE_FROM_LOCAL = REQUEST_CODE_FIRST + 0;


    /**
     * Cap on attached images: the gallery is asked for this many minus those already uploaded, so
     * with 3 uploaded it allows up to 6 more.
     */
    private static final int MAX_SEND_PICTURE_COUNT = 9;
    private static final int MAX_SEND_AUDIO_COUNT = 3;
    /**
     * Minimum reason length that updateSubmitBtnStatus needs before it enables submit; TOTAL_NUM
     * is only shown as the denominator of the "n/200" counter.
     */
    private static final int MIN_NUM = 15;
    private static final int TOTAL_NUM = 200;
    /**
     * Byte limit of 100,000,000 for a picked audio file in onActivityResult, and for the running
     * total in isExceedSize.
     */
    private static final int MAX_SIZE = 100000000;//100M
    /**
     * Server report configuration; stays null until refreshAccuseConfig succeeds, and onClick
     * ignores the type picker and the hint banner while it is null.
     */
    private AccuseConfigResultBean mAccuseConfigResultBean;

    private RecyclerView mAccuseImagesRV;
    private RecyclerView mAccuseAudiosRV;
    private AccuseImageAdapter mAccuseImageAdapter;
    private AccuseAudioAdapter mAccuseAudioAdapter;

    private ModalLoadingView mProgressBar;
    private TextView mAccuseTarget;
    private TextView mAccuseFromUcid;
    private TextView mAccuseType;

    /**
     * Uploads still pending in the current image batch; uploadImage sets it to the batch size and
     * each finished upload lowers it, and the loading view closes at zero.
     */
    private int mSelectedImageCount;

    /**
     * Peer user id from the arguments; an empty value makes processArguments close the screen.
     */
    private String mUcid;
    private long mConvId;
    private EditText mEtContent;
    private TextView mTvNum;
    private Button mSubmitBtn;
    private TextView mTopTextView;

    /**
     * Conversation detail, set only once fetchConvDetail returns a non-null bean; the config load,
     * updateUI and submit all read it.
     */
    private ConvBean mConvBean;
    /**
     * Chosen report type and subtype text; a null type keeps submit disabled and lets onBackClick
     * skip the discard prompt.
     */
    private AccuseConfigResultBean.AccuseType mCurSelectedAccuseType;
    private String mCurSelectedAccuseSubTypeStr;
    private MyInfoBean mMyInfoBean;
    private ImeHelper mImeHelper;
    /**
     * Time of the last accepted submit click, used by onClick to drop a second click within one
     * second.
     */
    private long lastSubmitBtnClickedTime;
    private TextView mTvInputPhone;
    private TextView mTvInputWecht;
    /**
     * Optional contact values typed in the bottom dialogs; they go into the report as phone and
     * wxid even when null.
     */
    private String mInputPhoneStr; // 输入的手机
    private String mInputWechtStr; // 输入的微信号

    /**
     * Holds every running request so that onDestroyView can unsubscribe them all and stop late
     * callbacks from touching views that no longer exist.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();


    public CommonConvAccuseFragment() {
    }

    /**
     * 新建一个 {@link CommonConvAccuseFragment} 实例
     *
     * @param args 传入 extra,
     *             arg- {@link CommonConvAccuseFragment#EXTRA_CONV_ID} 会话id
     *             arg- {@link CommonConvAccuseFragment#EXTRA_CONV_USER_ID} 用户id
     * @return 返回fragment实例
     */
    public static CommonConvAccuseFragment newInstance(Bundle args) {
        // Factory that attaches the caller's Bundle as arguments; processArguments reads
        // EXTRA_CONV_ID and EXTRA_CONV_USER_ID from it.
        CommonConvAccuseFragment fragment = new CommonConvAccuseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Packs the conversation id and user id under the two argument keys declared at the end of the
     * class.
     */
    public static CommonConvAccuseFragment newInstance(long convId, String userId) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_CONV_ID, convId);
        args.putString(EXTRA_CONV_USER_ID, userId);
        return newInstance(args);
    }

    @Override
    public Context getPluginContext() {
        // The host activity serves as the context for toasts shown in onActivityResult.
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_common_conv_accuse, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run first because processArguments may toast and finish; my-info is read
        // before processArguments because its guard rejects a null value.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        mMyInfoBean = ChatUiSdk.getMyInfo();
        processArguments();
    }

    /**
     * Binds the views, wires click and text listeners, and sets up the image and audio grids with
     * their adapters.
     */
    private void initView(View contentView) {
        mImeHelper = new ImeHelper(getActivity());
        mProgressBar = new ModalLoadingView(getActivity());
        // The loading view is shown at once and stays up until a callback in refreshAccuseConfig
        // dismisses it, or until onDestroyView does if the screen closes early.
        mProgressBar.show();
        mAccuseTarget = (TextView) findView(contentView, R.id.chatui_accuse_target);
        mAccuseFromUcid = (TextView) findView(contentView, R.id.chatui_accuse_from_ucid);
        mAccuseType = (TextView) findView(contentView, R.id.chatui_accuse_type);

        mTvNum = (TextView) findView(contentView, R.id.tv_num);
        mEtContent = (EditText) findView(contentView, R.id.et_content);
        mAccuseImagesRV = (RecyclerView) findView(contentView, R.id.rv_accuse_images);
        mAccuseAudiosRV = (RecyclerView) findView(contentView, R.id.rv_accuse_audios);
        mSubmitBtn = (Button) findView(contentView, R.id.submitBtn);
        mTopTextView = (TextView) findView(contentView, R.id.topTextView);
        mTvInputPhone = (TextView) findView(contentView, R.id.chatui_go_customer_phone);
        mTvInputWecht = (TextView) findView(contentView, R.id.chatui_go_customer_wechat);

        // Marquee scrolling of the single-line hint works only while the view is selected and
        // focusable, which is why all of these flags are set.
        mTopTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTopTextView.setSingleLine(true);
        mTopTextView.setSelected(true);
        mTopTextView.setFocusable(true);
        mTopTextView.setFocusableInTouchMode(true);

        mTopTextView.setOnClickListener(this);
        mAccuseType.setOnClickListener(this);
        // Submit gets its listener here, but updateSubmitBtnStatus later removes or restores it
        // together with the enabled state.
        mSubmitBtn.setOnClickListener(this);
        mTvInputWecht.setOnClickListener(this);
        mTvInputPhone.setOnClickListener(this);


        mEtContent.addTextChangedListener(this);
        // Puts the cursor at the length of the trimmed text; for an empty field that is position
        // 0.
        mEtContent.setSelection(StringUtil.trim(mEtContent.getText().toString()).length());
        // Opening the keyboard is posted with a 100 ms delay instead of running at once during
        // view creation.
        mEtContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                mImeHelper.showIme(mEtContent);
            }
        }, 100);

        // The counter starts at "0/200"; afterTextChanged keeps it current.
        mTvNum.setText(0 + "/" + TOTAL_NUM);

        // Four columns per row; itemDataCallback below sizes the list height on this count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mAccuseImagesRV.setLayoutManager(gridLayoutManager);
        // 15 dp gaps in both directions, drawn in the white colour resource.
        mAccuseImagesRV.addItemDecoration(new GridDividerItemDecoration(DpUtil.dip2px(getActivity(), 15),
                DpUtil.dip2px(getActivity(), 15), getResources().getColor(R.color.chatui_white)));
        mAccuseImageAdapter = new AccuseImageAdapter(getActivity(), new AccuseImageAdapter.AddImageClickCallback() {
            @Override
            public void addBtnClick() {
                selectPicsFromGallery();
            }

            @Override
            public void toFullModeClick(int position) {
                // Opens the full-screen viewer with every uploaded image URL, starting at the
                // tapped index.
                Bundle bundle = CommonConvAccuseImageActivity.buildIntentExtras(null, (ArrayList) mAccuseImageAdapter.getDatasImageUrlList(), position);
                Intent intent = new Intent(getActivity(), CommonConvAccuseImageActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

            @Override
            public void itemDataCallback() {
                // 确保图片行数
                List<AccuseImageBean> mImageList = mAccuseImageAdapter.getDatas();
                // Sets the grid height to 91 dp per row of four: more than 8 items gives 3 rows, 5
                // to 8 give 2, and fewer give 1; 6 images, for example, give 182 dp.
                ViewGroup.LayoutParams params = mAccuseImagesRV.getLayoutParams();
                if (mImageList.size() > 8) {
                    params.height = DpUtil.dip2px(getActivity(), 91 * 3);
                } else if (mImageList.size() > 4) {
                    params.height = DpUtil.dip2px(getActivity(), 91 * 2);
                } else {
                    params.height = DpUtil.dip2px(getActivity(), 91);
                }
            }
        });
        mAccuseImagesRV.setAdapter(mAccuseImageAdapter);

        GridLayoutManager gridLayoutManager02 = new GridLayoutManager(getActivity(), 4);
        mAccuseAudiosRV.setLayoutManager(gridLayoutManager02);
        mAccuseAudiosRV.addItemDecoration(new GridDividerItemDecoration(DpUtil.dip2px(getActivity(), 15),
                DpUtil.dip2px(getActivity(), 15), getResources().getColor(R.color.chatui_white)));
        // The audio grid's add button opens the system audio picker through pickLocalFile.
        mAccuseAudioAdapter = new AccuseAudioAdapter(getActivity(), new AccuseAudioAdapter.AddAudioClickCallback() {
            @Override
            public void addBtnClick() {
                pickLocalFile();
            }
        });
        mAccuseAudiosRV.setAdapter(mAccuseAudioAdapter);
    }

    /**
     * 文件是否超出了限制
     */
    private boolean isExceedSize(ClipData contentUri) {
        // Adds the size of each ClipData item and stops once the sum passes MAX_SIZE; for items of
        // 60 MB and 50 MB it returns true after the second item.
        long totalFileSize = 0;
        boolean exceedLimit = false;
        for (int i = 0; i < contentUri.getItemCount(); i++) {
            ClipData.Item pathUri = contentUri.getItemAt(i);
            totalFileSize += FileUtils.getFileSize(getContext(), pathUri.getUri());
            if (totalFileSize > MAX_SIZE) {
                exceedLimit = true;
                break;
            }
        }
        return exceedLimit;
    }

    private void pickLocalFile() {
        // GET_CONTENT limited to audio MIME types and local content, with the openable category so
        // the result can be read as a stream through the content resolver.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*"); // 获取音频
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQ_CHOOSE_FILE_FROM_LOCAL);
    }

    /**
     * 处理标题栏回退按钮
     */
    public void onBackClick() {
        // The screen closes at once only when no type is chosen, the reason is empty and no image
        // is uploaded; otherwise a dialog asks before discarding, and its cancel button does
        // nothing.
        mImeHelper.hideIme();
        if (mCurSelectedAccuseType == null
                && (mEtContent.getText() == null || mEtContent.getText().toString().length() <= 0)
                && mAccuseImageAdapter.getDatasImageUrlList().size() <= 0) {
            getActivity().finish();
        } else {
            new MyAlertDialog(getActivity())
                    .setSubTitle(R.string.chatui_common_conv_accuse_cancel_warn_title)
                    .setMessage(R.string.chatui_common_conv_accuse_cancel_warn_content)
                    .setPositiveButton(R.string.chatui_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(R.string.chatui_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    private void processArguments() {
        Bundle data = getArguments();
        // Missing arguments leave the id at 0 and the user id null, so the guard below shows a
        // toast and finishes the activity.
        mConvId = data != null ? data.getLong(EXTRA_CONV_ID) : 0;
        mUcid = data != null ? data.getString(EXTRA_CONV_USER_ID) : null;
        if (mConvId == 0 || mMyInfoBean == null || TextUtils.isEmpty(mUcid)) { // 初始化chat参数异常
            ToastUtil.toast(getContext(), R.string.chatui_chat_wrong_argument);
            getActivity().finish();
            return;
        }

        // Loads the conversation detail; a null result or an error shows the wrong-argument toast
        // and closes the activity.
        mCompositeSubscription.add(IM.getInstance().fetchConvDetail(mConvId, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean response) {
                if (response != null) {
                    mConvBean = response;
                    // The config is requested only after the detail arrives, so updateUI and the
                    // error log can read mConvBean.
                    refreshAccuseConfig();
                } else {
                    String message = getString(R.string.chatui_chat_wrong_argument);
                    ToastUtil.toast(getContext(), message);
                    getActivity().finish();
                }
            }

            @Override
            public void onError(IMException exception) {
                String message = getString(R.string.chatui_chat_wrong_argument);
                ToastUtil.toast(getContext(), message);
                Logg.w(TAG, message, exception);
                getActivity().finish();
            }
        }));


    }

    /**
     * Builds the report from the peer's ucid, the uploaded image and audio URLs, the reason text,
     * the chosen type and subtype, and the contact values. It is reached from the submit button,
     * which is enabled only after a type has been chosen.
     */
    private void submitAccuseInfo() {
        AccuseInformationBean accuseInformationBean = new AccuseInformationBean();
        ShortUserInfo target = ConvUiHelper.getPeerInfo(mConvBean);
        accuseInformationBean.customerUcid = target.ucid;
        accuseInformationBean.reportPicUrl = mAccuseImageAdapter.getDatasImageUrlList();
        accuseInformationBean.reportAudioUrl = mAccuseAudioAdapter.getDatasAudioUrlList();
        accuseInformationBean.reportReason = mEtContent.getText().toString();
        // The report time is the current epoch time in milliseconds, sent as a decimal string.
        accuseInformationBean.reportTime = String.valueOf(System.currentTimeMillis());
        accuseInformationBean.reportType = mCurSelectedAccuseType.id;
        accuseInformationBean.reportSubType = mCurSelectedAccuseSubTypeStr;
        accuseInformationBean.phone = mInputPhoneStr;
        accuseInformationBean.wxid = mInputWechtStr;

        // The loading view is shown during the request; both callbacks below dismiss it.
        mProgressBar.show();
        Action1<BaseResponseInfo> action1 = new Action1<BaseResponseInfo>() {
            @Override
            public void call(BaseResponseInfo result) {
                mProgressBar.dismiss();
                MyAlertDialog alert = new MyAlertDialog(getActivity());
                // A null result shows the generic failure text and a non-zero errno shows the
                // server's error text; on success the after-submit hint from the config is shown,
                // or a default text if no config was loaded.
                if (result == null || result.errno != 0) {
                    Logg.e(TAG, "accuse failed");
                    alert.setMessage(result == null ? getContext().getResources().getString(R.string.chatui_common_conv_accuse_failed) : result.error);
                } else {
                    alert.setMessage(mAccuseConfigResultBean != null ? mAccuseConfigResultBean.AccuseHintMsgAfter
                            : getContext().getResources().getString(R.string.chatui_common_conv_accuse_success_content));
                    alert.setIcon(R.drawable.chatui_cb_checked).setSubTitle(R.string.chatui_common_conv_accuse_success);
                }

                // The dialog cannot be dismissed by back or outside taps; its OK button finishes
                // the activity whether the report succeeded or failed.
                alert.setIsCancelable(false)
                        .setPositiveButton(R.string.chatui_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        })
                        .show();
            }
        };

        // A transport error only toasts, so the page stays open and the user can submit again.
        Action1<Throwable> action2 = new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                mProgressBar.dismiss();
                Logg.e(TAG, "submitAccuseInfo.onError, convId: %d,error: %s", mConvBean.convId, error.getMessage());
                ToastUtil.toast(getActivity(), R.string.chatui_common_conv_accuse_failed);
            }
        };

        // The report goes out as the JSON of the bean; the request runs on the IM scheduler and
        // the callbacks run on the main thread.
        mCompositeSubscription.add(IMNetManager.getInstance().getConvApi().accuseConvUser(mConvId, JsonTools.toJson(accuseInformationBean))
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, action2));
    }

    /**
     * Repeats the argument guard from processArguments, then loads the report configuration.
     */
    private void refreshAccuseConfig() {
        if (mConvId == 0 || mMyInfoBean == null || TextUtils.isEmpty(mUcid)) { // 初始化chat参数异常
            return;
        }

        Action1<BaseResponse<AccuseConfigResultBean>> action1 = new Action1<BaseResponse<AccuseConfigResultBean>>() {
            @Override
            public void call(BaseResponse<AccuseConfigResultBean> result) {
                mProgressBar.dismiss();
                // A null or failed response leaves the config null, so the type picker and the
                // hint dialog stay inactive.
                if (result == null || result.errno != 0 || result.data == null) {
                    Logg.e(TAG, "getConvAccuseConfig data error");
                    ToastUtil.toast(getActivity(), R.string.chatui_common_conv_accuse_get_config_error);
                    return;
                }

                mAccuseConfigResultBean = result.data;
                updateUI();
            }
        };

        Action1<Throwable> action2 = new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                mProgressBar.dismiss();
                Logg.e(TAG, "refreshAccuseConfig.onError, convId: %d,error: %s", mConvBean.convId, error.getMessage());
                ToastUtil.toast(getActivity(), R.string.chatui_common_conv_accuse_get_config_error);
            }
        };

        mCompositeSubscription.add(IMNetManager.getInstance().getConvApi().getConvAccuseConfig()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, action2));
    }


    /**
     * 获取自己的举报ID
     */
    private ShortUserInfo getSelfInfo() {
        // Returns the member whose ucid matches my user id, or else the first member; it returns
        // null only when the member list is empty.
        if (mConvBean.members.isEmpty()) {
            return null;
        }
        for (ShortUserInfo info : mConvBean.members) {
            if (info != null && TextUtils.equals(mMyInfoBean.userId, info.ucid)) {
                return info;
            }
        }
        return mConvBean.members.get(0);
    }

    /**
     * Shows my userCode, the peer's name (or empty text when there is no peer) and the
     * before-submit hint from the loaded config.
     */
    private void updateUI() {
        ShortUserInfo selfInfo = getSelfInfo();
        if (selfInfo != null) {
            mAccuseFromUcid.setText(selfInfo.userCode);
        }
        mAccuseTarget.setText(ConvUiHelper.getPeerInfo(mConvBean) != null ? ConvUiHelper.getPeerInfo(mConvBean).name : "");
        mTopTextView.setText(mAccuseConfigResultBean.AccuseHintMsgBefore);
    }


    @Override
    public void onDestroyView() {
        // Dismisses the loading view and cancels all pending requests before the views are
        // released.
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
        mCompositeSubscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * Enables submit only when a type is selected and the reason has at least 15 characters; 14
     * characters keep it disabled and 15 enable it. The listener is removed along with the enabled
     * state.
     */
    private void updateSubmitBtnStatus() {
        if (mCurSelectedAccuseType == null) {
            mSubmitBtn.setEnabled(false);
            mSubmitBtn.setOnClickListener(null);
            return;
        }

        String text = mEtContent.getText().toString();
        if (text == null || text.length() < MIN_NUM) {
            mSubmitBtn.setEnabled(false);
            mSubmitBtn.setOnClickListener(null);
        } else {
            mSubmitBtn.setEnabled(true);
            mSubmitBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles each clickable view by its id.
        if (v.getId() == R.id.chatui_accuse_type) {
            if (mAccuseConfigResultBean == null) {
                return;
            }
            // The bottom sheet opens with the current choice preselected; its callback stores the
            // new pair, shows it as "title/subtype" and re-checks the submit state.
            new AccuseTypeBottomDialog(getActivity(), mAccuseConfigResultBean.AccuseInformation, mCurSelectedAccuseType, mCurSelectedAccuseSubTypeStr, new AccuseTypeBottomDialog.Callback() {
                @Override
                public void updateDate(AccuseConfigResultBean.AccuseType selectedAccuseType, String subSelectedType) {
                    mCurSelectedAccuseType = selectedAccuseType;
                    mCurSelectedAccuseSubTypeStr = subSelectedType;
                    mAccuseType.setText(selectedAccuseType.title + "/" + subSelectedType);
                    updateSubmitBtnStatus();
                }
            }).show();
        } else if (v.getId() == R.id.topTextView) {
            if (mAccuseConfigResultBean == null) {
                return;
            }
            new AccuseInfoDialog(getActivity()).setContent(mAccuseConfigResultBean.AccuseHintMsgBefore).show();
        } else if (v.getId() == R.id.submitBtn) {
            // Clicks that come within 1000 ms of the last accepted submit are ignored; the time is
            // recorded after the request starts.
            if (System.currentTimeMillis() - lastSubmitBtnClickedTime < 1000) {
                return;
            }
            submitAccuseInfo();
            // Reports the submit click to the SDK's statistics dependency with the conversation
            // id.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAccuseSubmitBtnClicked(mConvId);

            lastSubmitBtnClickedTime = System.currentTimeMillis();
        } else if (v.getId() == R.id.chatui_go_customer_phone) {
            // The value from the phone dialog is stored even when empty, but the label changes
            // only for non-empty input, so an earlier label can stay on screen.
            new AccuseIntputMsgBottomDialog(getActivity(), getString(R.string.chatui_common_conv_accuse_customer_phone), mInputPhoneStr, new AccuseIntputMsgBottomDialog.Callback() {
                @Override
                public void updateDate(String input) {
                    mInputPhoneStr = input;
                    if (!TextUtils.isEmpty(input)) {
                        mTvInputPhone.setText(input);
                    }
                }
            }).show();
        } else if (v.getId() == R.id.chatui_go_customer_wechat) {
            // Same flow as the phone input, for the WeChat id field and its label.
            new AccuseIntputMsgBottomDialog(getActivity(), getString(R.string.chatui_common_conv_accuse_customer_wechat), mInputWechtStr, new AccuseIntputMsgBottomDialog.Callback() {
                @Override
                public void updateDate(String input) {
                    mInputWechtStr = input;
                    if (!TextUtils.isEmpty(input)) {
                        mTvInputWecht.setText(input);
                    }
                }
            }).show();
        }
    }

    // ================== send image ================

    /**
     * 从相册中选图片.
     */
    private void selectPicsFromGallery() {
        try {
            // Storage read and write permissions are requested before the gallery opens.
            final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            LjPermissionUtil.with(getActivity()).requestPermissions(permissions).onCallBack(new LjPermissionUtil.PermissionCallBack() {
                @Override
                public void onPermissionResult(List<String> permissionsGet, List<String> permissionDenied) {
                    if (permissionDenied == null || permissionDenied.size() <= 0) {
                        // Asks the gallery for at most 9 minus the number of images already
                        // uploaded.
                        Intent intent = GalleryActivity.buildStartIntent(getActivity(), mConvBean, MAX_SEND_PICTURE_COUNT - mAccuseImageAdapter.getDatasImageUrlList().size(), GalleryActivity.FROM_ACCUSE_ACTIVITY, 2);//设置支持最多可选择的图片张数，最大是9张
                        startActivityForResult(intent, REQ_PICK_PICTURE);
                    } else {
                        // If any permission is denied, a non-cancelable dialog explains why it is
                        // needed and offers the app settings page.
                        List<String> msgList = PermissionUtil.transformText(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                        String title = getActivity().getString(R.string.chatui_permission_tips);
                        String msgTemp = getActivity().getString(R.string.chatui_message_permission_rationale, TextUtils.join("\n", msgList));
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setTitle(title);
                        builder.setMessage(msgTemp);
                        builder.setPositiveButton(R.string.chatui_permission_setting_tosetting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LjPermissionUtil.openSettingPage(getActivity());
                            }
                        });
                        builder.setNegativeButton(R.string.chatui_permission_setting_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            }).begin();
        } catch (Exception e) {
            // Any exception while requesting permissions is only logged, and the gallery does not
            // open.
            Logg.e(TAG, "selectPicsFromGallery error : ", e);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_PICK_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // Keeps the paths of picked items whose type is 0 and drops all others; if none
                // are left, nothing is uploaded.
                List<ImageItem> selectedImages = GalleryActivity.getData(data);
                if (CollectionUtil.isEmpty(selectedImages)) {
                    return;
                }

                List<String> result = new ArrayList<>();
                for (ImageItem image : selectedImages) {
                    if (image.getType() == 0) {
                        result.add(image.getImagePath());
                    }
                }
                if (CollectionUtil.isEmpty(result)) {
                    return;
                }
                uploadImage(result);
            }
        } else if (requestCode == REQ_CHOOSE_FILE_FROM_LOCAL) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }

                // For the audio picker, the size is read once here for logging and again below for
                // the limit check.
                Uri uri = data.getData();
                if (uri != null) {
                    Logg.d(TAG, "file uri " + uri);
                    Logg.d(TAG, "file path " + uri.getPath());
                    long fileLength = FileUtils.getFileSize(getContext(), uri);
                    Logg.d(TAG, "file length " + fileLength);

                    String fileExtension = null;
                    String fileType = null;
                    // MIME type and extension are resolved only for content URIs; for any other
                    // scheme fileType stays null and the file is rejected with the type-limit
                    // toast.
                    if (uri.getScheme().equals("content")) {
                        ContentResolver cR = getActivity().getContentResolver();
                        fileType = cR.getType(uri);
                        fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                        if (TextUtils.isEmpty(fileExtension)) {
                            //通过MimeTypeMap.getFileExtensionFromUrl方法无法获取到文件的扩展类型，是因为系统不存在相关类型的 MAP映射
                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            // Falls back to an extension derived from the MIME type when the URI
                            // gives none.
                            fileExtension = mime.getExtensionFromMimeType(fileType);
                        }

                    }

                    Logg.d(TAG, "fileType = " + fileType + ";extension = " + fileExtension);
                    // Only audio MIME types are accepted, and each file is checked on its own
                    // against MAX_SIZE before any upload starts.
                    if (fileType != null && fileType.startsWith("audio/")) {

                        if (FileUtils.getFileSize(getContext(), uri) > MAX_SIZE) {
                            ToastUtil.toast(getPluginContext(), R.string.chatui_common_conv_accuse_select_audio_size_limit_hint);
                            return;
                        }

                        AccuseAudioBean audioBean = new AccuseAudioBean(fileExtension, uri);
                        uploadAudio(audioBean);
                    } else {
                        ToastUtil.toast(getPluginContext(), R.string.chatui_common_conv_accuse_select_audio_type_limit_hint);
                    }
                }
            }
        }
    }

    /**
     * Works in three steps on the IM executor: copy the picked content into a cache file, fetch a
     * pre-signed URL for that file name, and PUT the bytes to it. The emitted pre-signed bean
     * gives the public URL that is stored on the audio bean before it is added to the list.
     */
    private void uploadAudio(final AccuseAudioBean audioBean) {
        mProgressBar.show();

        mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<File>() {//这里要做成异步
            @Override
            public void call(Subscriber<? super File> subscriber) {
                File result = null;//需要上传的可能是一个copy文件，不能改变原来的文件名称
                if (audioBean.audioUri != null) {
                    InputStream inputStream = null;
                    try {
                        String audioName = FileUtils.getFileName(getContext(), audioBean.audioUri);
                        inputStream = getContext().getContentResolver().openInputStream(audioBean.audioUri);
                        // The cache file is named after the display name read from the content
                        // URI.
                        result = FileCacheUtils.getCacheFile(getContext(), audioName);
                        FileUtil.copy(inputStream, result);
                    } catch (Throwable throwable) {
                        Logg.e(TAG, "sendFile copyFile error", throwable);
                        subscriber.onError(throwable);
                        return;
                    } finally {
                        CloseableUtil.close(inputStream);
                    }

                }
                // The path is stored on the bean so the later upload step can reopen the copied
                // file.
                audioBean.filePath = result.getPath();
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .concatMap(new Func1<File, Observable<BaseResponse<FilePreSignedBean>>>() {
                    @Override
                    public Observable<BaseResponse<FilePreSignedBean>> call(File file) {
                        // Asks for a pre-signed URL with 0 as the first argument and the cache
                        // file name.
                        return IMNetManager.getInstance().getMediaApi().fetchFilePreSignedUrl(0, file.getName());
                    }
                })
                .concatMap(new Func1<BaseResponse<FilePreSignedBean>, Observable<? extends FilePreSignedBean>>() {
                    @Override
                    public Observable<? extends FilePreSignedBean> call(BaseResponse<FilePreSignedBean> filePreSignedBeanBaseResponse) {
                        // A null response, a non-zero errno or missing data is logged with the
                        // response JSON before the upload is skipped.
                        if (filePreSignedBeanBaseResponse == null) {
                            Logg.e(TAG, "fetchFilePreSignedUrl failed,response is null");
                            return null;
                        } else if (filePreSignedBeanBaseResponse.errno != 0) {
                            Logg.e(TAG, "fetchFilePreSignedUrl failed,response:" + JsonTools.toJson(filePreSignedBeanBaseResponse));
                            return null;
                        } else if (filePreSignedBeanBaseResponse.data == null) {
                            Logg.e(TAG, "fetchFilePreSignedUrl failed,response:" + JsonTools.toJson(filePreSignedBeanBaseResponse));
                            return null;
                        } else {
                            Logg.e(TAG, "fetchFilePreSignedUrl success");
                        }

                        File file = new File(audioBean.filePath);
                        URL url;
                        BigDecimal bigDecimal;
                        HttpURLConnection connection = null;
                        OutputStream outputStream = null;
                        DataInputStream in = null;
                        boolean uploadSuccess = false;
                        try {
                            // Sends the raw file bytes by PUT with an explicit Content-Length, no
                            // caching, and 30 second connect and read timeouts.
                            url = new URL(filePreSignedBeanBaseResponse.data.pre_signed_url);
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setDoOutput(true);
                            connection.setDoInput(true);
                            connection.setRequestMethod("PUT");
                            // 不使用缓存
                            connection.setUseCaches(false);
                            connection.setConnectTimeout(30 * 1000);//30秒的超时时间
                            connection.setReadTimeout(30 * 1000);
                            connection.setRequestProperty("Content-Length", file.length() + "");
                            connection.connect();

                            outputStream = connection.getOutputStream();
                            in = new DataInputStream(new FileInputStream(file));
                            int bytes = 0;
                            int currentBytes = 0;
                            long totalBytes = 0L;
                            double lastApply = 0;
                            double apply = 0;
                            // Copies 2048 bytes at a time and logs progress as totalBytes over the
                            // file length, rounded to two places and times 100. For 1024 of 4096
                            // bytes it logs 25.0, and only when the value rises.
                            byte[] bufferOut = new byte[2048];
                            Logg.d(TAG, "file size " + file.length());
                            while ((bytes = in.read(bufferOut)) != -1) {                        //记录上传进度
                                outputStream.write(bufferOut, 0, bytes);
                                currentBytes += bytes;
                                totalBytes += currentBytes;
                                bigDecimal = new BigDecimal((double) totalBytes / file.length());
                                apply = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() * 100;
                                if (lastApply < apply) {
                                    lastApply = apply;
                                    Logg.d(TAG, "upload process " + apply);
                                    Logg.d(TAG, "out size " + totalBytes);
                                }

                                // Reset on each pass so that totalBytes grows by exactly one chunk
                                // per read.
                                currentBytes = 0;
                            }
                            in.close();
                            outputStream.flush();
                            outputStream.close();

                            // Only an HTTP 200 counts as success; any other code is logged and
                            // leaves uploadSuccess false.
                            if (connection.getResponseCode() == 200) {
                                Logg.d(TAG, "uploadFileSuccess onResponse: "
                                        + connection.getResponseMessage());
                                uploadSuccess = true;
                            } else {
                                Logg.d(TAG, "uploadFileFail onResponse: "
                                        + connection.getResponseMessage());
                            }
                        } catch (Throwable throwable) {
                            Logg.e(TAG, "uploadFileFail onResponse: " + throwable);
                        } finally {
                            // Closes the streams again and disconnects whether or not the upload
                            // worked; errors while closing are only logged.
                            CloseableUtil.close(in);
                            try {
                                if (null != outputStream) {
                                    outputStream.close();
                                }
                                if (null != connection) {
                                    connection.disconnect();
                                }
                            } catch (Throwable throwable) {
                                Logg.e(TAG, "uploadFileFail onResponse: " + throwable);
                            }
                        }
                        return uploadSuccess ? Observable.just(filePreSignedBeanBaseResponse.data) : null;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FilePreSignedBean>() {
                    @Override
                    public void call(FilePreSignedBean item) {
                        mProgressBar.dismiss();
                        // A non-null item means the PUT succeeded; its url becomes the audio URL
                        // sent in the report.
                        if (item != null) {
                            audioBean.audioUrl = item.url;
                            mAccuseAudioAdapter.addItem(audioBean);
                        } else { // upload error
                            ToastUtil.toast(getActivity(), R.string.chatui_common_conv_accuse_upload_audio_failed);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Any error in the chain, including a failed copy, dismisses the loading
                        // view and shows the audio upload failure toast.
                        Logg.e(TAG, "upload file exception: ", e);
                        mProgressBar.dismiss();
                        ToastUtil.toast(getActivity(), R.string.chatui_common_conv_accuse_upload_audio_failed);
                    }
                }));
    }

    /**
     * Starts one compress-and-upload chain per path and tracks completion with
     * mSelectedImageCount. With 3 paths where one fails to compress, the count goes from 3 to 2 at
     * once, and the two callbacks bring it to 0, which closes the loading view.
     */
    private void uploadImage(List<String> pathList) {
        mProgressBar.show();
        mSelectedImageCount = pathList.size();
        for (final String picturePath : pathList) {
            final Observable<String> observable = FileUtils.renameAndCompressImage(picturePath, false);
            if (observable == null) {
                if (--mSelectedImageCount == 0) {
                    mProgressBar.dismiss();
                }
                continue;
            }
            mCompositeSubscription.add(
                    observable.concatMap(new Func1<String, Observable<ImageUploadResponse>>() {
                        @Override
                        public Observable<ImageUploadResponse> call(String path) {
                            File file = new File(path);
                            if (file.exists()) {
                                RequestBody convIdRequestBody = RequestBody.create(MultipartBody.FORM, String.valueOf(0));
                                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                                MultipartBody.Part imgBody = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
                                return IMNetManager.getInstance().getMediaApi().uploadImage(convIdRequestBody, imgBody);
                            }
                            // A compressed file that no longer exists becomes an error, so the
                            // failure callback still lowers the counter.
                            return Observable.error(new Throwable("image not exists!"));
                        }
                    }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ImageUploadResponse>() {
                                @Override
                                public void call(ImageUploadResponse response) {
                                    Logg.i(TAG, "success, mSelectedImageCount = " + mSelectedImageCount);
                                    --mSelectedImageCount;
                                    if (mSelectedImageCount == 0) {
                                        mProgressBar.dismiss();
                                    }
                                    // A good response adds the local path together with the
                                    // original URL; images are added in the order their uploads
                                    // finish, not the order they were picked.
                                    if (response != null && response.errno == 0 && response.data != null) {
                                        mAccuseImageAdapter.addItem(new AccuseImageBean(picturePath, response.data.original));
                                    } else {
                                        Logg.e(TAG, "uploadImage request failed");
                                        ToastUtil.toast(getActivity(), R.string.chatui_common_conv_accuse_upload_image_failed);
                                    }

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Logg.i(TAG, "failed, mSelectedImageCount = " + mSelectedImageCount);
                                    --mSelectedImageCount;
                                    if (mSelectedImageCount == 0) {
                                        mProgressBar.dismiss();
                                    }
                                    Logg.e(TAG, "uploadImage failed:", throwable);
                                    ToastUtil.toast(getActivity(), R.string.chatui_common_conv_accuse_upload_image_failed);
                                }
                            }));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Updates the counter from the current text length on every edit, then re-checks whether
        // submit may be enabled.
        mTvNum.setText(mEtContent.getText().toString().length() + "/" + TOTAL_NUM);
        updateSubmitBtnStatus();
    }

    /**
     * Argument keys read by processArguments and written by the convenience factory.
     */
    public static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.conv.common.convId";
    public static final String EXTRA_CONV_USER_ID = "com.cydetec.sdk.chatui.conv.common.userId";
}
