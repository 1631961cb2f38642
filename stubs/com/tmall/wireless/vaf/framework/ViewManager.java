// Stand-in for the virtual-view engine (outside library): keeps the loaded templates by name and builds cards from them.
// A template here is plain UTF-8 JSON: {"name":..., "type":"layout|text|image|grid"|builder id, attributes..., "children":[...]}.
package com.tmall.wireless.vaf.framework;

import android.content.Context;
import android.util.SparseArray;

import com.tmall.wireless.vaf.virtualview.core.Layout;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;
import com.tmall.wireless.vaf.virtualview.view.grid.Grid;
import com.tmall.wireless.vaf.virtualview.view.image.ImageBase;
import com.tmall.wireless.vaf.virtualview.view.text.TextBase;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ViewManager {
    private final VafContext mVafContext;
    private final Map<String, JSONObject> mTemplates = new HashMap<>();
    private final ViewFactory mViewFactory = new ViewFactory();

    ViewManager(VafContext vafContext) {
        mVafContext = vafContext;
    }

    public void init(Context context) {
    }

    public ViewFactory getViewFactory() {
        return mViewFactory;
    }

    public int loadBinBufferSync(byte[] buffer) {
        return loadBinBufferSync(buffer, false);
    }

    /**
     * Loads one template; an empty or unreadable buffer loads nothing (-1). A template of a name
     * already loaded is replaced only when forced.
     */
    public synchronized int loadBinBufferSync(byte[] buffer, boolean force) {
        if (buffer == null || buffer.length == 0) {
            return -1;
        }
        try {
            JSONObject template = new JSONObject(new String(buffer, StandardCharsets.UTF_8));
            String name = template.getString("name");
            if (force || !mTemplates.containsKey(name)) {
                mTemplates.put(name, template);
            }
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    /**
     * A new view tree of the named template, or null when it is not loaded.
     */
    public synchronized ViewBase getView(String name) {
        JSONObject template = name == null ? null : mTemplates.get(name);
        return template == null ? null : mViewFactory.create(template);
    }

    public class ViewFactory {
        private final SparseArray<ViewBase.IBuilder> mBuilders = new SparseArray<>();

        public void registerBuilder(int viewType, ViewBase.IBuilder builder) {
            mBuilders.put(viewType, builder);
        }

        public ViewBase create(JSONObject template) {
            ViewBase.IBuilder builder = mBuilders.get(template.optInt("type", -1));
            ViewBase view;
            if (builder != null) {
                view = builder.build(mVafContext, new ViewCache());
            } else {
                switch (template.optString("type")) {
                    case "text":
                        view = new TextBase(mVafContext);
                        break;
                    case "image":
                        view = new ImageBase(mVafContext);
                        break;
                    case "grid":
                        view = new Grid(mVafContext);
                        break;
                    default:
                        view = new Layout(mVafContext);
                }
            }
            view.setTemplate(template);
            return view;
        }
    }
}
