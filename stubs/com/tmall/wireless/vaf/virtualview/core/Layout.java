// Stand-in for the virtual-view engine (outside library): a row ("orientation":"h") or column of child nodes ("children").
package com.tmall.wireless.vaf.virtualview.core;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tmall.wireless.vaf.framework.VafContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unlike the engine, where Layout is abstract and each layout kind is a subclass, this stub is
 * concrete and serves as every row or column node.
 */
public class Layout extends ViewBase {
    private final List<ViewBase> mSubViews = new ArrayList<>();

    public Layout(VafContext context) {
        super(context);
    }

    @Override
    protected View createNativeView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation("h".equals(mTemplate.optString("orientation")) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        return layout;
    }

    @Override
    public void setTemplate(JSONObject template) {
        super.setTemplate(template);
        JSONArray children = template.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            ViewBase child = mContext.getViewManager().getViewFactory().create(children.optJSONObject(i));
            child.mParent = this;
            mSubViews.add(child);
            Params p = child.getComLayoutParams();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(p.mLayoutWidth, p.mLayoutHeight);
            lp.setMargins(p.mLayoutMarginLeft, p.mLayoutMarginTop, p.mLayoutMarginRight, p.mLayoutMarginBottom);
            ((LinearLayout) mNativeView).addView(child.getNativeView(), lp);
        }
    }

    public List<ViewBase> getSubViews() {
        return mSubViews;
    }

    @Override
    void setDisplayViewContainer(View container) {
        super.setDisplayViewContainer(container);
        for (ViewBase child : mSubViews) {
            child.setDisplayViewContainer(container);
        }
    }

    @Override
    protected void onBind(Object data) {
        for (ViewBase child : mSubViews) {
            child.setVData(data);
        }
    }

    @Override
    protected void collectGridAttrs(Map<String, String> attrs) {
        for (ViewBase child : mSubViews) {
            child.collectGridAttrs(attrs);
        }
    }

    public static class Params {
        public int mLayoutWidth;
        public int mLayoutHeight;
        public int mLayoutMarginLeft;
        public int mLayoutMarginTop;
        public int mLayoutMarginRight;
        public int mLayoutMarginBottom;
    }
}
