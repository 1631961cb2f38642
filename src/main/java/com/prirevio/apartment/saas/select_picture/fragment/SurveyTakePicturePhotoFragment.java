/*
 * Hosts a camera child fragment on a full-screen photo screen and gates each shutter request by a
 * picture limit and a busy flag. Captured bytes are decoded, mirrored for camera 1, rotated and
 * sometimes cropped off the main thread, then shown in an edit fragment. Each path that editing
 * reports is appended to a list, and the whole list is handed to the registered picture callback.
 * Backing out asks for confirmation only once at least one path is collected. initView must bind
 * the views before init, because init wires listeners onto them and the camera fragment takes over
 * the shutter button.
 */
package com.prirevio.apartment.saas.select_picture.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.apartment.saas.R;
import com.cydetec.photocollection.BasePhotoFragment;
import com.cydetec.photocollection.CameraFragment;
import com.cydetec.photocollection.CameraHelper;
import com.cydetec.photocollection.PhotoBaseDialog;
import com.cydetec.photocollection.TakePicturePhotoFragment;
import com.cydetec.sdk.chatui.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as the camera's capture callback, the edit fragment's finish listener and the back
 * button's click handler.
 */
public class SurveyTakePicturePhotoFragment extends BasePhotoFragment implements CameraFragment.CameraTakePictureCallBack,
        SurveyEditPicturePhotoFragment.OnEditFinishListener, View.OnClickListener {

    private SurveyCameraFragment mCameraFragment;
    private Button mTakePictureButton;
    private ImageView mBackBtn;
    private ImageView mFlashBtn;
    private ImageView mRotationBtn;
    private TakePicturePhotoFragment.OnPictureCallBack mPictureCallBack;
    /**
     * Only ever set to false here; it allows the crop in onSuccess and is passed negated to the
     * edit fragment.
     */
    private boolean isExploration = false;
    /**
     * Read only in initView, so setIsChangeCamera must be called before the view is created to
     * show the switch button.
     */
    private boolean isChangeCamera = false;

    /**
     * Starts at 0 and takes the value returned by changeCamera; the flash toggle works only while
     * it is 0.
     */
    private int mCameraId;
    /**
     * Stays 0 without arguments and becomes -1 when the key is missing; either way, size >= max
     * holds even for an empty list, so no picture can be taken.
     */
    private int mMaxPictureCount;
    private static final String KEY_MAX_PICTURE_SIZE = "key_max_picture_size";

    /**
     * Paths of edited pictures in the order they were saved; this same list object is passed to
     * the callback.
     */
    private final List<String> mBitmapList = new ArrayList<>();
    /**
     * Set in isCanTakePicture and cleared in both onSuccess and onError, so only one capture is
     * processed at a time.
     */
    private boolean mTakingPhoto = false;
    /**
     * Overwritten from the host intent's "picType" extra; cropping happens only when it equals
     * "1".
     */
    private String isHouse = "2";
    private LoadingDialog mLoadingView;


    /**
     * The camera fragment reports a rotation in degrees, and the overlay buttons are turned to
     * match it.
     */
    public interface OnRotateButtonListener {
        void rotate(int rotation);
    }

    public static SurveyTakePicturePhotoFragment newInstance(int maxPictureSize) {
        Bundle args = new Bundle();
        args.putInt(KEY_MAX_PICTURE_SIZE, maxPictureSize);
        SurveyTakePicturePhotoFragment fragment = new SurveyTakePicturePhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lease_photo_fragment_survey_take_picture;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMaxPictureCount = getArguments().getInt(KEY_MAX_PICTURE_SIZE, -1);
        }
        isExploration = false;
    }

    @Override
    public void init() {
        replaceCameraFragment();
        initTakePhotoList();
        mBackBtn.setOnClickListener(this);
        mFlashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of the flash icon mirrors the flash setting, so one tap flips
                // both together.
                if (mCameraFragment != null && mCameraId == 0) {
                    boolean state = v.isSelected();
                    v.setSelected(!state);
                    mCameraFragment.setFlash(!state);
                }
            }
        });

        mRotationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flash icon before switching cameras so it does not show as on for the
                // new camera.
                if (mFlashBtn.isSelected()) {
                    mFlashBtn.setSelected(false);
                }
                mCameraId = mCameraFragment.changeCamera();
            }
        });
        if (getActivity() != null && !getActivity().isFinishing()) {
            // isCanTakePicture and the capture subscriber call show and cancel on this dialog, so
            // it is created only while the activity is alive.
            mLoadingView = new LoadingDialog(getActivity());
        }
    }

    @Override
    public void initView(View view) {
        mBackBtn = view.findViewById(R.id.iv_back);
        mFlashBtn = view.findViewById(R.id.iv_flash);
        mRotationBtn = view.findViewById(R.id.iv_rotation);
        mTakePictureButton = view.findViewById(R.id.btn_take_picture);
        mRotationBtn.setVisibility(isChangeCamera ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onBackPress() {
        backWithoutResult();
        return true;
    }

    @Override
    public boolean isShowFullScreen() {
        return true;
    }

    private Fragment getCameraFragment() {
        // Created once; later calls return the same instance with its callbacks and arguments
        // already set.
        if (mCameraFragment == null) {
            mCameraFragment = new SurveyCameraFragment();
            Bundle bundle = new Bundle();
            if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().get("picType") != null) {
                isHouse = getActivity().getIntent().getExtras().get("picType").toString();
            }
            bundle.putString("picType", isHouse);
            mCameraFragment.setArguments(bundle);
            mCameraFragment.setCameraTakePictureCallBack(this);
            mCameraFragment.setButtonRotateCallBack(new OnRotateButtonListener() {
                @Override
                public void rotate(int rotation) {
                    mBackBtn.setRotation(rotation);
                    mFlashBtn.setRotation(rotation);
                    mRotationBtn.setRotation(rotation);
                }
            });

            // The shutter button runs the camera fragment's own listener, which is why
            // mTakePictureButton must be bound first.
            mTakePictureButton.setOnClickListener(mCameraFragment.mTakePictureOnClickListener);
        }
        return mCameraFragment;
    }

    private void replaceEditFragment(Bitmap bitmap) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            SurveyEditPicturePhotoFragment editPicturePhotoFragment = SurveyEditPicturePhotoFragment
                    .newInstance(bitmap, SurveyEditPicturePhotoFragment.PictureState.Show, true, !isExploration);
            editPicturePhotoFragment.setEditFinishListener(this);
            editPicturePhotoFragment.showMeAdd();
        }
    }

    private void replaceCameraFragment() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.flyt_camera, getCameraFragment())
                    .commit();
        }
    }

    // 屏幕高度减去 4:3 预览区和标题栏的高度，再按 3:4 换算出条目宽度
    private int computeItemWidth() {
        int imageWidth = getResources().getDisplayMetrics().widthPixels;
        int imageHeight = getResources().getDisplayMetrics().heightPixels;
        // Example: 1080 x 2340 pixels with a 144 px title bar gives 1080/3*4 = 1440, then
        // 2340-1440-144 = 756, then 756/4*3 = 567.
        return (int) (((imageHeight - (imageWidth / 3.0) * 4.0) - getResources().getDimensionPixelSize(R.dimen.title_height)) / 4.0 * 3);
    }

    private void initTakePhotoList() {
        // Logs an IndexOutOfBoundsException raised during child layout and carries on, rather than
        // letting it crash the app.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
                }
            }
        };
        manager.setOrientation(RecyclerView.HORIZONTAL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            backWithoutResult();
        }
    }

    private void backWithResult() {
        if (mPictureCallBack != null) {
            // Sends every path collected so far, not only the newest one.
            mPictureCallBack.onPictureCallBack(mBitmapList);
        }
    }

    private void backWithoutResult() {
        // Confirms only when pictures would be lost; delete runs the same exit steps as the else
        // branch, and cancel keeps the screen open.
        if (mBitmapList.size() > 0) {
            PhotoBaseDialog photoBaseDialog = PhotoBaseDialog.newInstance(getContext(), new PhotoBaseDialog.CallBack() {

                @Override
                public void delete() {
                    if (mPictureCallBack != null) {
                        mPictureCallBack.onBackWithoutResultFromCamera();
                    }
                    // Full-screen mode is turned off before popping so the previous screen is not
                    // left full screen.
                    updateFullScreenStatus(false);
                    popBack();
                }

                @Override
                public void cancel() {

                }
            }, R.string.lib_photo_sure, R.string.lib_photo_cancel);
            photoBaseDialog.setContent(R.string.lib_photo_gave_up_this_picture);
        } else {
            if (mPictureCallBack != null) {
                mPictureCallBack.onBackWithoutResultFromCamera();
            }
            updateFullScreenStatus(false);
            popBack();
        }
    }

    @Override
    public void onEditSuccess(String path) {
        if (mBitmapList != null) {
            mBitmapList.add(path);
        }
        // The callback fires after every successful edit, so with three edits it receives a list
        // of one, then two, then three paths.
        backWithResult();
    }

    @Override
    public void onEditCancel() {

    }

    @Override
    public boolean isCanTakePicture() {
        // Refuses at the limit or while a capture is still processing; otherwise it marks itself
        // busy and shows the loader before approving. Example: with max 3 and 3 paths, it returns
        // false.
        if (mBitmapList.size() >= mMaxPictureCount || mTakingPhoto) {
            return false;
        } else {
            mTakingPhoto = true;
            mLoadingView.show();
        }
        return true;
    }

    @Override
    public void onPictureBack(byte[] bytes, final float rotation) {
        // Decoding and transforms run on the computation scheduler, and the result is delivered on
        // the main thread, where the fragment and dialog are touched.
        Observable.just(bytes)
                .map(new Func1<byte[], Bitmap>() {
                    @Override
                    public Bitmap call(byte[] bytes) {
                        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                }).map(new Func1<Bitmap, Bitmap>() {
            @Override
            public Bitmap call(Bitmap bitmap) {
                // For camera id 1 the image is first mirrored left to right with scale (-1, 1),
                // then rotated by the truncated rotation.
                Bitmap rotatedBitmap = CameraHelper.rotateBitmapToRightPosition(mCameraFragment.getCAMEMA_ID() ==
                                1 ? turnCurrentLayer(bitmap, -1, 1) : bitmap,
                        (int) rotation);
                return rotatedBitmap;
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Crops only in the "1" mode and only for 0 or 180 degree shots, where the
                        // preview frame and the bitmap share an orientation.
                        if (!isExploration && rotation != 90f && rotation != 270f && bitmap != null && isHouse.equals("1")) {
                            bitmap = cutBitmap(bitmap);
                        }
                        replaceEditFragment(bitmap);
                        // Cleared after the edit screen opens, so the next shutter press is
                        // accepted.
                        mTakingPhoto = false;
                        mLoadingView.cancel();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // No edit screen opens, but the busy flag and loader are reset so shooting
                        // can continue.
                        Log.e("SurveyTakePicture", "Failed to process captured picture", error);
                        mTakingPhoto = false;
                        mLoadingView.cancel();
                    }
                });
    }

    /**
     * Returns a copy of the bitmap scaled by the factors with filtering; the new ARGB_8888 bitmap
     * is used only for its width and height, which equal the source's.
     */
    public static Bitmap turnCurrentLayer(Bitmap bitmap, float scaleX, float scaleY) {
        Bitmap newBitMap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int w = newBitMap.getWidth();
        int h = newBitMap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);

        Bitmap cbitmap = Bitmap.createBitmap(bitmap,
                0, 0, w, h,
                matrix, true);
        return cbitmap;
    }


    private Bitmap cutBitmap(Bitmap bitmap) {
        // 获取 四个顶点的坐标
        float[] array = mCameraFragment.getFourPosition();
        // The four floats are used as left, top, right and bottom in preview pixels, and dividing
        // by scale maps them to bitmap pixels. Example: [0, 200, 800, 800] on a bitmap 1600 wide
        // gives scale 0.5 and a crop at (0, 400) of 1600 x 1200.
        float scale = (array[2] - array[0]) / bitmap.getWidth();
        return Bitmap.createBitmap(bitmap,
                (int) (array[0] / scale), (int) (array[1] / scale),
                (int) ((array[2] - array[0]) / scale), (int) ((array[3] - array[1]) / scale));
    }

    /**
     * If no callback is set, results and back notices are dropped; nothing else is affected.
     */
    public void setImportPictureCallBack(TakePicturePhotoFragment.OnPictureCallBack pictureCallBack) {
        mPictureCallBack = pictureCallBack;
    }

    /**
     * Has an effect only before initView runs.
     */
    public void setIsChangeCamera(boolean isChangeCamera) {
        this.isChangeCamera = isChangeCamera;
    }
}
