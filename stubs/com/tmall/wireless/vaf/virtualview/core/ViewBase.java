// Stand-in for the virtual-view engine (outside library): one node of a card built from a template (plain JSON here), bound to JSON data.
package com.tmall.wireless.vaf.virtualview.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.event.EventData;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ViewBase {
    protected final VafContext mContext;
    protected JSONObject mTemplate = new JSONObject();
    protected View mNativeView;
    protected ViewBase mParent;
    private View mContainer;
    private String mAction;
    private final Layout.Params mParams = new Layout.Params();

    public ViewBase(VafContext context) {
        mContext = context;
    }

    /**
     * Attributes: width/height (px, -1 match, -2 wrap), margin [l,t,r,b], action (an event id or
     * expression); a view with an action sends click (type 0) and long-click (type 4) events.
     */
    public void setTemplate(JSONObject template) {
        mTemplate = template;
        mNativeView = createNativeView(mContext.getContext());
        mParams.mLayoutWidth = template.optInt("width", ViewGroup.LayoutParams.MATCH_PARENT);
        mParams.mLayoutHeight = template.optInt("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        org.json.JSONArray margin = template.optJSONArray("margin");
        if (margin != null && margin.length() == 4) {
            mParams.mLayoutMarginLeft = margin.optInt(0);
            mParams.mLayoutMarginTop = margin.optInt(1);
            mParams.mLayoutMarginRight = margin.optInt(2);
            mParams.mLayoutMarginBottom = margin.optInt(3);
        }
        if (template.has("action")) {
            mNativeView.setOnClickListener(v -> emit(0, v));
            mNativeView.setOnLongClickListener(v -> emit(4, v));
        }
    }

    protected View createNativeView(Context context) {
        return new View(context);
    }

    private boolean emit(int type, View view) {
        return mContext.getEventManager().emit(type, new EventData(mContext, this, view));
    }

    public void setVData(Object data) {
        Object action = ViewCache.resolve(mTemplate.optString("action", null), data);
        mAction = action == null ? null : String.valueOf(action);
        onBind(data);
    }

    protected void onBind(Object data) {
    }

    public String getAction() {
        return mAction;
    }

    public View getNativeView() {
        return mNativeView;
    }

    public ViewBase getParent() {
        return mParent;
    }

    public View getDisplayViewContainer() {
        return mContainer;
    }

    void setDisplayViewContainer(View container) {
        mContainer = container;
    }

    /**
     * Makes this tree a child of another node shown in the given container.
     */
    public void attachTo(ViewBase parent, View container) {
        mParent = parent;
        setDisplayViewContainer(container);
    }

    public Layout.Params getComLayoutParams() {
        return mParams;
    }

    /**
     * Each grid's items expression with its default item template, over this whole tree.
     */
    public Map<String, String> getGridAttrs() {
        Map<String, String> attrs = new LinkedHashMap<>();
        collectGridAttrs(attrs);
        return attrs;
    }

    protected void collectGridAttrs(Map<String, String> attrs) {
    }

    public boolean isHasGridChild() {
        return !getGridAttrs().isEmpty();
    }

    public interface IBuilder {
        ViewBase build(VafContext context, ViewCache viewCache);
    }
}
