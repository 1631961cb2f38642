/*
 * Public-field envelope for one upload: sender identity fields plus a JSON array of records.
 */
package shell.com.performanceprofiler.model;

import com.google.gson.JsonArray;

/**
 * A monitoring upload: who sent it (device, session, app) and its records.
 */
public class PerformanceDigNetBean {
    public long[] ids;
    public String cydetec_base_framework;
    public String platform;
    public String sid;
    public String udid;
    public String app_identifier;
    public String app_build_version;
    public String app_release_version;
    public String device_identifier_model;
    public JsonArray list;

    @Override
    public String toString() {
        // Prints only the framework, app, release version, session and list; unset fields print as
        // null, and the list prints as JSON text.
        return cydetec_base_framework + " " + app_identifier + " " + app_release_version + " sid=" + sid + " list=" + list;
    }
}
