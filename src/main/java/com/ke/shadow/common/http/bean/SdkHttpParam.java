package com.ke.shadow.common.http.bean;

/**
 * The params of a config request made without conditions.
 */
public class SdkHttpParam extends HttpParam {
}
