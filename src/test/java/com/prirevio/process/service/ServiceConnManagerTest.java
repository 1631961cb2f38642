/*
 * Runs ServiceConnManager against DoublingService inside one Robolectric process. The service is
 * set up directly, and its onBind binder is registered as the answer to bindService for its
 * intent, so connect() reaches it without a separate process. After the main looper idles, the
 * listener must have reported exactly one connection. A blocking call must return 21 doubled, and
 * a one-way message must come back through setServerMsg with arg1 plus one. unConnect must leave
 * exactly one unbound connection.
 */
package com.prirevio.process.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;


import com.prirevio.process.connect.Connector;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceConnManagerTest {

    /** Doubles arg1 when asked, and answers a one-way message by messaging every client. */
    public static class DoublingService extends BaseAidlService {
        @Override
        protected void onClientMessage(Message msg) {
            // The reply goes out to the bound clients instead of to the caller: 6 comes back as 7.
            sendToClients(Message.obtain(null, msg.what, msg.arg1 + 1, 0));
        }

        @Override
        protected Message onClientMessageWithReturn(Message msg) {
            // The reply is returned straight to the caller: 21 becomes 42.
            return Message.obtain(null, msg.what, msg.arg1 * 2, 0);
        }
    }

    @Test
    public void bindsTheServiceAndExchangesMessages() {
        Application app = RuntimeEnvironment.getApplication();
        DoublingService service = Robolectric.setupService(DoublingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DoublingService.class),
                new ComponentName(app, DoublingService.class), service.onBind(null));
        List<String> events = new ArrayList<>();
        List<Integer> fromServer = new ArrayList<>();

        ServiceConnManager manager = new ServiceConnManager(app);
        manager.setServerMsg(msg -> {
            fromServer.add(msg.arg1);
            // The handler is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
            return Unit.INSTANCE;
        }).connect(DoublingService.class, new Connector.ConnectListener() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onConnectDied() {
                events.add("died");
            }
        });
        // Idling delivers the binding callback, which runs onConnected.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("connected"), events);
        assertEquals(42, manager.sendMessageWithReturn(Message.obtain(null, 1, 21, 0)).arg1);
        manager.sendMessage(Message.obtain(null, 2, 6, 0));
        // Checked without idling the looper, so the service's reply must reach the handler by the
        // time sendMessage returns.
        assertEquals(List.of(7), fromServer);

        manager.unConnect(true);
        assertTrue(shadowOf(app).getUnboundServiceConnections().size() == 1);
    }
}
