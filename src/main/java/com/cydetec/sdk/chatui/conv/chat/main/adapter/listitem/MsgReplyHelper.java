/*
 * Sizes a video thumbnail view to the video's aspect ratio at a fixed height.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydetec.sdk.im.bean.msg.VideoMsgBean;

public class MsgReplyHelper {
    public static void setImageSize(VideoMsgBean bean, int viewHeight,
                                     ImageView imageView) {
        int viewWidth = viewHeight;
        // Falls back to a square when either dimension is 0; otherwise uses integer math, e.g.
        // 1920x1080 at height 180 gives 1920*180/1080 = 320.
        if (bean.resolution_height != 0 && bean.resolution_width != 0) {
            viewWidth = bean.resolution_width * viewHeight / bean.resolution_height;
        }
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
    }
}
