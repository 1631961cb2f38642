/*
 * Shows a three-column grid of pictures that the user can browse, add to from the camera or
 * gallery, reorder by dragging, and multi-select for deletion. Two lists hold the pictures:
 * mBitmapUrlList is the committed list, and mCacheBitmapUrlList is the working copy handed to the
 * adapter, which edits change first. Sorting is saved or rolled back by copying one list into the
 * other. A mode code (102 initial, 100 sort, 101 delete) selects the title bar text, what the
 * right action and back do, and whether drags start. When the host callback from PhotoMainActivity
 * is an OnDataBack2 that controls image display, additions and deletions go to that host instead
 * of changing the local lists.
 */
package com.cydetec.photocollection;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.CommonTitleBar;
import com.cydetec.common.utils.collect.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SortPicturePhotoFragment extends BasePhotoFragment
        implements OnStartDragListener,
        TakePicturePhotoFragment.OnPictureCallBack,
        GalleryFragment.OnSelectListener,
        SortPictureAdapter.OnItemClickListener {

    private static final String TAG = SortPicturePhotoFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String KEY_PHOTO_URL_LIST = "key_photo_url_list";
    private static final String KEY_PAGE_NAME = "key_page_name";
    private static final String KEY_IS_EDITABLE = "key_is_editable";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_NO_SORT_PAGE = "key_no_sort_page";

    /**
     * Committed list: only changes when a sort is saved or updateBitmapUrlList copies the working
     * list into it. It is the baseline that a cancelled sort restores.
     */
    private ArrayList<PictureEntity> mBitmapUrlList;
    private PageName mPageName;

    private Button mDeleteButton;
    private RecyclerView mPictureView;
    private TextView mAddPictureSizeHint;
    private TextView mTitleRightView;
    private CommonTitleBar mTitleBar;

    private SortPictureAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Mode code: 102 is the initial mode, 100 is sort mode (drags allowed, delete button hidden)
     * and 101 is delete-selection mode (delete button shown). It is only written by updateStatus,
     * which also forwards it to the adapter.
     */
    private int mCurrentStatus;

    /**
     * Set by onBackPress only when back is pressed in the initial mode, so repeated presses after
     * leaving the page do nothing. backWithResult clears it when the host intercepts.
     */
    private boolean mHasBack;

    private boolean mIsEditable;

    private String mTitle;

    /**
     * Grid position of the last add-button click, stamped onto every picture that the camera or
     * gallery returns.
     */
    private int mAddPosition;

    private List<PictureEntity> mCacheBitmapUrlList;

    private OnDataBack mDataBack;

    /**
     * When true, a camera or gallery result, or coming back from either without one, leaves the
     * page at once through onBackPress instead of showing the grid.
     */
    private boolean mNoSortPage;

    @Override
    public int getLayoutId() {
        return R.layout.lib_photo_fragment_sort_picture;
    }

    public static SortPicturePhotoFragment newInstance(ArrayList<PictureEntity> bitmapUrlList, PageName pageName, boolean isEditable, String title, boolean noSortPage) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_PHOTO_URL_LIST, bitmapUrlList);
        bundle.putSerializable(KEY_PAGE_NAME, pageName);
        bundle.putBoolean(KEY_IS_EDITABLE, isEditable);
        bundle.putString(KEY_TITLE, title);
        bundle.putBoolean(KEY_NO_SORT_PAGE, noSortPage);
        SortPicturePhotoFragment mSortPhotoFragment = new SortPicturePhotoFragment();
        mSortPhotoFragment.setArguments(bundle);
        return mSortPhotoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments, mBundle is null
        // and the reads below throw.
        Bundle mBundle = getArguments();
        mBitmapUrlList = mBundle.getParcelableArrayList(KEY_PHOTO_URL_LIST);
        mPageName = (PageName) mBundle.getSerializable(KEY_PAGE_NAME);
        mIsEditable = mBundle.getBoolean(KEY_IS_EDITABLE, false);
        mTitle = mBundle.getString(KEY_TITLE);
        mNoSortPage = mBundle.getBoolean(KEY_NO_SORT_PAGE);

        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getResources().getString(R.string.lib_photo_id_photo);
        }

        // The working list is a separate ArrayList, so reordering or deleting in it leaves
        // mBitmapUrlList untouched until the change is copied back.
        mCacheBitmapUrlList = new ArrayList<>();

        if (mBitmapUrlList == null) {
            mBitmapUrlList = new ArrayList<>();
        } else {
            mCacheBitmapUrlList.addAll(mBitmapUrlList);
        }

        // Registered before the views and adapter exist. The listener ignores updates until init
        // has created mAdapter.
        setUpdateListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the fading import or sort hint so it is not left visible when the page returns.
        if (mAddPictureSizeHint.getVisibility() == View.VISIBLE)
            mAddPictureSizeHint.setVisibility(View.GONE);
    }

    @Override
    public void init() {

        // An IndexOutOfBoundsException raised during layout is logged and swallowed, so that
        // layout pass is skipped rather than crashing the page.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e(TAG, e.getLocalizedMessage());
                }
            }
        };

        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Full-width rows: when editable with a non-empty list, position size+1 spans all
                // 3 columns. With 4 pictures, positions 0–4 take one span each and position 5
                // fills the row. When not editable, position size is the full-width one. An
                // editable, empty list gets no full-width row.
                if (mCacheBitmapUrlList != null && mCacheBitmapUrlList.size() != 0
                        && mIsEditable && position == mCacheBitmapUrlList.size() + 1) {
                    return 3;
                } else if (!mIsEditable && position == mCacheBitmapUrlList.size()) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });


        mPictureView.setLayoutManager(mLayoutManager);

        // Built before initTitleBar runs, because updateStatus calls mAdapter.setCurrentStatus.
        mAdapter = new SortPictureAdapter(this, this, mPictureView, mCacheBitmapUrlList, computeShowPictureWidth(), mIsEditable, mTitle, isSingleChoice());

        mPictureView.setAdapter(mAdapter);

        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mPictureView);

        mPictureView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The position size+1 row gets only a top gap. Grid cells split the gap by column.
                // With an 8dp of 16px, column 0 gets left 16, column 1 gets 8 on each side and
                // column 2 gets right 16, and every cell gets top 16.
                int width = getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
                int itemPosition = parent.getChildLayoutPosition(view);
                if (itemPosition == mCacheBitmapUrlList.size() + 1) {
                    outRect.set(0, width, 0, 0);
                    return;
                }
                int columnIndex = itemPosition % 3;
                int left = 0, right = 0;
                if (columnIndex == 0) {
                    left = width;
                } else if (columnIndex == 1) {
                    left = width / 2;
                    right = width / 2;
                } else {
                    right = width;
                }
                outRect.set(left, width, right, 0);
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });


        initTitleBar();

        updateAdjustButton();

        // Opens the camera or album immediately when the page was started for one of them. Any
        // other page name just shows the grid.
        toPageFromPageName();
    }

    /**
     * Must run after initView has found mTitleBar and after init has created mAdapter. The final
     * updateStatus(102) puts the page in its initial mode.
     */
    private void initTitleBar() {
        int color = getResources().getColor(R.color.white);
        mTitleBar.setLeftTextColor(color);
        mTitleBar.setMainTitleColor(color);
        CommonTitleBar.TextAction action = new CommonTitleBar.TextAction(getString(R.string.lib_photo_adjust), color);
        mTitleBar.addAction(action);
        mTitleRightView = (TextView) mTitleBar.getViewByAction(action);
        mTitleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right action's meaning follows the mode. In the initial mode it opens the
                // sort/delete menu. In delete mode, under the all-select label, it calls the
                // adapter's deleteAll. In sort mode it saves the new order.
                if (mCurrentStatus == 102) {
                    showSortDeleteMenu();
                } else if (mCurrentStatus == 101) {
                    mAdapter.deleteAll();
                } else if (mCurrentStatus == 100) {
                    dealSortStatus(true);
                }
            }
        });

        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backWithResult();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTitleBar.setImmersive(true);
        }

        updateStatus(102);
    }

    private void updateTitleBar() {
        // Only the initial mode sets the left arrow icon. The other modes pass 0 with a cancel
        // label.
        int leftResId, leftImageId = 0, rightResId;
        String title;
        if (mCurrentStatus == 101) {
            leftResId = R.string.lib_photo_cancel;
            rightResId = R.string.lib_photo_all_select;
            // Starts at 0 selected. updateDeleteSelectSize rewrites the title as items are
            // toggled.
            title = getResources().getString(R.string.lib_photo_has_select_picture_size, 0);
        } else if (mCurrentStatus == 100) {
            leftResId = R.string.lib_photo_cancel;
            rightResId = R.string.lib_photo_complete;
            title = getResources().getString(R.string.lib_photo_sort);
        } else {
            leftResId = R.string.lib_photo_back;
            leftImageId = R.drawable.lib_photo_ic_arrow_left;
            rightResId = R.string.lib_photo_adjust;
            title = mTitle;
        }
        mTitleBar.setLeftText(leftResId);
        mTitleBar.setLeftImageResource(leftImageId);
        mTitleBar.setTitle(title);
        mTitleRightView.setText(rightResId);
    }

    /**
     * Any code other than 100 or 101 falls back to the initial mode 102.
     */
    private void updateStatus(int status) {
        if (status == 100) {
            // 排序状态
            mCurrentStatus = 100;
            mDeleteButton.setVisibility(View.GONE);
            showSortPictureHint();
        } else if (status == 101) {
            // 删除状态
            mCurrentStatus = 101;
            mDeleteButton.setVisibility(View.VISIBLE);
        } else {
            // 初始状态
            mCurrentStatus = 102;
            mDeleteButton.setVisibility(View.GONE);
        }
        mAdapter.setCurrentStatus(mCurrentStatus);
        updateTitleBar();
    }

    @Override
    public void initView(View view) {
        mDeleteButton = view.findViewById(R.id.btn_sort_delete);
        mPictureView = view.findViewById(R.id.rv_sort_picture);
        mAddPictureSizeHint = view.findViewById(R.id.tv_sort_header_hint);
        mTitleBar = view.findViewById(R.id.ctb_title_bar);
    }

    @Override
    public boolean onBackPress() {
        // Once a back press has left the page, later presses no longer trigger backWithResult.
        // Every press is reported as handled, so the activity never applies its default back
        // action here.
        if (!mHasBack) {
            mHasBack = mCurrentStatus == 102;
            backWithResult();
        }
        return true;
    }

    /**
     * In sort or delete mode, back only cancels that mode and stays on the page. In the initial
     * mode the page is left. An OnDataBack2 host may intercept, in which case mHasBack is reset so
     * a later back press is processed again.
     */
    public void backWithResult() {
        if (mCurrentStatus == 100) {
            dealSortStatus(false);
        } else if (mCurrentStatus == 101) {
            dealDeleteStatus(false);
        } else {
            PhotoMainActivity.OnDataBack dataBack = PhotoMainActivity.getDataBack();
            if (dataBack != null && dataBack instanceof PhotoMainActivity.OnDataBack2
                    && ((PhotoMainActivity.OnDataBack2) dataBack).interceptBackEvent()) {
                mHasBack = false;
                return;
            }

            // The working list goes to the local mDataBack only when the host does not control
            // image display. Otherwise the activity is finished. popBack runs in both cases.
            if (mDataBack != null && !needControlImageShow()) {
                mDataBack.onDataBack(mCacheBitmapUrlList);
            } else {
                getActivity().finish();
            }
            popBack();
        }
    }

    private void toPageFromPageName() {
        if (mPageName == PageName.AlbumPage) {
            startAlbumPage();
        } else if (mPageName == PageName.CameraPage) {
            startTakePicturePage();
        }
    }

    /**
     * On cancel, the selection is not cleared here and the mode returns to initial. On save under
     * host control, only the selected indexes are sent to the host and the local lists stay as
     * they are.
     */
    private void dealDeleteStatus(boolean save) {
        if (!save) {
            updateStatus(102);
        } else {
            Set<Integer> deleteItemSet = mAdapter.getDeleteItemSet();
            if (needControlImageShow()) {
                ((PhotoMainActivity.OnDataBack2) PhotoMainActivity.getDataBack()).onDeleteImages(deleteItemSet);
                updateStatus(102);
            } else {
                Iterator<PictureEntity> iterator = mCacheBitmapUrlList.iterator();
                // index counts positions in the list as it was before deletion, because it
                // advances even after a removal. With [a,b,c,d] and the set {0,2}, a and c go and
                // [b,d] remains.
                int index = 0;

                while (iterator.hasNext()) {
                    iterator.next();
                    if (deleteItemSet.contains(index)) {
                        iterator.remove();
                    }
                    index++;
                }

                // After the selection is cleared, the shortened working list is copied into the
                // committed list and the adjust action's visibility is rechecked.
                mAdapter.clearDeleteItemList();

                updateBitmapUrlList();

                updateStatus(102);
            }
        }
    }

    private void dealSortStatus(boolean save) {
        if (save) {
            // Save makes the dragged order the new baseline. Cancel rebuilds the working list from
            // the baseline in place and redraws the grid in the original order.
            mBitmapUrlList.clear();
            mBitmapUrlList.addAll(mCacheBitmapUrlList);
        } else {
            mCacheBitmapUrlList.clear();
            mCacheBitmapUrlList.addAll(mBitmapUrlList);
            mAdapter.notifyDataSetChanged();
        }
        updateStatus(102);
    }

    /**
     * Under host control, the adjust action shows only if at least one entity is not an empty
     * bitmap. Otherwise it needs a non-empty committed list and an editable page.
     */
    private void updateAdjustButton() {
        if (needControlImageShow()) {
            boolean visible = false;
            if (CollectionUtil.isNotEmpty(mBitmapUrlList)) {
                for (PictureEntity pictureEntity : mBitmapUrlList) {
                    if (!pictureEntity.isEmptyBitmap()) {
                        visible = true;
                        break;
                    }
                }
            }
            mTitleRightView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            if (mBitmapUrlList == null || mBitmapUrlList.size() == 0 || !mIsEditable) {
                mTitleRightView.setVisibility(View.GONE);
            } else {
                mTitleRightView.setVisibility(View.VISIBLE);
            }
        }
    }

    private int computeShowPictureWidth() {
        int pictureShowPicWidth;

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Three equal cells across the display minus four width_15 gaps, rounded down by integer
        // division. For example, a 1080px display with 45px gaps gives (1080 - 180) / 3 = 300.
        pictureShowPicWidth = (display.getWidth() - getResources().getDimensionPixelSize(R.dimen.width_15) * 4) / 3;

        return pictureShowPicWidth;
    }

    private void showSortDeleteMenu() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lib_photo_dialog_adjust_menu, null, false);

        final Dialog dialog = new Dialog(getContext());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Pins the menu to the top-right corner, pushed down by the title bar height and in by
        // width_7.
        window.setGravity(Gravity.END | Gravity.TOP);
        window.setBackgroundDrawableResource(R.color.color_transparent);
        window.getAttributes().y = getResources().getDimensionPixelSize(R.dimen.title_height);
        window.getAttributes().x = getResources().getDimensionPixelSize(R.dimen.width_7);
        dialog.show();

        view.findViewById(R.id.tv_menu_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorting is refused under host control, and the menu stays open after the toast.
                if (needControlImageShow()) {
                    ToastUtil.toast(getContext(), getResources().getString(R.string.lib_photo_not_support));
                    return;
                }
                updateStatus(100);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_menu_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatus(101);
                dialog.dismiss();
            }
        });
    }

    private void showAddPictureSizeHint(int value) {
        mAddPictureSizeHint.setText(String.format(getString(R.string.lib_photo_success_import_picture_size), value));
        // Shows the hint, then fades it from fully opaque to transparent over 2000 ms.
        AnimationUtils.Alpha(1.0f, 0.0f, 2000, true, mAddPictureSizeHint);
    }

    private void showSortPictureHint() {
        mAddPictureSizeHint.setText(R.string.lib_photo_sort_picture_hint);
        AnimationUtils.Alpha(1.0f, 0.0f, 2000, true, mAddPictureSizeHint);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Drag handles only work in sort mode; in other modes the request is ignored.
        if (mCurrentStatus == 100) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    /**
     * Copies the working list into the committed list, so it must run after every change to the
     * working list that should survive a cancelled sort.
     */
    private void updateBitmapUrlList() {
        mBitmapUrlList.clear();
        mBitmapUrlList.addAll(mCacheBitmapUrlList);
        updateAdjustButton();
    }

    private void showDeleteDialog() {
        int selectSize = mAdapter.getDeleteItemSet().size();
        // Nothing happens with an empty selection. Confirming deletes the selected items and
        // returns to the initial mode. Cancel keeps delete mode and the selection.
        if (selectSize > 0) {
            PhotoBaseDialog photoBaseDialog = PhotoBaseDialog.newInstance(getContext(), new PhotoBaseDialog.CallBack() {
                @Override
                public void delete() {
                    dealDeleteStatus(true);
                }

                @Override
                public void cancel() {

                }
            }, R.string.lib_photo_sure, R.string.lib_photo_cancel);

            photoBaseDialog.setContent(String.format(getString(R.string.lib_photo_delete_some_dialog_content), selectSize));
        }
    }

    @Override
    public void onPictureCallBack(List<String> mPictureList) {
        if (CollectionUtil.isEmpty(mPictureList)) {
            return;
        }

        // Under host control, the new pictures are sent to the host's onDataBack, stamped with the
        // add position, and the local grid is left for the host to update.
        if (needControlImageShow()) {
            ArrayList<PictureEntity> pictureEntities = new ArrayList<>();
            for (String picture : mPictureList) {
                PictureEntity pictureEntity = new PictureEntity("", picture);
                pictureEntity.setAddPosition(mAddPosition);
                pictureEntities.add(pictureEntity);
            }
            PhotoMainActivity.getDataBack().onDataBack(pictureEntities);
        } else {
            for (String picture : mPictureList) {
                PictureEntity pictureEntity = new PictureEntity("", picture);
                pictureEntity.setAddPosition(mAddPosition);
                mCacheBitmapUrlList.add(pictureEntity);
            }

            // In no-sort-page mode, onBackPress delivers the list right away through
            // backWithResult and skips every grid update below.
            if (mNoSortPage) {
                onBackPress();
                return;
            } else {
                updateBitmapUrlList();
            }

            // The new items sit at the end of the list. With 3 pictures and 2 added, the size is
            // 5, so insertion is reported from 3 for 2 items. The last adapter item is then
            // refreshed as well.
            mAdapter.notifyItemRangeInserted(mCacheBitmapUrlList.size() - mPictureList.size(), mPictureList.size());
            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);

            showAddPictureSizeHint(mPictureList.size());

            // Only the camera path resets full-screen status; the gallery path in onSelect does
            // not.
            updateFullScreenStatus(false);
        }
    }

    /**
     * Same flow as onPictureCallBack for gallery picks, without the full-screen reset.
     */
    @Override
    public void onSelect(List<String> mPictureList) {
        if (CollectionUtil.isEmpty(mPictureList)) {
            return;
        }
        if (needControlImageShow()) {
            ArrayList<PictureEntity> pictureEntities = new ArrayList<>();
            for (String picture : mPictureList) {
                PictureEntity pictureEntity = new PictureEntity("", picture);
                pictureEntity.setAddPosition(mAddPosition);
                pictureEntities.add(pictureEntity);
            }
            PhotoMainActivity.getDataBack().onDataBack(pictureEntities);
        } else {
            for (String picture : mPictureList) {
                PictureEntity pictureEntity = new PictureEntity("", picture);
                pictureEntity.setAddPosition(mAddPosition);
                mCacheBitmapUrlList.add(pictureEntity);
            }

            if (mNoSortPage) {
                onBackPress();
                return;
            } else {
                updateBitmapUrlList();
            }

            mAdapter.notifyItemRangeInserted(mCacheBitmapUrlList.size() - mPictureList.size(), mPictureList.size());
            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);

            showAddPictureSizeHint(mPictureList.size());
        }
    }

    @Override
    public void onBackWithoutResultFromCamera() {
        // In no-sort-page mode there is no grid to return to, so a camera or gallery exit with no
        // result leaves the page too.
        if (mNoSortPage) {
            onBackPress();
        }
    }

    @Override
    public void onBackWithoutResultFromGallery() {
        if (mNoSortPage) {
            onBackPress();
        }
    }

    private void showAddPictureDialog(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.lib_photo_alert_dialog_add_picture, null, false);
        final Dialog dialog = new Dialog(context, R.style.fill_width_dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
        // Window attributes are applied after show so that the dialog spans the full screen width
        // and sits at the bottom.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = context.getResources().getDisplayMetrics().widthPixels;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(attributes);

        view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_dialog_take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startTakePicturePage();
            }
        });
        view.findViewById(R.id.btn_dialog_select_album_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startAlbumPage();
            }
        });
    }

    private void startTakePicturePage() {
        TakePicturePhotoFragment takePicturePhotoFragment = TakePicturePhotoFragment.newInstance(getAddMaxCount(), false);
        takePicturePhotoFragment.setImportPictureCallBack(this);
        takePicturePhotoFragment.showMe();
    }

    private void startAlbumPage() {
        GalleryFragment gallery = new GalleryFragment();
        gallery.setMaxCount(getAddMaxCount());
        gallery.setSelectListener(this);
        gallery.showMeAdd();
    }

    /**
     * Single choice allows 1 picture. Otherwise the limit is the remaining room, capped at 10. If
     * MAX_PICTURE_COUNT were 30, then 25 existing pictures allow 5 and 5 existing pictures allow
     * 10.
     */
    private int getAddMaxCount() {
        return isSingleChoice() ? 1 : (Constant.MAX_PICTURE_COUNT - mBitmapUrlList.size() < 10 ?
                Constant.MAX_PICTURE_COUNT - mBitmapUrlList.size() : 10);
    }

    @Override
    public void clickAddButton(View view, int position) {
        // Adding only works in the initial mode. The clicked position is saved first so that both
        // the single-choice path and the limit check see it.
        if (mCurrentStatus != 102) {
            return;
        }
        mAddPosition = position;
        if (isSingleChoice()) {
            showAddPictureDialog(getContext());
            return;
        }
        // Once the committed list reaches the maximum, a notice with only a confirm button (the
        // second label is -1) replaces the add dialog. Single choice never reaches this check.
        if (Constant.MAX_PICTURE_COUNT <= mBitmapUrlList.size()) {
            PhotoBaseDialog.newInstance(getContext(), new PhotoBaseDialog.CallBack() {
                @Override
                public void delete() {

                }

                @Override
                public void cancel() {

                }
            }, R.string.lib_photo_sure, -1).setContent(String.format(getString(R.string.lib_photo_max_upload_picture_hint), mTitle, Constant.MAX_PICTURE_COUNT));
        } else {
            showAddPictureDialog(getContext());
        }
    }

    @Override
    public void clickDeleteButton(int position, boolean select) {
        updateDeleteSelectSize();
    }

    @Override
    public void onShowPictureBack() {
        updateBitmapUrlList();
    }

    private void updateDeleteSelectSize() {
        if (mCurrentStatus == 101) {
            // Only in delete mode; a null selection set counts as 0.
            int size = mAdapter.getDeleteItemSet() == null ? 0 : mAdapter.getDeleteItemSet().size();
            mTitleBar.setTitle(getString(R.string.lib_photo_has_select_picture_size, size));
        }
    }

    public void setDataBack(OnDataBack dataBack) {
        this.mDataBack = dataBack;
    }

    public interface OnDataBack {
        void onDataBack(List<PictureEntity> photoEntityList);
    }

    /**
     * Each of these host checks is false when PhotoMainActivity has no callback or the callback is
     * not an OnDataBack2.
     */
    private boolean needControlImageShow() {
        PhotoMainActivity.OnDataBack dataBack = PhotoMainActivity.getDataBack();
        return dataBack != null && dataBack instanceof PhotoMainActivity.OnDataBack2
                && ((PhotoMainActivity.OnDataBack2) dataBack).needControlImageShow();
    }

    private void setUpdateListener() {
        PhotoMainActivity.OnDataBack dataBack = PhotoMainActivity.getDataBack();
        if (dataBack != null && dataBack instanceof PhotoMainActivity.OnDataBack2) {
            ((PhotoMainActivity.OnDataBack2) dataBack).sendUpdateListener(new PhotoMainActivity.IUpdateListener() {
                @Override
                public void onUpdate(List<PictureEntity> pictureEntities) {
                    if (mAdapter != null) {
                        // The host's list object becomes the working list itself, is copied into
                        // the committed list and is set straight on the adapter, followed by a
                        // full redraw.
                        mCacheBitmapUrlList = pictureEntities;
                        updateBitmapUrlList();
                        mAdapter.mBitmapUrlList = pictureEntities;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private boolean isSingleChoice() {
        PhotoMainActivity.OnDataBack dataBack = PhotoMainActivity.getDataBack();
        return dataBack != null && dataBack instanceof PhotoMainActivity.OnDataBack2
                && ((PhotoMainActivity.OnDataBack2) dataBack).isSingleChoice();
    }
}
