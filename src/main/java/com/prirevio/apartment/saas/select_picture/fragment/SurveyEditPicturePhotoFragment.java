/*
 * A full-screen editor fragment that shows one bitmap, lets the user turn it in 90-degree steps
 * and crop it to a 4:3 box, then saves it through SurveyImageManager and reports the saved path to
 * an OnEditFinishListener. The picture view reports the drawn picture's geometry through
 * onDrawListener, which places a centred 4:3 cut box. The cut view reports the box it settled on
 * through onImageCutSizeChanged. On completion, cutPicture maps that box into bitmap pixels before
 * saving. A rotation runs in stages: a tap starts the animation, the animation end rotates the
 * bitmap on a background thread, and the main-thread handler swaps in the result and replays any
 * taps queued meanwhile.
 */
package com.prirevio.apartment.saas.select_picture.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.prirevio.apartment.saas.R;
import com.prirevio.apartment.saas.select_picture.utils.SurveyImageManager;
import com.prirevio.apartment.saas.select_picture.view.SurveyPictureCutView;
import com.cydetec.common.utils.base.BitmapUtil;
import com.cydetec.photocollection.BasePhotoFragment;
import com.cydetec.photocollection.ImageManager;
import com.cydetec.photocollection.PhotoBaseDialog;
import com.cydetec.photocollection.PictureShowView;
import com.cydetec.sdk.chatui.util.LoadingDialog;

import java.util.Stack;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener, as the cut view's size callback and as the picture view's draw
 * callback, so all crop and rotation state lives in the fields below.
 */
public class SurveyEditPicturePhotoFragment extends BasePhotoFragment implements View.OnClickListener, SurveyPictureCutView.OnImageCutSizeChanged, PictureShowView.OnDrawListener {
    private static final String TAG = SurveyEditPicturePhotoFragment.class.getSimpleName();

    // 图片状态
    public enum PictureState {
        /**
         * Show hides the cut view and the orientation controls and saves the picture uncropped;
         * Edit shows the cut box and crops before saving.
         */
        Show(),
        Edit()
    }

    ////////////////////////////////////////////
    // 按钮
    private View mRotateButton;

    ////////////////////////////////////////////
    // 图片展示 与 图片剪切
    private PictureShowView mPictureView;
    private SurveyPictureCutView mPictureCutView;

    private View mLlOrientation, mButtonLayout, mViewSpace;
    private TextView mEditHintView;

    // 图片 状态: 展示 或 剪切
    private PictureState mPictureState = PictureState.Edit;
    private boolean mRotatingPicture;   // 是否正在进行 旋转图片 动画
    private boolean mRotateAnimationFinish;
    private boolean mComputerPicture;
    /**
     * Runs on the main looper and acts only once both the animation has ended and the rotated
     * bitmap is ready. Because either stage may finish first, a message sent early does nothing.
     */
    private final Handler mRotatePictureHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mRotateAnimationFinish && mComputerPicture && getActivity() != null) {
                refreshPicture();

                // The new bitmap is already turned 90 degrees, so the animated rotation and scale
                // are undone; otherwise the picture would appear turned twice.
                mPictureView.setRotation(0f);
                mPictureView.setScaleX(1.0f);
                mPictureView.setScaleY(1.0f);
                if (!isShowPicture()) {
                    mPictureCutView.setVisibility(View.VISIBLE);
                }

                mRotateAnimationFinish = false;
                mComputerPicture = false;
                mRotatingPicture = false;
                // Each queued tap is replayed one at a time. With three quick taps, the first
                // rotates and two are queued; when it ends, one is popped and performClick starts
                // the second, and so on.
                if (mRotateCache.size() > 0) {
                    mRotateCache.pop();
                    mRotateButton.performClick();
                }
            }
        }
    };
    /**
     * Only the size of this stack matters: it counts rotate taps made while a rotation was
     * running.
     */
    private final Stack<Integer> mRotateCache = new Stack<>();
 
    /**
     * Holds left, top, width and height of the cut box, in cut-view pixels, as last reported by
     * the cut view.
     */
    private final int[] mCutPictureSize = new int[4];
    /**
     * Drawn size divided by bitmap size; cutPicture divides view coordinates by it to get bitmap
     * pixels.
     */
    private float mBitmapScaleRatio = 1f;
    private boolean mSaveToGallery;
    private boolean mIsScale4_3 = true;
