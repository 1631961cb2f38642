// Replaces the image picker's picked item (outside library).
package com.ke.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    /** seconds since the epoch */
    public long addTime;
}
