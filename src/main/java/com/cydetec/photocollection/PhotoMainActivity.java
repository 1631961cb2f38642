/*
 * Builds the photo activity's start intent and shows the sort page in a full-screen black
 * container, passing the list it returns to the caller's OnDataBack. The callback is kept in a
 * static field, not in the intent, so getStartActivityIntent must run before the activity starts.
 * It survives recreation and is dropped only when the activity finishes. Back presses go first to
 * the page on top, then to ReplaceFragmentHelper, which pops a page or closes the activity.
 */
package com.cydetec.photocollection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Hosts a photo set: the sort page, opening the camera or the album first when asked. The list is
 * handed back through the OnDataBack given at start.
 */
public class PhotoMainActivity extends FragmentActivity {
    private static final String KEY_LIST = "key_picture_list";
    private static final String KEY_PAGE_NAME = "key_page_name";
    private static final String KEY_MAX_COUNT = "key_max_count";
    private static final String KEY_EDITABLE = "key_editable";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_NO_SORT_PAGE = "key_no_sort_page";

    /**
     * Shared by every instance. Each getStartActivityIntent call replaces it, so only the last
     * caller receives the result.
     */
    private static OnDataBack sDataBack;

    /**
     * @param maxCount   most pictures the set may hold
     * @param position   the item the page is opened for (kept with the start intent)
     * @param noSortPage hand the pictures back as soon as they are added
     */
    public static Intent getStartActivityIntent(ArrayList<PictureEntity> list, PageName pageName, int maxCount,
                                                int position, Activity activity, boolean editable,
                                                OnDataBack dataBack, String title, boolean noSortPage) {
        sDataBack = dataBack;
        Intent intent = new Intent(activity, PhotoMainActivity.class);
        intent.putParcelableArrayListExtra(KEY_LIST, list);
        intent.putExtra(KEY_PAGE_NAME, pageName);
        intent.putExtra(KEY_MAX_COUNT, maxCount);
        intent.putExtra("key_position", position);
        intent.putExtra(KEY_EDITABLE, editable);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_NO_SORT_PAGE, noSortPage);
        return intent;
    }

    public static OnDataBack getDataBack() {
        return sDataBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.activity_photo_main);
        container.setBackgroundColor(0xFF000000);
        setContentView(container);
        // ReplaceFragmentHelper must point at this activity before any page is shown, because it
        // places pages in the container set just above.
        ImageManager.init(getApplicationContext());
        ReplaceFragmentHelper.getInstance().init(this);
        Intent intent = getIntent();
        // This is a process-wide limit, and without the extra the previous value stays. For
        // example, maxCount 9 sets it to 9 for everything that reads Constant.MAX_PICTURE_COUNT.
        Constant.MAX_PICTURE_COUNT = intent.getIntExtra(KEY_MAX_COUNT, Constant.MAX_PICTURE_COUNT);
        if (savedInstanceState != null) {
            // The restored sort page keeps its pictures but not its callback, so it gets it again.
            Fragment sort = getSupportFragmentManager().findFragmentByTag(SortPicturePhotoFragment.class.getSimpleName());
            if (sort instanceof SortPicturePhotoFragment) {
                ((SortPicturePhotoFragment) sort).setDataBack(new SortPicturePhotoFragment.OnDataBack() {
                    @Override
                    public void onDataBack(List<PictureEntity> photoEntityList) {
                        if (sDataBack != null) {
                            sDataBack.onDataBack(photoEntityList);
                        }
                    }
                });
            }
            // The fragment manager restores the pages itself, so creating a new sort page here
            // would stack a second one.
            return;
        }
        // On a first start the sort page gets its values from the intent: the list, the page, the
        // editable flag (default true), the title and the no-sort-page flag (default false).
        ArrayList<PictureEntity> list = intent.getParcelableArrayListExtra(KEY_LIST);
        SortPicturePhotoFragment fragment = SortPicturePhotoFragment.newInstance(list,
                (PageName) intent.getSerializableExtra(KEY_PAGE_NAME), intent.getBooleanExtra(KEY_EDITABLE, true),
                intent.getStringExtra(KEY_TITLE), intent.getBooleanExtra(KEY_NO_SORT_PAGE, false));
        // The wrapper reads sDataBack at call time, so once the callback is cleared the result is
        // simply dropped.
        fragment.setDataBack(new SortPicturePhotoFragment.OnDataBack() {
            @Override
            public void onDataBack(List<PictureEntity> photoEntityList) {
                if (sDataBack != null) {
                    sDataBack.onDataBack(photoEntityList);
                }
            }
        });
        fragment.showMe();
    }

    @Override
    public void onBackPressed() {
        // The page in the container gets the first chance, and a true from its onBackPress means
        // it handled back itself.
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.activity_photo_main);
        if (top instanceof BasePhotoFragment && ((BasePhotoFragment) top).onBackPress()) {
            return;
        }
        // Otherwise one page is popped, or the activity finishes when only one page remains.
        ReplaceFragmentHelper.getInstance().onBackPress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish clears the callback. A rotation or other recreation keeps it for the
        // restored sort page.
        if (isFinishing()) {
            sDataBack = null;
        }
    }

    public interface OnDataBack {
        void onDataBack(List<PictureEntity> photoEntityList);
    }

    /**
     * A host that keeps the pictures itself and decides about back, deletion and updates.
     */
    public interface OnDataBack2 extends OnDataBack {
        boolean interceptBackEvent();

        boolean needControlImageShow();

        void onDeleteImages(Set<Integer> deleteItems);

        void sendUpdateListener(IUpdateListener listener);

        boolean isSingleChoice();
    }

    public interface IUpdateListener {
        void onUpdate(List<PictureEntity> pictureEntities);
    }
}
