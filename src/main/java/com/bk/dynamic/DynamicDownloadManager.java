/*
 * Keeps a local cache of downloadable modules and loads a module's bytes into DynamicManager on
 * request. The cache is a serialized metadata list plus one file per module, kept in a work
 * directory in app storage. init and resetWorkDir rebuild the in-memory item list on a single work
 * thread, first from the metadata file and then from the network list; they download missing files
 * and delete files no longer listed. loadModule and loadModules run on a separate single load
 * thread: each waits on a latch the work thread releases once the cache is read, resolves the item
 * from memory or the network, fetches its file if absent and loads it. Results from background
 * work reach IActEnd.onDone on the main thread, with code 0 or a DownloadErrorCode value.
 */
package com.bk.dynamic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bk.dynamic.bean.ModelOneResponse;
import com.bk.dynamic.bean.ModelsAllResponse;
import com.bk.dynamic.bean.ModuleItem;
import com.bk.dynamic.core.IActEnd;
import com.bk.dynamic.core.ModuleMissException;
import com.bk.dynamic.util.IOUtil;
import com.bk.dynamic.util.JsonUtil;
import com.bk.dynamic.util.LL;
import com.bk.dynamic.util.SdkUtil;
import com.bk.dynamic.util.TraceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * clear old file,update new file
 * loadModule method is thread safe
 */
public class DynamicDownloadManager {

    /**
     * Buffer size for the copy loops in loadFile and downloadFile; a read can return fewer bytes,
     * so only the first len bytes of each read are written.
     */
    private static final int BYTE_SIZE = 2048;
    /**
     * WORK_DIR, with an environment suffix in debug builds, holds META_FILE and the MODULE_DIR
     * folder of module files.
     */
    private static final String MODULE_DIR = "modules";
    private static final String WORK_DIR = "dymodules";
    private static final String META_FILE = "bk_dv_meta.json";
    private final static String TAG = "DynamicDownloadManager";
    /**
     * Holder idiom: the JVM creates sInstance when Inner is first used, on the first getInstance
     * call, and class initialization makes that happen once.
     */
    private static class Inner {
        static DynamicDownloadManager sInstance = new DynamicDownloadManager();
    }

    public static DynamicDownloadManager getInstance() {
        return Inner.sInstance;
    }

    /**
     * The work thread replaces this list while the load thread reads and appends to it; a
     * copy-on-write list lets those loops iterate without a ConcurrentModificationException.
     */
    private final List<ModuleItem> mModuleItems = new CopyOnWriteArrayList<ModuleItem>();

    private Context mContext;
    private File mWorkDir;
    private File mMetaFile;
    private File mModuleDir;
    /**
     * Runs reset, update and clear tasks one at a time in submission order, so a clear queued
     * after a reset runs after it.
     */
    private final ExecutorService mWorkExe = Executors.newSingleThreadExecutor();
    /**
     * Loads get their own queue, so a slow network reset holds them up only as long as the latch
     * wait; loads still run one after another.
     */
    private final ExecutorService mLoadExe = Executors.newSingleThreadExecutor();
    //held while a load writes or reads its file, and while mModuleDir is cleaned, so the two executors never overlap there
    private final Object mModuleDirLock = new Object();
    /**
     * Each resetWorkDir recreates it with count 1 and counts it down once the cached metadata has
     * been read, so a waiting load sees the cached items rather than an empty list.
     */
    private CountDownLatch mItemsLodeLock;
    /**
     * Seconds a load waits on mItemsLodeLock.
     */
    public final static int INIT_TIMEOUT = 5;

    /**
     * Volatile because update, loadModule and loadModules read it without holding the monitor that
     * init writes it under.
     */
    private volatile boolean isInit = false;

    /**
     * Used only for module file downloads; metadata requests go through NetHelper.
     */
    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * Bound to the main looper; every posted callback runs on it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private DynamicDownloadManager(){}