private LoadingDialog mLoadingView;
/**
 * Target height handed to the save call; init sets it to 1080 or 1920 from the picType extra.
 */
private int imageHeight = 1920;
private String isHouse = "2";
    ////////////////////////////////////////////

    /**
     * 传递 图片状态
     *
     * @param pictureState 图片状态
     * @param saveToGal    是否保存到相册
     */
    public static SurveyEditPicturePhotoFragment newInstance(Bitmap bitmap, PictureState pictureState, boolean saveToGal, boolean is4_3, boolean fromGallery) {
        // The bundle carries none of the settings; they are held only in the fields set here.
        Bundle bundle = new Bundle();
        SurveyEditPicturePhotoFragment fragment = new SurveyEditPicturePhotoFragment();
        fragment.setSourcePicture(bitmap);
        fragment.setPictureState(pictureState);
        fragment.setIsSaveToGallery(saveToGal);
        fragment.setIsScale4_3(is4_3);
        fragment.setIsFromGallery(fromGallery);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SurveyEditPicturePhotoFragment newInstance(Bitmap bitmap, PictureState pictureState, boolean saveToGal, boolean is4_3) {
        // Defaults fromGallery to false, so onBackPress leaves back handling to the base class.
        return newInstance(bitmap, pictureState, saveToGal, is4_3, false);
    }

    public void setPictureState(PictureState pictureState) {
        mPictureState = pictureState;
    }

    public void setIsSaveToGallery(boolean saveToGal) {
        mSaveToGallery = saveToGal;
    }

    public void setIsScale4_3(boolean is4_3) {
        mIsScale4_3 = is4_3;
    }

    private boolean isFromGallery;

    public void setIsFromGallery(boolean fromGallery) {
        isFromGallery = fromGallery;
    }

    // ///////////////////////////////////////////////////////////////////////
    // //////////////// 编辑完成回调
    public interface OnEditFinishListener {
        void onEditSuccess(String path);

        void onEditCancel();
    }

    private OnEditFinishListener mEditFinishListener;

    private Bitmap mSourcePicture;

    private void setSourcePicture(Bitmap source) {
        mSourcePicture = source;
    }

    ////////////////////////////////////////////////////////////////////

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lease_photo_fragment_survey_edit_picture;
    }

    @Override
    public boolean isShowFullScreen() {
        return true;
    }

    @Override
    public void init() {
        // Dereferences the views, so initView must already have assigned them.
        mPictureCutView.setonImageDetailsSizeChanged(this);
        mPictureView.setOnDrawListener(this);
        if (getActivity() != null && !getActivity().isFinishing()) {
            mLoadingView = new LoadingDialog(getActivity());
            refreshPicture();
            computeButtonLayoutHeight();
            initShowView();
            mPictureCutView.setCutViewState(SurveyPictureCutView.CutViewState.Editable);
            mPictureCutView.setAlwaysShowScanLine(true);
            if (getActivity().getIntent().getExtras() != null) {
                if(getActivity().getIntent().getExtras().get("picType")!=null){
                    // The extra is read through toString, so a numeric or string picType of 1 both
                    // select the 1080 height; any other value, or no extra, keeps 1920.
                    isHouse=getActivity().getIntent().getExtras().get("picType").toString();
                }
            }
            if(isHouse.equals("1")){
                imageHeight = 1080;
            }else{
                imageHeight = 1920;
            }
        }
    }

    private void initShowView() {
        // In Show state, the cut view is gone and the spacer takes its place; in Edit state, the
        // spacer is removed.
        if (mPictureState == PictureState.Show) {
            mPictureCutView.setVisibility(View.GONE);
            mLlOrientation.setVisibility(View.INVISIBLE);
            mEditHintView.setVisibility(View.INVISIBLE);
            mViewSpace.setVisibility(View.VISIBLE);
        } else {
            mViewSpace.setVisibility(View.GONE);
        }
    }

    private boolean isShowPicture() {
        return mPictureState == PictureState.Show;
    }

    private void computeButtonLayoutHeight() {
        Resources resources = getResources();
        int width = resources.getDisplayMetrics().widthPixels;
        int height = resources.getDisplayMetrics().heightPixels;
        // Gives the bottom bar the screen height left under a width × width·4/3 preview, less the
        // title height, plus a small dimension. For example, on a 1080×2340 screen: 2340 − 1440 =
        // 900, before the two dimensions are applied.
        mButtonLayout.getLayoutParams().height = height - width * 4 / 3
                - resources.getDimensionPixelSize(R.dimen.title_width)
                + resources.getDimensionPixelSize(R.dimen.width_7);
    }

    private void refreshPicture() {
        mPictureView.setImageBitmap(mSourcePicture);
    }

    // ***********************************************************************************
    // ****************************** Init **********************************************
    // ***********************************************************************************
    @Override
    public void initView(View rootView) {
        rootView.findViewById(R.id.iv_edit_complete_button).setOnClickListener(this);
        rootView.findViewById(R.id.ll_edit_cancel_button).setOnClickListener(this);
        mRotateButton = rootView.findViewById(R.id.iv_edit_rotate_right_button);
        mLlOrientation = rootView.findViewById(R.id.ll_orientation);
        mRotateButton.setOnClickListener(this);
        mPictureView = rootView.findViewById(R.id.custom_edit_photo);
        mPictureCutView = rootView.findViewById(R.id.custom_edit_photo_cut);
        mButtonLayout = rootView.findViewById(R.id.llyt_bottom_button);
        mViewSpace = rootView.findViewById(R.id.view_space);
        mEditHintView = rootView.findViewById(R.id.tv_edit_hint);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_edit_complete_button) {
            // A showing loading dialog means a save is already running, so a second tap does not
            // start another. A tap during a rotation is ignored until the rotated bitmap is in place.
            if (!mLoadingView.isShowing() && !mRotatingPicture) {
                makePictureDone();
            }
        } else if (v.getId() == R.id.ll_edit_cancel_button) {
            // The listener is told first; back then closes only while the activity is still alive.
            if (mEditFinishListener != null) {
                mEditFinishListener.onEditCancel();
            }
            back();
        } else if (v.getId() == R.id.iv_edit_rotate_right_button) {
            // A tap during a rotation is only counted; the handler replays it after the current
            // turn completes.
            if (mRotatingPicture) {
                mRotateCache.push(1);
                return;
            }
            mRotatingPicture = true;
            // There is no scheduler here, so the chain runs at once on the calling main thread,
            // which is why it may hide the cut view and build animators.
            Observable.just(mPictureCutView)
                    .map(new Func1<SurveyPictureCutView, Bitmap>() {
                        @Override
                        public Bitmap call(SurveyPictureCutView surveyPictureCutView) {
                            surveyPictureCutView.setVisibility(View.GONE);
                            return mSourcePicture;
                        }
                    })
                    .map(new Func1<Bitmap, int[]>() {
                        @Override
                        public int[] call(Bitmap bitmap) {
                            // Height comes first, so rotatePicture sees size[0] > size[1] for a
                            // portrait bitmap.
                            return new int[]{bitmap.getHeight(), bitmap.getWidth()};
                        }
                    })
                    .map(new Func1<int[], AnimatorSet>() {
                        @Override
                        public AnimatorSet call(int[] ints) {
                            return rotatePicture(ints);
                        }
                    })
                    .toSingle()
                    .subscribe(new SingleSubscriber<AnimatorSet>() {
                        @Override
                        public void onSuccess(AnimatorSet value) {
                            value.start();
                        }

                        @Override
                        public void onError(Throwable error) {

                        }
                    });
        }
    }

    /**
     * Rotates the bitmap by 90 degrees on the computation scheduler and stores the result in
     * mSourcePicture there. The main-thread callback then marks the bitmap ready and signals the
     * handler, but only while the fragment is attached.
     */
    private void rotateAnimationFinished() {
        Observable.just(mSourcePicture)
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap source) {
                        return BitmapUtil.rotate(source, 90);
                    }
                })
                .map(new Func1<Bitmap, Void>() {
                    @Override
                    public Void call(Bitmap bitmap) {
                        mSourcePicture = bitmap;
                        return null;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        if (getActivity() != null) {
                            mComputerPicture = true;
                            mRotatePictureHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }

    /**
     * Scales while turning so the picture fits the view after the quarter turn. In a 1080×1440
     * view, a portrait bitmap scales to 1080/1440 = 0.75, and a landscape one scales to 1440/1080
     * ≈ 1.33. Rotation and scale play together over 300 ms.
     */
    private AnimatorSet rotatePicture(int[] size) {
        float scale;
        if (size[0] > size[1]) {
            scale = (mPictureView.getWidth() * 1f) / mPictureView.getHeight();
        } else {
            scale = (mPictureView.getHeight() * 1f) / mPictureView.getWidth();
        }
        ObjectAnimator rotate = ObjectAnimator.ofFloat(mPictureView, "rotation", 0f, 90f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mPictureView, "scaleX", 1f, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mPictureView, "scaleY", 1f, scale);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(rotate, scaleX, scaleY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Must be set before rotateAnimationFinished, since the handler checks this flag
                // when the bitmap is ready.
                mRotateAnimationFinish = true;
                rotateAnimationFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animatorSet;
    }

    private void makePictureDone() {
        // Cropping replaces mSourcePicture, so everything after this works on the cropped bitmap.
        if (!isShowPicture()) {
            cutPicture();
        }

        if (mSourcePicture == null) {
            return;
        }
        // The bitmap size is taken in whole megabytes by integer division; for example, 6,220,800
        // bytes gives 5, which is compared against ImageManager's reported free space.
        if (mSourcePicture.getByteCount() / 1024 / 1024 > ImageManager.getAvailableRemainingSpace()) {
            PhotoBaseDialog.newInstance(getContext(), new PhotoBaseDialog.CallBack() {
                @Override
                public void delete() {
                    // Only this dialog button closes the editor; the other one leaves it open.
                    back();
                }

                @Override
                public void cancel() {
                }
            }, R.string.lib_photo_know, -1)
                    .setContent(R.string.lib_photo_fill_sdcard_hint);
        } else {
            mLoadingView.show();
            SurveyImageManager.init(getContext());
 // The width is fixed at 1440 and the height comes from init. The gallery and 4:3 flags are passed
 // through to the manager unchanged.
 SurveyImageManager.getInstance().save(mSourcePicture,1440,imageHeight, new SurveyImageManager.OnSaveCallBack() {
                @Override
                public void saveSuccess(String url) {
                    if(mLoadingView!=null){
                        mLoadingView.cancel();
                    }
                    // On success, the fragment stays open; closing it is left to the listener.
                    if (mEditFinishListener != null) {
                        mEditFinishListener.onEditSuccess(url);
                    }
                }

    @Override
    public void saveFail(Throwable e) {
                    if(mLoadingView!=null){
                        mLoadingView.cancel();
                    }
                    // On failure, the dialog is dismissed and the editor closes without telling
                    // the listener.
                    back();
                }
            }, mSaveToGallery, mIsScale4_3);

        }
    }

    private void back() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public boolean onBackPress() {
        // Consumes the back press only for pictures taken from the gallery, finishing the whole
        // activity; otherwise it returns false.
        if (isFromGallery && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    /**
     * 图片剪切
     */
    private void cutPicture() {
        // Adjusts mCutPictureSize in place before scaling it into bitmap coordinates.
        dealCutBitmapData();
        try {
            // Divides every view coordinate by the scale ratio. For example, with a ratio of 0.5,
            // a box of (100, 50, 800, 600) becomes (200, 100, 1600, 1200) in bitmap pixels.
            mSourcePicture = Bitmap.createBitmap(mSourcePicture,
                    (int) (mCutPictureSize[0] / mBitmapScaleRatio),
                    (int) (mCutPictureSize[1] / mBitmapScaleRatio),
                    (int) (mCutPictureSize[2] / mBitmapScaleRatio),
                    (int) (mCutPictureSize[3] / mBitmapScaleRatio));
        } catch (Exception e) {
            // Bitmap.createBitmap throws when the box falls outside the bitmap; in that case
            // mSourcePicture keeps the uncropped picture, which is then saved as-is.
            Log.e(TAG,"cut picture fail!");
        }
    }

    // ***********************************************************************************
    // ********************** ImageCutView回调 cutBitmap 坐标 ***************************
    // ***********************************************************************************

    @Override
    public void onImageCutSizeChanged(int l, int t, int width, int height) {
        mCutPictureSize[0] = l;
        mCutPictureSize[1] = t;
        mCutPictureSize[2] = width;
        mCutPictureSize[3] = height;
    }

    /**
     * 处理切割图片 坐标
     */
    private void dealCutBitmapData() {
        // Removes the picture view's positive translate offset from the cut coordinates. The Y
        // offset is checked first, and the X offset is used only when Y is not positive, so at
        // most one axis is shifted.
        if (mPictureView.getTranslateY() > 0) {
            mCutPictureSize[1] -= mPictureView.getTranslateY();
        } else if (mPictureView.getTranslateX() > 0) {
            mCutPictureSize[0] -= mPictureView.getTranslateX();
        }
    }

    // ***********************************************************************************
    // ****************************** PictureShowView 回调 ******************************
    // ***********************************************************************************

    @Override
    public void onDrawListener(int l, int t, int width, int height, float bitmapScaleRatio) {
        // Places the cut box only while the cut view is visible, for example not in Show state or
        // during a rotation. The scale ratio below is still recorded either way.
        if (mPictureCutView != null && mPictureCutView.getVisibility() == View.VISIBLE) {
            float[] pictureRegion = new float[4];
            pictureRegion[0] = l;
            pictureRegion[1] = t;
            pictureRegion[2] = l + width;
            pictureRegion[3] = t + height;

            int left, top, right, bottom;
            // Finds the largest centred 4:3 box inside the drawn picture. For a 1080×600 region at
            // (0, 0), desWidth is 800 and the offset is 140, giving (140, 0, 940, 600).
            if (width > height) {
                int desWidth = height * 4 / 3;
                if (width > desWidth) {
                    int offset = (width - desWidth) / 2;
                    left = l + offset;
                    top = t;
                    right = left + desWidth;
                    bottom = top + height;
                } else {
                    // Here the picture is narrower than 4:3, so the full width is kept and the top
                    // and bottom are trimmed.
                    int desHeight = width * 3 / 4;
                    int offset = (height - desHeight) / 2;
                    left = l;
                    top = t + offset;
                    right = left + width;
                    bottom = top + desHeight;
                }
            } else {
                // A portrait or square picture keeps its full width and is centred vertically. For
                // example, a 1080×1440 region at (0, 200) gives desHeight 810 and offset 315, so
                // the box is (0, 515, 1080, 1325).
                int desHeight = width * 3 / 4;
                int offset = (height - desHeight) / 2;
                left = l;
                top = t + offset;
                right = left + width;
                bottom = top + desHeight;
            }
            mPictureCutView.setFourPosition(left, top, right, bottom, bitmapScaleRatio);
            // The cut view also receives the full picture region alongside the 4:3 starting box.
            mPictureCutView.setViewSide(pictureRegion);
        }
        mBitmapScaleRatio = bitmapScaleRatio;
    }

    public void setEditFinishListener(OnEditFinishListener editFinishListener) {
        mEditFinishListener = editFinishListener;
    }

    @Override
    public void onDestroy() {
        // Dismisses a loading dialog still showing from a save, so it does not stay open once the
        // fragment is destroyed.
        if(mLoadingView!=null && mLoadingView.isShowing()){
            mLoadingView.cancel();
        }
        super.onDestroy();
    }
}
