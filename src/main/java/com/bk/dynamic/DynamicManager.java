/*
 * Singleton facade that sets up the VirtualView runtime, feeds it template binaries and routes the
 * runtime's events and image requests to handlers the app registers. init creates the VafContext
 * and ViewManager, installs this object as the image loader adapter, registers event processors
 * and sets network headers. The load methods use mViewManager and the download manager, so they
 * depend on init having run. Loaded template binaries are recorded in mLoadedBin so repeated loads
 * are skipped. Events go from the VirtualView event manager through doCommonProcess to global and
 * per-view IEventInfo handlers, and image requests go to local getters before network loaders.
 */
package com.bk.dynamic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.bk.dynamic.bean.ModuleItem;
import com.bk.dynamic.core.AbsDynamicImageLoader;
import com.bk.dynamic.core.IActEnd;
import com.bk.dynamic.core.IDownloadStart;
import com.bk.dynamic.core.IDynamicAbnormalHandler;
import com.bk.dynamic.core.IDynamicTraceHandler;
import com.bk.dynamic.core.IEventInfo;
import com.bk.dynamic.core.IHeaderCollect;
import com.bk.dynamic.core.ILocalImageGet;
import com.bk.dynamic.core.OnBitmapLoadResult;
import com.bk.dynamic.util.JsonUtil;
import com.bk.dynamic.util.LL;
import com.bk.dynamic.util.TraceUtil;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.framework.ViewManager;
import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader;
import com.tmall.wireless.vaf.virtualview.core.Layout;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.event.EventData;
import com.tmall.wireless.vaf.virtualview.event.IEventProcessor;
import com.tmall.wireless.vaf.virtualview.view.grid.Grid;
import com.tmall.wireless.vaf.virtualview.view.grid.GridImp;
import com.tmall.wireless.vaf.virtualview.view.image.ImageBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * Entry point of the dynamic UI SDK.
 */
public class DynamicManager implements ImageLoader.IImageLoaderAdapter {
    private final static String TAG = "DynamicManager";

    private static final String TRACE_INFO_TAG = "DynamicTraceInfo";

    /**
     * Holds both module file names and plain template names, because the load methods add
     * whichever key they checked; a lookup only matches an entry stored under the same kind of
     * key.
     */
    private final Set<String> mLoadedBin = new CopyOnWriteArraySet<>();//bin files already loaded

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DynamicManager sInstance = null;
    private Context mAppContext;
    //events bound per dynamic view, keyed by the view's hash code
    private final SparseArray<Set<IEventInfo>> mEvents = new SparseArray<>();
    /**
     * Every intercepting handler here runs for each event in doCommonProcess, unlike per-view
     * handlers, where only the first intercepting one runs.
     */
    private final Set<IEventInfo> mGlobalEvents = new HashSet<>();//global events
    private final static String ANDROID = "android";


    /**
     * Set by the first init call and never cleared, so later init calls return at once and ignore
     * their arguments.
     */
    private boolean isInited = false;

    /**
     * Network loaders. bindImage and getBitmap scan this list from the end, so the last non-null
     * entry wins; an entry put at index 0 by setAppNetImageLoader is used only when every later
     * entry is null.
     */
    private final List<AbsDynamicImageLoader> mImageLoader = new ArrayList<>();
    /**
     * Local image getters, which handleLocalImage asks newest-first before any network loader is
     * tried.
     */
    private final List<ILocalImageGet> mLocalImageGet = new ArrayList<>();

    /**
     * When this list is non-empty, trace info goes only to these handlers and the debug log
     * fallback in handleTraceInfo is skipped.
     */
    private final List<IDynamicTraceHandler> mTraceHandlerList = new ArrayList<>();
    private IDynamicAbnormalHandler mAbnormalHandler;

    private VafContext mVafContext;
    private ViewManager mViewManager;

    /**
     * apps need to init by yourself.
     * @see  DynamicManager#init(Context,JsonUtil.OnJsonProcess)
     */
    private DynamicManager() {
    }

    /**
     * Only the deprecated getInstance(Context) uses this constructor; it runs init with the
     * application context and with no header collector or JSON processor.
     */
    private DynamicManager(Context context) {

        init(context.getApplicationContext(), null);
    }

    /**
     * this function is deprecated , you should use
     * @see #getInstance()
     * @param context
     * @return
     */
    @Deprecated
    public static DynamicManager getInstance(Context context) {
        // The context is used only when this call creates the instance; once an instance exists,
        // the argument is ignored and that instance is returned whether or not it was initialized.
        if (sInstance == null) {
            synchronized (DynamicManager.class) {
                if(sInstance == null)
                    sInstance = new DynamicManager(context);
            }
        }
        return sInstance;
    }