    /**
     * Acts once: later calls return at the isInit check. A null ctx returns before the flag is
     * set, so init can be called again with a real Context.
     */
    public synchronized void init(Context ctx) {
        TraceUtil.i("DynamicDownloadManager init : isInit = " + isInit);
        if(isInit || ctx == null) {
            return;
        }
        isInit = true;
        //keep the application Context only
        mContext = ctx.getApplicationContext();

        // false means the network list is fetched after the cache; null means no completion
        // callback.
        resetWorkDir(false, null);

        TraceUtil.i("DynamicDownloadManager init end");
    }

    /**
     * Synchronized with init so the paths and the latch change together; does nothing before init.
     * The method only queues work and returns before any disk or network I/O.
     */
    public synchronized void resetWorkDir(final boolean localDiskOnly,final IActEnd end) {
        TraceUtil.i("start resetWorkDir : localOnly = " + localDiskOnly + "; isInit = " + isInit);
        if(!isInit) {
            return;
        }

        // Emptied at once so loads queued from now on cannot pick up items of the previous
        // directory; updateInner refills it on the work thread.
        mModuleItems.clear();
        String workDir = WORK_DIR;
        // In a debug build with an env set, e.g. env "test", the directory becomes
        // "dymodules-test", keeping each environment's cache apart.
        if(Net.isDebug() && !TextUtils.isEmpty(Net.getEnv())) {
            workDir = WORK_DIR + "-" + Net.getEnv();
        }
        mWorkDir = mContext.getFileStreamPath(workDir);
        mMetaFile = new File(mWorkDir, META_FILE);
        mModuleDir = new File(mWorkDir, MODULE_DIR);
        mItemsLodeLock = new CountDownLatch(1);

        mWorkExe.execute(new Runnable() {
            @Override
            public void run() {
                List<ModuleItem> items = null;
                // The countDown sits in finally, so a failure creating the directory or reading
                // the cache still frees waiting loads instead of leaving them to the timeout.
                try {
                    IOUtil.mkdirs(mWorkDir);
                    items = readCacheMeta(mMetaFile);
                } finally {
                    //in action,let loadModules/loadModule continue.
                    mItemsLodeLock.countDown();
                }

                //local first,then to read new version.
                try {
                    // Cached list first: when it is null or empty updateInner returns at once and
                    // mModuleItems stays empty; otherwise the list is rebuilt and missing files
                    // are fetched.
                    updateInner(items, end);
                } catch (Exception e) {
                    LL.d(TAG, e.getMessage());
                }

                // The network list replaces the cached one only when it is non-empty, since
                // readNetMeta returns null on failure; the meta file is then rewritten with
                // whatever mModuleItems holds.
                if(!localDiskOnly) {
                    items = readNetMeta();
                    try {
                        updateInner(items, end);
                    } catch (Exception e) {
                        TraceUtil.e("updateInner exception = " + e.getMessage());
                    }
                    //save meta file
                    writeCacheMeta(mModuleItems, mMetaFile);
                }

                TraceUtil.i("end resetWorkDir");
                // end gets code 0 even when both reads failed; problems with single entries reach
                // it earlier as NET_ERROR from updateInner.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(end != null) {
                            end.onDone(0, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Empties memory at once, but the meta file and module folder are deleted later on the work
     * thread, after any reset or update already queued.
     */
    public void clear(IActEnd act) {
        mModuleItems.clear();
        mWorkExe.execute(new Runnable() {
            @Override
            public void run() {
                // Holding the lock keeps a load from reading or writing a module file while the
                // folder is removed.
                synchronized (mModuleDirLock) {
                    IOUtil.deleteSingleFile(mMetaFile);
                    IOUtil.deleteDir(mModuleDir);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (act != null)
                            act.onDone(0, null);
                    }
                });
            }
        });
    }

    /**
     * Applies a caller-supplied list the way resetWorkDir applies the network list, then saves it;
     * act hears only about entries that are not ModuleItem instances and gets no completion call.
     */
    public void update(final List<ModuleItem> items,final IActEnd<ModuleItem> act) {
        if(!isInit) {
            LL.d(TAG, "please call init first.");
            return;
        }
        mWorkExe.execute(new Runnable() {
            @Override
            public void run() {
                try {
                updateInner(items, act);
                } catch (Exception e) {
                    LL.d(TAG, e.getMessage());
                }
                // Written even when updateInner threw, so the meta file mirrors whatever was added
                // before the failure.
                writeCacheMeta(mModuleItems, mMetaFile);
            }
        });
    }

    /**
     * No preset item, so the module is resolved from memory or the network.
     */
    public void loadModule(String name,String id, final IActEnd<ModuleItem> act) {
        loadModule(name, id, null, act);
    }

    /**
     * Loads names in set iteration order. The first failure reports its code and item and drops
     * the remaining names; full success ends with one code 0 and a null item. An init error is
     * reported synchronously on the caller's thread, where act must be non-null.
     */
    public void loadModules(Set<String> names, final IActEnd<ModuleItem> act) {
        TraceUtil.i("start loadModules: isInit = " + isInit);
        if(!isInit) {
            LL.d(TAG, "please call init first.");
            act.onDone(DownloadErrorCode.INIT_ERROR, null);
            return;
        }

        mLoadExe.execute(new Runnable() {

            @Override
            public void run() {
                // When the wait runs out, await returns and the loop goes on with whatever list
                // exists; only an interruption reports INIT_ERROR_TIMEOUT.
                try {
                    if (mItemsLodeLock != null && mItemsLodeLock.getCount() > 0)
                        mItemsLodeLock.await(INIT_TIMEOUT, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    TraceUtil.e("loadModules failed, because init timeout");
                    backCallback(act, DownloadErrorCode.INIT_ERROR_TIMEOUT, null);
                    return;
                }

                for (String name : names) {
                    // Null or empty names are skipped without a callback.
                    if(TextUtils.isEmpty(name)) continue;
                    ModuleItem item = getModuleItemByName(name);
                    // Not in memory: the query by name yields an enabled item, null (reported as
                    // NET_ERROR) or a ModuleMissException (MODULE_MISS).
                    if(item == null) {

                        try {
                            item = getModuleItemFromNet(name, null);
                            if(item == null) {
                                TraceUtil.e("getModuleItemFromNet failed : name = " + name);
                                backCallback(act, DownloadErrorCode.NET_ERROR, item);
                                return;
                            }
                        } catch (ModuleMissException e) {
                            TraceUtil.e("getModuleItemFromNet exception : name = " + name);
                            backCallback(act, DownloadErrorCode.MODULE_MISS, item);
                            return;
                        }

                        // Adding and persisting the item lets later loads find it without a
                        // request.
                        if(item instanceof ModuleItem) {
                            mModuleItems.add(item);
                        }
                        if(!item.isEnabled) {
                            TraceUtil.e("module is not enable : name = " + name);
                            backCallback(act, DownloadErrorCode.SDK_MISS_MATCH, item);
                            return;
                        }

                        //has got min version sdk,but there is possiblity has no file
                        TraceUtil.e("write cache meta : name = " + name);
                        writeCacheMeta(mModuleItems, mMetaFile);
                    }

                    // A cached item is disabled when getModuleItemByName picked an entry that
                    // fails the min SDK check.
                    if(!item.isEnabled) {
                        //just in case
                        backCallback(act, DownloadErrorCode.SDK_MISS_MATCH, item);
                        return;
                    }

                    // The lock is held across the exists check, the download and the load, so
                    // clear or the cleanup in updateInner cannot delete the file in between.
                    synchronized (mModuleDirLock) {
                        File file = new File(mModuleDir,item.fileName);
                        if(!file.exists()) {
                            // downloadFile returns null for an empty url or a failed request; the
                            // exists check below also catches a copy that failed part way.
                            file = downloadFile(item, mModuleDir);
                        } else {
                            TraceUtil.i("use cache file : name = " + name);
                        }

                        if(file == null || !file.exists()) {
                            TraceUtil.e("get templete file failed : name = " + name);
                            backCallback(act, DownloadErrorCode.FILE_MISS, item);
                            return;
                        }

                        // loadFile reads the whole file into memory and hands it to DynamicManager
                        // before returning.
                        boolean loadSuccess = loadFile(item, file, act);
                        if(loadSuccess) {
                            TraceUtil.i("load templete file success : name = " + name);
                        } else {
                            TraceUtil.i("load templete file failed : name = " + name);
                            backCallback(act, DownloadErrorCode.SDK_LOAD_ERROR, item);
                            return;
                        }
                    }
                }

                // Reached only when every name loaded or was skipped; an empty set gives code 0
                // right after the wait.
                backCallback(act, 0, null);
            }
        });
    }

    /**
     * The lookup key is id when id is non-empty, else name; the network fallback queries by name
     * when name is non-empty and otherwise scans the full list for id. A preset item skips both
     * lookups. Success reports code 0 with the loaded item.
     */
    public void loadModule(final String name, final String id, final ModuleItem item, final IActEnd<ModuleItem> act) {
        TraceUtil.i("start loadModule: isInit = " + isInit);
        if(!isInit) {
            LL.d(TAG, "please call init first.");
            act.onDone(DownloadErrorCode.INIT_ERROR, null);
            return;
        }

        mLoadExe.execute(new Runnable() {

            @Override
            public void run() {
                ModuleItem curItem = item;

                try {
                    if (mItemsLodeLock != null && mItemsLodeLock.getCount() > 0)
                        mItemsLodeLock.await(INIT_TIMEOUT, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    TraceUtil.e("loadModule failed, because init timeout");
                    backCallback(act, DownloadErrorCode.INIT_ERROR_TIMEOUT, null);
                    return;
                }

                // Example: name "home" with id "" gives key "home"; with id "42" the key is "42",
                // compared against both the name and id of cached items.
                String key = TextUtils.isEmpty(id) ? name : id;
                if(curItem == null) {
                    curItem = getModuleItemByName(key);
                }
                if(curItem == null) {

                    try {
                        curItem = getModuleItemFromNet(name, id);
                        if(curItem == null) {
                            TraceUtil.e("getModuleItemFromNet failed");
                            backCallback(act, DownloadErrorCode.NET_ERROR, curItem);
                            return;
                        }
                    } catch (ModuleMissException e) {
                        TraceUtil.e("getModuleItemFromNet exception");
                        backCallback(act, DownloadErrorCode.MODULE_MISS, curItem);
                        return;
                    }

                    if(curItem instanceof ModuleItem) {
                        mModuleItems.add(curItem);
                    }
                    if(!curItem.isEnabled) {
                        TraceUtil.e("module is not enable");
                        backCallback(act, DownloadErrorCode.SDK_MISS_MATCH, curItem);
                        return;
                    }

                    //has got min version sdk,but there is possiblity has no file
                    TraceUtil.e("write cache meta");
                    writeCacheMeta(mModuleItems, mMetaFile);
                }

                // A preset item or a cached pick can arrive here disabled.
                if(!curItem.isEnabled) {
                    //just in case
                    TraceUtil.e("templete is not enable");
                    backCallback(act, DownloadErrorCode.SDK_MISS_MATCH, curItem);
                    return;
                }

                synchronized (mModuleDirLock) {
                    File file = new File(mModuleDir,curItem.fileName);
                    if(!file.exists()) {
                        file = downloadFile(curItem, mModuleDir);
                    } else {
                        TraceUtil.i("use cache file");
                    }

                    if(file == null || !file.exists()) {
                        TraceUtil.e("get templete file failed");
                        backCallback(act, DownloadErrorCode.FILE_MISS, curItem);
                        return;
                    }

                    // On success the callback carries the item, unlike loadModules, which reports
                    // a null item.
                    boolean loadSuccess = loadFile(curItem, file, act);
                    if(loadSuccess) {
                        TraceUtil.i("load templete file success");
                        backCallback(act, 0, curItem);
                    } else {
                        TraceUtil.i("load templete file failed");
                        backCallback(act, DownloadErrorCode.SDK_LOAD_ERROR, curItem);
                    }
                }
            }
        });
    }

    /**
     * These path getters return "" until resetWorkDir has set the fields, which happens only after
     * init.
     */
    public String getWorkDir() {
        if(mWorkDir == null) {
            return "";
        } else {
            return mWorkDir.getAbsolutePath();
        }
    }

    public String getMetaFile() {
        if(mMetaFile == null) {
            return "";
        } else {
            return mMetaFile.getAbsolutePath();
        }
    }

    public String getModuleDir() {
        if(mModuleDir == null) {
            return "";
        } else {
            return mModuleDir.getAbsolutePath();
        }
    }

    /**
     * Four labelled hosts in fixed order dev, test, preview, online; each entry is the env name in
     * 【】 brackets followed by Net.getHost(env), e.g. "【dev】" and then the dev host.
     */
    public static String[] getNetHost() {
        return new String[] {getHostByEnv("dev"),
                getHostByEnv("test"),
                getHostByEnv("preview"),
                getHostByEnv("online")};
    }
    private static String getHostByEnv(String env) {
        String result = "";
        result += "【" + env + "】";
        result += Net.getHost(env);
        return result;
    }

    //a failed request returns null, a module that is not available throws
    private ModuleItem getModuleItemFromNet(String name,String id) throws ModuleMissException {
        TraceUtil.i("getModuleItemFromNet: name = " + name + "; id = " + id);
        // Set only when the server answered but offered no usable module; that case throws, while
        // other failures return null.
        boolean moduleMiss = false;
        if(!TextUtils.isEmpty(name)) {
            ModelOneResponse resPonse =
                    NetHelper.getInstance().get(Net.getByName(name), ModelOneResponse.class);
            // The name path requires errno "0" and data; an item failing the min SDK check is not
            // returned but leads to the exception.
            if(resPonse != null && "0".equals(resPonse.errno) && resPonse.data != null) {
                if(SdkUtil.isMinSdkAvailable(resPonse.data)) {
                    ModuleItem item = resPonse.data;
                    item.isEnabled = true;
                    item.fileName = SdkUtil.getFilaName(item);
                    return item;
                } else {
                    moduleMiss = true;
                    TraceUtil.e("get module by name but no valid templete");
                }
            }
        } else {
            // The id path fetches the whole list and takes the first entry whose id equals id; a
            // null id matches an entry whose id is null.
            ModelsAllResponse resPonse =
                    NetHelper.getInstance().get(Net.getAllUrl(), ModelsAllResponse.class);
            // A null response or an empty list returns null rather than throwing; this path does
            // not look at errno.
            if(resPonse != null && resPonse.data != null && resPonse.data.list != null &&
                    resPonse.data.list.size() > 0) {
                for (Object item : resPonse.data.list) {
                    if(!(item instanceof ModuleItem)) continue;
                    ModuleItem templeteItem = (ModuleItem) item;
                    if(id == null ? templeteItem.id == null : id.equals(templeteItem.id)) {
                        // Returned even when disabled, so the caller reports SDK_MISS_MATCH for it
                        // instead of MODULE_MISS.
                        templeteItem.isEnabled = SdkUtil.isMinSdkAvailable(templeteItem);
                        templeteItem.fileName = SdkUtil.getFilaName(templeteItem);
                        return templeteItem;
                    }
                }
                TraceUtil.e("get module by id but no valid templete");
                moduleMiss = true;
            }
        }

        if(moduleMiss) {
            throw new ModuleMissException();
        }
        return null;
    }

    private boolean loadFile(ModuleItem item, File file, IActEnd<ModuleItem> act) {
        TraceUtil.i("start load file : name = " + (item == null ? "" : item.name)
                + " ; id = " + (item == null ? "" : item.id));
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            // A file with nothing available counts as missing content: CONTENT_MISS goes to act
            // here, and since false is returned the callers then report SDK_LOAD_ERROR as well.
            if(fis.available()<=0) {
                backCallback(act, DownloadErrorCode.CONTENT_MISS, item);
                return false;
            }
            byte[] buf = new byte[BYTE_SIZE];
            int len = -1;
            // Example: a 5000-byte file is copied as 2048, 2048 and 904 bytes, and the loop ends
            // when read returns -1.
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            bos.flush();
            //sync
            DynamicManager.getInstance().loadBinSync(item.fileName,
                    bos.toByteArray(), true);

            return true;
        } catch (Exception e) {
            TraceUtil.e("loadFile name " + item.name +" exception = " + e.getMessage());
            return false;
        } finally {
            IOUtil.close(fis, bos);
        }
    }

    /**
     * Matches the argument against each cached item's name or id and returns null when none match;
     * name must be non-null. It also sets isEnabled and fileName on the cached items it looks at.
     */
    public ModuleItem getModuleItemByName(String name) {
        TraceUtil.i("start getModuleItemByName : nameOrId = " + name);
        ModuleItem item = null;

        boolean hasMatchSdkItem = false;
        // Entries are type-checked because the list can come from a deserialized file.
        for (Object obj : mModuleItems) {
            if(!(obj instanceof ModuleItem)) continue;
            ModuleItem curItem = (ModuleItem) obj;
            if(curItem == null ||
                !(name.equals(curItem.name) || name.equals(curItem.id))) continue;

            TraceUtil.i("find nameOrId in mModuleItems");
            //items matching the sdk version win, the highest version first
            if(SdkUtil.isMinSdkAvailable(curItem)) {
                if(TextUtils.isEmpty(curItem.fileName)) {
                    curItem.fileName = SdkUtil.getFilaName(curItem);
                }
                curItem.isEnabled = true;
                // Example with matches in order v1 unavailable, v2 available, v3 available: v1 is
                // picked and disabled, v2 replaces it since 1 < 2, then v3 replaces v2, giving v3
                // enabled.
                if(item == null || item.version < curItem.version) {
                    TraceUtil.i("curItem.version < item.version");
                    item = curItem;
                }
                hasMatchSdkItem = true;
            } else if(!hasMatchSdkItem){
                //if has sdk match version,reject this for low version.
                TraceUtil.i("not match min version");
                // Until an available match is seen, each unavailable match replaces the pick, so
                // the last one wins, marked disabled; after that they are ignored.
                curItem.isEnabled = false;
                item = curItem;
            }

        }

        return item;
    }

    /**
     * A null act is ignored. Off the main thread the call is posted; on it, onDone runs inline.
     */
    private void backCallback(final IActEnd<ModuleItem> act, final int code, final ModuleItem item) {
        if(act == null) return;
        //act always want to run in Main thread
        if(Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    act.onDone(code, item);
                }
            });
        } else {
            act.onDone(code, item);
        }
    }

    private void updateInner(List<ModuleItem> items, IActEnd<ModuleItem> act) {
        TraceUtil.i("start updateInner");
        // A null or empty list leaves mModuleItems and the module files untouched, so a failed
        // network read never wipes the cache.
        if(items == null || items.size() == 0) return;

        mModuleItems.clear();
        Set<String> fileNameSet = new HashSet<String>();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Object obj = items.get(i);
            // Entries that are not ModuleItem are reported with their JSON form in memo and left
            // out of the list.
            if(!(obj instanceof ModuleItem)) {
                ModuleItem curItem = new ModuleItem();
                curItem.memo = JsonUtil.toJson(obj);
                backCallback(act, DownloadErrorCode.NET_ERROR, curItem);
                continue;
            }
            ModuleItem curItem = (ModuleItem) obj;
            mModuleItems.add(curItem);
            //new sdk version match.there is no way to update templete file when sdk < mini version.
            if(SdkUtil.isMinSdkAvailable(curItem)) {
                curItem.isEnabled = true;
                String fileName = SdkUtil.getFilaName(curItem);
                fileNameSet.add(fileName);
                curItem.fileName = fileName;
                //if file exsit check file length
                File file = new File(mModuleDir, curItem.fileName);
                // A zero-length file is deleted and downloaded again. The download result is
                // ignored here; if it fails no file exists, and the next load tries again.
                if(!file.exists() || file.length() <= 0) {
                    IOUtil.deleteSingleFile(file);
                    downloadFile(curItem, mModuleDir);
                }
            }
        }

        //clear unused file
        synchronized (mModuleDirLock) {
            File[] files = mModuleDir.listFiles();
            if(files == null || files.length <= 0) return;
            for (File file : files) {
                if(file == null) continue;
                if(fileNameSet.contains(file.getName())) continue;
                if(!file.exists() || !file.canRead() || !file.canWrite()) continue;
                IOUtil.deleteSingleFile(file);
            }
        }
    }

