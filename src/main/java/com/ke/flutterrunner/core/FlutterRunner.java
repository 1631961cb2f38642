/*
 * A process-wide singleton holding the Platform settings from init, one lazily created engine and
 * a container manager. The manager keeps open containers in a list whose last element is the top.
 * It opens new containers through the platform's operation callback and closes them by unique id.
 * When an open request carries a non-negative _requestCode_, its Dart result is held until
 * onContainerResult arrives with that code. init must run before any open call, because those
 * calls read mPlatform.
 */
package com.ke.flutterrunner.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ke.flutterrunner.core.interfaces.IContainerManager;
import com.ke.flutterrunner.core.interfaces.IFlutterViewContainer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the runner's settings, its engine and the stack of Flutter containers.
 */
public final class FlutterRunner {

    private static final FlutterRunner INSTANCE = new FlutterRunner();
    private static final AtomicInteger sNextId = new AtomicInteger();

    private final ContainerManager mContainerManager = new ContainerManager();
    private Platform mPlatform;
    private FlutterEngine mEngine;

    private FlutterRunner() {
    }

    public static FlutterRunner singleton() {
        return INSTANCE;
    }

    public static String genUniqueId() {
        // The counter keeps ids distinct within a process and the millisecond suffix separates
        // runs, giving ids like container_3_ followed by the time.
        return "container_" + sNextId.incrementAndGet() + "_" + System.currentTimeMillis();
    }

    public void init(Platform platform) {
        mPlatform = platform;
        // Without initWithEngine, the engine is made on the first createFlutterFragmentEngine
        // call.
        if (platform.initWithEngine) {
            createFlutterFragmentEngine(platform.application);
        }
    }

    public IContainerManager containerManager() {
        return mContainerManager;
    }

    /** The runner's engine, running Dart's main from "/"; made on first use. */
    public synchronized FlutterEngine createFlutterFragmentEngine(Context context) {
        if (mEngine == null) {
            // The application context keeps the long-lived engine from holding an activity; true
            // lets plugins register automatically.
            mEngine = new FlutterEngine(context.getApplicationContext(), null, true);
            mEngine.getNavigationChannel().setInitialRoute("/");
            mEngine.getDartExecutor().executeDartEntrypoint(
                    new DartExecutor.DartEntrypoint(FlutterMain.findAppBundlePath(), "main"));
        }
        return mEngine;
    }

    private static int requestCode(Map<String, Object> exts) {
        Object code = exts == null ? null : exts.get("_requestCode_");
        // A missing map, a missing key or a non-number all give -1, meaning no result is wanted; a
        // Dart 5.0 becomes 5.
        return code instanceof Number ? ((Number) code).intValue() : -1;
    }

    private final class ContainerManager implements IContainerManager {

        private final List<IFlutterViewContainer> mRecords = new ArrayList<>();
        /** openPage calls that wait for the opened page's result, by request code. */
        private final Map<Integer, MethodChannel.Result> mPendingResults = new HashMap<>();

        @Override
        public synchronized void pushRecord(IFlutterViewContainer container) {
            // Removing first moves an existing container to the top instead of listing it twice.
            mRecords.remove(container);
            mRecords.add(container);
        }

        @Override
        public synchronized void removeRecord(IFlutterViewContainer container) {
            mRecords.remove(container);
        }

        @Override
        public synchronized IFlutterViewContainer topRecord() {
            return mRecords.isEmpty() ? null : mRecords.get(mRecords.size() - 1);
        }

        private synchronized IFlutterViewContainer findRecord(String uniqueId) {
            for (IFlutterViewContainer record : mRecords) {
                if (record.uniqueId().equals(uniqueId)) {
                    return record;
                }
            }
            return null;
        }

        /** Without a request code the call is answered at once; with one, when the result comes. */
        private void answer(int requestCode, MethodChannel.Result result) {
            if (requestCode < 0) {
                result.success(true);
            } else {
                synchronized (this) {
                    // A duplicate code replaces the earlier waiting result, which then gets no
                    // answer.
                    mPendingResults.put(requestCode, result);
                }
            }
        }

        @Override
        public void openContainer(Activity activity, String url, Map<String, Object> urlParams,
                                  Map<String, Object> exts, MethodChannel.Result result) {
            int requestCode = requestCode(exts);
            // With no activity given, the page is opened from the application context.
            Context context = activity != null ? activity : mPlatform.application;
            // The page is opened before answer runs, so an immediate success reaches Dart only
            // after the open call returns.
            mPlatform.operationCallback.openContainer(context, url, urlParams, requestCode);
            answer(requestCode, result);
        }

        @Override
        public void openContainerFromFragment(String url, Map<String, Object> urlParams, Map<String, Object> exts,
                                              MethodChannel.Result result) {
            IFlutterViewContainer top = topRecord();
            Fragment fragment = top == null ? null : top.getContainerFragment();
            if (fragment == null) {
                // With no fragment on top, the request becomes an activity open from the top
                // container's activity, or from the application context if the stack is empty.
                openContainer(top == null ? null : top.getContainerActivity(), url, urlParams, exts, result);
                return;
            }
            int requestCode = requestCode(exts);
            mPlatform.operationCallback.openContainerFromFragment(fragment, url, urlParams, requestCode);
            answer(requestCode, result);
        }

        @Override
        public void closeContainer(String uniqueId, Map<String, Object> result, Map<String, Object> exts) {
            IFlutterViewContainer record = findRecord(uniqueId);
            if (record != null) {
                // Unknown ids are ignored.
                record.finishContainer(result);
            }
        }

        @Override
        public void onContainerResult(String uniqueId, int requestCode, int resultCode, Intent data) {
            MethodChannel.Result pending;
            synchronized (this) {
                // Removing the entry means each pending result is answered at most once; a code
                // with nothing waiting is dropped.
                pending = mPendingResults.remove(requestCode);
            }
            if (pending != null) {
                Map<String, Object> answer = new HashMap<>();
                answer.put("_requestCode_", requestCode);
                answer.put("_resultCode_", resultCode);
                // Only a Map stored under _flutter_result_ is returned; any other extra type is
                // left out of the answer.
                Object data2 = data == null ? null : data.getSerializableExtra("_flutter_result_");
                if (data2 instanceof Map) {
                    answer.put("_resultData_", data2);
                }
                // For example, code 7 with resultCode -1 gives {_requestCode_: 7, _resultCode_:
                // -1}, plus _resultData_ when present.
                pending.success(answer);
            }
        }
    }
}
