/*
 * Builds the process-wide route and interceptor tables from per-module helper classes found by
 * naming convention. init reads a comma-separated ALL_MODULES string from the application's
 * BuildConfig by reflection. registerModules then normalizes each name and loads, through
 * reflection, a <Module>RouteTableHelper and a <Module>RouteInterceptorTableHelper in this
 * package. Each helper fills a static table. RouteRequestHandle later searches routeTable and
 * caches param injectors in injectors, so registration must happen before routing.
 */
package com.cydetec.router2;

import android.text.TextUtils;

import com.cydetec.router2.interceptor.IRouteInterceptor;
import com.cydetec.router2.interceptor.RouteInterceptorTableHelper;
import com.cydetec.router2.table.RouteTable;
import com.cydetec.router2.table.RouteTableHelper;
import com.cydetec.router2.table.UriPathTree;
import com.cydetec.router2.util.LogUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class RouteTableLoader {

    private static final String TAG = "RouteTableLoader";

    private static final String PACKAGE_NAME = "com.cydetec.router2";

    private static final String DOT = ".";
    private static final String ROUTER_BUILD_CONFIG = "BuildConfig";

    private static final String ROUTE_SUFFIX = "RouteTableHelper";
    private static final String ROUTE_INTERCEPTOR_SUFFIX = "RouteInterceptorTableHelper";

    private static final String ALL_MODULES = "ALL_MODULES";

    /**
     * Shared by every router: RouteRequestHandle.findTarget searches it with the raw request uri.
     */
    public static RouteTable routeTable = new UriPathTree<>();
    public static Map<String, Class<? extends IRouteInterceptor>> interceptorTable = new HashMap<>();
    /**
     * Cache of generated injector classes keyed by the target's canonical class name.
     * RouteRequestHandle.injectParams fills it lazily on first use of each class.
     */
    public static Map<String, Class<ParamInjector>> injectors = new HashMap<>();

    public static void init(String applicationId) {
        initAppDefault(applicationId);
    }

    static void initAppDefault(String applicationId) {
        LogUtil.i(TAG, ">>>> load default router table begin >>>...");
        String[] modules = null;
        try {
            // For applicationId "a.b" this loads "a.b.BuildConfig". Any reflection failure here,
            // including a missing class or field or a non-String value, lands in the Throwable
            // catch and leaves modules null.
            Class<?> buildConfigCls = Class.forName(applicationId + DOT + ROUTER_BUILD_CONFIG);

            Field allModulesField = buildConfigCls.getField(ALL_MODULES);
            if (allModulesField != null) {
                // The field is read as a static field. The object argument is ignored for static
                // fields.
                String modulesString = (String) allModulesField.get(buildConfigCls);

                LogUtil.d(TAG, ">>>> load default router table >>>packageName:", applicationId, ",buildConfig ALL_MODULES:" + modulesString);
                if (!TextUtils.isEmpty(modulesString)) {
                    // "app,im" gives ["app", "im"]. Parts are not trimmed, so "app, im" yields "
                    // im". An empty string leaves modules null.
                    modules = modulesString.split(",");
                }
            } else {
                LogUtil.w(TAG, "init >> cannot find the variable ALL_MODULES ");
            }
        } catch (Throwable e) {
            LogUtil.release_w(e, TAG, "load app route table exception ");
        }
        // Runs even when reading BuildConfig failed. A null array makes registerModules log and
        // return.
        registerModules(modules);
    }

    synchronized
    public static void registerModules(String... names) {
        if (names == null || names.length == 0) {
            LogUtil.w(TAG, "empty modules, skip register");
            return;
        }
        // Rewrites the array in place, so "my-lib.core" becomes "my_lib_core" before class names
        // are built. A caller passing its own array sees the change.
        validateModuleName(names);
        for (String module : names) {
            try {

                // For module "app" this gives com.cydetec.router2.AppRouteTableHelper. A missing
                // class only logs a warning, so a module may provide routes, interceptors, both or
                // neither.
                String table = PACKAGE_NAME + DOT + capitalize(module) + ROUTE_SUFFIX;
                LogUtil.i(TAG, "load", module, " router table begin ->", table);
                Class<?> cls = Class.forName(table);
                @SuppressWarnings("unchecked")
                RouteTableHelper helper = (RouteTableHelper) cls.getConstructor().newInstance();
                // Helpers from later modules write into the same table, so what a repeated key
                // resolves to depends on the table's insert behaviour.
                helper.fillMapping(routeTable);

            } catch (ClassNotFoundException e) {
                LogUtil.w(TAG, "no RouteTableHelper class in module:", module, " ->", e.toString());
            } catch (Exception e) {
                // Also covers a helper with no public no-arg constructor or of the wrong type. The
                // module is skipped for routes, but its interceptor table is still attempted
                // below.
                LogUtil.e(e, TAG, "load RouteInterceptorHelper exception about module:", module);
            }

            // 加载interceptor拦截器表，如果模块存在该拦截器表时加载
            try {
                // Loaded independently of the route table, so a module may supply interceptors
                // without routes.
                String interceptorTableName = PACKAGE_NAME + DOT + capitalize(module) + ROUTE_INTERCEPTOR_SUFFIX;
                Class<?> cls = Class.forName(interceptorTableName);
                @SuppressWarnings("unchecked")
                RouteInterceptorTableHelper helper = (RouteInterceptorTableHelper) cls.getConstructor().newInstance();
                helper.fillMapping(interceptorTable);

            } catch (ClassNotFoundException e) {
                LogUtil.w(TAG, "no RouteInterceptorTableHelper class in module:", module, " ->", e.toString());
            } catch (Exception e) {
                LogUtil.e(e, TAG, "load RouteInterceptorTableHelper exception about module:", module);
            }
        }
    }

    private static String capitalize(CharSequence self) {

        // Only the first character changes: "app" becomes "App", "im_chat" becomes "Im_chat", and
        // an empty name stays empty.
        return self.length() == 0 ? "" : "" + Character.toUpperCase(self.charAt(0)) + self.subSequence(1, self.length());
    }

    private static void validateModuleName(String... names) {

        for (int i = 0; i < names.length; i++) {
            try {
                // A null entry throws here and stays null. Both capitalize calls in
                // registerModules then throw inside their try blocks, so that entry is logged
                // twice and skipped.
                names[i] = names[i].replace('.', '_').replace('-', '_');
            } catch (Exception e) {
                LogUtil.w(TAG, "validateModuleName error :", names[i]);
            }
        }
    }

}