    private File downloadFile(ModuleItem item, File parent) {
        TraceUtil.i("start download templete file: id = " + item.id + " ; fileName = " + item.fileName + " ; url = " + item.url);
        // Without a url there is nothing to fetch and callers get null.
        if(TextUtils.isEmpty(item.url)) return null;

        IOUtil.mkdirs(parent);
        //if fileName is server return null,just generate by sdk util
        if(TextUtils.isEmpty(item.fileName)) {
            item.fileName = SdkUtil.getFilaName(item);
        }

        try {
            Request request = new Request.Builder().url(item.url).build();
            // execute blocks the calling work or load thread until the response headers arrive.
            Response response = mOkHttpClient.newCall(request).execute();
            if(!response.isSuccessful()) {
                TraceUtil.e("download file failed, code = " + response.code());
                response.close();
                return null;
            }

            byte[] buf = new byte[BYTE_SIZE];
            int len = -1;
            // The body goes to a temporary file named after the current time in milliseconds, and
            // only IOUtil.rename gives it the module's file name, so a copy that fails part way
            // never appears under that name.
            File tmpFile = new File(parent, System.currentTimeMillis() + ".tmp");
            InputStream is = null;
            FileOutputStream tmpOs = null;
            try {
                is = response.body().byteStream();
                tmpOs = new FileOutputStream(tmpFile);
                while ((len = is.read(buf)) != -1) {
                    tmpOs.write(buf, 0, len);
                }
                tmpOs.flush();

                //rename without check
                IOUtil.rename(tmpFile, item.fileName);
            } catch (Exception e) {
                LL.d(TAG, e.getMessage());
                TraceUtil.e("download file exception = " + e.getMessage());
            } finally {
                IOUtil.close(is, tmpOs);
            }

            // This path is returned even when the copy threw, so callers confirm it with exists().
            return new File(parent, item.fileName);
        } catch (Exception e) {
            LL.d(TAG, e.getMessage());
            TraceUtil.e("download file exception2 = " + e.getMessage());
            return null;
        }
    }

