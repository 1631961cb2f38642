/*
 * Hosts a template-driven view inside a FrameLayout: callers set a template name and/or id, then
 * call render with JSON data. render asks DynamicManager to load the template. On success,
 * renderInner builds or reuses a container from the manager, loads any grid sub-templates named in
 * the data, and binds the JSON to the container's virtual view. While a download runs, an optional
 * loading view is shown. On failure, an optional failed view or a fallback "unknown" template
 * takes its place. The isLoadingTemplete flag allows one load in flight at a time, and each
 * outcome is reported to the manager's abnormal handler with a result code.
 */
package com.bk.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bk.dynamic.bean.ModuleItem;
import com.bk.dynamic.core.IActEnd;
import com.bk.dynamic.core.IDownloadStart;
import com.bk.dynamic.core.IDynamicAbnormalHandler;
import com.bk.dynamic.core.IEventInfo;
import com.bk.dynamic.util.JsonUtil;
import com.bk.dynamic.util.TraceUtil;
import com.libra.Utils;
import com.tmall.wireless.vaf.virtualview.core.IContainer;
import com.tmall.wireless.vaf.virtualview.core.Layout;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicView extends FrameLayout {

    private static final String TAG = "DynamicView";

    protected Object mBusinessData;
    private DynamicManager mManager;

    /**
     * Name of the fallback template, loaded only when the main template fails to download and no
     * failed view is set.
     */
    protected String mUnknownTemplateName;
    protected String mTemplateName;
    protected String mTemplateId;

    private View mDynamicContainer;
    /**
     * Handlers gathered here are re-registered with the manager on every attach; the set ignores a
     * handler added twice.
     */
    private final Set<IEventInfo> mEventInfos = new HashSet<>();

    protected JSONObject mJsonData;

    /**
     * True while a template load is in flight. Each terminal path of the load resets it, except
     * the switch to the unknown template, which keeps it set for the second load.
     */
    private boolean isLoadingTemplete;
    protected View mLoadingView;
    protected View mFailedView;

    /**
     * When true, the next renderInner builds a new container instead of rebinding data to the
     * current one.
     */
    private boolean isModuleChanged = false;

    private TextView mDebugTip;

    /**
     * Each constructor ends in init, so mManager is set before any other method can run.
     */
    public DynamicView(Context context,
                       AttributeSet attrs, int defStyleAttr, int
                               defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public DynamicView(Context context) {
        this(context, null);
    }

    public DynamicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mManager = DynamicManager.getInstance();
    }

    public Object getBusinessData() {
        return mBusinessData;
    }

    public void setBusinessData(Object businessData) {
        this.mBusinessData = businessData;
    }

    public String getTemplateName() {
        return mTemplateName;
    }

    @Deprecated
    public void setTemplateName(String templeteName) {
        TraceUtil.w("============ 1. start setTemplate ============");
        // templeteName must be non-null, because equals is called on it.
        TraceUtil.i("setTemplateName = " + templeteName + ";mTemplateName = "
                + this.mTemplateName);
        // Setting the same name again leaves isModuleChanged unchanged, so the existing container
        // is reused and only new data is bound.
        if (!templeteName.equals(mTemplateName)) { // 替换了不同的模板，需要重新加载、渲染
            isModuleChanged = true;
        }

        this.mTemplateName = templeteName;
    }

    public void setTemplateInfo(String name, String id) {
        TraceUtil.w("============ 1. start setTemplate ============");
        TraceUtil.i("setTemplateInfo name = " + name + "; id = " + id);
        // Example: with "a" current, setTemplateInfo("a", "2") only updates the id and the
        // container is kept; setTemplateInfo("b", "2") forces a rebuild on the next render.
        if (!name.equals(mTemplateName)) { // 替换了不同的模板，需要重新加载、渲染
            isModuleChanged = true;
        }

        this.mTemplateName = name;
        this.mTemplateId = id;
    }

    public void notifyTemplateChanged() {
        isModuleChanged = true;
    }

    public void registerEventInfoHandler(IEventInfo handler) {
        mEventInfos.add(handler);
        // Registers the whole accumulated set at once, so an attached view picks up the new
        // handler straight away.
        mManager.registerEvent(this, mEventInfos);
    }

    public JSONObject getOriginData() {
        return mJsonData;
    }

    public String getTemplateId() {
        return mTemplateId;
    }

    @Deprecated
    public void setTemplateId(String templeteId) {
        TraceUtil.w("============ 1. start setTemplate ============");
        TraceUtil.i("setTemplateId :" + templeteId);
        this.mTemplateId = templeteId;
    }

    public String getUnknownTemplateName() {
        return mUnknownTemplateName;
    }

    public void setUnknownTemplateName(String unknownTemplateName) {
        TraceUtil.i("setUnknownTemplateName :" + unknownTemplateName);
        this.mUnknownTemplateName = unknownTemplateName;
    }

    public void setLoadingView(View loadingView) {
        TraceUtil.i("setLoadingView");
        this.mLoadingView = loadingView;
    }

    public void setFailedView(View failedView) {
        TraceUtil.i("setFailedView");
        this.mFailedView = failedView;
    }

    @Deprecated
    public void setAbnormalHandler(IDynamicAbnormalHandler mAbnormalHandler) {
        throw new IllegalStateException("can't be called.");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is restored on each attach with every handler added so far, so detaching
        // and reattaching keeps them.
        mManager.registerEvent(this, mEventInfos);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mManager.unregisterEvent(this, null);
    }

    public void render(JSONObject data) {
        TraceUtil.w("============ 2. start render ============");
        TraceUtil.i("start render, isLoadingTemplete = " + isLoadingTemplete);
        // Either a name or an id is enough, since the load callback fills in the missing one from
        // the returned module info.
        if (TextUtils.isEmpty(mTemplateName) && TextUtils.isEmpty(mTemplateId)) {
            TraceUtil.e("not call setTemplateName or setTemplateId before render");
            return;
        }

        // The data is stored before the loading check, so a render that arrives during a load
        // still leaves its data to be bound when that load finishes.
        this.mJsonData = data;
        if (mJsonData == null) {
            TraceUtil.e("no jsonobject data in render func");
            setVisibility(GONE);
            return;
        }

        if (isLoadingTemplete) {
            return;
        }

        isLoadingTemplete = true;

        loadTemplete(false);

    }

    private void loadTemplete(boolean isUnknownTemplete) {
        TraceUtil.i("start loadTemplete : isUnknownTemplete = " + isUnknownTemplete);
        // The unknown template is looked up by name only, so its id is passed as null.
        mManager.loadBinInner(isUnknownTemplete ? mUnknownTemplateName : mTemplateName,
                isUnknownTemplete ? null : mTemplateId, new IDownloadStart() {
                    @Override
                    public void downloadStart() {
                        TraceUtil.i("downloadStart callback : mTemplateId = " + mTemplateId);
                        if (null != mLoadingView) {
                            loadLoadingView();
                        }
                    }

                },
                new IActEnd<ModuleItem>() {
                    @Override
                    public void onDone(int errCode, ModuleItem moduleInfo) {
                        TraceUtil.i("onDone callback : mTemplateName = " + mTemplateName +
                                " ; mTemplateId = " + mTemplateId);
                        // When only an id was set, the module info supplies the name that
                        // renderInner later needs to fetch the container.
                        if (null != moduleInfo) {
                            if (TextUtils.isEmpty(mTemplateName))
                                mTemplateName = moduleInfo.name;
                            if (TextUtils.isEmpty(mTemplateId))
                                mTemplateId = moduleInfo.id;
                        }

                        if (errCode != 0) {
                            TraceUtil.e("download templete failed: mTemplateName = " +
                                    mTemplateName + " ; mTemplateId = " + mTemplateId + " ; code " +
                                    "= " + errCode);
                            // A failed view takes priority over the unknown template. Its click
                            // listener can start a fresh load of the main template.
                            if (null != mFailedView) {
                                isLoadingTemplete = false;

                                loadFaildView();
                            } else {
                                // The unknown template is tried once: a failure while already
                                // loading it, or a missing fallback name, ends the load.
                                if (isUnknownTemplete
                                        || TextUtils.isEmpty(mUnknownTemplateName)) { // 未设置未知样式
                                    isLoadingTemplete = false;
                                } else {
                                    loadTemplete(true); //加载未知容器
                                }

                            }

                            // The module details go to the abnormal handler together with the
                            // download error code, so the failing template can be identified.
                            Map<String, String> extraInfo = new HashMap<>();
                            if (null != moduleInfo) {
                                extraInfo.put("id", moduleInfo.id);
                                extraInfo.put("name", moduleInfo.name);
                                extraInfo.put("url", moduleInfo.url);
                                extraInfo.put("version", String.valueOf(moduleInfo.version));
                                extraInfo.put("minSdkVersion", moduleInfo.minSdkVersion);
                                extraInfo.put("memo", moduleInfo.memo);
                            }

                            abnormalCallback(errCode, "文件下载相关", extraInfo);
                            return;
                        }
                        isLoadingTemplete = false;
                        renderInner(isUnknownTemplete);

                    }
                });
    }

    private void loadLoadingView() {
        // The loading view replaces whatever was shown, including a previously rendered template.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        removeAllViews();
        addView(mLoadingView, lp);
    }

    private void loadFaildView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        removeAllViews();
        addView(mFailedView, lp);
        // The retry listener is attached only when the failed view is already clickable, so a
        // non-clickable view stays a passive placeholder.
        if (mFailedView.isClickable()) {
            mFailedView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadTemplete(false);
                }
            });
        }
    }

    /**
     * Evaluates a grid attribute expression against the data and returns the result only if it is
     * a JSONArray, otherwise null. The parser kind depends on Utils.isThreeUnknown.
     */
    private JSONArray getGridDataTag(String gridItem, Object obj) {
        TraceUtil.i("start getGridDataTag : attrEL = " + gridItem);
        if (gridItem != null) {
            ViewCache.Parser parser;
            if (Utils.isThreeUnknown(gridItem)) {
                parser = new ViewCache.ThreeUnknownELParser();
                parser.compile(gridItem);
            } else {
                parser = new ViewCache.SimpleELParser();
                parser.compile(gridItem);
            }

            Object ob = parser.getValueFromEL(obj);
            if ((ob != null) && ob instanceof JSONArray)
                return ((JSONArray) ob);
        }
        return null;
    }

    private void renderInner(boolean isUnknownTemplete) {
        TraceUtil.i("start render innter : mTemplateName = " + mTemplateName + " ; mTemplateId " +
                "= " + mTemplateId + " ; isUnknownTemplete = " + isUnknownTemplete);
        try {

            // The container is built on the first render and after a template change; otherwise
            // only the data is rebound.
            if ((mDynamicContainer == null) || isModuleChanged) {
                isModuleChanged = false;
                // The manager's container is cast to IContainer to reach its virtual view, so
                // getContainer must return a view implementing it.
                mDynamicContainer = mManager.getContainer(isUnknownTemplete ? mUnknownTemplateName
                        : mTemplateName);
                final ViewBase virtualView = ((IContainer) mDynamicContainer).getVirtualView();

                Map<String, String> gridAttrs = virtualView.getGridAttrs();

                Set<String> subTempletes = null;
                if (gridAttrs != null && gridAttrs.size() > 0) {
                    subTempletes = findSubTempletes(virtualView, gridAttrs);
                    TraceUtil.i("subTempletes size = " + subTempletes.size());
                }

                // With no grid data to resolve, the template is shown straight away. Otherwise it
                // is added only after every sub-template has loaded.
                if (subTempletes == null || subTempletes.size() == 0) {
                    isLoadingTemplete = false;
                    addTempleteView(virtualView);

                } else {
                    mManager.loadBinInners(subTempletes, new IDownloadStart() {
                        @Override
                        public void downloadStart() {
                            if (null != mLoadingView) {
                                TraceUtil.i("downloadStart callback");
                                loadLoadingView();
                            }
                        }
                    }, new IActEnd<ModuleItem>() {

                        @Override
                        public void onDone(int errCode, ModuleItem moduleInfo) {
                            TraceUtil.i("onDone callback = " + isLoadingTemplete + "; code = " +
                                    errCode);
                            isLoadingTemplete = false;
                            if (errCode == 0) {
                                addTempleteView(virtualView);
                            } else {
                                Log.e(TAG, "load sub templete failed = " + errCode);
                                if (null != mFailedView) {
                                    // Clearing the container forces a full rebuild, including the
                                    // sub-template lookup, on the next render.
                                    mDynamicContainer = null;

                                    loadFaildView();
                                }
                            }

                        }
                    });

                }
            } else {
                TraceUtil.i("mDynamicContainer not null || isModuleChanged is false");
                isLoadingTemplete = false;

                ViewBase vbase = ((IContainer) mDynamicContainer).getVirtualView();
                vbase.setVData(mJsonData);
                // Code 200 reports a successful render to the abnormal handler, with no exception
                // and no extra info.
                abnormalCallback(200, null, null);
            }


        } catch (IndexOutOfBoundsException e) {
            isLoadingTemplete = false;
            TraceUtil.e("renderInner IndexOutOfBoundsException : mTemplateName = " +
                    mTemplateName + " ; mTemplateId = " + mTemplateId);
            // An IndexOutOfBoundsException is still reported as code 200, but with its message
            // attached. Any other exception becomes code 500.
            abnormalCallback(200, e.getMessage(), null);
        }catch (Exception e) {
            isLoadingTemplete = false;
            TraceUtil.e("renderInner : mTemplateName = " + mTemplateName + " ; mTemplateId = " +
                    mTemplateId + " exception = " + e.getMessage());
            abnormalCallback(500, "sdk内部错误，" + e.getMessage(), null);
        }
    }

    /**
     * Copies the template's own width, height and margins into the child layout params, so the
     * container keeps the size its template declares.
     */
    private void addTempleteView(ViewBase virtualView) {
        TraceUtil.i("start addTempleteView");
        Layout.Params layoutParams = virtualView.getComLayoutParams();
        LinearLayout.LayoutParams lp = new LinearLayout
                .LayoutParams(layoutParams.mLayoutWidth, layoutParams.mLayoutHeight);
        lp.leftMargin = layoutParams.mLayoutMarginLeft;
        lp.topMargin = layoutParams.mLayoutMarginTop;
        lp.rightMargin = layoutParams.mLayoutMarginRight;
        lp.bottomMargin = layoutParams.mLayoutMarginBottom;
        // Removing all children first clears the loading or failed view and any earlier container
        // before the new one is added.
        removeAllViews();
        addView(mDynamicContainer, lp);
        addDebug();

        // Data is bound only after the container is in the hierarchy.
        virtualView.setVData(mJsonData);
        abnormalCallback(200, null, null);
        TraceUtil.w("============ 2. end ender ============");
    }

    /**
     * Collects the sub-template names needed by the grid data. Each grid attribute key is an
     * expression that selects an array in mJsonData; each element's gridItemType is gathered, and
     * the attribute's default type is added if any element has none. Example:
     * [{"gridItemType":"a"},{}] with default "d" gives {"a","d"}.
     */
    private Set<String> findSubTempletes(ViewBase virtualView, Map<String, String> gridAttrs)
            throws JSONException {
        TraceUtil.i("hasGrid = " + virtualView.isHasGridChild() + ";gridAttrsSize = " +
                gridAttrs.size());
        Set<String> undownedTemplates = new HashSet<>();
        String gridItem;
        for (String key : gridAttrs.keySet()) {
            String defaultType = gridAttrs.get(key);
            gridItem = key;
            JSONArray gridDataTag = getGridDataTag(gridItem, mJsonData);
            if (gridDataTag != null) {
                boolean hasUndownedSubTemplete = false;
                for (int i = 0; i < gridDataTag.length(); i++) {
                    // An element that is not a JSON object makes getJSONObject throw
                    // JSONException, which renderInner reports as code 500.
                    JSONObject jsonObj = gridDataTag.getJSONObject(i);
                    String subTempleteName = jsonObj.optString("gridItemType");
                    if (!TextUtils.isEmpty(subTempleteName)) {
                        undownedTemplates.add(subTempleteName);
                    } else {
                        hasUndownedSubTemplete = true;
                    }
                }

                // items without their own type fall back to the default type
                if (hasUndownedSubTemplete) {
                    undownedTemplates.add(defaultType);
                }

            }
            TraceUtil.i("gridDataTag = " + JsonUtil.toJson(gridDataTag) + ";defaultType = " +
                    defaultType);
        }
        return undownedTemplates;
    }

    private void addDebug() {
        // The debug label is shown only when Net.isDebug returns true.
        if (!Net.isDebug()) {
            return;
        }

        if (null == mDebugTip) {
            mDebugTip = new TextView(getContext());
            mDebugTip.setBackgroundColor(Color.parseColor("#4c000000"));
            mDebugTip.setTextColor(Color.WHITE);
            mDebugTip.setTextSize(10);
        }

        // The label is detached from any old parent first, because a view that still has a parent
        // cannot be added again. It is re-added last so it draws above the container.
        if (mDebugTip.getParent() != null) {
            ((ViewGroup) mDebugTip.getParent()).removeView(mDebugTip);
        }

        addView(mDebugTip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));

        // Shows the id and name joined by "#", so the rendered template can be identified on
        // screen.
        mDebugTip.setText(mTemplateId + "#" + mTemplateName);
    }

    /**
     * Does nothing when no abnormal handler is set. A non-null message is wrapped in a new
     * Exception, and a null message is passed on as a null exception.
     */
    private void abnormalCallback(int code, String exceptionMsg, Map extraInfo) {
        if (null != DynamicManager.getInstance().getAbnormalHandler()) {
            DynamicManager.getInstance().getAbnormalHandler().onRenderedResult(code, exceptionMsg
                    != null ? new Exception(exceptionMsg) : null, extraInfo);
        }
    }
}