    public static DynamicManager getInstance() {
        // The instance created here is not initialized, so the caller must call init before
        // loading templates or rendering.
        if (sInstance == null) {
            synchronized (DynamicManager.class) {
                if(sInstance == null)
                    sInstance = new DynamicManager();
            }
        }
        return sInstance;
    }

    public boolean isDebug(){
        return Net.isDebug();
    }

    public String getEnv(){
        return Net.getEnv();
    }

    public void setDebug(boolean debug ,String env){
        Net.setDebug(debug, env);
    }

    @Deprecated
    public void init(Context context, JsonUtil.OnJsonProcess process){
        init(context, null ,process);
    }

    /**
     * Initializes the SDK; only the first call takes effect.
     * @param context
     * @param collect
     * @param process
     */
    public void init(Context context,IHeaderCollect collect, JsonUtil.OnJsonProcess process) {
        TraceUtil.i("DynamicManager init : isInited = " + isInited);
        if(isInited) return;
        isInited = true;

        mAppContext = context;
        // The steps below depend on this order: the view manager comes from this context,
        // initEvent registers on its event manager, and initHeader reads mAppContext.
        mVafContext = new VafContext(mAppContext);
        mViewManager = mVafContext.getViewManager();
        mViewManager.init(mAppContext);
        // From here on, the runtime sends its image requests to bindImage and getBitmap on this
        // object.
        mVafContext.setImageLoaderAdapter(this);

        if(null != process){
            JsonUtil.setJsonProcess(process);
        }

        initEvent();
        initHeader();

        NetHelper.getInstance().setHeadCollect(collect);
        // loadBinInner and loadBinInners rely on the download manager set up here for module
        // lookup and downloads.
        DynamicDownloadManager.getInstance().init(mAppContext);

        TraceUtil.i("DynamicManager init end");
    }
    /**
     * Adds the app's own network image loader at the front of the loader list.
     * @param adapter
     */
    public void setAppNetImageLoader(AbsDynamicImageLoader adapter) {
        mImageLoader.add(0,adapter);
    }

    public IDynamicAbnormalHandler getAbnormalHandler() {
        return mAbnormalHandler;
    }

    public void setAbnormalHandler(IDynamicAbnormalHandler abnormalHandler) {
        mAbnormalHandler = abnormalHandler;
    }


    public void handleTraceInfo(int level, String traceInfo){
        // Example: with no registered handler and debug on, level 3 is logged as a warning, and a
        // level outside 1 to 4 logs nothing.
        if(mTraceHandlerList.size() > 0){
            for (IDynamicTraceHandler traceHandler : mTraceHandlerList) {
                traceHandler.onTraceInfo(level, traceInfo);
            }
        }else if(isDebug()){
            switch (level){
                case 1:
                    Log.d(TRACE_INFO_TAG, "trace info  = " + traceInfo);
                    break;
                case 2:
                    Log.i(TRACE_INFO_TAG, "trace info = " + traceInfo);
                    break;
                case 3:
                    Log.w(TRACE_INFO_TAG, "trace info = " + traceInfo);
                    break;
                case 4:
                    Log.e(TRACE_INFO_TAG, "trace info = " + traceInfo);
                    break;
            }
        }
    }

    public void registerTraceHandler(IDynamicTraceHandler traceHandler){
        mTraceHandlerList.add(traceHandler);
    }

    public void unregisterTraceHandler(IDynamicTraceHandler traceHandler){
        mTraceHandlerList.remove(traceHandler);
    }

    /**
     * Adds a network image loader at the end of the loader list.
     * @param adapter
     */
    public void addNetImageLoader(AbsDynamicImageLoader adapter) {
        mImageLoader.add(adapter);
    }

    /**
     * @param adapter
     */
    public void removeNetImageLoader(AbsDynamicImageLoader adapter) {
        mImageLoader.remove(adapter);
    }


    public void addLocalImageLoader(ILocalImageGet local) {
        mLocalImageGet.add(local);
    }

    public void removeLocalImageLoader(ILocalImageGet local) {
        mLocalImageGet.remove(local);
    }

    /**
     * Returns the container view for a template.
     * @param templateName
     * @return
     */
    View getContainer(String templateName){
        return mVafContext.getContainerService().getContainer(templateName, true);
    }

    /**
     * Checks whether the template is already known to the view manager.
     * @param templateName
     * @return
     */
    boolean hasCached(String templateName) {
        // A null or empty name counts as not cached; any other template counts as cached once the
        // view manager returns a view for it.
        if(TextUtils.isEmpty(templateName)) return false;
        else return mVafContext.getViewManager().getView(templateName) != null;
    }

