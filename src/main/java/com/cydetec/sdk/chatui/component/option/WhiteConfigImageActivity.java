/*
 * Shows a full-screen pager over a list of image entries with a "current/total" counter, closing
 * when an image is tapped. buildIntentExtras packs titles and image data, returning null when
 * there is no data. setupView reads them back, stops early if data is missing, and wires
 * ImageBrowser to a ChatImageBrowseAdapter that gets this activity as tap and long-click listener.
 * Each page change updates the counter through setupCurrentPageIndex, and titles go to a view that
 * is kept hidden.
 */
package com.cydetec.sdk.chatui.component.option;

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

/**
 * 白名单的图片预览
 */
public class WhiteConfigImageActivity extends ChatUiBaseActivity implements PhotoViewAttacher.OnViewTapListener,
        ViewPager.OnPageChangeListener,
        View.OnLongClickListener {

    private TextView mTitleTextView;
    private ImageBrowser mImageBrowser;
    private TextView mIndexTextView;
    private TextView mNumberTextView;
    private ImageView mMenuImageView;

    private int mPageIndex;

    private List<String> mTitles;
    private List<String> mData;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen flags are set on the window before super.onCreate and the content view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView();
        setupView(getIntent().getExtras());
    }

    /**
     * Returns null for null or empty data, so callers must check before launching; titles may be
     * null or shorter than data.
     */
    public static Bundle buildIntentExtras(ArrayList<String> titles,
                                           ArrayList<String> data) {
        if (CollectionUtils.isEmpty(data)) {
            return null;
        }
        Bundle extras = new Bundle();
        extras.putStringArrayList("info", titles);
        extras.putStringArrayList("data", data);
        return extras;
    }

    /**
     * Protected so a subclass can supply a different layout; setupView still looks up these ids,
     * so any replacement layout must contain them.
     */
    protected void setContentView() {
        setContentView(R.layout.chatui_activity_image_browse);
    }

    /**
     * With no extras or empty data the views stay unbound and the pager shows nothing.
     */
    protected void setupView(Bundle extras) {
        if (extras == null) {
            return;
        }
        mTitles = extras.getStringArrayList("info");
        mData = extras.getStringArrayList("data");
        mPageIndex = 0;
        if (CollectionUtil.isEmpty(mData)) {
            return;
        }

        mTitleTextView = findView(R.id.tv_title);
        mImageBrowser = findView(R.id.imageBrowser);
        mIndexTextView = findView(R.id.tv_index);
        mNumberTextView = findView(R.id.tv_number);

        mMenuImageView = findView(R.id.btn_menu);
        mMenuImageView.setVisibility(View.GONE);

        mTitleTextView.setVisibility(View.GONE);
        mImageBrowser.setPointsVisible(false); // 不显示ViewPager底部的点
        mImageBrowser.addOnPageChangeListener(this);
        mImageBrowser.setPagerAdapter(new ChatImageBrowseAdapter(this, mData, this, this),
                mData.size(), false);
        mImageBrowser.setPagerIndex(mPageIndex);

        // Total part of the counter; with 5 images and the first page selected the two views read
        // "1" and "/5".
        mNumberTextView.setText("/" + mData.size());

        setupCurrentPageIndex(mPageIndex);
    }

    /**
     * 设置当前页的标题和索引
     */
    protected void setupCurrentPageIndex(int postion) {
        setImageTitle(postion);
        // Pager positions are zero-based, so position 2 displays as 3.
        mIndexTextView.setText(String.valueOf(postion + 1));
    }

    protected void setImageTitle(int postion) {
        // Pages past the end of the title list leave the previous title unchanged.
        if (mTitles != null && mTitles.size() > postion) {
            mTitleTextView.setText(StringUtil.trim(mTitles.get(postion)));
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Any tap on an image closes the browser.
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
    public boolean onLongClick(View v) {
        // Consumes the long press while the page is alive; once finishing or destroyed it returns
        // false so the press is not consumed.
        if (isDestroyed() || isFinishing()) {
            return false;
        }
        return true;
    }
}
