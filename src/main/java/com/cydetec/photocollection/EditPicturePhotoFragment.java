/*
 * Shows a bitmap for cropping and clockwise quarter turns, then saves the cropped result. The host
 * supplies the bitmap through newInstance and a start rectangle through setAnimationViewPosition.
 * After initView binds the views, init moves a copy of the picture from that rectangle to where
 * PictureShowView draws it, then reveals the crop overlay. PictureShowView reports its scale
 * through onDrawListener and PictureCutView reports the crop box through onImageCutSizeChanged,
 * and cutPicture uses both. A rotate click animates the view first, then rotates the bitmap off
 * the main thread; a main-looper handler swaps in the new bitmap and replays clicks queued
 * meanwhile.
 */
package com.cydetec.photocollection;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.view.LoadingView;
import com.cydetec.common.utils.base.BitmapUtil;

import java.util.Stack;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 图片编辑的Fragment
 */
public class EditPicturePhotoFragment extends BasePhotoFragment implements View.OnClickListener, PictureCutView.OnImageCutSizeChanged, PictureShowView.OnDrawListener {
    private PictureCutView mPictureCutView;

    // 裁剪区域坐标
    private int[] mCutPictureSize = new int[4];

    /**
     * The bitmap being edited. Rotation and cropping replace this reference with new bitmaps, and
     * it is what makePictureDone saves.
     */
    private Bitmap mSourcePicture;

    private PictureShowView mPictureView;

    /**
     * Set on the main thread once the rotated bitmap has been assigned. Together with
     * mRotateAnimationFinish it gates mRotatePictureHandler, which clears it.
     */
    private boolean mComputerPicture;

    /**
     * Set when the rotate animator ends. The handler acts only when this flag and mComputerPicture
     * are both true.
     */
    private boolean mRotateAnimationFinish;

    /**
     * Scale between bitmap pixels and drawn pixels, taken from onDrawListener. cutPicture divides
     * view coordinates by it, so with 0.5 a 100 px offset in the view becomes 200 bitmap pixels.
     */
    private float mBitmapScaleRatio = 1;

    /**
     * True from a rotate click until the handler finishes that turn. Clicks that arrive meanwhile
     * are pushed onto mRotateCache instead.
     */
    private boolean mRotatingPicture;

    private LoadingView mLoadingView;

    private static final String TAG = EditPicturePhotoFragment.class.getSimpleName();

    /**
     * Animated from the host's rectangle to the picture's display rectangle, then set to GONE.
     */
    private ImageView mAnimationView;

    /**
     * Start rectangle of the opening animation, filled by setAnimationViewPosition. If that is not
     * called before init, it stays all zeros.
     */
    private RectF mAnimationPosition = new RectF();

    private View mRotateButton;

    private View mButtonLayout;

    private TextView mEditHintView;
    private OnEditFinishListener mEditFinishListener;