    /**
     * @param view
     * @param iEventInfo
     */
    void registerEvent(DynamicView view,IEventInfo iEventInfo){
        // Handlers are keyed by the view's hash code, and doCommonProcess finds them by matching
        // cloudView.hashCode() against these keys.
        int key = view.hashCode();
        Set<IEventInfo> set = mEvents.get(key);
        if(null == set){
            set =  new HashSet<>();
            mEvents.append(key,set);
        }
        set.add(iEventInfo);
    }
    /**
     * @param view
     * @param iEventInfos
     */
    void registerEvent(DynamicView view,Set<IEventInfo> iEventInfos){
        // The given elements are copied into a set held here, so later changes to the caller's set
        // do not reach the stored handlers.
        int key = view.hashCode();
        Set<IEventInfo> set = mEvents.get(key);
        if(null == set){
            set =  new HashSet<>();
            set.addAll(iEventInfos);
            mEvents.append(key,set);
        }else{
            set.addAll(iEventInfos);
        }
    }

    public void registerGlobalEvent(IEventInfo iegistereEventInfo){
        mGlobalEvents.add(iegistereEventInfo);
    }

    public void unregisterGlobalEvent(IEventInfo iEventInfo){
        mGlobalEvents.remove(iEventInfo);
    }

    /**
     * A null iEventInfo drops every handler of the view along with its key; a non-null one removes
     * only that handler and leaves the set, possibly empty, under the key.
     */
    void unregisterEvent(DynamicView view , IEventInfo iEventInfo ){
        int key = view.hashCode();
        Set<IEventInfo> set = mEvents.get(key);
        if(null == set) return;

        if(iEventInfo != null)
            set.remove(iEventInfo);
        else {
            set.clear();
            mEvents.remove(key);
        }
    }

    public void loadBinSync(String fileName,byte[] bytes,boolean isForce){
        TraceUtil.i("start loadBinSync : unique = " + fileName + "; force = " + isForce + "; mLoadedBin size = " + mLoadedBin.size());
        // Without force, a name already recorded is skipped. With force, the bytes are loaded even
        // for a known name, and the flag is also passed on to the view manager.
        if(!isForce && mLoadedBin.contains(fileName))
            return;
        mLoadedBin.add(fileName);
        mViewManager.loadBinBufferSync(bytes,isForce);
    }

    public void loadBinSync(String fileName,byte[] bytes){
        loadBinSync(fileName,bytes,false);
    }

    public void registerBuilder(int viewType, ViewBase.IBuilder builder) {
        mViewManager.getViewFactory().registerBuilder(viewType,builder);
    }

    /**
     * Narrows the names to templates not yet loaded and downloads those in one batch; start is
     * called only when a download is actually started.
     */
    public void loadBinInners(Set<String> templateNames,
                              IDownloadStart start,
                              IActEnd<ModuleItem> end) {
        TraceUtil.i("start loadBinInners: templete size = " + (null != templateNames?templateNames.size() : 0));
        Set<String> needLoad = new HashSet<>();

        // A name with a known module is skipped when that module's file is loaded. An unknown name
        // is skipped when it was loaded by name or the view manager already holds it, and in the
        // latter case the name is recorded so the next check is a plain set lookup.
        for(String name: templateNames) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            ModuleItem moduleItem = DynamicDownloadManager.getInstance().getModuleItemByName(name);
            if (moduleItem != null) {
                if (mLoadedBin.contains(moduleItem.fileName)) {
                    TraceUtil.i("module in mLoadedBin, fileName = " + moduleItem.fileName);
                    continue;
                }
            } else {
                if (mLoadedBin.contains(name)) {
                    TraceUtil.i("module in mLoadedBin, templeteName = " + name);
                    continue;
                } else if (hasCached(name)) {
                    TraceUtil.i("module in cache, name = " + name);
                    mLoadedBin.add(name);
                    continue;
                }
            }
            needLoad.add(name);
        }
        // Example: for {"a", ""} with "a" already in mLoadedBin, needLoad ends empty, so end
        // receives (0, null) synchronously and start is never called.
        if(needLoad.size() == 0){
            if(null != end){
                end.onDone(0,null);
            }
            return;
        }

        if(null != start)
            start.downloadStart();

