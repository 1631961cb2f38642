/*
 * Answer data of an audio upload: the stored file's url and a text field.
 */
package com.cydetec.sdk.im.net.response;

public class AudioUploadResult {
    public String url;
    public String text;
}