    /**
     * The bitmap is kept in a field; the arguments bundle stays empty.
     */
    public static EditPicturePhotoFragment newInstance(Bitmap picture) {
        Bundle bundle = new Bundle();

        EditPicturePhotoFragment fragment = new EditPicturePhotoFragment();
        fragment.setSourcePicture(picture);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 设置原始图片
     *
     * @param picture 图片
     */
    private void setSourcePicture(Bitmap picture) {
        this.mSourcePicture = picture;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_photo_fragment_edit_picture;
    }

    @Override
    public void init() {
        // Registers for crop-box and drawn-rectangle reports. These supply mCutPictureSize and
        // mBitmapScaleRatio for cutPicture.
        mPictureCutView.setonImageDetailsSizeChangged(this);
        mPictureView.setOnDrawListener(this);
        mLoadingView = new LoadingView(getActivity());
        refreshPicture();
        computeButtonLayoutHeight();
        mAnimationView.setImageBitmap(mSourcePicture);
        // At first only the animation view is visible; the real views appear when the
        // move-and-scale animation ends.
        mPictureView.setVisibility(View.INVISIBLE);
        mPictureCutView.setVisibility(View.INVISIBLE);
        mAnimationView.setVisibility(View.VISIBLE);
        initAnimationViewPosition();
        // mPictureView's width and height are read after the 200 ms delay, not now, when the views
        // may not yet be measured. The fragment may be detached by then, so the activity is
        // checked first.
        mAnimationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // Rectangle where the bitmap is drawn inside a view of mPictureView's size.
                Rect targetPosition = ViewHelper.computeBitmapShowSize
                        (mSourcePicture, mPictureView.getWidth(), mPictureView.getHeight());
                // Moves each edge from the start rectangle to the target over 300 ms. The target
                // top is offset by padding_12.
                AnimationSet set = AnimationUtils.moveAndScale(
                        (int) mAnimationPosition.left, targetPosition.left,
                        (int) mAnimationPosition.right, targetPosition.right,
                        (int) mAnimationPosition.top,
                        targetPosition.top + getResources().getDimensionPixelSize(R.dimen.padding_12),
                        (int) mAnimationPosition.bottom, targetPosition.bottom, 300);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The bottom buttons and the hint fade in while the picture moves.
                        AnimationUtils.Alpha(0.0f, 1.0f, 300, false, mButtonLayout);
                        AnimationUtils.Alpha(0.0f, 1.0f, 300, false, mEditHintView);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The animation view is removed and mPictureView takes its place. The crop
                        // overlay then fades in over 500 ms.
                        mAnimationView.setVisibility(View.GONE);
                        mPictureView.setVisibility(View.VISIBLE);
                        AnimationUtils.Alpha(0.0f, 1.0f, 500, false, mPictureCutView);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mAnimationView.startAnimation(set);
            }
        }, 200);
    }

    /**
     * 对移动的View进行大小和位置的初始化
     */
    private void initAnimationViewPosition() {
        // Places and sizes the animation view to the start rectangle. For example, left 40, top
        // 200, width 300 and height 400 give a 300x400 view at (40, 200).
        mAnimationView.setX(mAnimationPosition.left);
        mAnimationView.setY(mAnimationPosition.top);
        ViewGroup.LayoutParams param = mAnimationView.getLayoutParams();
        param.width = (int) mAnimationPosition.width();
        param.height = (int) mAnimationPosition.height();
    }

    /**
     * 设置移动效果的位置参数
     *
     * @param left   位置
     * @param top    位置
     * @param width  宽度
     * @param height 高度
     */
    public void setAnimationViewPosition(float left, float top, int width, int height) {
        // Stores edges rather than sizes: right = left + width and bottom = top + height.
        mAnimationPosition.left = left;
        mAnimationPosition.top = top;
        mAnimationPosition.right = left + width;
        mAnimationPosition.bottom = top + height;
    }

    /**
     * 计算图片剪辑底部按钮的高度
     */
    private void computeButtonLayoutHeight() {
        Resources resources = getResources();
        int viewWidth = resources.getDisplayMetrics().widthPixels;
        int viewHeight = resources.getDisplayMetrics().heightPixels;
        // The bar gets the screen height left after the title bar and a full-width 4:3 picture
        // area. On a 1080x2160 screen the picture area is 1440, so the bar is 720 px minus
        // title_height.
        mButtonLayout.getLayoutParams().height =
                (int) (viewHeight - (viewWidth / 3.0) * 4
                        - resources.getDimensionPixelSize(R.dimen.title_height));
    }

    /**
     * 刷新图片显示，由于修改了原图，所以，每次刷新都是新图
     */
    private void refreshPicture() {
        // Called again after each rotation, because mSourcePicture then refers to a new bitmap.
        mPictureView.setImageBitmap(mSourcePicture);
    }

    @Override
    public void initView(View rootView) {
        rootView.findViewById(R.id.iv_edit_complete_button).setOnClickListener(this);
        rootView.findViewById(R.id.iv_edit_cancel_button).setOnClickListener(this);
        mRotateButton = rootView.findViewById(R.id.iv_edit_rotate_right_button);
        mRotateButton.setOnClickListener(this);
        mPictureView = (PictureShowView) rootView.findViewById(R.id.custom_edit_photo);
        mPictureCutView = (PictureCutView) rootView.findViewById(R.id.custom_edit_photo_cut);
        mButtonLayout = rootView.findViewById(R.id.llyt_bottom_button);
        mAnimationView = (ImageView) rootView.findViewById(R.id.iv_animation_substitute);
        mEditHintView = (TextView) rootView.findViewById(R.id.tv_edit_hint);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_edit_complete_button) {
            // Ignored while the loading view is showing, so a save in progress is not started
            // twice.
            if (!mLoadingView.isShowing()) {
                makePictureDone();
            }
        } else if (v.getId() == R.id.iv_edit_cancel_button) {
            if (mEditFinishListener != null) {
                mEditFinishListener.onEditCancel();
            }
            popBack();
        } else if (v.getId() == R.id.iv_edit_rotate_right_button) {
            // A click during a rotation becomes one stack entry, which the handler replays later.
            if (mRotatingPicture) {
                mRotateCache.push(1);
                return;
            }
            mRotatingPicture = true;
            // No scheduler is set, so this chain runs synchronously on the click's thread. It
            // hides the crop overlay, reads the bitmap size, builds the animator and starts it.
            Observable.just(mPictureCutView)
                    .map(new Func1<PictureCutView, Bitmap>() {
                        @Override
                        public Bitmap call(PictureCutView pictureCutView) {
                            pictureCutView.setVisibility(View.GONE);
                            return mSourcePicture;
                        }
                    })
                    .map(new Func1<Bitmap, int[]>() {
                        @Override
                        public int[] call(Bitmap bitmap) {
                            // The order is swapped on purpose: index 0 is the height and index 1
                            // the width, as rotatePicture expects.
                            int[] size = new int[2];
                            size[0] = bitmap.getHeight();
                            size[1] = bitmap.getWidth();
                            return size;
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
     * 旋转动画结束
     */
    private void rotateAnimationFinished() {
        // Rotates the bitmap by 90 degrees on a computation thread and stores the result in
        // mSourcePicture. Back on the main thread, onSuccess marks the bitmap ready and signals
        // the handler.
        Observable.just(mSourcePicture)
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        return BitmapUtil.rotate(bitmap, 90);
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
                        // Skipped if the fragment has lost its activity.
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
     * Finishes a rotation only when both the animation and the bitmap rotation are done. It then
     * clears the flags so the next click can start.
     */
    private Handler mRotatePictureHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mRotateAnimationFinish && mComputerPicture) {
                if (getActivity() == null) {
                    return;
                }
                refreshPicture();
                // The new bitmap already contains the quarter turn, so the view's rotation and
                // scale are reset; otherwise the picture would be turned twice.
                mPictureView.setRotation(0);
                mPictureView.setScaleX(1);
                mPictureView.setScaleY(1);
                mPictureCutView.setVisibility(View.VISIBLE);
                mRotateAnimationFinish = false;
                mComputerPicture = false;
                mRotatingPicture = false;
                // Each finished rotation consumes one queued click. performClick re-enters onClick
                // with mRotatingPicture cleared, so three quick clicks give three turns in
                // sequence.
                if (mRotateCache.size() > 0) {
                    mRotateCache.pop();
                    mRotateButton.performClick();
                }
            }
        }
    };

    /**
     * 缓存旋转过程中再次点击产生的旋转操作，当前旋转处理完毕后依次执行
     */
    private Stack<Integer> mRotateCache = new Stack<>();

    /**
     * 顺时针旋转图片
     *
     * @param size 原图的高和宽
     * @return 处理好的动画
     */
    private AnimatorSet rotatePicture(int[] size) {
        // The view turns 90 degrees and is scaled so the turned picture fits. A portrait bitmap
        // (height > width) scales by view width/height, otherwise by height/width. For a 1080x1440
        // view, portrait gives 0.75 and landscape about 1.333.
        float scale;
        if (size[0] > size[1]) {
            scale = mPictureView.getWidth() * 1.0f / mPictureView.getHeight();
        } else {
            scale = mPictureView.getHeight() * 1.0f / mPictureView.getWidth();
        }
        ObjectAnimator rotation = ObjectAnimator.ofFloat(mPictureView, "rotation", 0f, 90f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mPictureView, "scaleX", 1f, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mPictureView, "scaleY", 1f, scale);
        AnimatorSet animatorSet = new AnimatorSet();
        // Rotation and both scales run together over 300 ms.
        animatorSet.setDuration(300);
        animatorSet.playTogether(rotation, scaleX, scaleY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Marks the animation as done and only then starts the bitmap rotation. The
                // handler waits for both.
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

    /**
     * 完成图片剪辑
     */
    private void makePictureDone() {
        // Cropping runs first, so mSourcePicture is already the cropped bitmap before the space
        // check.
        cutPicture();
        // Bitmap memory size in whole megabytes, compared with
        // ImageManager.getAvailableRemainingSpace. Because of integer division, 5.9 MB counts as
        // 5.
        if (mSourcePicture.getByteCount() / 1024 / 1024 > ImageManager.getAvailableRemainingSpace()) {
            // Only the positive button is shown, because PhotoBaseDialog skips ids not above zero
            // such as -1. Pressing it leaves the editor without saving.
            PhotoBaseDialog.newInstance(getContext(), new PhotoBaseDialog.CallBack() {
                @Override
                public void delete() {
                    popBack();
                }

                @Override
                public void cancel() {
                }
            }, R.string.lib_photo_know, -1)
                    .setContent(R.string.lib_photo_fill_sdcard_hint);
        } else {
            // Both save outcomes close the loading view and pop back, but only success notifies
            // the listener.
            mLoadingView.show();
            ImageManager.getInstance().save(mSourcePicture, new ImageManager.OnSaveCallBack() {
                @Override
                public void saveSuccess(String picturePath) {
                    if (mEditFinishListener != null) {
                        mEditFinishListener.onEditSuccess(picturePath);
                    }
                    mLoadingView.cancel();
                    popBack();
                }

                @Override
                public void saveFail(Throwable error) {
                    mLoadingView.cancel();
                    popBack();
                }
            });
        }
    }

    /**
     * 剪辑图片
     */
    private void cutPicture() {
        // Shifts mCutPictureSize in place by the picture's translation before it is converted.
        dealCutBitmapData();
        try {
            // Converts cut coordinates from view pixels to bitmap pixels and keeps the rectangle
            // inside the bitmap. If createBitmap throws, the uncropped bitmap is kept and saved.
            int cutLeft = (int) (mCutPictureSize[0] / mBitmapScaleRatio);
            int cutTop = (int) (mCutPictureSize[1] / mBitmapScaleRatio);
            int cutRight = cutLeft + (int) (mCutPictureSize[2] / mBitmapScaleRatio);
            int cutBottom = cutTop + (int) (mCutPictureSize[3] / mBitmapScaleRatio);
            // Clamping keeps the origin inside the bitmap and at least one pixel in each size.
            // With ratio 0.5 and box x 100, y 50, width 400, height 300, the edges are 200,100 to
            // 1000,700. On a 900x600 bitmap right becomes 900 and bottom 600, giving a 700x500
            // crop.
            cutLeft = Math.max(0, Math.min(cutLeft, mSourcePicture.getWidth() - 1));
            cutTop = Math.max(0, Math.min(cutTop, mSourcePicture.getHeight() - 1));
            cutRight = Math.max(cutLeft + 1, Math.min(cutRight, mSourcePicture.getWidth()));
            cutBottom = Math.max(cutTop + 1, Math.min(cutBottom, mSourcePicture.getHeight()));
            mSourcePicture = Bitmap.createBitmap(mSourcePicture, cutLeft, cutTop,
                    cutRight - cutLeft, cutBottom - cutTop);
        } catch (Exception e) {
            Log.d(TAG, "cut picture fail!");
        }
    }

    @Override
    public void onImageCutSizeChanged(int x, int y, int cutWidth, int cutHeight) {
        // Overwritten on every report, so only the latest crop box is kept.
        mCutPictureSize[0] = x;
        mCutPictureSize[1] = y;
        mCutPictureSize[2] = cutWidth;
        mCutPictureSize[3] = cutHeight;
    }

    /**
     * Adjust the cut area by the picture's translation offset
     */
    private void dealCutBitmapData() {
        // Only one axis is adjusted. A positive vertical translation wins, and the horizontal one
        // is used only when the vertical one is not positive. For example, translateY 60 moves y
        // from 100 to 40.
        if (mPictureView.getTranslateY() > 0) {
            mCutPictureSize[1] -= mPictureView.getTranslateY();
        } else if (mPictureView.getTranslateX() > 0) {
            mCutPictureSize[0] -= mPictureView.getTranslateX();
        }
    }

    @Override
    public void onDrawListener(int left, int top, int width, int height, float scaleRatio) {
        // Passes the edges to the crop view (right = left + width, bottom = top + height) and
        // keeps the scale for cutPicture.
        if (mPictureCutView != null) {
            mPictureCutView.setFourPosition(left, top, left + width, top + height, scaleRatio);
        }
        mBitmapScaleRatio = scaleRatio;
    }

    public void setEditFinishListener(OnEditFinishListener editFinishListener) {
        this.mEditFinishListener = editFinishListener;
    }

    public interface OnEditFinishListener {
        void onEditCancel();

        void onEditSuccess(String filePath);
    }

    @Override
    public boolean isShowFullScreen() {
        return true;
    }
}
