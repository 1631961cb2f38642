package com.bk.dynamic.core;

import java.util.Map;

/**
 * The app's headers for template server requests.
 */
public interface IHeaderCollect {
    Map<String, String> getHeaders();
}
