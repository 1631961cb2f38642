// Stand-in for the virtual-view engine (outside library): a grid whose items ("gridItems" expression) each show the
// template named by the item's "gridItemType", else by the grid's "gridItemType"; "colCount" columns.
package com.tmall.wireless.vaf.virtualview.view.grid;

import android.content.Context;
import android.view.View;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class Grid extends ViewBase {

    public Grid(VafContext context) {
        super(context);
    }

    @Override
    protected View createNativeView(Context context) {
        GridImp grid = new GridImp(context);
        grid.setColumnCount(Math.max(1, mTemplate.optInt("colCount", 1)));
        return grid;
    }

    @Override
    protected void onBind(Object data) {
        GridImp grid = (GridImp) mNativeView;
        grid.removeAllViews();
        Object items = ViewCache.resolve(mTemplate.optString("gridItems", null), data);
        if (!(items instanceof JSONArray)) {
            return;
        }
        JSONArray array = (JSONArray) items;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            String type = item == null ? "" : item.optString("gridItemType");
            ViewBase child = mContext.getViewManager().getView(type.isEmpty() ? mTemplate.optString("gridItemType") : type);
            if (child == null) {
                continue;
            }
            child.attachTo(this, getDisplayViewContainer());
            grid.addView(child.getNativeView());
            child.setVData(item);
        }
    }

    @Override
    protected void collectGridAttrs(Map<String, String> attrs) {
        attrs.put(mTemplate.optString("gridItems"), mTemplate.optString("gridItemType"));
    }
}
