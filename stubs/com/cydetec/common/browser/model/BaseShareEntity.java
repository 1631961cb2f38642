// Replaces the common browser library's share data (outside library): what the H5 page offers to share.
package com.cydetec.common.browser.model;

public class BaseShareEntity {
    public String title;
    public String articleDescription;
    public String imageUrl;
    public String webUrl;
}
