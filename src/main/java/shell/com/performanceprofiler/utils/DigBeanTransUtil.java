/*
 * Packages profiler records into upload beans. Each public trans method fills a fresh
 * PerformanceDigNetBean or MemoryDigNetBean with shared device and app fields, then serializes the
 * record with Gson and reparses it into a JsonArray stored in the bean's list. A single record
 * becomes a one-element array, and a list becomes an array of the same length; a null or empty
 * list yields null instead of a bean. Performance beans are tagged with TAG_BASE_FRAMEWORK and
 * memory beans with TAG_MEMORY_PROBER, and only memory beans also carry the system version fields.
 * Session ids, device ids and the app context are read from other modules at call time.
 */
package shell.com.performanceprofiler.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.upload.LJQUploadUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import shell.com.performanceprofiler.memory.LowMemoryBean;
import shell.com.performanceprofiler.memory.PeakMemoryBean;
import shell.com.performanceprofiler.model.ActivityLaunchInfo;
import shell.com.performanceprofiler.model.MemoryDigNetBean;
import shell.com.performanceprofiler.model.PerformanceDigNetBean;
import shell.com.performanceprofiler.model.coldStart.LaunchInfo;
import shell.com.performanceprofiler.model.fps.PagePerformanceInfo;

public class DigBeanTransUtil {

    /**
     * 冷启动 javabean 封装
     */
    public static PerformanceDigNetBean launchInfoTransToDigBean(LaunchInfo launchInfo) {
        PerformanceDigNetBean performanceDigNetBean = new PerformanceDigNetBean();
        // The helper fills the base fields in place on the same object, so its return value is not
        // needed here.
        inflateBasicDataForSysLog(performanceDigNetBean);
        //Json parse object-到-JsonObject
        String jsonObjectString = new Gson().toJson(launchInfo);
        JsonObject jsonObject = new JsonParser().parse(jsonObjectString).getAsJsonObject();
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(jsonObject);
        performanceDigNetBean.list = jsonArray;
        // The bean is stringified only when logging is on.
        if (LJQTools.isOpenLog()) {
            LJQTools.i("inflateBasicDataForSysLog>>" + performanceDigNetBean.toString());
        }
        return performanceDigNetBean;
    }

    public static PerformanceDigNetBean transToDigBean(List<ActivityLaunchInfo> activityLaunchInfoList) {
        // Null or empty input returns null rather than a bean with an empty list.
        if (activityLaunchInfoList != null && !activityLaunchInfoList.isEmpty()) {
            PerformanceDigNetBean performanceDigNetBean = new PerformanceDigNetBean();
            inflateBasicDataForSysLog(performanceDigNetBean);
            //把activityLaunchInfoList转换为字符串
            String jsonArrayString = new Gson().toJson(activityLaunchInfoList);
            //把字符串转换为JsonArray
            JsonElement jsonArrayElements = new JsonParser().parse(jsonArrayString);
            //把jsonArrayElements设置成performanceDigNetBean的list参数
            performanceDigNetBean.list = jsonArrayElements.getAsJsonArray();
            if (LJQTools.isOpenLog()) {
                LJQTools.i("inflateBasicDataForSysLog>>" + performanceDigNetBean.toString());
            }
            return performanceDigNetBean;
        }
        return null;
    }

    /**
     * Same conversion as transToDigBean, but without the debug log.
     */
    public static PerformanceDigNetBean fpsBeanTransToDigBean(List<PagePerformanceInfo> pagePerformanceInfoList) {
        if (pagePerformanceInfoList != null && !pagePerformanceInfoList.isEmpty()) {
            PerformanceDigNetBean performanceDigNetBean = new PerformanceDigNetBean();
            inflateBasicDataForSysLog(performanceDigNetBean);
            //把pagePerformanceInfoList转换为字符串
            String jsonArrayString = new Gson().toJson(pagePerformanceInfoList);
            //把字符串转换为JsonArray
            JsonElement jsonArrayElements = new JsonParser().parse(jsonArrayString);
            //把jsonArrayElements设置成performanceDigNetBean的list参数
            performanceDigNetBean.list = jsonArrayElements.getAsJsonArray();
            return performanceDigNetBean;
        }
        return null;
    }

    public static String transTime(long timeEnd) {
        String patternStr = "dd MMM yyyy HH:mm:ss:SSS Z";
        // The pattern is day, abbreviated month, year, 24-hour time with milliseconds after a
        // colon, and an RFC 822 zone offset. The month name and zone follow the default locale and
        // time zone. A new formatter per call means no instance is shared across threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patternStr);
        String timeStamp = simpleDateFormat.format(new Date(timeEnd));
        return timeStamp;
    }

