/*
 * Lets the user pick photos, or a single video, from device media folders that GalleryUseCase
 * loads, and hands the picks back to the caller. The media is shown in a three-column grid. Launch
 * extras set the maximum count, the conversation, the caller mode (`mFrom`) and the compression
 * mode, and `onCreate` must parse them before building views, because view setup branches on those
 * values. `mSelectedImages` is the shared selection state: the grid click handler, folder
 * switching, preview results and sending all read and change it. Sending copies each picked item
 * into a cache file on an io thread and may compress photos. It then either posts a
 * SelectedImagesEvent (`FROM_BKM_ACTIVITY`) or returns the items as JSON, which callers decode
 * with `getData`.
 */
package com.cydetec.sdk.chatui.conv.chat.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.common.utils.io.FileUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.camera.util.MediaMatedataParser;
import com.cydetec.sdk.chatui.conv.bean.FolderEntity;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.conv.chat.emoticon.EmoticonCreateActivity;
import com.cydetec.sdk.chatui.conv.chat.event.SelectedImagesEvent;
import com.cydetec.sdk.chatui.conv.chat.gallery.domain.GalleryUseCase;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.PhotoUtils;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.MarginDecoration;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.util.FileCacheUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * findView, TAG and mCompositeSubscription are not declared here, so they are inherited through
 * ChatUiBaseActivity.
 */
public class GalleryActivity extends ChatUiBaseActivity {

    /**
     * Extra keys read back by parseIntent; the Intent and Bundle builders below write under the
     * same names.
     */
    public static final String EXTRA_MAX_PICTURE_COUNT = "max_pic_count";

    public static final String EXTRA_CONV_BEAN = "conv_bean";

    /**
     * Values for the from extra. parseIntent falls back to 0 when the extra is absent, which
     * matches none of these and gives the plain chat behaviour.
     */
    public static final int FROM_EMOTION_MANAGE_ACTIVITY = 1;
    public static final int FROM_BKM_ACTIVITY = 2;
    public static final int FROM_ACCUSE_ACTIVITY = 3;
    private static final String EXTRA_FROM = "from";

    /*压缩类型，默认是关闭可以选择*/
    public int mCompressedType = 0;
    /**
     * Compared with getDuration() using >=, so a video whose duration is exactly 31000 is already
     * refused.
     */
    private static final int MAX_VIDEO_TIME = 31000;

    private static final int DEFAULT_MAX_SELECTABLE_PICTURE_COUNT = 9;
    /**
     * Stays 9 when the extra is missing or not positive.
     */
    private int mMaxCount = DEFAULT_MAX_SELECTABLE_PICTURE_COUNT;

    private RecyclerView mGallery;
    private TextView mGalleryCategory;
    private TextView mSelectedNum;
    private TextView mSendBtn;
    private TextView mPreviewBtn;
    private GalleryAdapter mGalleryAdapter;
    private GalleryCategoryAdapter mCategoryAdapter;
    private GalleryCategoryDialog mCategoryDialog;
    private GalleryUseCase mUseCase;
    private List<FolderEntity> mFolders;
    /**
     * Ordered selection; contains, remove and indexOf on it rely on ImageItem equality, and
     * updateSelectImg replaces the whole list with the one returned by the preview screen.
     */
    private ArrayList<ImageItem> mSelectedImages = new ArrayList<>();
    private FolderEntity mCurrentFolderEntity;
    private RelativeLayout mBottomNav;
    private CheckBox mOriginalImageCb;
    private ModalLoadingView mLoadingView;
    private ConvBean mConvBean;
    public int mFrom;

