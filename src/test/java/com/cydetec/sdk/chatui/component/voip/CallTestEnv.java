package com.cydetec.sdk.chatui.component.voip;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiBusinessDependency;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.rtc.LocalChatRtcDependency;

import localserver.ImState;
import localserver.LocalServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Two users for call tests: 1001 "甲" is this app (the chat UI with the call engine stand-in),
 * 1002 "乙" another device on its own long link; both signed in to the local server.
 */
public final class CallTestEnv {
    public final LocalServer server;
    public final Application app;
    public final LocalChatRtcDependency rtc = new LocalChatRtcDependency();
    public final PeerLink peer;

    public CallTestEnv() throws Exception {
        server = LocalServer.start(0);
        ImState.of(server).signIn("1001", "甲", "token-a");
        ImState.of(server).signIn("1002", "乙", "token-b");
        app = RuntimeEnvironment.getApplication();
        // the rings play from the app's assets; the media player here plays any file for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ChatUiSdk.init(app, new IChatUiSdkDependency() {
            @Override
            public MyInfoBean getMyInfo() {
                return new MyInfoBean("1001", "甲", "");
            }

            @Override
            public boolean isDebug() {
                return true;
            }
        }, new DefaultChatUiBusinessDependency() {
            @Override
            public IChatRtcDependency getChatRtcDependency() {
                return rtc;
            }
        });
        peer = new PeerLink(server.port() + 1, "1002", "token-b");
    }

    /** This app signs in to IM (which starts the call manager) and waits for its long link. */
    public void openIM() {
        ChatUiSdk.openIM(app, new IMParam("1001", false, 1, "token-a", "app", "key", "ua", "device"));
        PeerLink.await(() -> IM.getInstance().isMarsConnected());
    }

    public void close() throws Exception {
        peer.close();
        ChatUiSdk.closeIM();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }
}
