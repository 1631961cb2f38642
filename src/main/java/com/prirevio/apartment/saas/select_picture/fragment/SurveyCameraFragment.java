/*
 * Shows a rear- or front-camera preview with the legacy Camera API inside a root view sized to a
 * 4:3 portrait area, and passes captured JPEG bytes to an outside callback. The preview surface's
 * callback drives the camera's life: creating the surface opens and configures the camera, a
 * surface change starts a delayed autofocus, and destroying it releases the camera. Taps on the
 * preview set a metering area and play a shrinking focus marker at the touch point. Unless the
 * "picType" argument is "2", a fixed crop overlay is placed over the preview and an orientation
 * listener shows or hides its hint as the device turns. A shot is taken only once the first
 * preview frame has arrived and the callback allows it, and it is reported with the latest screen
 * rotation.
 */
package com.prirevio.apartment.saas.select_picture.fragment;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.prirevio.apartment.saas.R;
import com.prirevio.apartment.saas.select_picture.view.SurveyPictureCutView;
import com.prirevio.apartment.saas.util.Permission;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.photocollection.CameraFragment;
import com.cydetec.photocollection.CameraHelper;
import com.cydetec.photocollection.PhotoBaseDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SurveyCameraFragment extends Fragment implements SurveyPictureCutView.OnImageCutSizeChanged {
    private static final String TAG = SurveyCameraFragment.class.getSimpleName();
    /**
     * Static, so every instance of this fragment shares the last rotation the orientation listener
     * computed; it is sent with each picture.
     */
    private static int mScreenRotation;
    /**
     * Camera index passed to Camera.open; changeCamera flips it between 0 and 1.
     */
    private int CAMEMA_ID = 0;//后置
    private Camera mCamera;
    private RelativeLayout mRootView;
    private SurfaceView mSurfacePreview;
    private View mFocusView;
    private View mTvHint;
    private Camera.Parameters mCameraParameters = null;
    private Camera.Size mPictureSize = null;
    private Camera.Size mPreviewSize = null;
    private OrientationEventListener mScreenOrientationEventListener;
    /**
     * Crop frame as left, top, width, height, filled by initCutView and then by the overlay's size
     * callback.
     */
    private float[] mCutPictureSize = new float[4];
    private CameraFragment.CameraTakePictureCallBack mCameraTakePictureCallBack;
    /**
     * Stays false until the one-shot preview callback set in openCamera fires, so capture is
     * blocked until frames really flow.
     */
    private boolean mPreviewReady = false;//预览是否准备好了（收到首帧预览回调后置为 true）
    private SurfaceHolder surfaceHolder;
    private float mPointX;
    private float mPointY;

    // 普通模式，没有裁剪框
    private boolean isExploration;


    /**
     * Stores the press point for the click listener and returns false so the view still goes on to
     * deliver the click.
     */
    View.OnTouchListener mSurfaceOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mPointX = event.getX();
                    mPointY = event.getY();
            }
            return false;
        }
    };

    View.OnClickListener mSurfaceOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Any camera error here is only logged, so the focus marker below still plays even
                // when there is no camera.
                pointFocus((int) mPointX, (int) mPointY);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mFocusView.getLayoutParams());
            // Places the marker's top-left corner 60 px up and left of the touch point.
            layoutParams.setMargins((int) mPointX - 60, (int) mPointY - 60, 0, 0);
            mFocusView.setLayoutParams(layoutParams);

            mFocusView.setVisibility(View.VISIBLE);
            mFocusView.clearAnimation();
            // Scales from 2x down to 1x around the marker's centre over 500 ms, then the listener
            // hides it again.
            ScaleAnimation scaleAnimation = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            mFocusView.startAnimation(scaleAnimation);
            scaleAnimation.setAnimationListener(mFocusViewAnimationListener);
        }
    };

    Animation.AnimationListener mFocusViewAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mFocusView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private SurveyTakePicturePhotoFragment.OnRotateButtonListener buttonRotateCallBack;

    View.OnClickListener mTakePictureOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mCamera) {
                // All three checks must pass, otherwise the tap does nothing; a null camera
                // instead shows a dialog about the camera permission.
                if (mPreviewReady && null != mCameraTakePictureCallBack && mCameraTakePictureCallBack.isCanTakePicture()) {
                    try {
                        mCamera.takePicture(null, null, new PictureCallBack());
                    } catch (Exception e) {
                        Log.e(TAG, "take picture failed: " + e.toString());
                    }
                }
            } else {
                PhotoBaseDialog.newInstance(getContext(), new PhotoBaseDialog.CallBack() {

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void delete() {
                    }
                }, R.string.lib_photo_know, -1).setContent(R.string.lib_photo_set_permission);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //picType 为 "2" 时隐藏掉截取框
        Bundle arguments = getArguments();
        // Any value other than "2", or no arguments at all, keeps the crop overlay and hint.
        if (arguments != null && arguments.get("picType").toString().equals("2")) {
            isExploration = true;
        } else {
            isExploration = false;
        }


        View view = inflater.inflate(R.layout.fragment_lease_photo_fragment_survey_camera, container, false);
        mRootView = view.findViewById(R.id.rlyt_camera);
        mSurfacePreview = view.findViewById(R.id.surface_preview);
        mFocusView = view.findViewById(R.id.v_focus);
        mTvHint = view.findViewById(R.id.tv_hint);
        mPictureCutView = view.findViewById(R.id.custom_edit_photo_cut);
        mPictureCutView.setCutViewState(SurveyPictureCutView.CutViewState.UnEditable);
        mPictureCutView.setAlwaysShowScanLine(true);
        initView();
        initEvent();
        initScreenOrientation();
        if (isExploration){
            mPictureCutView.setVisibility(View.GONE);
            mTvHint.setVisibility(View.GONE);
        }else {
            // Runs after initView, which has already registered this fragment as the overlay's
            // size listener.
            initCutView();
        }
        return view;
    }

    private void initCutView() {
        if (null != mPictureCutView) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The frame is a full-width band centred in a 4:3 area; for a 1080 px wide screen:
            // area height 1440, band height 810, top offset (1440 - 810) / 2 = 315, so the frame
            // spans 0,315 to 1080,1125 while mCutPictureSize becomes 0,0,1080,1440.
            int screenHeight = displayMetrics.widthPixels * 4 / 3;
            int screenWidth = displayMetrics.widthPixels;
            int setHeight = screenWidth * 3 / 4;
            int heightLocation = (screenHeight - setHeight) / 2;
            mPictureCutView.setFourPosition(0, heightLocation, screenWidth, heightLocation + setHeight, 1);
            mCutPictureSize[0] = 0;
            mCutPictureSize[1] = 0;
            mCutPictureSize[2] = screenWidth;
            mCutPictureSize[3] = screenWidth * 4 / 3f;
            mPictureCutView.setViewSide(mCutPictureSize);
        }
    }

    private void initView() {
        SurfaceHolder surfaceHolder = mSurfacePreview.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(new SurfacePreviewCallBack());
        mSurfacePreview.setFocusable(true);
        mSurfacePreview.setBackgroundColor(40);

        mPictureCutView.setonImageDetailsSizeChanged(this);
        setRootViewSize();
    }

    private void setRootViewSize() {
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        // Height is width * 4 / 3 in whole pixels, e.g. 1080 gives 1440, matching the area
        // initCutView uses.
        String size = getResources().getDisplayMetrics().widthPixels * 4 / 3 + "";
        layoutParams.height = Integer.valueOf(size);
        mRootView.setLayoutParams(layoutParams);
    }

    private void initEvent() {
        mSurfacePreview.setOnTouchListener(mSurfaceOnTouchListener);
        mSurfacePreview.setOnClickListener(mSurfaceOnClickListener);
    }

    /**
     * In "picType" "2" mode the hint is hidden whatever the orientation, and the overlay always
     * gets false.
     */
    public void updateCutView(boolean isPortrait) {

        if (isPortrait && !isExploration) {
            mTvHint.setVisibility(View.VISIBLE);
            mPictureCutView.updateCutView(true);
        } else {
            mTvHint.setVisibility(View.INVISIBLE);
            mPictureCutView.updateCutView(false);
        }
    }

    private SurveyPictureCutView mPictureCutView;


    public float[] getFourPosition() {
        return mPictureCutView.getFourPosition();
    }

    public void setFlash(boolean isOpen) {
        if (mCamera != null) {

            // Reads the camera's current parameters first, so changing the flash mode leaves the
            // other settings as they were.
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mParameters.setFlashMode(isOpen ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(mParameters);
        }
    }


    //手动聚焦
    private void pointFocus(int x, int y) {
        // Cancels any running focus, rebuilds parameters from the camera, applies the tap area,
        // then starts the delayed autofocus.
        mCamera.cancelAutoFocus();
        mCameraParameters = mCamera.getParameters();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setFocusArea(x, y);
        }
        mCamera.setParameters(mCameraParameters);
        autoFocus();
    }

    private void setFocusArea(int x, int y) {
        // Sets a metering area only when the camera supports one; the focus mode below is set
        // either way.
        if (mCameraParameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<>(1);
            // 将触摸点映射到相机区域坐标（-1000~1000），x、y 轴互换
            int centerY = -x * 2000 / getActivity().getResources().getDisplayMetrics().widthPixels + 1000;
            int centerX = y * 2000 / getActivity().getResources().getDisplayMetrics().heightPixels - 1000;
            // Each edge is held inside -1000..1000 on its own, so near a border the area shrinks
            // to 100 units on that axis instead of moving inward.
            int left = centerX < -900 ? -1000 : centerX - 100;
            int top = centerY < -900 ? -1000 : centerY - 100;
            int right = centerX > 900 ? 1000 : centerX + 100;
            int bottom = centerY > 900 ? 1000 : centerY + 100;
            Rect rect = new Rect(left, top, right, bottom);
            areas.add(new Camera.Area(rect, 800));
            mCameraParameters.setMeteringAreas(areas);
        }

        mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

    }

    private final class SurfacePreviewCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            // The camera is opened only if none is held, so a surface created again after a pause
            // does not open a second instance.
            if (null == mCamera) {
                openCamera(CAMEMA_ID);//默认后置
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            autoFocus();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releases the camera whenever the surface goes away; the next surfaceCreated opens it
            // again.
            destroyCameraResSource();
        }
    }

    private void openCamera(int CamemaId) {
        try {
            mCamera = Camera.open(CamemaId);
            // The callback removes itself after the first frame, so it only serves to set
            // mPreviewReady.
            mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    mPreviewReady = true;
                    mCamera.setPreviewCallback(null);
                }
            });
            // Needs surfaceHolder, which surfaceCreated stores before calling here.
            mCamera.setPreviewDisplay(surfaceHolder);
            initCamera();
        } catch (IOException e) {
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
            Log.e(TAG, "open camera error:" + Log.getStackTraceString(e));
        } catch (RuntimeException e) {
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
            Permission.apply(getActivity(), android.Manifest.permission.CAMERA, new Permission.Status() {
                @Override
                public void allow() {
                    if (SurveyCameraFragment.this.mCamera == null) {
                        openCamera(CAMEMA_ID);
                    }
                }

                @Override
                public void deny() {
                    ToastUtil.toast(getContext(), R.string.lib_photo_no_camera_permission_hint);
                }
            });

        }
    }

    /**
     * 切换摄像头
     */
    public int changeCamera() {
        // Before the surface exists nothing can be shown, so the id is left unchanged and returned
        // as it is.
        if (surfaceHolder == null) {
            return CAMEMA_ID;
        }
        if (null != mCamera) {
            mCamera.stopPreview();//停止预览
            mCamera.release();//释放摄像头
            mCamera = null;//置空
        }
        // XOR with 1 toggles 0 and 1; both sizes are cleared so setUpPreviewSize and setUpPicSize
        // choose sizes for the new camera.
        CAMEMA_ID ^= 1;//切换
        mPreviewSize = null;
        mPictureSize = null;
        openCamera(CAMEMA_ID);
        return CAMEMA_ID;
    }

    /**
     * 获取相机ID
     */
    public int getCAMEMA_ID() {
        return CAMEMA_ID;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the preview stops here; the camera itself is released in surfaceDestroyed.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing while mCamera is null, for example before the surface is first created.
        startPreview(mCamera);
    }

    @Override
    public void onDestroyView() {
        if (mScreenOrientationEventListener != null) {
            mScreenOrientationEventListener.disable();
        }
        super.onDestroyView();
    }

    private void startPreview(Camera camera) {
        if (null != camera) {
            try {
                // Failures are only logged, so the caller continues without a preview.
                camera.startPreview();
            } catch (Exception e) {
                Log.e(TAG, "start preview failed: " + e.toString());
            }
        }
    }

    private void destroyCameraResSource() {
        try {
            // Any exception from stopping or releasing is swallowed, so teardown never throws.
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {

        }
    }

    private void initScreenOrientation() {
        mScreenOrientationEventListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Buckets the sensor angle into four rotations; values that match no range,
                // including exactly 135, 215 and 305 or ORIENTATION_UNKNOWN, fall through to 0.
                // Only 0 and 180 count as portrait for the overlay.
                if (orientation > 45 && orientation < 135) {
                    mScreenRotation = 90;
                    updateCutView(false);
                } else if (orientation > 135 && orientation < 215) {
                    mScreenRotation = 180;
                    updateCutView(true);
                } else if (orientation > 215 && orientation < 305) {
                    mScreenRotation = 270;
                    updateCutView(false);
                } else {
                    mScreenRotation = 0;
                    updateCutView(true);
                }
                // Each orientation event sends the new rotation to the button callback, even when
                // the bucket has not changed.
                if (buttonRotateCallBack != null) {
                    buttonRotateCallBack.rotate(mScreenRotation);
                }

            }
        };
        // Disabled in onDestroyView; without that the listener would keep firing into this
        // fragment.
        mScreenOrientationEventListener.enable();
    }

    public void setCameraTakePictureCallBack(CameraFragment.CameraTakePictureCallBack mCameraTakePictureCallBack) {
        this.mCameraTakePictureCallBack = mCameraTakePictureCallBack;
    }

    public void setButtonRotateCallBack(SurveyTakePicturePhotoFragment.OnRotateButtonListener buttonRotateCallBack) {
        this.buttonRotateCallBack = buttonRotateCallBack;
    }

    /**
     * Builds fresh parameters each time; preview and picture sizes are chosen once and then reused
     * until changeCamera clears them.
     */
    private void initCamera() {
        mCameraParameters = mCamera.getParameters();
        mCameraParameters.setPictureFormat(ImageFormat.JPEG);

        setUpPreviewSize();
        setUpPicSize();
        if (mPreviewSize != null)
            mCameraParameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

        if (mPictureSize != null)
            mCameraParameters.setPictureSize(mPictureSize.width, mPictureSize.height);

        // Continuous picture focus is set only for camera 0; camera 1 keeps its default focus
        // mode.
        if (CAMEMA_ID == 0) {
            mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // Turns the preview to match the display's current rotation through the helper.
        CameraHelper.setDisplayOrientation(mCamera, getActivity().getWindowManager().getDefaultDisplay().getRotation());

        mCamera.setParameters(mCameraParameters);
        startPreview(mCamera);
        // Comes after starting the preview, so any running focus request is dropped once the new
        // parameters are in place.
        mCamera.cancelAutoFocus();
    }

    /**
     * Waits 100 ms on a background thread, then asks for autofocus; a successful focus runs
     * initCamera again, which reapplies the sizes and focus mode and restarts the preview.
     */
    private void autoFocus() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // The interrupt flag is restored and the method then goes on to request focus
                    // anyway.
                    Thread.currentThread().interrupt();
                }
                // The camera may have been released during the 100 ms wait, in which case nothing
                // happens.
                if (null == mCamera) {
                    return;
                }
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera arg1) {
                        if (success)
                            initCamera();
                    }
                });
            }
        }.start();
    }

    private void setUpPreviewSize() {
        if (null != mPreviewSize)
            return;
        mPreviewSize = CameraHelper.findBestPreviewResolution(mCamera, getContext());
    }

    private void setUpPicSize() {
        if (null != mPictureSize)
            return;
        mPictureSize = CameraHelper.findBestPictureResolution(mCamera, getContext());
    }

    private final class PictureCallBack implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // With no callback set the picture bytes are dropped, but the preview is still
            // restarted.
            if (null != mCameraTakePictureCallBack)
                mCameraTakePictureCallBack.onPictureBack(data, mScreenRotation);
            // takePicture stops the preview, so it must be restarted here or the view would stay
            // frozen on the last frame.
            startPreview(camera);
        }
    }

    //记录裁剪框的位置和尺寸
    @Override
    public void onImageCutSizeChanged(int left, int top, int width, int height) {
        // Stores the four values in the same slot order initCutView uses, replacing its full-area
        // default.
        mCutPictureSize[0] = left;
        mCutPictureSize[1] = top;
        mCutPictureSize[2] = width;
        mCutPictureSize[3] = height;

    }
}
