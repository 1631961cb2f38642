/*
 * Hosts a CameraFragment as a child and lets only one shot be processed at a time, up to the
 * allowed count. Each shot is decoded and turned upright on a background thread, then the edit
 * page opens over this page. When editing succeeds, the saved path joins a growing list, the whole
 * list is sent to OnPictureCallBack, and the page leaves. Back or the back button calls
 * onBackWithoutResultFromCamera and leaves.
 */
package com.cydetec.photocollection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The camera page: takes a picture, hands it to the edit page, and reports the saved file.
 */
public class TakePicturePhotoFragment extends BasePhotoFragment implements CameraFragment.CameraTakePictureCallBack,
        EditPicturePhotoFragment.OnEditFinishListener, View.OnClickListener {
    private static final String KEY_MAX_PICTURE_SIZE = "key_max_picture_size";

    private CameraFragment mCameraFragment;
    private OnPictureCallBack mPictureCallBack;
    /**
     * Read from the arguments in onCreate, defaulting to 1 when the argument is missing.
     */
    private int mMaxPictureCount;
    /**
     * True from an accepted shot until its bitmap is processed or fails, and it blocks further
     * shots meanwhile.
     */
    private boolean mTakingPhoto;
    /**
     * Paths saved so far on this page. Each success sends a copy of the whole list.
     */
    private final List<String> mPictureList = new ArrayList<>();

    /**
     * @param maxPictureSize how many pictures may still be taken
     * @param isFullScreen   whether the page hides the status bar
     */
    public static TakePicturePhotoFragment newInstance(int maxPictureSize, boolean isFullScreen) {
        Bundle args = new Bundle();
        args.putInt(KEY_MAX_PICTURE_SIZE, maxPictureSize);
        args.putBoolean("key_full_screen", isFullScreen);
        TakePicturePhotoFragment fragment = new TakePicturePhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxPictureCount = getArguments().getInt(KEY_MAX_PICTURE_SIZE, 1);
    }

    @Override
    public boolean isShowFullScreen() {
        return getArguments() != null && getArguments().getBoolean("key_full_screen");
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_photo_fragment_take_picture;
    }

    @Override
    public void initView(View contentView) {
        contentView.findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void init() {
        mCameraFragment = new CameraFragment();
        mCameraFragment.setCameraTakePictureCallBack(this);
        // commitAllowingStateLoss lets the child be attached even after state was saved, where
        // commit would throw.
        getChildFragmentManager().beginTransaction().replace(R.id.flyt_camera, mCameraFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        onBackPress();
    }

    @Override
    public boolean onBackPress() {
        if (mPictureCallBack != null) {
            mPictureCallBack.onBackWithoutResultFromCamera();
        }
        popBack();
        // True tells the activity that back was handled, so ReplaceFragmentHelper doesn't pop a
        // second page.
        return true;
    }

    @Override
    public boolean isCanTakePicture() {
        // With a limit of 2 and two paths already kept, the size check refuses a third shot.
        if (mTakingPhoto || mPictureList.size() >= mMaxPictureCount) {
            return false;
        }
        // Set here so a second shutter press made before processing ends is refused.
        mTakingPhoto = true;
        return true;
    }

    @Override
    public void onPictureBack(byte[] data, final float pictureDegree) {
        // Decoding and turning upright run off the main thread; the edit page opens on it.
        Observable.just(data)
                .map(new Func1<byte[], Bitmap>() {
                    @Override
                    public Bitmap call(byte[] bytes) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        return CameraHelper.rotateBitmapToRightPosition(bitmap, (int) pictureDegree);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Cleared first so the next shot is allowed whether or not the edit page
                        // opens.
                        mTakingPhoto = false;
                        if (bitmap != null && getActivity() != null && !getActivity().isFinishing()) {
                            EditPicturePhotoFragment edit = EditPicturePhotoFragment.newInstance(bitmap);
                            View root = getView();
                            // The edit page's animation spans this whole page.
                            edit.setAnimationViewPosition(0, 0, root.getWidth(), root.getHeight());
                            edit.setEditFinishListener(TakePicturePhotoFragment.this);
                            edit.showMeAdd();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.e("TakePicture", "Failed to process captured picture", error);
                        // The guard is released so the user can try again.
                        mTakingPhoto = false;
                    }
                });
    }

    @Override
    public void onEditSuccess(String filePath) {
        mPictureList.add(filePath);
        if (mPictureCallBack != null) {
            // A copy is sent so the receiver can't change this page's list.
            mPictureCallBack.onPictureCallBack(new ArrayList<>(mPictureList));
        }
        // The edit page pops itself after this; this page leaves too.
        updateFullScreenStatus(false);
        popBack();
    }

    /**
     * Nothing to do here, because the guard was already cleared when the edit page opened, so
     * another shot can be taken.
     */
    @Override
    public void onEditCancel() {
    }

    public void setImportPictureCallBack(OnPictureCallBack pictureCallBack) {
        mPictureCallBack = pictureCallBack;
    }

    public interface OnPictureCallBack {
        void onPictureCallBack(List<String> pictureUrlList);

        void onBackWithoutResultFromCamera();
    }
}
