package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.chatui.conv.bean.ImageItem;

import java.util.List;

/**
 * The pictures picked in the gallery when it was opened to hand them back by event.
 */
public class SelectedImagesEvent {
    public final List<ImageItem> images;
    public final boolean isOriginal;
    public final boolean isSend;

    public SelectedImagesEvent(List<ImageItem> images, boolean isOriginal, boolean isSend) {
        this.images = images;
        this.isOriginal = isOriginal;
        this.isSend = isSend;
    }
}
