// Stand-in for the push library: what the app decides about each push.
package com.cydetec.sdk.push.itf;

import android.content.Context;

import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.NoticeChannel;
import com.cydetec.sdk.push.bean.PushBean;

import java.util.List;

public interface IPushSdkDependency {
    void onRequirePermissions(Context context, String[] permissions);

    String getNotificationTag(NewPushBean newPushBean);

    String getNotificationTag(PushBean pushBean);

    boolean onInterceptNotification(NewPushBean pushBean);

    boolean onInterceptNotification(PushBean pushBean);

    void onReceivePassThroughPush(NewPushBean newPushBean);

    List<NoticeChannel> buildSystemNoticeChannel(String pushType);

    void onPushNotificationClicked(NewPushBean newPushBean);

    void onPushNotificationClicked(PushBean pushBean);

    boolean getSoundSwitch(NewPushBean pushBean);

    boolean getVibrationSwitch(NewPushBean pushBean);
}