    /**
     * Copies only convAttr, convType and convId into a fresh ConvBean, so just those three fields
     * travel in the Intent; a null convBean leaves the extra out and mConvBean ends up null.
     */
    public static Intent buildStartIntent(Context context, ConvBean convBean, int maxCount) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_MAX_PICTURE_COUNT, maxCount);
        if (null != convBean) {
            ConvBean _convBean = new ConvBean();
            _convBean.convAttr = convBean.convAttr;
            _convBean.convType = convBean.convType;
            _convBean.convId = convBean.convId;
            intent.putExtra(EXTRA_CONV_BEAN, _convBean);
        }
        return intent;
    }

    /**
     * 带来源 from 的启动 Intent
     */
    public static Intent buildStartIntent(Context context, ConvBean convBean, int maxCount, int from) {
        // Same as the two-argument builder plus the from extra, which decides emoticon, BKM or
        // plain chat behaviour.
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_MAX_PICTURE_COUNT, maxCount);
        intent.putExtra(EXTRA_FROM, from);
        if (null != convBean) {
            ConvBean _convBean = new ConvBean();
            _convBean.convAttr = convBean.convAttr;
            _convBean.convType = convBean.convType;
            _convBean.convId = convBean.convId;
            intent.putExtra(EXTRA_CONV_BEAN, _convBean);
        }
        return intent;
    }


    /**
     * 带来源 from 的启动 Intent，可以去选择压缩
     */
    public static Intent buildStartIntent(Context context, ConvBean convBean, int maxCount, int from, int compressedType) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_MAX_PICTURE_COUNT, maxCount);
        intent.putExtra(EXTRA_FROM, from);
        if (null != convBean) {
            ConvBean _convBean = new ConvBean();
            _convBean.convAttr = convBean.convAttr;
            _convBean.convType = convBean.convType;
            _convBean.convId = convBean.convId;
            intent.putExtra(EXTRA_CONV_BEAN, _convBean);
        }
        // Literal key read by parseIntent; 1 forces original images, 2 hides the original-image
        // checkbox, anything else leaves the choice to the user.
        intent.putExtra("CompressedType", compressedType);
        return intent;
    }

    /**
     * 压缩选择和不压缩选择
     *
     * @return 打包为bundle
     */
    public static Bundle buildStartBundle(int maxCount, int from, int compressedType, ConvBean convBean) {
        // Carries the same keys and values as the five-argument buildStartIntent, but as a Bundle
        // with no target class.
        Bundle intent = new Bundle();
        intent.putInt(EXTRA_MAX_PICTURE_COUNT, maxCount);
        intent.putInt(EXTRA_FROM, from);
        if (null != convBean) {
            ConvBean _convBean = new ConvBean();
            _convBean.convAttr = convBean.convAttr;
            _convBean.convType = convBean.convType;
            _convBean.convId = convBean.convId;
            intent.putParcelable(EXTRA_CONV_BEAN, _convBean);
        }
        intent.putInt("CompressedType", compressedType);
        return intent;
    }

    /**
     * Decodes the "data" JSON that sendImage puts into the result Intent; returns null when the
     * extra is missing or empty, or when the JSON fails to parse.
     */
    public static List<ImageItem> getData(Intent data) {
        List<ImageItem> msgList = null;
        Type collectionType = new TypeToken<List<ImageItem>>() {
        }.getType();
        try {
            String mediaJson = data.getStringExtra("data");
            if (!TextUtils.isEmpty(mediaJson)) {
                msgList = JsonTools.fromJson(mediaJson, collectionType);
            }
        } catch (JsonSyntaxException e) {
            Logg.e("GalleryActivity", "gotochatv2 msgList json parse error");
        }
        return msgList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_gallery);
        // Order matters: initView reads mCompressedType and mFrom set by parseIntent, and
        // initData's callbacks use the adapter and views created by initView.
        parseIntent();
        initView();
        initData();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        int maxCount = intent.getIntExtra(EXTRA_MAX_PICTURE_COUNT, DEFAULT_MAX_SELECTABLE_PICTURE_COUNT);
        // For example an extra of 0 or -1 keeps the default of 9, while 4 limits the selection to
        // four items.
        if (maxCount > 0) {
            mMaxCount = maxCount;
        }
        mConvBean = intent.getParcelableExtra(EXTRA_CONV_BEAN);
        mFrom = intent.getIntExtra(EXTRA_FROM, 0);
        /*是否取压缩图片*/
        mCompressedType = intent.getIntExtra("CompressedType", 0);
    }

    /**
     * A video can only be picked when nothing is selected yet, so a video selection always holds
     * exactly one item.
     */
    private void selectVideo(ImageItem imageEntity) {
        if (mSelectedImages.size() > 0) {
            //已选照片时不能混选视频，否则视频只能选一个
            if (hasAddFileType(0))
                ToastUtil.toast(this, getString(R.string.chatui_chat_gallery_no_photo_video));
            else
                ToastUtil.toast(this, getString(R.string.chatui_chat_gallery_only_video));
            return;
        }
        // Over-long videos are not added; the dialog only explains why.
        if (imageEntity.getDuration() >= MAX_VIDEO_TIME) {
            showExceedingHintDialog();
            return;
        }
        // Calls resetState itself because the click handler returns right after delegating here.
        imageEntity.setSelected(true);
        mSelectedImages.add(imageEntity);
        resetState(imageEntity);
    }

    /**
     * Not cancelable by touching outside; its single button only dismisses it and leaves the
     * selection unchanged.
     */
    private void showExceedingHintDialog() {
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setSubTitle(getResources().getString(R.string.chatui_choose_video_exceeding_dialog_title));
        dialog.setNegativeButton(getResources().getString(R.string.chatui_choose_video_exceeding_dialog_button_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Passes true to updateItem for both selection and deselection, so the adapter refreshes the
     * item from its own selected flag. The count label is only rewritten while the count is above
     * zero.
     */
    private void resetState(ImageItem imageEntity) {
        mGalleryAdapter.updateItem(imageEntity, true);
        int count = mSelectedImages.size();
        if (count > 0) {
            setSendEnabled(true);
            mSelectedNum.setText("" + count);
        } else {
            setSendEnabled(false);
        }
    }

    private void initView() {
        // Must run first because it assigns mSendBtn, which later code in this method hides in
        // emoticon mode.
        initTitleBar();
        mGallery = (RecyclerView) findView(R.id.rv_gallery);
        mBottomNav = (RelativeLayout) findView(R.id.rl_bottom_nav);
        mGalleryCategory = (TextView) findView(R.id.tv_gallery_category);
        mSelectedNum = (TextView) findView(R.id.tv_selected_num);
        mPreviewBtn = (TextView) findView(R.id.tv_preview);
        mOriginalImageCb = (CheckBox) findView(R.id.cb_original_image);

        // Mode 1 locks the checkbox on so originals are always sent; mode 2 unchecks and hides it,
        // which in BKM mode makes sendImage compress every photo.
        if (mCompressedType == 1) {
            mOriginalImageCb.setChecked(true);
            mOriginalImageCb.setEnabled(false);
        } else if (mCompressedType == 2) {
            mOriginalImageCb.setChecked(false);
            mOriginalImageCb.setVisibility(View.GONE);
        }
        mGalleryAdapter = new GalleryAdapter(GalleryActivity.this, mFrom);
        mGalleryAdapter.setOnItemClickListener(new OnItemClickListener<ImageItem>() {
            @Override
            public void onItemClick(int position, ImageItem item, View view) {
                // The item and the file at its image path must both exist before any mode-specific
                // handling.
                if (item == null) {
                    ToastUtil.toast(GalleryActivity.this, R.string.chatui_chat_gallery_res_not_exists);
                    return;
                }
                File tmp = new File(item.getImagePath());
                if (!tmp.exists()) {
                    ToastUtil.toast(GalleryActivity.this, R.string.chatui_chat_gallery_res_not_exists);
                    return;
                }
                // In emoticon mode a tap opens the emoticon editor for that one item and never
                // touches the selection.
                if (mFrom == FROM_EMOTION_MANAGE_ACTIVITY) {
                    Intent intent = EmoticonCreateActivity.getStartIntent(GalleryActivity.this, item);
                    startActivityForResult(intent, 2);
                } else {
                    // A tap on a selected item always deselects it, even when the limit has been
                    // reached.
                    if (mSelectedImages.contains(item)) {
                        item.setSelected(false);
                        mSelectedImages.remove(item);
                    } else {
                        // The limit is checked before the type, so with mMaxCount 9 and nine
                        // photos selected, tapping a video shows the count toast rather than the
                        // video toast.
                        if (mSelectedImages.size() >= mMaxCount) {
                            ToastUtil.toast(GalleryActivity.this, getString(R.string.chatui_send_pic_number_limit, mMaxCount));
                            return;
                        }
                        // Type 1 is a video and type 0 a photo, as hasAddFileType documents.
                        if (item.getType() == 1) {
                            selectVideo(item);
                            return;
                        }
                        // Refuses a photo while a video is selected, keeping photos and videos
                        // apart.
                        if (hasAddFileType(1)) {
                            ToastUtil.toast(GalleryActivity.this, getString(R.string.chatui_chat_gallery_no_photo_video));
                            return;
                        }
                        item.setSelected(true);
                        mSelectedImages.add(item);
                    }
                    resetState(item);
                }
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        mGallery.setLayoutManager(gridLayoutManager);

        mGallery.setHasFixedSize(true);
        mGallery.addItemDecoration(new MarginDecoration(this));
        mGallery.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

        });
        mGallery.setAdapter(mGalleryAdapter);

        mGalleryCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Slides the bottom bar down by its own height, and only shows the folder dialog
                // once that animation ends.
                ViewCompat.animate(mBottomNav)
                        .translationY(mBottomNav.getHeight())
                        .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(View view) {
                                // Builds the dialog here if onNext has not built it yet; the
                                // isFinishing check avoids showing it on a closing activity.
                                if (mCategoryDialog == null) {
                                    initGalleryCategoryDialog(mFolders);
                                }
                                if (mCategoryDialog != null && !isFinishing()) {
                                    mCategoryDialog.show();
                                }
                            }
                        });
            }
        });

        mPreviewBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the preview on the current selection at index 0, with request code 2; its
                // answer comes back through onActivityResult by result code.
                Intent intent = GalleryPreviewActivity.buildChatImagePreviewIntent(GalleryActivity.this, mConvBean,
                        mSelectedImages, 0, mOriginalImageCb.isChecked(), mCompressedType);
                startActivityForResult(intent, 2);
            }
        });

        // Emoticon mode has no multi-selection, so the send, preview and count controls are
        // hidden.
        if (mFrom == FROM_EMOTION_MANAGE_ACTIVITY) {
            mSendBtn.setVisibility(View.GONE);
            mPreviewBtn.setVisibility(View.GONE);
            mSelectedNum.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        TextView title = (TextView) findView(R.id.base_title_center_title);
        title.setText(R.string.chatui_gallery);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In BKM mode, leaving posts the current selection with false as the last
                // argument, where a completed send posts true.
                if (mFrom == FROM_BKM_ACTIVITY) {
                    ChatUiSdk.getEventBus().post(new SelectedImagesEvent(mSelectedImages, mOriginalImageCb.isChecked(), false));
                }
                finish();
            }
        });
        // send image
        mSendBtn = (TextView) findView(R.id.tv_send);
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendImage();
            }
        });
    }

    private void initData() {
        // The use case is chosen by mFrom. The loading view stays up until onNext or onError
        // dismisses it.
        mUseCase = GalleryUseCase.createdUseCase(this, mFrom);
        showLoadingView(getString(R.string.chatui_media_res_on_loading));
        mUseCase.subscribe(new Subscriber<List<FolderEntity>>() {
            @Override
            public void onCompleted() {
                // Slides the bottom bar back into view after a long-animation delay once loading
                // finishes.
                ViewCompat.animate(mBottomNav)
                        .translationY(0)
                        .setStartDelay(getResources().getInteger(android.R.integer.config_longAnimTime))
                        .withLayer();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.getToast(GalleryActivity.this, getString(R.string.chatui_load_media_res_failed)).show();
                dismissLoadingView();
                Logg.e(TAG, "InitData Error", e);
            }

            @Override
            public void onNext(List<FolderEntity> folders) {
                dismissLoadingView();
                mFolders = folders;
                initGalleryCategoryDialog(mFolders);
                // The first folder in the loaded list is the one shown at start.
                mCurrentFolderEntity = folders.get(0);
                mGalleryCategory.setText(mCurrentFolderEntity.getFolderName());
                // The adapter is subscribed as an observer, so just() pushes the folder's item
                // list into it once.
                Observable.just(mCurrentFolderEntity.getImageEntities()).subscribe(mGalleryAdapter);
            }
        });
    }

    /**
     * @param fileType 0 照片，1 视频
     */
    private boolean hasAddFileType(int fileType) {
        // Scans the whole selection; an empty selection gives false.
        boolean hasAdd = false;
        for (ImageItem imageItem : mSelectedImages) {
            if (imageItem.getType() == fileType) {
                hasAdd = true;
            }
        }
        return hasAdd;
    }

    /**
     * Replaces any earlier adapter and dialog; the click handler below reaches mCategoryDialog
     * through the field.
     */
    private void initGalleryCategoryDialog(List<FolderEntity> folders) {
        mCategoryAdapter = new GalleryCategoryAdapter(this);
        mCategoryAdapter.setOnItemClickListener(new OnItemClickListener<FolderEntity>() {
            @Override
            public void onItemClick(int position, FolderEntity item, View view) {
                mCategoryDialog.dismiss();
                // Picking the folder already shown only closes the dialog.
                if (mCurrentFolderEntity.equals(item)) {
                    return;
                }
                refreshData(item);
            }
        });
        Observable.just(folders).subscribe(mCategoryAdapter);
        mCategoryDialog = new GalleryCategoryDialog(this, mCategoryAdapter);
        // Brings the bottom bar back after any dismissal, whether or not a folder was picked.
        mCategoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ViewCompat.animate(mBottomNav)
                        .translationY(0)
                        .setStartDelay(getResources().getInteger(android.R.integer.config_shortAnimTime))
                        .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                        .setListener(null);
            }
        });
    }

    /**
     * Entries equal to a selected item are swapped for the selected instance itself, so selection
     * and paths carry over between folders. For example, a photo picked in one folder that also
     * appears in another is shown ticked there. All other entries are unticked.
     */
    private void refreshData(FolderEntity item) {
        List<ImageItem> entities = item.getImageEntities();
        for (int i = 0; i < entities.size(); i++) {
            ImageItem imageEntity = entities.get(i);
            int pos = mSelectedImages.indexOf(imageEntity);
            if (pos > -1) {
                entities.set(i, mSelectedImages.get(pos));
            } else {
                imageEntity.setSelected(false);
            }
        }
        item.setImageEntities(entities);
        // Moves the checked mark in the category list from the old folder to the new one before
        // mCurrentFolderEntity is switched.
        mCurrentFolderEntity.setChecked(false);
        item.setChecked(true);
        mCategoryAdapter.updateItem(mCurrentFolderEntity, item);
        mCurrentFolderEntity = item;
        Observable.just(mCurrentFolderEntity.getImageEntities()).subscribe(mGalleryAdapter);
        // Here the folder name is lower-cased, while onNext shows the first folder's name
        // unchanged.
        mGalleryCategory.setText(mCurrentFolderEntity.getFolderName().toLowerCase());
    }

    /**
     * Preview and send are enabled together with the count label being visible.
     */
    private void setSendEnabled(boolean enable) {
        mSelectedNum.setVisibility(enable ? View.VISIBLE : View.GONE);
        mPreviewBtn.setEnabled(enable);
        mSendBtn.setEnabled(enable);
    }

    /**
     * Each selected item with a non-empty Uri is copied from the content resolver into a cache
     * file on an io thread. Items without a Uri pass through unchanged. The results are delivered
     * on the main thread, and an empty selection completes at once.
     */
    private void sendImage() {
        Logg.i(TAG, "start sendImage...");
        showLoadingView("");
        mCompositeSubscription.add(Observable.from(mSelectedImages)
                .map(new Func1<ImageItem, ImageItem>() {
                    @Override
                    public ImageItem call(ImageItem imageItem) {
                        if (!TextUtils.isEmpty(imageItem.getUri())) {
                            InputStream inputStream = null;
                            try {
                                inputStream = getContentResolver().openInputStream(Uri.parse(imageItem.getUri()));
                                File destination;
                                // Videos go to the video cache and get a thumbnail made only when
                                // they have none; photos go to the image cache.
                                if (imageItem.getType() == 1) {
                                    destination = FileCacheUtils.getVideoCacheFile(GalleryActivity.this, imageItem.getImageName());
                                    if (TextUtils.isEmpty(imageItem.getThumbPath())) {
                                        String videoThumb = MediaMatedataParser.getVideoThumb(GalleryActivity.this, imageItem.getUri(), imageItem.getImagePath(), imageItem.getImageId());
                                        imageItem.setThumbPath(videoThumb);
                                    }
                                } else {
                                    destination = FileCacheUtils.getImageCacheFile(GalleryActivity.this, imageItem.getImageName());
                                }

                                FileUtil.copy(inputStream, destination);
                                // Only BKM photos sent without the original-image box are
                                // compressed, passing 1280 and 200 * 1024 = 204800 to
                                // compressImage; the compressed file then replaces the cached copy
                                // as the path sent.
                                if (mFrom == FROM_BKM_ACTIVITY && imageItem.getType() == 0
                                        && !mOriginalImageCb.isChecked()) {
                                    String compressedPath = FileUtils.getChatFilePath(imageItem.getImageName());
                                    PhotoUtils.compressImage(destination.getPath(), compressedPath, 1280, 200 * 1024);
                                    destination = new File(compressedPath);
                                }
                                Logg.e(TAG, "imagePath1=" + imageItem.getImagePath());
                                // The item is changed in place, so mSelectedImages itself carries
                                // the new paths and sizes into the event or JSON built in
                                // onCompleted.
                                imageItem.setImagePath(destination.getAbsolutePath());
                                Logg.e(TAG, "imagePath2=" + imageItem.getImagePath());
                                imageItem.setSize(FileUtils.getFileSize(destination));
                            } catch (Exception e) {
                                Logg.e(TAG, "sendImage copyFile error", e);
                                // Rethrowing ends the whole stream through onError, where the
                                // loading view is dismissed, the activity stays open and no result
                                // is set; items already processed keep their new paths.
                                throw new RuntimeException(e);
                            } finally {
                                // Closing in finally releases the stream whether the copy
                                // succeeded or failed.
                                CloseableUtil.close(inputStream, 3);
                            }
                        }
                        return imageItem;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ImageItem>() {
                    @Override
                    public void onCompleted() {
                        Logg.i(TAG, "onCompleted");
                        dismissLoadingView();
                        // BKM callers get the selection through the event bus with true as the
                        // last argument; others get a RESULT_OK Intent holding the checkbox state
                        // and the JSON that getData reads.
                        if (mFrom == FROM_BKM_ACTIVITY) {
                            ChatUiSdk.getEventBus()
                                    .post(new SelectedImagesEvent(mSelectedImages, mOriginalImageCb.isChecked(), true));
                        } else {
                            Intent data = new Intent();
                            data.putExtra("is_send_original_image", mOriginalImageCb.isChecked());
                            data.putExtra("data", JsonTools.toJson(mSelectedImages));
                            setResult(Activity.RESULT_OK, data);
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logg.e(TAG, "onError:", e);
                        dismissLoadingView();
                    }

                    @Override
                    public void onNext(ImageItem imageItem) {
                        Logg.i(TAG, "onNext:" + (imageItem != null ? imageItem.getImagePath() : ""));
                    }
                }));
    }

    /**
     * 更新选择的图片
     */
    private void updateSelectImg(Bundle extras) {
        // Takes the list the preview screen returned under "data", then mirrors its original-image
        // flag onto the checkbox; a missing list ends the method after the checkbox update.
        mSelectedImages = extras.getParcelableArrayList("data");
        mOriginalImageCb.setChecked(extras.getBoolean("is_send_original_image"));
        if (mSelectedImages == null) {
            return;
        }
        // Items are collected first and removed afterwards, because removing from mSelectedImages
        // while iterating it with for-each would throw ConcurrentModificationException.
        List<ImageItem> removeImageItems = new ArrayList<>(mSelectedImages.size());
        for (ImageItem item : mSelectedImages) {
            if (!item.isSelected()) {
                removeImageItems.add(item);
                mGalleryAdapter.updateItem(item, false);
            }
        }
        for (ImageItem item : removeImageItems) {
            mSelectedImages.remove(item);
        }
        // Redraws the whole grid after the per-item updates, then syncs the count and buttons.
        mGalleryAdapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    /**
     * Same enable and count logic as resetState, without touching a grid item.
     */
    private void updateSelectedCount() {
        if (mSelectedImages.isEmpty()) {
            setSendEnabled(false);
        } else {
            setSendEnabled(true);
            mSelectedNum.setText("" + mSelectedImages.size());
        }
    }

    private void showLoadingView(String msg) {

        // Created lazily and reused; an empty message uses the view's default show().
        if (mLoadingView == null) {
            mLoadingView = new ModalLoadingView(this);
        }
        if (!TextUtils.isEmpty(msg)) {
            mLoadingView.show(msg);
        } else {
            mLoadingView.show();
        }
    }

    private void dismissLoadingView() {
        // Skips dismissal once the activity is finishing, which includes the call from onDestroy
        // after finish().
        if (isFinishing()) {
            return;
        }
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code, not the request code, because both the preview and the
        // emoticon editor use request code 2. A cancel returns before data is read.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        Bundle extras = data.getExtras();
        switch (resultCode) {
            // 2 only syncs the selection, 3 syncs it and sends at once, and 4 closes the gallery.
            // Any other code, RESULT_OK included, is ignored.
            case 2:
                if (extras != null) {
                    updateSelectImg(extras);
                }
                break;
            case 3:
                if (extras != null) {
                    updateSelectImg(extras);
                    sendImage();
                }
                break;
            case 4:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingView();
    }

    @Override
    public void onBackPressed() {
        // Same as the title bar back button: in BKM mode the current selection is posted with
        // false before finishing.
        if (mFrom == FROM_BKM_ACTIVITY) {
            ChatUiSdk.getEventBus().post(new SelectedImagesEvent(mSelectedImages, mOriginalImageCb.isChecked(), false));
        }
        finish();
    }


}
