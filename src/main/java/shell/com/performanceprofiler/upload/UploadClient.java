package shell.com.performanceprofiler.upload;

import com.google.gson.Gson;
import com.ke.httpserver.upload.LJQUploadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import shell.com.performanceprofiler.model.ActivityLaunchInfo;
import shell.com.performanceprofiler.model.PerformanceDigNetBean;
import shell.com.performanceprofiler.utils.DigBeanTransUtil;

/**
 * Sends the profiler's beans through the monitoring upload pipeline (type "performance").
 */
public final class UploadClient {

    private UploadClient() {
    }

    /** One bean's JSON. */
    public static void upload(String json) {
        LJQUploadUtils.getInstance().upload("performance", json);
    }

    /** The page records not sent yet; their keys join {@code uploaded}. */
    public static synchronized void upload(Map<String, ActivityLaunchInfo> records, Set<String> uploaded) {
        List<ActivityLaunchInfo> batch = new ArrayList<>();
        for (Map.Entry<String, ActivityLaunchInfo> record : records.entrySet()) {
            if (uploaded.add(record.getKey())) {
                batch.add(record.getValue());
            }
        }
        PerformanceDigNetBean bean = DigBeanTransUtil.transToDigBean(batch);
        if (bean != null) {
            upload(new Gson().toJson(bean));
        }
    }
}
