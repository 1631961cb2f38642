package com.bk.dynamic.bean;

import java.io.Serializable;

/**
 * A template on the server: its file's url and version, and the least SDK version it needs.
 */
public class ModuleItem implements Serializable {
    public String id;
    public String name;
    public String url;
    public int version;
    public String minSdkVersion;
    public String memo;
    /** The local file name; made by SdkUtil when the server gives none. */
    public String fileName;
    /** Whether this SDK can show it. */
    public boolean isEnabled;
}