        DynamicDownloadManager.getInstance().loadModules(needLoad,end);
    }

    public void loadBinInner(String templateName,
                             String checkSum,
                             IDownloadStart start,
                             IActEnd<ModuleItem> end) {
        TraceUtil.i("start loadBinInnter: name = " + templateName + "; id = " + checkSum);
        // The checksum, when present, is the key used to look up the module; the template name is
        // used only when the checksum is empty.
        String name = TextUtils.isEmpty(checkSum) ? templateName : checkSum;


        ModuleItem moduleItem = DynamicDownloadManager.getInstance().getModuleItemByName(name);
        // A known module whose file is loaded finishes with that module. A known module that is
        // not yet loaded falls through and is passed to the download manager below.
        if(moduleItem != null){
            TraceUtil.i("module in mLoadedBin, fileName = " + moduleItem.fileName);

            if(mLoadedBin.contains(moduleItem.fileName)) {
                if(null != end)
                    end.onDone(0, moduleItem);
                return;
            }
        }else{
            // Example: with templateName "t", checkSum "c1" and no module under "c1", the loaded
            // and cached checks here use "t", not "c1".
            if(mLoadedBin.contains(templateName)) {
                TraceUtil.i("module in mLoadedBin, name = " + templateName);

                if(null != end)
                    end.onDone(0, null);
                return;
            }else if(hasCached(templateName)){
                TraceUtil.i("module in cache, name = " + templateName);
                mLoadedBin.add(templateName);
                if(null != end)
                    end.onDone(0, null);
                return;
            }
        }

        if(null != start)
            start.downloadStart();

        // The wrapper forwards type and module unchanged, and it lets end be null without the
        // download manager ever receiving a null callback.
        DynamicDownloadManager.getInstance().loadModule(templateName, checkSum, moduleItem, new IActEnd<ModuleItem>(){
            @Override
            public void onDone(int type, ModuleItem t) {
                if(null != end)
                    end.onDone(type, t);
            }
        });
    }

    /**
     * Event types 0 and 1 keep their numbers as trigger types, while types 4 and 5 are passed on
     * as trigger types 2 and 3; IEventInfo.isIntercept receives these trigger values.
     */
    private void initEvent() {
        mVafContext.getEventManager().register(0, new IEventProcessor() {
            @Override
            public boolean process(EventData event) {
               return doCommonProcess(0, event);
            }
        });
        mVafContext.getEventManager().register(1, new IEventProcessor() {
            @Override
            public boolean process(EventData event) {
                return doCommonProcess(1, event);
            }
        });

        mVafContext.getEventManager().register(4, new IEventProcessor() {
            @Override
            public boolean process(EventData event) {
                return doCommonProcess(2, event);
            }
        });
        mVafContext.getEventManager().register(5, new IEventProcessor() {
            @Override
            public boolean process(EventData event) {
                return doCommonProcess(3, event);
            }
        });
    }

    /**
     * Header values come from the SDK version, a fixed platform name and the app's package info.
     * If the package lookup throws, the headers after that point are not set and only a debug
     * message is logged.
     */
    private void initHeader(){
        NetHelper netHelper = NetHelper.getInstance();
        netHelper.putHeader("Dynamic-SDK-VERSION", getSDKVersion());
        netHelper.putHeader("Platform", ANDROID);
        PackageManager packageManager = mAppContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mAppContext.getPackageName(),0);
            netHelper.putHeader("App-Version",packageInfo.versionName);
            netHelper.putHeader("Package-Name", packageInfo.packageName);
        } catch (Exception e) {
            LL.d(TAG,e.getMessage());
        }
    }

    /**
     * Returns true only when a per-view handler takes the event; global handlers run for their
     * side effects and never change the result.
     */
    private boolean doCommonProcess(int triggerType, EventData event){
        if(event == null || event.mVB == null) return false;
        String eventId = event.mVB.getAction();

        View container = event.mVB.getDisplayViewContainer();
        DynamicView cloudView = null;

        // Walks up the native parents from the display container until it finds a DynamicView. A
        // parent that is not a View ends the walk, and the event then goes unhandled.
        while (container != null) {
            if(container instanceof DynamicView){
                cloudView = (DynamicView)container;
                break;
            }
            container = container.getParent() instanceof View ? (View) container.getParent() : null;
        }

        if(null ==  cloudView) return false;
        //put the index of the view within its parent into the event params; 0 if not found
        ViewBase viewBase = event.mVB.getParent();

        if(null != viewBase){
            int index = 0;
            // Example: a view that is the third sub view of a Layout gets index 2. A view not
            // found among the children gets 0, and a Grid parent is searched through the native
            // children of its GridImp.
            if(viewBase instanceof Layout){
                List<ViewBase> subViews = ((Layout) viewBase).getSubViews();
                for(index = 0; index < subViews.size(); index++){
                    if(event.mVB.equals(subViews.get(index))) break;
                }
                if(index == subViews.size()) index = 0;
            }else if(viewBase instanceof Grid){
                GridImp gridImp = (GridImp) viewBase.getNativeView();
                for(index = 0; index < gridImp.getChildCount(); index++){
                    if(event.mVB.getNativeView().equals(gridImp.getChildAt(index))) break;
                }
                if(index == gridImp.getChildCount()) index = 0;
            }

            event.paramMap.put(EventData.EVENT_DATA_PARAM_VIEW_INDEX, index);
        }

        JSONObject originData = cloudView.getOriginData();

        // Global handlers run before any per-view handler, and every one that intercepts runs,
        // even when originData is null.
        for(IEventInfo info : mGlobalEvents){

            if(info.isIntercept(triggerType, eventId, event, cloudView)){
                info.onProcess(eventId, originData, event, cloudView);
            }
        }
        // Without origin data on the view, per-view handlers are skipped entirely.
        if(null == originData) return false;
        int keys = mEvents.size();
        // Only the first intercepting handler in the matching view's set runs; when several would
        // intercept, the HashSet iteration order decides which one.
        for (int i = 0;i < keys;i++){
            int key = mEvents.keyAt(i);
            if(key == cloudView.hashCode()){
                Set<IEventInfo> set = mEvents.get(key);
                if(null != set){
                    for (IEventInfo info : set){
                        if(null != info && info.isIntercept(triggerType, eventId, event, cloudView)){
                            info.onProcess(eventId,originData,event, cloudView);
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * Tries local image getters first, then the last non-null network loader.
     */
    @Override
    public void bindImage(String url, ImageBase imageBase, int width, int height) {
        // Only local getters use this callback to set the bitmap on the image view; network
        // loaders receive imageBase directly.
        OnBitmapLoadResult onBitmapLoadResult = new OnBitmapLoadResult() {
            @Override
            public void onResult(Bitmap bitmap) {
                if(null != imageBase){
                    imageBase.setBitmap(bitmap);
                }
            }
        };
        // A local getter that returns true has taken the request, so no network loader is asked.
        if(!TextUtils.isEmpty(url) && handleLocalImage(url,onBitmapLoadResult)){
            return;
        }
        int  n = mImageLoader.size();
        if(n <= 0) return;
        // Example: loaders [A, null] use A, loaders [A, B] use B, and nothing happens when the
        // list is empty or every entry is null.
        for (int j = n-1; j >=0 ; j--) {
            AbsDynamicImageLoader adapter = mImageLoader.get(j);
            if(adapter !=null){
                adapter.bindImage(url, imageBase,width, height);
                return;
            }
        }
    }

    /**
     * Scans from the newest getter down and stops at the first one whose createBitmap returns
     * true; a false result means no getter accepted the url.
     */
    private boolean handleLocalImage(String url, OnBitmapLoadResult onBitmapLoadResult) {
        int size = mLocalImageGet.size();
        if(size <= 0) return false;

        for (int i = size - 1; i >= 0 ; i--) {
            ILocalImageGet get = mLocalImageGet.get(i);
            if(null != get && get.createBitmap(url,onBitmapLoadResult)){
                return true;
            }
        }

        return false;
    }


    /**
     * Loads the image at the url as a bitmap.
     * @param url
     * @param width
     * @param height
     * @param listener
     */
    @Override
    public void getBitmap(String url, int width, int height, ImageLoader.Listener listener) {
        // Local getters report through this callback, which passes the bitmap on to the runtime's
        // listener; network loaders receive the listener itself.
        OnBitmapLoadResult onBitmapLoadResult = new OnBitmapLoadResult() {
            @Override
            public void onResult(Bitmap bitmap) {
                if(null != listener){
                    listener.onImageLoadSuccess(bitmap);
                }
            }
        };
        if(!TextUtils.isEmpty(url) && handleLocalImage(url,onBitmapLoadResult)){
            return;
        }

        int  n = mImageLoader.size();
        if(n <= 0) return;
        for (int j = n-1; j >=0 ; j--) {
            AbsDynamicImageLoader adapter = mImageLoader.get(j);
            if(adapter !=null){
                adapter.getBitmap(url, width, height,listener);
                return;
            }
        }
    }


    public VafContext getVafContext(){
        return mVafContext;
    }

    public ViewManager getViewManager(){
        return mViewManager;
    }

    /**
     * initHeader sends this value as the Dynamic-SDK-VERSION header.
     */
    public String getSDKVersion(){
        return "1.1.0";
    }
}
