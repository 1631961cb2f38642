/*
 * Shows a live preview on a SurfaceView through the android.hardware.Camera API and takes JPEG
 * pictures when the button is pressed. The surface callbacks own the camera: it is opened and
 * configured when the surface is created, autofocused when the surface changes, and released when
 * it is destroyed, while onPause and onResume only stop and restart the preview. mPreviewReady
 * gates the shutter: it becomes true on the first preview frame or after a capture restarts the
 * preview, and false during a capture or teardown. Tapping the preview focuses and meters on that
 * point, and each picture goes to the CameraTakePictureCallBack with the last device rotation.
 */
package com.cydetec.photocollection;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.cydetec.common.ui.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraFragment extends Fragment {
    private static final String TAG = CameraFragment.class.getSimpleName();
    private Camera mCamera;
    private Camera.Parameters mCameraParameters = null;
    private Camera.Size mPictureSize = null;
    private Camera.Size mPreviewSize = null;
    private boolean mPreviewReady = false;
    private float mPointX;
    private float mPointY;
    /**
     * Optional size from setCameraSize. Element 1 sets the root view's width, and when this is
     * null ViewHelper computes it at view setup.
     */
    private int[] mCameraSize;
    // 屏幕旋转方向
    private static int mScreenRotation = 0;
    private OrientationEventListener mScreenOrientationEventListener;
    private CameraTakePictureCallBack mCameraTakePictureCallBack;

    private SurfaceView mSurfacePreview;
    private RelativeLayout mRootView;
    private View mFocusView;
    private Button mTakePictureButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View cameraView = inflater.inflate(R.layout.lib_photo_fragment_camera, container, false);
        mRootView = (RelativeLayout) cameraView.findViewById(R.id.rlyt_camera);
        mSurfacePreview = (SurfaceView) cameraView.findViewById(R.id.surface_preview);
        mFocusView = (View) cameraView.findViewById(R.id.v_focus);
        mTakePictureButton = (Button) cameraView.findViewById(R.id.btn_take_picture);
        initView();
        initEvent();
        initScreenOrientation();
        return cameraView;
    }

    /**
     * Only the width of the root layout changes; the height stays as the layout declares it.
     * setCameraSize must run before onCreateView, or the computed size is used.
     */
    private void setRootViewSize() {
        ViewGroup.LayoutParams params = mRootView.getLayoutParams();
        if (mCameraSize == null) {
            mCameraSize = ViewHelper.computeCameraSize(getContext());
        }
        params.width = mCameraSize[1];
        mRootView.setLayoutParams(params);
    }

    public void setCameraSize(int[] cameraSize) {
        mCameraSize = cameraSize;
    }

    private void initView() {
        SurfaceHolder holder = mSurfacePreview.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
        // The callback opens and releases the camera as the surface comes and goes, so
        // onCreateView does not touch the camera.
        holder.addCallback(new SurfacePreviewCallBack());
        mSurfacePreview.setFocusable(true);
        mSurfacePreview.setBackgroundColor(0x28);
        setRootViewSize();
    }

    private void initEvent() {
        mSurfacePreview.setOnTouchListener(mSurfaceOnTouchListener);
        mSurfacePreview.setOnClickListener(mSurfaceOnClickListener);
        mTakePictureButton.setOnClickListener(mTakePictureOnClickListener);
    }

    public void setFlash(boolean flashMode) {
        CameraHelper.makeFlash(mCamera, flashMode);
    }

    View.OnTouchListener mSurfaceOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the press position is stored. Returning false leaves the event unconsumed, so
            // the click listener still fires and reads these coordinates.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 主点按下
                case MotionEvent.ACTION_DOWN:
                    mPointX = event.getX();
                    mPointY = event.getY();
                    break;
            }
            return false;
        }
    };
    View.OnClickListener mSurfaceOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // If focusing fails, for example because no camera is open, the error is logged
                // and the focus indicator is still drawn.
                pointFocus((int) mPointX, (int) mPointY);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mFocusView.getLayoutParams());
            // Places the indicator's top-left corner 60 px up and to the left of the touch point.
            params.setMargins((int) mPointX - 60, (int) mPointY - 60, 0, 0);
            mFocusView.setLayoutParams(params);
            mFocusView.setVisibility(View.VISIBLE);
            mFocusView.clearAnimation();
            // Shrinks the indicator from double size to normal size around its centre over 500 ms.
            // The listener hides it when the animation ends.
            ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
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

    View.OnClickListener mTakePictureOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCamera != null) {
                try {
                    // Clearing mPreviewReady before takePicture makes further taps do nothing
                    // until PictureCallBack restarts the preview and sets the flag again.
                    if (mPreviewReady && null != mCameraTakePictureCallBack && mCameraTakePictureCallBack.isCanTakePicture()) {
                        mPreviewReady = false;
                        mCamera.takePicture(null, null, new PictureCallBack());
                    }
                } catch (Exception e) {
                    // On a capture error the user is asked to retry. If the parent is a
                    // BasePhotoFragment, its back handling is called.
                    ToastUtil.toast(getContext(), R.string.lib_photo_retry_take_picture);
                    Fragment fragment = getParentFragment();
                    if (fragment != null && fragment instanceof BasePhotoFragment) {
                        ((BasePhotoFragment) fragment).onBackPress();
                    }
                }
            } else {
                // 相机不可用时提示手机设置权限
                com.cydetec.photocollection.PhotoBaseDialog photoDialog = PhotoBaseDialog.newInstance(getContext(), new PhotoBaseDialog.CallBack() {
                    @Override
                    public void delete() {

                    }

                    @Override
                    public void cancel() {

                    }
                }, R.string.lib_photo_know, -1);
                // Both dialog callbacks are empty, so the dialog only shows the permission hint.
                photoDialog.setContent(R.string.lib_photo_set_permission);
            }
        }
    };

    public final class PictureCallBack implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (mCameraTakePictureCallBack != null) {
                // The rotation is the quarter-turn bucket that the orientation listener last
                // reported, read when the JPEG arrives.
                mCameraTakePictureCallBack.onPictureBack(data, mScreenRotation);
            }
            // The preview stops after takePicture, so it is restarted here before the shutter is
            // allowed again.
            camera.startPreview();
            mPreviewReady = true;
        }
    }

    public final class SurfacePreviewCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A camera that is already held is kept, so a repeated surfaceCreated does not open it
            // again.
            if (mCamera == null) {
                try {
                    mCamera = Camera.open();
                    // This callback fires once: the first preview frame marks the camera ready and
                    // then unregisters the callback, so later frames are not delivered here.
                    mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera camera) {
                            // 收到首帧预览数据后才允许拍照
                            mPreviewReady = true;
                            mCamera.setPreviewCallback(null);
                        }
                    });
                    mCamera.setPreviewDisplay(holder);
                    initCamera();
                } catch (IOException e) {
                    destroyCameraResSource();
                    Log.e(TAG, "open camera error:" + Log.getStackTraceString(e));
                } catch (RuntimeException re) {
                    destroyCameraResSource();
                    ToastUtil.toast(getContext(), R.string.lib_photo_no_camera_permission_hint);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Runs on every size or format change, including the first one after the surface is
            // created.
            autoFocus();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera is released here and not in onPause, so it stays held for as long as the
            // surface exists.
            destroyCameraResSource();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScreenOrientationEventListener != null) {
            mScreenOrientationEventListener.disable();
        }
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mScreenOrientationEventListener != null) {
            mScreenOrientationEventListener.enable();
        }
        // Restarting can fail if the camera was released in the meantime; the error is only
        // printed.
        if (mCamera != null) {
            try {
                mCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void destroyCameraResSource() {
        try {
            if (mCamera != null) {
                mPreviewReady = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCamera = null;
        }
    }

    private void initScreenOrientation() {
        mScreenOrientationEventListener = new OrientationEventListener(getActivity()) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Sorts the sensor angle into quarter turns: 100 gives 90 and 200 gives 180.
                // Exactly 45, anything from 315 up, and ORIENTATION_UNKNOWN (-1, when the device
                // lies flat) all give 0.
                if (orientation > 45 && orientation < 135) {
                    mScreenRotation = 90;
                } else if (orientation >= 135 && orientation < 225) {
                    mScreenRotation = 180;
                } else if (orientation >= 225 && orientation < 315) {
                    mScreenRotation = 270;
                } else {
                    mScreenRotation = 0;
                }
            }

        };
        mScreenOrientationEventListener.enable();
    }

    void setCameraTakePictureCallBack(CameraTakePictureCallBack cameraTakePictureCallBack) {
        this.mCameraTakePictureCallBack = cameraTakePictureCallBack;
    }

    /**
     * The host implements this. isCanTakePicture is checked on each shutter press, and
     * onPictureBack receives the JPEG bytes and a rotation of 0, 90, 180 or 270.
     */
    public interface CameraTakePictureCallBack {
        /**
         * 是否可以拍照
         */
        public boolean isCanTakePicture();

        public void onPictureBack(byte[] data, float pictureDegree);
    }

    /**
     * Re-reads the current parameters, so focus and metering areas set earlier are kept. Preview
     * and picture sizes are chosen once and reused on later calls, and each is applied only when
     * CameraHelper found one.
     */
    private void initCamera() {
        mCameraParameters = mCamera.getParameters(); // 获取各项参数
        mCameraParameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式
        setUpPreviewSize();
        setUpPicSize();
        if (null != mPreviewSize) {
            mCameraParameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        }
        if (null != mPictureSize) {
            mCameraParameters.setPictureSize(mPictureSize.width, mPictureSize.height);
        }
        mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        CameraHelper.setDisplayOrientation(mCamera, getActivity().getWindowManager().getDefaultDisplay().getRotation());
        mCamera.setParameters(mCameraParameters); // 设置相机参数
        mCamera.startPreview(); // 开启预览
        // Cancelling right after the preview starts clears any focus request still pending from
        // before.
        mCamera.cancelAutoFocus(); // 取消自动对焦
    }

    private void autoFocus() {
        // The 100 ms delay runs off the main thread. The camera may be released in the meantime,
        // hence the null check, and any exception is swallowed. A successful focus calls
        // initCamera again, which re-applies the parameters and restarts the preview.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(100);
                    if (mCamera == null) {
                        return;
                    }
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                initCamera();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }.start();
    }

    private void pointFocus(int x, int y) {
        // Any running focus is cancelled before new areas are set, and autoFocus then focuses on
        // them.
        mCamera.cancelAutoFocus();
        mCameraParameters = mCamera.getParameters();
        // Focus and metering areas exist from API 14, so older devices only get a refocus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setFocusArea(x, y);
        }
        mCamera.setParameters(mCameraParameters);
        autoFocus();
    }

    /**
     * Maps the tap into the camera's -1000..1000 space with the axes swapped for the rotated
     * preview: screen y sets the horizontal span and screen x, inverted, sets the vertical span.
     * On a 1080x1920 screen, a tap at (540, 480) gives centerX 0 and centerY -500, so the area is
     * Rect(-600, -100, -400, 100). Near an edge only the outer side is clamped, so the area
     * shrinks: centerY -950 gives left -1000 and right -850. No area is set when metering areas
     * are unsupported.
     */
    private void setFocusArea(int x, int y) {
        if (mCameraParameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<Camera.Area>(1);
            // 触摸点映射到相机坐标系 (-1000~1000)，预览画面相对屏幕旋转了90度
            int centerX = -2000 * x / getActivity().getResources().getDisplayMetrics().widthPixels + 1000;
            int centerY = 2000 * y / getActivity().getResources().getDisplayMetrics().heightPixels - 1000;
            int left = ((centerY < -900) ? -1000 : centerY - 100);
            int top = ((centerX < -900) ? -1000 : centerX - 100);
            int right = ((centerY > 900) ? 1000 : centerY + 100);
            int bottom = ((centerX > 900) ? 1000 : centerX + 100);
            Rect areaRect = new Rect(left, top, right, bottom);
            // The same area, with weight 800, is used for metering and, when the camera supports
            // it, for focus.
            areas.add(new Camera.Area(areaRect, 800));
            mCameraParameters.setMeteringAreas(areas);
            if (mCameraParameters.getMaxNumFocusAreas() > 0) {
                mCameraParameters.setFocusAreas(areas);
            }
        }
        // The focus mode is reset even when no areas could be set.
        mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    private void setUpPreviewSize() {
        // The size is cached after the first lookup, so reopening the camera reuses the size
        // chosen the first time.
        if (mPreviewSize != null) {
            return;
        }
        mPreviewSize = CameraHelper.findBestPreviewResolution(mCamera, getContext());
    }

    private void setUpPicSize() {
        if (mPictureSize != null) {
            return;
        }
        mPictureSize = CameraHelper.findBestPictureResolution(mCamera, getContext());
    }
}
