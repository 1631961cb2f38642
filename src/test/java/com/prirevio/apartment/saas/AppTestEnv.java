package com.prirevio.apartment.saas;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.prirevio.apartment.saas.base.UserInfo;
import com.prirevio.apartment.saas.base.UserInfoUtil;
import com.prirevio.apartment.saas.base.VerifyUtil;
import com.prirevio.apartment.saas.util.GsonUtils;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.AppRoutes;
import localserver.LocalServer;

import org.robolectric.shadows.ShadowChoreographer;

/** The app's tests: the local server behind the app's stored base URLs, and a signed-in user. */
public final class AppTestEnv {
    private AppTestEnv() {
    }

    /**
     * Starts the server and points the app's environment switch (debug build) at it. The frame
     * clock only moves with the looper's clock: the app's frame-rate monitor asks for every frame.
     */
    public static LocalServer start() throws IOException {
        ShadowChoreographer.setPaused(true);
        LocalServer server = LocalServer.start(0);
        LjApplication.instance.getSharedPreferences("apartment", Context.MODE_PRIVATE).edit()
                .putString("key_base", server.baseUrl())
                .putString("key_base_2", server.baseUrl())
                .commit();
        return server;
    }

    /**
     * Closes what a test's start left open (IM keeps a receiver on this test's application), then
     * the server.
     */
    public static void stop(LocalServer server) {
        if (ChatUiSdk.isLogin()) {
            ChatUiSdk.closeIM();
        }
        server.stop();
    }

    /** Consent given, and a user signed in on the server and stored in the app as a login leaves it. */
    public static AppRoutes.User signIn(LocalServer server) {
        AppRoutes.User user = AppRoutes.of(server).signIn("2000001", "张三", "13800000001");
        VerifyUtil.INSTANCE.inited();
        UserInfoUtil.INSTANCE.putUserInfo(GsonUtils.toObject("{\"ucId\":\"" + user.ucId + "\",\"userName\":\""
                + user.userName + "\",\"displayName\":\"" + user.userName + "\",\"phone\":\"" + user.phone
                + "\",\"token\":\"" + user.token + "\",\"imToken\":\"" + user.imToken
                + "\",\"businessCode\":\"apartment\"}", UserInfo.class));
        return user;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
