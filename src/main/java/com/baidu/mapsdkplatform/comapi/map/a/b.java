package com.baidu.mapsdkplatform.comapi.map.a;

/**
 * The listener c hands to each trace overlay it draws (see d).
 */
public interface b {
}
