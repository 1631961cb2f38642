/*
 * Shows a full-screen, swipeable viewer for report images. The viewer is built from the lists that
 * buildIntentExtras packs under the keys "info", "data" and "index". setupView fills an
 * ImageBrowser pager starting at the given index and shows a one-based counter such as "2" beside
 * "/4". onPageSelected keeps that counter current. Tapping an image finishes the activity, and the
 * title and menu views are hidden.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.adapter.ChatImageBrowseAdapter;
import com.cydetec.sdk.chatui.view.ImageBrowser;
import com.cydetec.sdk.chatui.view.photoview.PhotoViewAttacher;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonConvAccuseImageActivity extends ChatUiBaseActivity implements
        PhotoViewAttacher.OnViewTapListener,
        ViewPager.OnPageChangeListener,
        View.OnLongClickListener {

    private ImageBrowser mImageBrowser;

    private ImageView mMenuImageView;
    private TextView mIndexTextView;
    private TextView mNumberTextView;
    private TextView mTitleTextView;
    private List<String> mTitles;
    private List<String> mData;
    private int mPageIndex;

    /**
     * Returns null for an empty or null image list; otherwise clickPosition becomes the starting
     * page.
     */
    public static Bundle buildIntentExtras(ArrayList<String> titles, ArrayList<String> imageInfoList, int clickPosition) {
        if (CollectionUtils.isEmpty(imageInfoList)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("info", titles);
        bundle.putStringArrayList("data", imageInfoList);
        bundle.putInt("index", clickPosition);
        return bundle;
    }

    @Override
    public boolean onLongClick(View v) {
        // Reports the long press as consumed only while the activity is still alive.
        return !isDestroyed() && !isFinishing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView();
        setupView(getIntent().getExtras());
    }

    protected void setContentView() {
        setContentView(R.layout.chatui_activity_image_browse);
    }

    protected void setupView(Bundle extras) {
        // With no extras, or an empty data list below, nothing is wired up and the screen stays
        // blank.
        if (extras == null) {
            return;
        }
        mTitles = extras.getStringArrayList("info");
        mData = extras.getStringArrayList("data");
        mPageIndex = extras.getInt("index", 0);
        if (CollectionUtil.isEmpty(mData)) {
            return;
        }

        mTitleTextView = (TextView) findView(R.id.tv_title);
        mImageBrowser = (ImageBrowser) findView(R.id.imageBrowser);
        mIndexTextView = (TextView) findView(R.id.tv_index);
        mNumberTextView = (TextView) findView(R.id.tv_number);
        mMenuImageView = (ImageView) findView(R.id.btn_menu);

        mMenuImageView.setVisibility(View.GONE);
        mTitleTextView.setVisibility(View.GONE);
        mImageBrowser.setPointsVisible(false);
        mImageBrowser.addOnPageChangeListener(this);
        // The activity itself is passed as the listener arguments, so taps on an image reach
        // onViewTap.
        mImageBrowser.setPagerAdapter(new ChatImageBrowseAdapter(this, mData, this, this), mData.size(), false);
        mImageBrowser.setPagerIndex(mPageIndex);
        // Total shown as "/N"; with four images and index 1, the labels read "2" and "/4".
        mNumberTextView.setText("/" + mData.size());
        setupCurrentPageIndex(mPageIndex);
    }

    protected void setupCurrentPageIndex(int currentPageIndex) {
        setImageTitle(currentPageIndex);
        mIndexTextView.setText(String.valueOf(currentPageIndex + 1));
    }

    protected void setImageTitle(int currentPageIndex) {
        // Titles are optional and may be shorter than the image list; out-of-range indexes leave
        // the title unchanged.
        if (mTitles != null && mTitles.size() > currentPageIndex) {
            mTitleTextView.setText(StringUtil.trim(mTitles.get(currentPageIndex)));
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mPageIndex = position;
        setupCurrentPageIndex(mPageIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