    private List<ModuleItem> readNetMeta() {
        try {
            ModelsAllResponse resPonse = NetHelper.getInstance().get(Net.getAllUrl(), ModelsAllResponse.class);
            // errno must be "0"; the list can still be null, which updateInner treats as nothing
            // to apply.
            if (resPonse != null && "0".equals(resPonse.errno) && resPonse.data != null) {
                return resPonse.data.list;
            } else if (resPonse != null && DynamicManager.getInstance().isDebug()) {
                LL.d(TAG, "failed,msg=" + resPonse.errmsg + ",rid=" + resPonse.request_id);
            }
        } catch (Exception e) {
            LL.d(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Returns null when the file is absent or cannot be read back; the cast is unchecked, and
     * later loops test each element with instanceof.
     */
    @SuppressWarnings("unchecked")
    private List<ModuleItem> readCacheMeta(File file) {
        TraceUtil.i("start readCacheMeta");
        if(!file.exists()) return null;
        try {
            return (List<ModuleItem>) IOUtil.readSerilizableObj(file);
        } catch (Exception e) {
            TraceUtil.e("readCacheMeta exception = " + e.getMessage());
        }

        return null;
    }

    /**
     * Serializes the live item list over the file; failures are only logged, so the previous file
     * content may remain.
     */
    private void writeCacheMeta(List<ModuleItem> items, File file) {
        TraceUtil.i("start writeCacheMeta");
        try {
            IOUtil.writeSerilizableObj(items, file);
        } catch (Exception e) {
            TraceUtil.i("writeCacheMeta exception = " + e.getMessage());
        }
        TraceUtil.i("end writeCacheMeta:" + (items == null ? "" : items.size()));
    }

    /**
     * Used as a holder of callback codes: every value is negative, and callers use 0 for success.
     */
    public @interface DownloadErrorCode {
        int INIT_ERROR = -1;
        int INIT_ERROR_TIMEOUT = -8;
        int MODULE_MISS = -2;
        int FILE_MISS = -3;
        int CONTENT_MISS = -4;
        int MODULE_SIGN_ERROR = -5;
        int SDK_LOAD_ERROR = -6;
        int SDK_MISS_MATCH = -7;
        int NET_ERROR = -9;
    }
}