    private static PerformanceDigNetBean inflateBasicDataForSysLog(PerformanceDigNetBean performanceDigNetBean) {
        // ids is a one-element array whose value stays at 0.
        long[] ids = new long[1];
        performanceDigNetBean.ids = ids;
        performanceDigNetBean.cydetec_base_framework = TAG_BASE_FRAMEWORK;
        performanceDigNetBean.platform = "android";
        performanceDigNetBean.sid = LJQCommonDataHelper.getInstance().getSid();
        performanceDigNetBean.udid = LJQCommonDataHelper.getInstance().getUdid();
        // The app context comes from the upload module at call time, and the package name is
        // derived from it.
        Context mContext = LJQUploadUtils.getAppContext();
        performanceDigNetBean.app_identifier = LJQSysUtil.getPackageName(mContext);
        performanceDigNetBean.app_build_version = LJQSysUtil.getBuildVersion();
        performanceDigNetBean.app_release_version = LJQSysUtil.getReleaseVersion();
        performanceDigNetBean.device_identifier_model = LJQSysUtil.getModel();
        return performanceDigNetBean;
    }


    /**
     * 低内存记录 bean封装
     */
    public static MemoryDigNetBean lowMemoryTransToDigBean(LowMemoryBean lowMemoryBean) {
        // Starts from a bean that already holds the device, app and system fields.
        MemoryDigNetBean memoryDigNetBean = inflateBasicMemoryBaseInfo();

        //Json parse object-到-JsonObject
        String jsonObjectString = new Gson().toJson(lowMemoryBean);
        JsonObject jsonObject = new JsonParser().parse(jsonObjectString).getAsJsonObject();
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(jsonObject);

        memoryDigNetBean.list = jsonArray;
        if (LJQTools.isOpenLog()) {
            LJQTools.i("inflateBasicDataForSysLog>>" + memoryDigNetBean.toString());
        }
        return memoryDigNetBean;
    }

    public static MemoryDigNetBean peakMemoryTransToDigBean(PeakMemoryBean peakMemoryBean) {
        MemoryDigNetBean memoryDigNetBean = inflateBasicMemoryBaseInfo();

        //Json parse object-到-JsonObject
        String jsonObjectString = new Gson().toJson(peakMemoryBean);
        JsonObject jsonObject = new JsonParser().parse(jsonObjectString).getAsJsonObject();
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(jsonObject);

        memoryDigNetBean.list = jsonArray;
        if (LJQTools.isOpenLog()) {
            LJQTools.i("inflateBasicDataForSysLog>>" + memoryDigNetBean.toString());
        }
        return memoryDigNetBean;
    }

    private static MemoryDigNetBean inflateBasicMemoryBaseInfo() {
        //1、创建基础对象MemoryDigNetBean
        MemoryDigNetBean memoryDigNetBean = new MemoryDigNetBean();
        //2、设置基础数据
        long[] ids = new long[1];
        memoryDigNetBean.ids = ids;
        memoryDigNetBean.cydetec_base_framework = TAG_MEMORY_PROBER;
        memoryDigNetBean.platform = "android";
        memoryDigNetBean.sid = LJQCommonDataHelper.getInstance().getSid();
        memoryDigNetBean.udid = LJQCommonDataHelper.getInstance().getUdid();
        Context mContext = LJQUploadUtils.getAppContext();
        memoryDigNetBean.app_identifier = LJQSysUtil.getPackageName(mContext);
        memoryDigNetBean.app_build_version = LJQSysUtil.getBuildVersion();
        memoryDigNetBean.app_release_version = LJQSysUtil.getReleaseVersion();
        memoryDigNetBean.device_identifier_model = LJQSysUtil.getModel();
        memoryDigNetBean.system_build_version = LJQSysUtil.getSysVersion();
        // The SDK level is stored in its string form.
        memoryDigNetBean.system_release_version = String.valueOf(LJQSysUtil.getOSSDKInt());
        return memoryDigNetBean;
    }

    /**
     * These two values for cydetec_base_framework separate UI performance uploads from memory
     * uploads.
     */
    private static final String TAG_BASE_FRAMEWORK = "LJBaseProberUI";
    private static final String TAG_MEMORY_PROBER = "LJProberMemory";
}
