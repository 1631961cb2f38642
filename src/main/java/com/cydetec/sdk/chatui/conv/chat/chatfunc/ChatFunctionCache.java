/*
 * Caches chat function configs per key in a memory map mirrored to a Properties file, each value
 * stored as Gson JSON, so they outlive the process until they expire. The first get() builds the
 * instance, starts a worker HandlerThread and loads the file on it. Unexpired entries are posted
 * to the main thread into the map, and expired ones are deleted from the file. put deduplicates
 * the function list, stamps it, writes the file on the worker, then updates the map on the main
 * thread before calling back. Lookups read only the map, so they miss until a load or put is
 * delivered.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionInfo;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class ChatFunctionCache {
    private static final String TAG = "ChatFunctionCache";

    public static final int UNIT_PER_SECOND = 1000;

    /**
     * Written only on the main thread, by the load and put subscribers. get() reads it directly.
     */
    private Map<String, ChatFunctionInfo> mCacheMap;

    private File mCacheFile;

    /**
     * Shared by the load, the expiry deletes and put, all of which run on the worker thread. Each
     * write stores the whole object back to the file.
     */
    private Properties mCacheProperties;
    private Gson mGson;

    /**
     * A single worker thread, so file reads and writes queue one after another instead of
     * overlapping.
     */
    private HandlerThread mchatFuncFileCacheHandlerThread;

    private ChatFunctionCache() {
        mCacheMap = new HashMap<>();
        init(ContextHolder.appContext());
    }

    private static ChatFunctionCache mInstance;

    /**
     * Builds the instance lazily on the first call, and that call also starts the file load.
     */
    public static ChatFunctionCache get() {
        if (mInstance == null) {
            mInstance = new ChatFunctionCache();
        }

        return mInstance;
    }

    private void init(Context context) {
        mCacheFile = new File(context.getApplicationContext().getCacheDir(), ".FuncCache");
        mGson = new Gson();

        mchatFuncFileCacheHandlerThread = new HandlerThread("fileCache");
        mchatFuncFileCacheHandlerThread.start();

        initMemoryCacheFromFile(mCacheFile);
    }

    private void initMemoryCacheFromFile(final File cacheFile) {
        Observable.just(cacheFile)
                .subscribeOn(AndroidSchedulers.from(mchatFuncFileCacheHandlerThread.getLooper()))
                .map(new Func1<File, Properties>() {
                    @Override
                    public Properties call(File cacheFile) {
                        mCacheProperties = new Properties();
                        FileInputStream fis = null;
                        try {
                            // Creating a missing file first lets the first run load an empty set.
                            // If any step throws, mCacheProperties becomes null, the next step
                            // fails, and the error callback only logs, so the map stays empty.
                            if (!cacheFile.exists()) {
                                cacheFile.createNewFile();
                            }
                            fis = new FileInputStream(cacheFile);
                            mCacheProperties.load(fis);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mCacheProperties = null;
                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return mCacheProperties;
                    }
                })
                .flatMap(new Func1<Properties, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Properties properties) {
                        // Iterates an array snapshot because the expiry step below removes keys
                        // from the same Properties while entries are still being emitted.
                        return Observable.from(properties.entrySet().toArray());
                    }
                })
                .map(new Func1<Object, ChatFunctionInfo>() {
                    @Override
                    public ChatFunctionInfo call(Object object) {
                        if (object == null) {
                            return null;
                        }

                        // Null entries and values whose JSON fails to parse become null and are
                        // dropped by the filter. The property name becomes the info's key.
                        Map.Entry entry = (Map.Entry) object;
                        if (entry.getKey() == null
                                || entry.getValue() == null) {
                            return null;
                        }
                        ChatFunctionInfo info;
                        try {
                            info = mGson.fromJson(entry.getValue().toString(), ChatFunctionInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        if (info == null) {
                            return null;
                        }
                        info.key = entry.getKey().toString();
                        return info;
                    }
                })
                .filter(new Func1<ChatFunctionInfo, Boolean>() {
                    @Override
                    public Boolean call(ChatFunctionInfo chatFunctionInfo) {
                        if (chatFunctionInfo == null) {
                            return false;
                        }

                        // 未过期
                        if (chatFunctionInfo.updateInterval > 0) {
                            // Example: with updateInterval 3600 seconds, an entry cached thirty
                            // minutes ago gives 1800 < 3600 and is kept. One cached two hours ago
                            // gives 7200 and is deleted. A zero or negative interval always
                            // expires.
                            if ((System.currentTimeMillis() - chatFunctionInfo.startCacheTime) / 1000L < chatFunctionInfo.updateInterval) {
                                return true;
                            }
                        }

                        // 移除已经过期的项
                        OutputStream fos = null;
                        try {
                            // Opening the stream truncates the file, and store then rewrites every
                            // remaining entry, so each expired key costs a full rewrite.
                            fos = new FileOutputStream(cacheFile);
                            mCacheProperties.remove(chatFunctionInfo.key);
                            mCacheProperties.store(fos, "Delete '" + chatFunctionInfo.key + "' value");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChatFunctionInfo>() {
                    @Override
                    public void call(ChatFunctionInfo chatFunctionInfo) {
                        mCacheMap.put(chatFunctionInfo.key, chatFunctionInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "filter ChatFunctionInfos error...");
                    }
                });
    }

    public void put(String key, ChatFunctionInfo chatFunctionInfo) {
        this.put(key, chatFunctionInfo, null);
    }

    /**
     * Does nothing for a blank key or null info. Otherwise it changes the passed object itself,
     * replacing its function list, key and start time before saving.
     */
    public void put(final String key, final ChatFunctionInfo ChatFunctionInfo, final Callback callback) {
        if (StringUtil.isBlanks(key) || ChatFunctionInfo == null) {
            return;
        }

        // place 为 "in" 的功能项全部保留，其余功能项按 text 去重
        if (ChatFunctionInfo.funcList != null) {
            // Example: items (in, "Call"), (more, "Call"), (more, "Call") keep the first two and
            // drop the third, because only the first non-"in" item with a given text passes
            // set.add.
            HashSet<String> set = new HashSet<>();
            List<ChatFunctionItem> tempList = new ArrayList<>();
            for (ChatFunctionItem item : ChatFunctionInfo.funcList) {
                if (TextUtils.equals(item.place, "in")) {
                    //入口指标功能项
                    tempList.add(item);
                } else if (set.add(item.text)) {
                    //更多功能项
                    tempList.add(item);
                }
            }
            ChatFunctionInfo.funcList = tempList;
        }

        ChatFunctionInfo.key = key;
        // Expiry measures age from this millisecond stamp against updateInterval in seconds.
        ChatFunctionInfo.startCacheTime = System.currentTimeMillis();
        // subscribeOn applies to the whole chain wherever it is placed, so the file write runs on
        // the worker. Only the map insert and the callback run on the main thread.
        Observable.just(ChatFunctionInfo)
                .map(new Func1<ChatFunctionInfo, ChatFunctionInfo>() {
                    @Override
                    public ChatFunctionInfo call(ChatFunctionInfo ChatFunctionInfo) {
                        OutputStream fos = null;
                        try {
                            fos = new FileOutputStream(mCacheFile);
                            mCacheProperties.put(ChatFunctionInfo.key, mGson.toJson(ChatFunctionInfo));
                            mCacheProperties.store(fos, "Add '" + ChatFunctionInfo.key + "' value");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return ChatFunctionInfo;
                    }
                })
                .subscribeOn(AndroidSchedulers.from(mchatFuncFileCacheHandlerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChatFunctionInfo>() {
                    @Override
                    public void call(ChatFunctionInfo ChatFunctionInfo) {
                        mCacheMap.put(ChatFunctionInfo.key, ChatFunctionInfo);
                        if (callback != null) {
                            callback.work();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "add config into file failed...");
                    }
                });
    }

    public interface Callback {
        void work();
    }

    /**
     * A blank key gives null; otherwise the answer comes from memory only.
     */
    public ChatFunctionInfo get(String key) {
        if (StringUtil.isBlanks(key)) {
            return null;
        }
        return mCacheMap.get(key);
    }

    /**
     * Parses, via JsonUtil, the data of the first function item whose url equals jumpUrl. Returns
     * null when the entry, its list or a match is missing.
     */
    public ChatFunctionData getData(String key, String jumpUrl) {
        ChatFunctionInfo chatFunctionInfo = get(key);
        if (chatFunctionInfo != null && chatFunctionInfo.funcList != null) {
            for (ChatFunctionItem item : chatFunctionInfo.funcList) {
                if (TextUtils.equals(jumpUrl, item.url)) {
                    return JsonUtil.fromJson(item.data, ChatFunctionData.class);
                }
            }
        }
        return null;
    }
}
