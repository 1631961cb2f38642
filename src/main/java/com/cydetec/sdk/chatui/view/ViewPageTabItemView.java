/*
 * Tab item built in code: a 15sp label above a small blue bar. setTabSelected styles the label and
 * shows or hides the bar as two separate choices.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分页标签：文字加下方指示条；选中时文字加粗变深。
 */
public class ViewPageTabItemView extends LinearLayout {

    private final TextView mTextView;
    private final View mIndicator;

    public ViewPageTabItemView(Context context) {
        this(context, null);
    }

    public ViewPageTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        mTextView = new TextView(context);
        mTextView.setTextSize(15);
        mTextView.setPadding(0, (int) (10 * density), 0, (int) (6 * density));
        addView(mTextView);
        mIndicator = new View(context);
        mIndicator.setBackgroundColor(0xFF3072F6);
        // The bar is 20dp by 3dp, for example 60x9px at density 3.
        addView(mIndicator, new LayoutParams((int) (20 * density), (int) (3 * density)));
        // The tab starts in the unselected style with the bar hidden.
        setTabSelected(false, false);
    }

    public void setTabText(CharSequence text) {
        mTextView.setText(text);
    }

    /**
     * @param selected      文字是否为选中样式
     * @param showIndicator 是否显示下方指示条
     */
    public void setTabSelected(boolean selected, boolean showIndicator) {
        mTextView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        mTextView.setTextColor(selected ? 0xFF222222 : 0xFF999999);
        // INVISIBLE and not GONE keeps the bar's space, so the tab height stays the same when
        // selection moves.
        mIndicator.setVisibility(showIndicator ? VISIBLE : INVISIBLE);
    }
}
