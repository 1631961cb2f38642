/*
 * Lets the user compose one mass message from text and gallery images, and keeps a per-user draft
 * of it as JSON in SPManager storage. Picked images are compressed and uploaded one at a time
 * through an Rx chain on the IM executor, and each successful upload's original and thumbnail URLs
 * are added to the grid adapter. Text edits, adapter changes and the end of an upload batch all
 * lead to updateSubmitBtnStatus, which enables or disables the send button and rewrites or deletes
 * the draft. Pressing send turns the text and each image into Msg objects and passes them to the
 * jump dependency. The screen closes when a CloseMassSendingActivity event arrives on the SDK
 * event bus.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torneza.ljpermission.LjPermissionUtil;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.contacts.bean.MassSendingImageBean;
import com.cydetec.sdk.chatui.component.contacts.ui.adapter.MassSendingSelectedImageAdapter;
import com.cydetec.sdk.chatui.component.option.SPManager;
import com.cydetec.sdk.chatui.component.option.event.CloseMassSendingActivity;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.gallery.GalleryActivity;
import com.cydetec.sdk.chatui.conv.common.CommonConvAccuseImageActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.ImeHelper;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.PermissionUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.GridDividerItemDecoration;
import com.cydetec.sdk.chatui.view.LLForEditScrollView;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.RoundTextView;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.ImageUploadResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for the footer button, the blank container and the title bar, and
 * as the text watcher of the edit field, where only afterTextChanged does any work.
 */
