/*
 * Hosts an AlbumFragment child for picking pictures and passes the picks on as saved files. init
 * builds the title bar first, because that step sets the immersive flag passed to the child along
 * with the maximum count and the title bar. When the child reports a selection through onSelect,
 * each path is decoded at reduced size and saved through ImageManager on a new thread. The list of
 * saved paths then reaches OnSelectListener on the main thread before the activity's back press
 * runs. Backing out sets mHasBack and unsubscribes the pending work, so no result is delivered.
 */
package com.cydetec.photocollection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.common.ui.gallery.fragment.AlbumFragment;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.CommonTitleBar;
import com.cydetec.common.ui.view.LoadingView;

import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Album Fragment
 */
public class GalleryFragment extends BasePhotoFragment implements AlbumFragment.OnSelectListener {
    private AlbumFragment mAlbumFragment;
    private View mRightView;
    private CommonTitleBar mTitleBar;
    /**
     * Becomes true on KITKAT and later in initTitleBar, which init runs before reading it.
     */
    private boolean mImmersive = false;
    /**
     * The running decode-and-save chain, kept so onBackPress can unsubscribe it.
     */
    private Subscription mSendOperation;
    /**
     * Set once a back press leaves the gallery. Saves that finish afterwards then deliver nothing.
     */
    private boolean mHasBack = false;
    /**
     * True while a send is running. A second onSelect meanwhile only shows a toast.
     */
    private boolean mSavingPicture = false;
    /**
     * Maximum number of selectable pictures. It is 10 unless setMaxCount is called before init
     * passes it to AlbumFragment.
     */
    private int mMaxCount = 10;

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gallery;
    }

    @Override
    public void init() {
        initTitleBar();
        mAlbumFragment = AlbumFragment.newInstance(mMaxCount, mImmersive, mTitleBar);
        mAlbumFragment.setSelectListener(this);
        replaceAlbumFragment(mAlbumFragment);
    }

    @Override
    public boolean onBackPress() {
        // The child handles back first. Only when it does not consume the press is the gallery
        // left, the pending save unsubscribed and the listener told. The child's answer is
        // returned.
        boolean hasOtherBack = mAlbumFragment.onBackPress();
        if (!hasOtherBack) {
            mHasBack = true;
            if (mSendOperation != null && !mSendOperation.isUnsubscribed()) {
                mSendOperation.unsubscribe();
            }
            if (mOnSelectListener != null) {
                mOnSelectListener.onBackWithoutResultFromGallery();
            }
        }
        return hasOtherBack;
    }

    /**
     * 切换相册页Fragment的显示
     * Set Gallery Fragment
     *
     * @param fragment 相册页Fragment
     */
    private void replaceAlbumFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.flyt_container, fragment);
        // commitAllowingStateLoss lets the replace commit even after state has been saved; that
        // change is then not restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Init TitleBar
     */
    private void initTitleBar() {
        int textColor = getResources().getColor(R.color.white);
        mTitleBar.setLeftText(R.string.lib_photo_action_back);
        mTitleBar.setLeftTextColor(textColor);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back notifies the listener and asks the child to leave without a
                // result. Unlike onBackPress, it does not set mHasBack.
                if (mOnSelectListener != null) {
                    mOnSelectListener.onBackWithoutResultFromGallery();
                }
                mAlbumFragment.backWithoutResult();
            }
        });
        CommonTitleBar.TextAction textAction = new CommonTitleBar.TextAction(getString(R.string.lib_photo_chat_send), textColor);
        mTitleBar.addAction(textAction);
        mRightView = mTitleBar.getViewByAction(textAction);
        // Stays disabled until onSelectChange reports a positive count.
        mRightView.setEnabled(false);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlbumFragment.backWithResult();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTitleBar.setImmersive(true);
            mImmersive = true;
        }
    }

    @Override
    public void initView(View rootView) {
        mTitleBar = (CommonTitleBar) rootView.findViewById(R.id.ctb_title_bar);
    }

    /**
     * 选择图片回调，返回图片列表
     *
     * @param albumNameList 图片列表
     */
    @Override
    public void onSelect(final List<String> albumNameList) {
        // Does nothing when detached, when the activity is finishing, or when no listener is set.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mOnSelectListener != null) {

                if (mSavingPicture) {
                    ToastUtil.toast(getActivity(), R.string.common_ui_sending_picture);
                    Log.i("info", getString(R.string.common_ui_sending_picture));
                } else {
                    final LoadingView loadingView = new LoadingView(getActivity());
                    loadingView.show();
                    mSavingPicture = true;
                    mSendOperation  = Observable.from(albumNameList)
                            .filter(new Func1<String, Boolean>() {
                                @Override
                                public Boolean call(String s) {
                                    // Paths are dropped once the fragment has lost its activity.
                                    return getActivity() != null;
                                }
                            })
                            .map(new Func1<String, Bitmap>() {
                                @Override
                                public Bitmap call(String s) {
                                    BitmapFactory.Options option = new BitmapFactory.Options();
                                    option.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(s, option);
                                    // The sample size is the image width divided by the screen
                                    // width, using integer division. A 4000 px image on a 1080 px
                                    // screen gives 3, which BitmapFactory rounds down to 2. An
                                    // image narrower than the screen gives 0 and is decoded at
                                    // full size.
                                    option.inSampleSize = option.outWidth / getResources().getDisplayMetrics().widthPixels;
                                    option.inJustDecodeBounds = false;
                                    return BitmapFactory.decodeFile(s, option);
                                }
                            }).flatMap(new Func1<Bitmap, Observable<String>>() {
                                @Override
                                public Observable<String> call(Bitmap bitmap) {
                                    return ImageManager.getInstance().saveBitmap(bitmap);
                                }
                            })
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .toList()
                            .toSingle()
                            .subscribe(new SingleSubscriber<List<String>>() {
                                @Override
                                public void onSuccess(List<String> value) {
                                    // If the user left or the fragment was detached meanwhile, the
                                    // result is discarded rather than delivered.
                                    if (!mHasBack && getActivity() != null) {
                                        mOnSelectListener.onSelect(value);
                                        getActivity().onBackPressed();
                                    }
                                    // The loading view and the sending flag are reset whether or
                                    // not the result was delivered.
                                    loadingView.cancel();
                                    mSavingPicture = false;
                                }
                                @Override
                                public void onError(Throwable error) {
                                    // On failure the gallery is still left unless the user already
                                    // backed out, and an import-failure toast is shown.
                                    if (!mHasBack && getActivity() != null) {
                                        getActivity().onBackPressed();
                                    }
                                    loadingView.cancel();
                                    Log.e(TAG, Log.getStackTraceString(error));
                                    ToastUtil.toast(getContext(), R.string.lib_photo_import_fail);
                                    mSavingPicture = false;
                                }
                            });
                }

            }
        }
    }

    /**
     * 右上角完成按钮状态变化回调
     *
     * @param selectCount 已选择图片数量
     */
    @Override
    public void onSelectChange(int selectCount) {
        // The send action is enabled only for a positive count; zero disables it.
        if (selectCount > 0) {
            mRightView.setEnabled(true);
        } else {
            mRightView.setEnabled(false);
        }
    }

    /**
     * 设置OnSelectListener
     *
     * @param listener listener
     */
    public void setSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void onSelect(List<String> mSelectList);

        void onBackWithoutResultFromGallery();
    }
}
