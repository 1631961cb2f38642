package com.prirevio.apartment.saas.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.event.AddUsefulExpressionEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.impl.MenuItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.ke.imagepicker.ImagePicker;
import com.ke.imagepicker.bean.ImageItem;
import com.prirevio.apartment.saas.AppTestEnv;
import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.R;
import com.prirevio.apartment.saas.flutter.FlutterPageActivity;
import com.prirevio.apartment.saas.im.view.ChatBridgeActivity;
import com.prirevio.apartment.saas.im.view.IMAutoReplayBridgeActivity;
import com.prirevio.apartment.saas.im.view.OpenGalleryBridgeActivity;
import com.prirevio.apartment.saas.web.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import localserver.LocalServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The chat screens behind apartment:// routes, the gallery bridge and the chat toolbar items. */
@RunWith(RobolectricTestRunner.class)
public class ChatBridgesTest {
    private LocalServer server;
    private Application app;
    /**
     * Holds each event onPhrase receives as "convId:phrase"; only the phrase test fills it.
     */
    private final List<String> phrases = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestEnv.start();
        AppTestEnv.signIn(server);
        app = LjApplication.instance;
        // Configs are initialised after sign-in, so the dependencies tested below run with a
        // signed-in user.
        LjApplication.instance.initConfigs();
    }

    @After
    public void tearDown() {
        AppTestEnv.stop(server);
    }

    @Test
    public void routesOpenTheBridgesAndTheGalleryAnswersWithItsPicks() {
        // The chat and feedback routes both land on the same bridge activity.
        assertEquals(ChatBridgeActivity.class.getName(), route("apartment://im/chat").getComponent().getClassName());
        assertEquals(ChatBridgeActivity.class.getName(), route("apartment://feedback").getComponent().getClassName());
        assertEquals(IMAutoReplayBridgeActivity.class.getName(), route("apartment://im/auto_reply").getComponent().getClassName());

        // maxSelectCount travels as a route parameter into the gallery bridge's intent.
        Router.create("apartment://gallery").with("maxSelectCount", 3).navigate(app);
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenGalleryBridgeActivity.class.getName(), gallery.getComponent().getClassName());
        // Building the bridge with the routed intent runs its lifecycle, during which it starts
        // the picker grid captured on the next line.
        OpenGalleryBridgeActivity bridge = Robolectric.buildActivity(OpenGalleryBridgeActivity.class, gallery).setup().get();
        Intent grid = shadowOf(bridge).getNextStartedActivity();

        ImageItem picked = new ImageItem();
        picked.path = "/sdcard/DCIM/room.jpg";
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(picked);
        // Feeds the grid's answer back with the picker's result code and a list holding one picked
        // item.
        shadowOf(bridge).receiveResult(grid, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra("extra_result_items", items));
        // The bridge answers 99 and puts the picks into a string extra that contains the picked
        // path, then finishes.
        assertEquals(99, shadowOf(bridge).getResultCode());
        assertTrue(shadowOf(bridge).getResultIntent().getStringExtra("extra_result_items").contains("/sdcard/DCIM/room.jpg"));
        assertTrue(bridge.isFinishing());
    }

    @Test
    public void toolbarItemsOpenTheirPages() {
        ChatJumpActivityDependencyImpl jump = new ChatJumpActivityDependencyImpl();
        // An item of type 3 with no URL opens nothing and shows the not-yet-available toast.
        jump.jumpToChatFunctionItemActivity(app, null, item(3, null, null));
        assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());

        // Type 9 with a URL opens WebViewActivity, and its params map flags the start from chat
        // with the string "true".
        jump.jumpToChatFunctionItemActivity(app, null, item(9, server.baseUrl() + "im/tool", null));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("true", ((HashMap<?, ?>) web.getSerializableExtra("params")).get("START_WEB_FROM_IM"));

        jump.jumpToChatFunctionItemActivity(app, null,
                item(11, "apartment://im/report?peer_ucid=3000002&ucid=2000001&conv_id=77", "guangshajubao"));
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(FlutterPageActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("apartment://im/report", report.getStringExtra("flutter_url"));
        assertEquals("3000002", report.getStringExtra("toUcId"));
        assertEquals("apartment", report.getStringExtra("businessCode"));

        // Same type with another itemId and no URL opens the city list Flutter page instead.
        jump.jumpToChatFunctionItemActivity(app, null, item(11, null, "guangshaHouseMenu"));
        assertEquals("apartment://citylist", shadowOf(app).getNextStartedActivity().getStringExtra("flutter_url"));
    }

    @Test
    public void aFlutterLinkInAChatOpensItsPageWithItsNumberParams() {
        // The params JSON is URL-encoded so its braces and quotes survive inside the query string;
        // the method returns true when it handles the link.
        assertTrue(new ChatJumpActivityDependencyImpl().jumpToSchemeActivity(app,
                "apartment://flutter/container?flutter_url=apartment://houseDetail&params=" + Uri.encode("{\"houseId\":123}")));
        Intent house = shadowOf(app).getNextStartedActivity();
        assertEquals("apartment://houseDetail", house.getStringExtra("flutter_url"));
        // The numeric houseId 123 arrives as the string extra "123".
        assertEquals("123", house.getStringExtra("houseId"));
    }

    @Subscribe
    public void onPhrase(AddUsefulExpressionEvent event) {
        phrases.add(event.convId + ":" + event.phrase);
    }

    @Test
    public void messagesOfferAddingACommonPhraseAndTheChatLooksLikeTheApp() {
        ChatMsgOperationDependency operations = new ChatMsgOperationDependency();
        Msg text = new Msg();
        text.setMsgType(-1);
        text.setMsgContent("房子还在吗？");
        Msg image = new Msg();
        image.setMsgType(2);
        // Only the text message (type -1) offers the add-phrase menu; the type-2 message does not.
        assertTrue(operations.switchUsefulExpressionsMenu(text));
        assertFalse(operations.switchUsefulExpressionsMenu(image));

        ConvBean conv = new ConvBean();
        conv.convId = 77;
        MenuItem menu = operations.buildUsefulExpressionsMenu(app, conv, text);
        assertEquals(R.string.chatui_add_add_common_language, menu.menu);
        // Registered just before the click and unregistered in finally, so a failing click cannot
        // leave the test subscribed to the shared bus for later tests.
        ChatUiSdk.getEventBus().register(this);
        try {
            // The phrase list is checked right after the click, so the event has to reach onPhrase
            // during it.
            menu.onClickListener.onClick(null, 0);
        } finally {
            ChatUiSdk.getEventBus().unregister(this);
        }
        assertEquals(List.of("77:房子还在吗？"), phrases);

        RentChatUiPageConfigDependency look = new RentChatUiPageConfigDependency();
        // The empty view is inflated into a plain FrameLayout parent and shows the no-messages
        // text.
        View empty = look.getNoDataView(app, new FrameLayout(app), false, 0);
        assertEquals("暂无消息", ((TextView) empty.findViewById(R.id.tvEmptyDesc)).getText().toString());
        assertEquals(R.style.chatui_Theme, look.getActivityThemeResId(ChatBridgeActivity.class));
    }

    /**
     * Navigates and returns the activity start it caused.
     */
    private Intent route(String uri) {
        Router.create(uri).navigate(app);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds a toolbar item with only the type, URL and item id that the jump dependency reads in
     * these tests.
     */
    private static ChatFunctionItem item(int type, String url, String itemId) {
        ChatFunctionItem item = new ChatFunctionItem();
        item.funcType = type;
        item.url = url;
        item.itemId = itemId;
        return item;
    }
}
