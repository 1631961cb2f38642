/*
 * Pairs a UC page id with a Bundle of configuration passed in from outside; toString prints both
 * for logging.
 */
package com.cydetec.sdk.uc.beans;

import android.os.Bundle;

/**
 * UC界面中可以从外面传入配置信息, 以下是其java bean
 */
public class PageCfgInfo {

    public String pageId;
    public Bundle cfgInfo;

    @Override
    public String toString() {
        return "PageCfgInfo{" +
                "pageId='" + pageId + '\'' +
                ", cfgInfo=" + cfgInfo +
                '}';
    }
}
