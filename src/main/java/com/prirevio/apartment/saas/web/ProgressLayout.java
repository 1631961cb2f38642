/*
 * A RelativeLayout that switches between its own child views, treated as the content, and four
 * placeholder screens: loading, no data, network error and load failed. Each placeholder is
 * inflated on its first show call from a layout id read in init. It is then tagged so the addView
 * override keeps it out of contentViews, centred, and afterwards only toggled between VISIBLE and
 * GONE. Every public show method records currentState, reveals one placeholder and hides the
 * content and the other placeholders (showLoading(false) only reveals the loading view). The is*
 * queries and canScrollVertically read that recorded state.
 */
package com.prirevio.apartment.saas.web;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirevio.apartment.saas.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ProgressLayout extends RelativeLayout {
    /**
     * State codes stored in currentState and compared by the is* queries; each show method sets
     * exactly one of them.
     */
    public static int LOADING = 1;
    public static int NO_CONTENT = 2;
    public static int CONTENT = 3;
    public static int NETWORK_ERROR = 4;
    public static int FAILED = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LAYOUT_TYPE {
    }

    /**
     * Tags set on the inflated placeholders; addView compares a child's tag with these to tell
     * placeholders from content. The failed view reuses ERROR_TAG.
     */
    private static final String LOADING_TAG = "ProgressLayout.loading_tag";
    private static final String NONE_TAG = "ProgressLayout.no_tag";
    private static final String ERROR_TAG = "ProgressLayout.error_tag";

    /**
     * Fallback layouts used when the XML gives no resource for a placeholder.
     */
    private static final int defaultLoadingId = R.layout.progresslayout_loading;
    private static final int defaultNoContentId = R.layout.progresslayout_no_data;
    private static final int defaultNetErrorId = R.layout.progresslayout_no_net;
    private static final int defaultFailedId = R.layout.progresslayout_load_failed;
    private LayoutInflater layoutInflater;
    /**
     * Children added by XML inflation or by callers, in insertion order. Only these are hidden or
     * shown by setContentVisibility, and the first one answers canScrollVertically.
     */
    private List<View> contentViews = new ArrayList<>();

    private View loadingGroup;
    private View noContentGroup;
    private View networkErrorGroup;
    private View failedGroup;

    private int loadingId;
    private int noContentId;
    private int networkErrorId;
    private int failedId;
    private String mNoContentInfo;
    private String mNoContentTitle;
    private NoContentHolder mNoContentHolder;
    /**
     * Starts as NO_CONTENT even though no placeholder has been inflated yet, so isNoContent() is
     * true before any show call.
     */
    private int currentState = NO_CONTENT;
    public OnClickListener mOnRetryClickListener;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor init is skipped, so the inflater and layout ids stay unset there.
        if (isInEditMode()) {
            return;
        }
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressLayout);
        if (typedArray == null) {
            return;
        }
        // Each index picks an entry of the R.styleable.ProgressLayout array, and an attribute
        // absent from the XML yields the default layout. recycle in finally releases the
        // TypedArray even if a lookup throws.
        try {
            // save attr
            loadingId = typedArray.getResourceId(1, defaultLoadingId);
            noContentId = typedArray.getResourceId(3, defaultNoContentId);
            networkErrorId = typedArray.getResourceId(2, defaultNetErrorId);
            failedId = typedArray.getResourceId(0, defaultFailedId);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The child is always attached first; the tag check only decides whether it is also
        // tracked as content. The placeholders reach here too, because addView(View, LayoutParams)
        // in the show methods forwards to this overload, so without their tags they would be
        // hidden along with the content.
        super.addView(child, index, params);
        if (null != child.getTag() && (child.getTag().equals(LOADING_TAG)
                || child.getTag().equals(NONE_TAG) || child.getTag().equals(ERROR_TAG))) {
            return;
        }
        contentViews.add(child);
    }

    public void showLoading() {
        showLoading(true);
    }

    /**
     * With change false only the loading view is shown or raised. The content and any other
     * placeholder stay as they are, so the spinner overlays the current screen while currentState
     * still becomes LOADING.
     */
    public void showLoading(boolean change) {
        currentState = LOADING;
        if (change) {
            hideNoContentView();
            hideNetErrorView();
            hideFailedView();
            setContentVisibility(false);
        }
        showLoadingView();
    }

    public void showNone() {
        showNone(null);
    }

    /**
     * info overrides the text set by setNoContentInfo for this call only; null falls back to that
     * text.
     */
    public void showNone(String info) {
        currentState = NO_CONTENT;
        showNoneView(info);
        hideLoadingView();
        hideNetErrorView();
        hideFailedView();
        setContentVisibility(false);
    }

    public void showNetError() {
        currentState = NETWORK_ERROR;
        showNetErrorView();
        hideLoadingView();
        hideNoContentView();
        hideFailedView();
        setContentVisibility(false);
    }
    
    public void showFailed() {
        currentState = FAILED;
        showFailedView();
        hideLoadingView();
        hideNoContentView();
        hideNetErrorView();
        setContentVisibility(false);
    }

    public void showContent() {
        currentState = CONTENT;
        hideLoadingView();
        hideNoContentView();
        hideNetErrorView();
        hideFailedView();
        setContentVisibility(true);
    }

    //获取当前的布局状态
    public int getCurrentState() {
        return currentState;
    }

    private void showLoadingView() {
        if (loadingGroup == null) {
            // Inflating against this parent without attaching gives the view
            // RelativeLayout.LayoutParams, which the cast and the CENTER_IN_PARENT rule rely on.
            // Being added last, it is drawn above the content.
            loadingGroup = layoutInflater.inflate(loadingId, this, false);
            loadingGroup.setTag(LOADING_TAG);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingGroup.getLayoutParams();
            layoutParams.addRule(CENTER_IN_PARENT, TRUE);
            addView(loadingGroup, layoutParams);
        } else {
            loadingGroup.setVisibility(VISIBLE);
            // A reused view keeps its old child index, so bringToFront moves it above children
            // added since, which matters when showLoading(false) overlays the content.
            loadingGroup.bringToFront();
        }
    }

    private void showNoneView(String info) {
        if (noContentGroup == null) {
            noContentGroup = layoutInflater.inflate(noContentId, this, false);
            noContentGroup.setTag(NONE_TAG);
            // The holder is built once together with the view, so later calls reuse the same
            // lookups.
            mNoContentHolder = new NoContentHolder(noContentGroup);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noContentGroup.getLayoutParams();
            layoutParams.addRule(CENTER_IN_PARENT, TRUE);
            addView(noContentGroup, layoutParams);
        } else {
            noContentGroup.setVisibility(VISIBLE);
        }

        // Text precedence is the info argument, then mNoContentInfo, then R.string.data_empty. For
        // example, after setNoContentInfo("A"), showNone() shows A and showNone("B") shows B.
        if (mNoContentHolder.mTextContent != null) {
            if (info == null && mNoContentInfo == null) {  //默认
                mNoContentHolder.mTextContent.setText(R.string.data_empty);
            } else {  //自定义文字
                mNoContentHolder.mTextContent.setText(info == null ? mNoContentInfo : info);
            }
        }
        // A non-empty title shows the title and hides the image; an empty or null title does the
        // reverse.
        if (!TextUtils.isEmpty(mNoContentTitle)) {  //自定义title
            mNoContentHolder.showNoDataTitle(mNoContentTitle);
        } else {  //不使用自定义title
            mNoContentHolder.hideNoDataTitle();
        }
    }

    private void showNetErrorView() {
        if (networkErrorGroup == null) {
            networkErrorGroup = layoutInflater.inflate(networkErrorId, this, false);
            networkErrorGroup.setTag(ERROR_TAG);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) networkErrorGroup.getLayoutParams();
            layoutParams.addRule(CENTER_IN_PARENT, TRUE);
            addView(networkErrorGroup, layoutParams);
            // The listener is attached here only at creation; a listener set later is applied by
            // setOnRetryClickListener instead.
            if (null != mOnRetryClickListener) {
                networkErrorGroup.setOnClickListener(mOnRetryClickListener);
            }
        } else {
            networkErrorGroup.setVisibility(VISIBLE);
        }
    }

    private void showFailedView() {
        if (failedGroup == null) {
            failedGroup = layoutInflater.inflate(failedId, this, false);
            failedGroup.setTag(ERROR_TAG);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) failedGroup.getLayoutParams();
            layoutParams.addRule(CENTER_IN_PARENT, TRUE);
            addView(failedGroup, layoutParams);
        } else {
            failedGroup.setVisibility(VISIBLE);
        }
    }

    private void hideLoadingView() {
        // Views that were never inflated are left alone, so hiding needs no earlier show.
        if (loadingGroup != null && loadingGroup.getVisibility() != GONE) {
            loadingGroup.setVisibility(GONE);
        }
    }

    private void hideNoContentView() {
        if (noContentGroup != null && noContentGroup.getVisibility() != GONE) {
            noContentGroup.setVisibility(GONE);
        }
    }

    private void hideNetErrorView() {
        if (networkErrorGroup != null && networkErrorGroup.getVisibility() != GONE) {
            networkErrorGroup.setVisibility(GONE);
        }
    }

    private void hideFailedView() {
        if (failedGroup != null && failedGroup.getVisibility() != GONE) {
            failedGroup.setVisibility(GONE);
        }
    }

    public boolean isLoading() {
        return currentState == LOADING;
    }

    public boolean isNoContent() {
        return currentState == NO_CONTENT;
    }

    public boolean isContent() {
        return currentState == CONTENT;
    }

    public boolean isFailed() {
        return currentState == FAILED;
    }

    public boolean isNetworkError() {
        return currentState == NETWORK_ERROR;
    }

    /**
     * 设置contentView的是否显示
     *
     * @param visibility true是显示，false是隐藏
     */
    private void setContentVisibility(boolean visibility) {
        for (View contentView : contentViews) {
            // GONE rather than INVISIBLE, so hidden content takes no space in the layout.
            contentView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * Read on the next showNone call; a no-data view already on screen is not updated.
     */
    public void setNoContentInfo(String content) {
        mNoContentInfo = content;
    }

    public void setNoContentTitle(String title) {
        mNoContentTitle = title;
    }


    /**
     * 重写以支持嵌套滑动
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // While content is showing, the first content child answers, so a nested scrolling parent
        // sees that child's scroll range. In any other state the layout's own answer is used.
        if (currentState == CONTENT && !contentViews.isEmpty()) {
            return contentViews.get(0).canScrollVertically(direction);
        }
        return super.canScrollVertically(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Also updates a network-error view that is already inflated, so this call may come before or
     * after showNetError. The failed view gets no listener.
     */
    public void setOnRetryClickListener(OnClickListener onClickListener) {
        mOnRetryClickListener = onClickListener;
        if (null != networkErrorGroup) {
            networkErrorGroup.setOnClickListener(mOnRetryClickListener);
        }
    }

    /**
     * Looks up the optional image, message and title inside the no-content layout. A missing id
     * gives null, which the null checks then skip.
     */
    class NoContentHolder {
        ImageView mImg;
        TextView mTextContent;
        TextView mTextTitle;

        NoContentHolder(View view) {
            mImg = view.findViewById(R.id.iv_no_data);
            mTextContent = view.findViewById(R.id.tv_no_data);
            mTextTitle = view.findViewById(R.id.tv_no_data_title);
        }

        void showNoDataTitle(String title) {
            // Reads through the outer mNoContentHolder field, which holds this same instance once
            // showNoneView has built it.
            if (mNoContentHolder.mTextTitle != null) {
                mNoContentHolder.mTextTitle.setText(title);
                mNoContentHolder.mTextTitle.setVisibility(View.VISIBLE);
            }
            if (mNoContentHolder.mImg != null) {
                mNoContentHolder.mImg.setVisibility(View.GONE);
            }
        }

        void hideNoDataTitle() {
            if (mNoContentHolder.mTextTitle != null) {
                mNoContentHolder.mTextTitle.setVisibility(View.GONE);
            }
            if (mNoContentHolder.mImg != null) {
                mNoContentHolder.mImg.setVisibility(View.VISIBLE);
            }
        }
    }
}