public class MassSendingActivity extends ChatUiBaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * The current user id is appended, so each user has a separate draft; for user id "42" the key
     * is "chatui_mass_sending_content_42".
     */
    public static final String KEY_MASS_SENDING_CONTENT = "chatui_mass_sending_content_";

    /**
     * Matched in onActivityResult to recognise the gallery's result.
     */
    public static final int REQ_PICK_PICTURE = 999;
    public static final int REQUEST_CODE_FIRST = 1000;

    private TextView mNumTv;
    /**
     * Denominator of the character counter: 12 typed characters show as "12/1000".
     */
    private final static int TOTAL_NUM = 1000;
    private EditText mEditText;
    private LLForEditScrollView mLLForEditScrollView;
    private ScrollView mScrollView;
    private ImeHelper mImeHelper;
    private ModalLoadingView mProgressBar;
    private RecyclerView mImageRv;
    private RoundTextView mBottomBtn;
    /**
     * Caps each gallery request at nine minus the images already in the adapter; with 4 images
     * present the gallery allows 5 more.
     */
    private final static int MAX_SEND_PICTURE_COUNT = 9;
    /**
     * Uploads still pending in the current batch. Every success or error callback decrements it,
     * and the callback that brings it to zero dismisses the loading view and refreshes the button.
     */
    private int mSelectedImageCount;
    /**
     * Collects every upload subscription so that onDestroy can cancel them all at once.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();


    private MassSendingSelectedImageAdapter mMassSendingSelectedImageAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window to keep the focused field visible instead of resizing the layout when
        // the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.chatui_activity_mass_sending);
        // Needed for onCloseActivityEvent to receive events; onDestroy unregisters it.
        ChatUiSdk.getEventBus().register(this);
        initView();
    }

    /**
     * Wires the views, listeners and image grid, and loads the draft last. The draft's setText and
     * addItems depend on the text watcher and the adapter callback already being attached.
     */
    private void initView() {
        mImeHelper = new ImeHelper(this);
        mProgressBar = new ModalLoadingView(this);
        findView(R.id.title_bar).setOnClickListener(this);
        TextView titleCenterTv = (TextView) findView(R.id.base_title_center_title);
        titleCenterTv.setText(getString(R.string.chatui_mass_sending_title));
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MassSendingActivity.this.finish();
            }
        });
        mBottomBtn = (RoundTextView) findView(R.id.footer_btn);
        mEditText = (EditText) findView(R.id.et_content);
        mNumTv = (TextView) findView(R.id.tv_num);
        mImageRv = (RecyclerView) findView(R.id.rv_mass_sending_images);
        // The button starts disabled; only updateSubmitBtnStatus enables it.
        mBottomBtn.setEnabled(false);
        mScrollView = (ScrollView) findView(R.id.scroll_view);
        mLLForEditScrollView = (LLForEditScrollView) findView(R.id.llfesv);
        mLLForEditScrollView.setParentScrollview(mScrollView);
        mLLForEditScrollView.setEditeText(mEditText);

        findView(R.id.ll_container).setOnClickListener(this);
        // Registered before initData, so restoring draft text also updates the counter and the
        // button.
        mEditText.addTextChangedListener(this);
        // Puts the cursor at the length of the trimmed current text; for an empty field that is
        // position 0.
        mEditText.setSelection(StringUtil.trim(mEditText.getText().toString()).length());
        // The keyboard request is posted on the view and runs 100 ms later on the UI thread.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mImeHelper.showIme(mEditText);
            }
        }, 100);

        // Initial counter value before any text is entered.
        mNumTv.setText("0/1000");
        // Four columns per row; the height steps in itemDataCallback assume this width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mImageRv.setLayoutManager(layoutManager);
        mImageRv.addItemDecoration(new GridDividerItemDecoration(DpUtil.dip2px(this, 15), DpUtil.dip2px(this,
                15), getResources().getColor(R.color.chatui_white)));
        mMassSendingSelectedImageAdapter = new MassSendingSelectedImageAdapter(this, new MassSendingSelectedImageAdapter.AddImageClickCallback() {
            @Override
            public void addBtnClick() {
                selectPicsFromGallery();
            }

            @Override
            public void toFullModeClick(int position) {
                // Opens the full-screen viewer with the URLs of all current images and the index
                // of the tapped one.
                Bundle extras = CommonConvAccuseImageActivity.buildIntentExtras(null, (ArrayList<String>) mMassSendingSelectedImageAdapter.getDatasImageUrlList(), position);
                Intent intent = new Intent(MassSendingActivity.this, CommonConvAccuseImageActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
            }

            @Override
            public void itemDataCallback() {
                // Sizes the grid by row count: 0 to 4 images get 91 dp (one row), 5 to 8 get 182
                // dp (two rows), and 9 or more get 273 dp (three rows). For example, 6 images give
                // 182 dp.
                List<MassSendingImageBean> massSendingImageBeanList = mMassSendingSelectedImageAdapter.getDatas();
                ViewGroup.LayoutParams layoutParams = mImageRv.getLayoutParams();
                if(massSendingImageBeanList.size() > 8){
                    layoutParams.height = DpUtil.dip2px(MassSendingActivity.this, 273);
                }else if(massSendingImageBeanList.size() > 4){
                    layoutParams.height = DpUtil.dip2px(MassSendingActivity.this, 182);
                }else{
                    layoutParams.height = DpUtil.dip2px(MassSendingActivity.this, 91);
                }
                // Every adapter change therefore also refreshes the button state and the stored
                // draft.
                updateSubmitBtnStatus();
            }
        });
        mImageRv.setAdapter(mMassSendingSelectedImageAdapter);
        initData();
    }

    /**
     * Setting the text fires afterTextChanged, which updates the counter, the button and the
     * stored draft. Adding the images updates the button and the draft through itemDataCallback.
     */
    private void initData() {
        // Null when no draft is stored for this user.
        Draft draft = getDraft();
        if (draft != null) {
            // An empty draft text is skipped, so the field keeps its current content.
            if (!TextUtils.isEmpty(draft.text))
                mEditText.setText(draft.text);
            if (draft.imageUrlList != null && draft.imageUrlList.size() > 0)
                mMassSendingSelectedImageAdapter.addItems(draft.imageUrlList);
        }
    }

    private void selectPicsFromGallery() {
        try {
            // Requests both storage permissions. The gallery opens only when none was denied;
            // otherwise a dialog offers the settings page.
            LjPermissionUtil.with(this).requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                        @Override
                        public void onPermissionResult(List<String> grantedList, List<String> deniedList) {
                            if (deniedList != null && deniedList.size() > 0) {
                                // The rationale lists only the names PermissionUtil derives from
                                // READ_EXTERNAL_STORAGE, one per line.
                                List<String> nameList = PermissionUtil.transformText(MassSendingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                                String message = getString(R.string.chatui_message_permission_rationale, TextUtils.join("\n", nameList));
                                new AlertDialog.Builder(MassSendingActivity.this)
                                        .setCancelable(false)
                                        .setTitle(R.string.chatui_permission_tips)
                                        .setMessage(message)
                                        .setPositiveButton(R.string.chatui_permission_setting_tosetting, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Sends the user to the app's settings page, where
                                                // the permission can be granted by hand.
                                                LjPermissionUtil.openSettingPage(MassSendingActivity.this);
                                            }
                                        })
                                        .setNegativeButton(R.string.chatui_permission_setting_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            } else {

                                // The count of images already chosen sets how many more the
                                // gallery may return; with 7 chosen, 2 remain.
                                int currentSize = mMassSendingSelectedImageAdapter.getDatasImageUrlList().size();
                                final Intent intent = GalleryActivity.buildStartIntent(MassSendingActivity.this,
                                        null,
                                        (MAX_SEND_PICTURE_COUNT - currentSize),
                                        3,
                                        2);
                                startActivityForResult(intent, REQ_PICK_PICTURE);
                            }
                        }
                    }).begin();
        } catch (Exception e) {
            // Any exception from building or starting the permission request is logged instead of
            // propagating out of the click.
            Logg.e(TAG, "selectPicsFromGallery error : ", e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the gallery request code is handled; any other request code does nothing here.
        switch (requestCode) {
            case REQ_PICK_PICTURE:
                if (resultCode == RESULT_OK) {
                    List<ImageItem> imageItemList = GalleryActivity.getData(data);
                    // A missing or empty selection ends the handling without uploading anything.
                    if (CollectionUtil.isEmpty(imageItemList)) {
                        return;
                    }

                    List<String> paths = new ArrayList<>();
                    for (ImageItem imageItem : imageItemList) {
                        // only items of type 0 are uploaded as images
                        if (imageItem.getType() != 0) {
                            continue;
                        }
                        paths.add(imageItem.getImagePath());
                    }
                    // An upload starts only when at least one selected item passed the type
                    // filter.
                    if (!CollectionUtil.isEmpty(paths)) {
                        uploadImage(paths);
                    }
                    break;
                }
        }
    }

    /**
     * Sets the pending count to the number of paths before starting any work. Paths whose
     * compression observable is null are counted down at once. For example, 3 paths with one null
     * leave a count of 2, and the two remaining callbacks bring it to 0.
     */
    private void uploadImage(List<String> paths) {
        mProgressBar.show();
        mSelectedImageCount = paths.size();
        for (final String path : paths) {
            // Yields the path of the renamed, compressed copy of the image, or null when no
            // pipeline could be built for it.
            Observable<String> observable = FileUtils.renameAndCompressImage(path, false);
            if (observable == null) {
                mSelectedImageCount--;
                continue;
            }
            // concatMap turns the compressed path into the upload request. The work runs on the IM
            // executor and results arrive on the main thread, so the adapter and views are touched
            // only from the UI thread.
            mCompositeSubscription.add(observable.concatMap(new Func1<String, Observable<ImageUploadResponse>>() {
                        @Override
                        public Observable<ImageUploadResponse> call(String imagePath) {
                            File image = new File(imagePath);
                            // A missing compressed file becomes an error, which reaches the error
                            // callback and still counts the image down.
                            if (!image.exists()) {
                                return Observable.error(new Throwable("image not exists!"));
                            }

                            int msgType = 0;
                            // The message-type form field is sent as the text "0" next to the
                            // image part.
                            RequestBody msgTypeBody = RequestBody.create(MultipartBody.FORM, String.valueOf(msgType));
                            RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), image);
                            MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("image", image.getName(), imageBody);
                            return IMNetManager.getInstance().getMediaApi().uploadImage(msgTypeBody, multipartBody);
                        }

                    }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ImageUploadResponse>() {
                        @Override
                        public void call(ImageUploadResponse response) {
                            Logg.i(TAG, "success, mSelectedImageCount = " + mSelectedImageCount);
                            mSelectedImageCount --;
                            // A response with a nonzero errno or no data counts as a failure: a
                            // toast is shown and no item is added, but the pending count is still
                            // reduced.
                            if (response == null || response.errno != 0 || response.data == null) {
                                Logg.e(TAG, "uploadImage request failed");
                                ToastUtil.toast(MassSendingActivity.this, R.string.chatui_common_conv_accuse_upload_image_failed);
                            }else {
                                // Each bean keeps the local path together with the server's
                                // original and thumbnail URLs.
                                mMassSendingSelectedImageAdapter.addItem(new MassSendingImageBean(path ,response.data.original  , response.data.thumbnail));
                            }
                            // Only the last callback of the batch dismisses the loader and
                            // refreshes the button.
                            if(mSelectedImageCount == 0){
                                mProgressBar.dismiss();
                                updateSubmitBtnStatus();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logg.i(TAG, "failed, mSelectedImageCount = " + mSelectedImageCount);
                            // Failed uploads use up their slot in the pending count in the same
                            // way as successes, so the loader can still close.
                            mSelectedImageCount --;
                            if(mSelectedImageCount == 0){
                                mProgressBar.dismiss();
                                updateSubmitBtnStatus();
                            }
                            Logg.e(TAG, "uploadImage failed:", throwable);
                            ToastUtil.toast(MassSendingActivity.this, R.string.chatui_common_conv_accuse_upload_image_failed);
                        }
                    }));
        }
        // no upload was started, so no callback will dismiss the loading view
        if (mSelectedImageCount == 0) {
            mProgressBar.dismiss();
        }
    }


    /**
     * Required by TextWatcher; all handling happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Required by TextWatcher; intentionally empty.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Deletes the user's draft key when the text is empty and there are no images. Otherwise it
     * stores both as JSON; for example, empty text with 2 images is still saved.
     */
    private void saveDraft(String text, List<MassSendingImageBean> imageUrlList) {
        if (TextUtils.isEmpty(text) && (imageUrlList == null || imageUrlList.size() == 0)) {
            SPManager.getInstance().delete(KEY_MASS_SENDING_CONTENT + IMManager.getInstance().getUserId());
        } else {
            SPManager.getInstance().save(KEY_MASS_SENDING_CONTENT + IMManager.getInstance().getUserId(),
                    JsonUtil.toJson(new Draft(text, imageUrlList)));
        }

    }

    /**
     * Returns null when nothing is stored under the user's key; otherwise it returns the draft
     * parsed from its JSON.
     */
    public Draft getDraft() {
        String contentJson = SPManager.getInstance().getString(KEY_MASS_SENDING_CONTENT + IMManager.getInstance().getUserId(), null);
        if (TextUtils.isEmpty(contentJson)) {
            return null;
        }
        return JsonUtil.fromJson(contentJson, Draft.class);
    }


    /**
     * Runs after every text change, every change to the images and after a batch of uploads ends,
     * and saves the draft each time, so the stored draft follows the screen. The click listener is
     * set and cleared together with the enabled state.
     */
    private void updateSubmitBtnStatus() {
        // Enables sending when the text is non-empty or at least one image exists.
        // TextUtils.isEmpty checks only the length, so text of a single space counts as content.
        String contentStr = mEditText.getText().toString();
        //只要文字或者图片一个有内容即可以发送
        if (!TextUtils.isEmpty(contentStr) || mMassSendingSelectedImageAdapter.getMassSendingImageBeanList().size() != 0) {
            saveDraft(contentStr, mMassSendingSelectedImageAdapter.getMassSendingImageBeanList());
            mBottomBtn.setEnabled(true);
            mBottomBtn.setStrokeColor(getResources().getColor(R.color.chatui_main_color_new));
            mBottomBtn.setOnClickListener(this);
        } else {
            mBottomBtn.setEnabled(false);
            mBottomBtn.setStrokeColor(getResources().getColor(R.color.chatui_mass_sending_submit_btn_not_enable));
            mBottomBtn.setOnClickListener(null);
            // Passing null for both arguments makes saveDraft delete the stored draft.
            saveDraft(null, null);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The counter uses the raw length, spaces and newlines included.
        mNumTv.setText(mEditText.getText().toString().length() + "/" + TOTAL_NUM);
        updateSubmitBtnStatus();
    }

    @Override
    public void onClick(View v) {
        // Builds the messages in a fixed order: the text first, then the images in adapter order.
        if (v.getId() == R.id.footer_btn) {
            ArrayList<Msg> msgList = new ArrayList<>();
            String message = mEditText.getText().toString();
            if (!TextUtils.isEmpty(message)) {
                Msg msg = new Msg();
                msg.setMsgContent(message);
                // Text is marked with type -1 and images with type -2; both values are set here
                // and read by the receiving screen.
                msg.setMsgType(-1);
                msgList.add(msg);
            }
            List<ImageMsgBean> imageMsgBeanList = mMassSendingSelectedImageAdapter.getImageMsgBeanList();
            if(!CollectionUtil.isEmpty(imageMsgBeanList)) {
                for (ImageMsgBean imageMsgBean : imageMsgBeanList) {
                    Msg msg = new Msg();
                    msg.setMsgType(-2);
                    // Each image travels as its ImageMsgBean serialized to JSON in the message
                    // content.
                    msg.setMsgContent(JsonUtil.toJson(imageMsgBean));
                    msgList.add(msg);
                }
            }
            // The target screen comes from the SDK's jump dependency and is given the message list
            // and an empty Bundle.
            ChatUiSdk.getChatJumpActivityDependency().jumpToMassSendingReplayActivity(this, msgList, new Bundle());
            // The keyboard is hidden after the next screen has been requested.
            ImeHelper.hideSoftKeyBoard(MassSendingActivity.this, getCurrentFocus());
        } else if (v.getId() == R.id.ll_container) {
            // Tapping the blank container or the title bar only hides the keyboard.
            ImeHelper.hideSoftKeyBoard(MassSendingActivity.this, getCurrentFocus());
        } else if (v.getId() == R.id.title_bar) {
            ImeHelper.hideSoftKeyBoard(MassSendingActivity.this, getCurrentFocus());
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the loader in case uploads are still running. Unsubscribing then stops their
        // callbacks from reaching this destroyed activity.
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
        mCompositeSubscription.unsubscribe();
        ChatUiSdk.getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread and closes this screen whenever a CloseMassSendingActivity event is
     * posted on the SDK event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(CloseMassSendingActivity event) {
        Logg.i(TAG, "close cased by mass sending finish ");
        finish();
    }

    /**
     * Stored as JSON by saveDraft and read back by getDraft. Being a static nested class, it holds
     * no reference to the activity.
     */
    private static class Draft {
        public String text;
        public List<MassSendingImageBean> imageUrlList;

        public Draft(String str, List<MassSendingImageBean> imageUrlList) {
            this.text = str;
            this.imageUrlList = imageUrlList;
        }
    }
}
