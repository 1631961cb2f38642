/*
 * A GridView whose onMeasure replaces the height spec with a very large AT_MOST value. The grid
 * then measures to fit every row, so wrap_content height shows the full content even inside a
 * scrolling parent.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FilterGridView extends GridView {

    public FilterGridView(Context context) {
        super(context);
    }

    public FilterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FilterGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 重写measure方法,使得height为wrap_content生效
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift by 2 keeps the size clear of the two high bits that MeasureSpec uses for the
        // mode.
        int inverseMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, inverseMeasureSpec);
    }
}
