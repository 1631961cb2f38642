/*
 * A full-size ViewPager with a row of page dots at the bottom center, built in code.
 * setPagerAdapter rebuilds the dots from the given count and highlights the current page, and the
 * internal page listener and setPagerIndex keep that highlight in step with the pager. The dot
 * count comes from the count argument, not the adapter, so pages beyond it highlight no dot.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 图片浏览：左右翻页的 ViewPager，底部一排页码点。
 */
public class ImageBrowser extends FrameLayout {

    private final ViewPager mViewPager;
    private final LinearLayout mPoints;

    public ImageBrowser(Context context) {
        this(context, null);
    }

    public ImageBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // a pager of fragments finds its container by id
        mViewPager.setId(generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPoints = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 16 dp above the bottom edge.
        params.bottomMargin = (int) (16 * getResources().getDisplayMetrics().density);
        addView(mPoints, params);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    /**
     * @param count      页数（页码点的个数）
     * @param showPoints 是否显示页码点
     */
    public void setPagerAdapter(PagerAdapter adapter, int count, boolean showPoints) {
        // Old dots are cleared so repeated calls do not stack them.
        mPoints.removeAllViews();
        for (int i = 0; i < count; i++) {
            mPoints.addView(new PageViewPointView(getContext()));
        }
        setPointsVisible(showPoints);
        mViewPager.setAdapter(adapter);
        // Runs after the dots exist so the current page's dot is marked right away.
        selectPoint(mViewPager.getCurrentItem());
    }

    public void setPointsVisible(boolean visible) {
        mPoints.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPagerIndex(int index) {
        // Jumps without animation and marks the dot directly as well.
        mViewPager.setCurrentItem(index, false);
        selectPoint(index);
    }

    private void selectPoint(int position) {
        for (int i = 0; i < mPoints.getChildCount(); i++) {
            ((PageViewPointView) mPoints.getChildAt(i)).setPointSelected(i == position);
        }
    }
}
