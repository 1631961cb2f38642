/*
 * Drives the one-to-one conversation settings page, and the report form it leads to, under
 * Robolectric against the local server that ConvTestEnv runs. Each test gets a fresh env in setUp,
 * and tearDown closes it. Server state such as a block, a menu entry or a stopped server is
 * arranged first. The page is then opened through open, which waits until the peer's name "Peer"
 * is drawn, so no test acts on a half-loaded page. Results are read back either from the screen or
 * from the server through configOf.
 */
package com.cydetec.sdk.chatui.conv.common;

import static com.cydetec.sdk.chatui.conv.ConvTestEnv.await;
import static com.cydetec.sdk.chatui.conv.ConvTestEnv.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvTestEnv;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.bean.ConvBean;

import java.util.List;
import java.util.Map;

import localserver.ImState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The one-to-one settings page and the report it leads to, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class CommonConvDetailActivityTest {
    private ConvTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ConvTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void sticksTheChatOnTopAndReportsThePeer() throws Exception {
        // The conversation is created with the t-peer token, and a message is sent into it before
        // the page is opened.
        long convId = env.conv("t-peer", 1, "me");
        env.send("t-peer", convId, -1, "hello");
        // the server holds that I blocked the peer, and an entry of this conversation's page
        env.as("t-me", "POST", "user/block", "ucid", "peer", "op_type", "1");
        // The menu entry is stored on the server before the page opens, so the page must fetch it
        // and draw its title "客户资料" as a row.
        ImState.of(env.server).setConvMenu(convId, List.of(Map.of("title", "客户资料", "jump_scheme", "lianjiaim://ljim/customer")));
        CommonConvDetailActivity page = open(convId);
        View root = page.getWindow().getDecorView();
        // The report container turning visible is the sign that the page has loaded. Only after
        // that is the block switch expected to reflect the block set above.
        await(() -> page.findViewById(R.id.ll_accuse_container).isShown());
        assertTrue(((CheckBox) page.findViewById(R.id.chatui_chat_detail_btn_set_blocked)).isChecked());
        assertNotNull(find(root, "客户资料"));

        page.findViewById(R.id.chatui_chat_detail_btn_stick_top).performClick();
        // The click is judged by the server rather than by the switch. configOf is polled until
        // this conversation's config reports is_stickytop true.
        await(() -> configOf(convId).contains("\"is_stickytop\":true"));

        page.findViewById(R.id.ll_accuse_container).performClick();
        // getNextStartedActivity hands back the intent that the click launched. The report
        // activity is built from that same intent so it gets the page's extras.
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonConvAccuseActivity.class.getName(), report.getComponent().getClassName());
        CommonConvAccuseActivity accuse = Robolectric.buildActivity(CommonConvAccuseActivity.class, report).setup().get();
        View form = accuse.getWindow().getDecorView();
        await(() -> find(form, "请选择举报原因") != null);

        form.findViewById(R.id.chatui_accuse_type).performClick();
        // The reason picker is a dialog. Row 0 of its main list is tapped on tv_content, then row
        // 0 of its sub list on ll_item, and only then does the bottom button confirm the choice.
        Dialog types = ShadowDialog.getLatestDialog();
        clickRow(types.findViewById(R.id.chatui_rv_item_list), 0, R.id.tv_content);
        clickRow(types.findViewById(R.id.chatui_rv_item_sub_list), 0, R.id.ll_item);
        types.findViewById(R.id.chatui_tv_bottom_button).performClick();
        ((EditText) form.findViewById(R.id.et_content)).setText("he keeps sending me messages at night");
        form.findViewById(R.id.submitBtn).performClick();
        // Success is read from the text of whichever dialog was shown last after submitting.
        await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报已提交，我们会尽快核实处理") != null);
    }

    @Test
    public void aFailedStickTopFlipsTheSwitchBack() throws Exception {
        CommonConvDetailActivity page = open(env.conv("t-peer", 1, "me"));
        CheckBox stickTop = page.findViewById(R.id.chatui_chat_detail_btn_stick_top);

        // With the server stopped, the stick-top request cannot succeed. The page must then show
        // "设置置顶失败", uncheck the box again and leave it enabled, so the user can retry.
        env.server.stop();
        stickTop.performClick();
        await(() -> "设置置顶失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stickTop.isChecked());
        assertTrue(stickTop.isEnabled());
    }

    @Test
    public void aClearedRemarkShowsTheNameAgain() throws Exception {
        CommonConvDetailActivity page = open(env.conv("t-peer", 1, "me"));
        View root = page.getWindow().getDecorView();
        // The remark is set first and then cleared with an empty string. After clearing, the page
        // must fall back to the peer's name "Peer".
        remark(page, "房东李先生");
        await(() -> find(root, "房东李先生") != null);
        remark(page, "");
        await(() -> find(root, "Peer") != null);
    }

    /** Opens the conversation's settings page once it shows the peer. */
    private CommonConvDetailActivity open(long convId) {
        // Only convId is filled in; the rest of the conversation comes from the server.
        ConvBean convBean = new ConvBean();
        convBean.convId = convId;
        CommonConvDetailActivity page = Robolectric.buildActivity(CommonConvDetailActivity.class,
                CommonConvDetailActivity.getStartIntent(env.app, convBean, null)).setup().get();
        await(() -> find(page.getWindow().getDecorView(), "Peer") != null);
        return page;
    }

    /** Edits the peer's remark through the SDK's updateRemark link, which opens the page's remark dialog. */
    private static void remark(CommonConvDetailActivity page, String remark) {
        // The remark dialog is reached through the same updateRemark scheme link that a tapped
        // message would use.
        SchemeUtil.handUrlSchemeClick(page, page, "lianjiaim://ljim/updateRemark?ucid=peer");
        // Idling the main looper runs the posted work that shows the dialog, so getLatestDialog
        // returns it rather than an older one.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_remark)).setText(remark);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reads this conversation's config as the t-me user and returns it as JSON text for substring
     * checks. Any request failure becomes an AssertionError, so the test fails.
     */
    private String configOf(long convId) {
        try {
            return env.as("t-me", "GET", "conv/config/get", "conv_id", String.valueOf(convId)).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps a view inside the row at position of a RecyclerView that sits in a dialog.
     * findViewHolderForAdapterPosition only finds rows that have been laid out, so the list is
     * first measured and laid out at 1080 by up to 1920 pixels. After the tap, the main looper is
     * idled so that posted updates run before the next step.
     */
    private static void clickRow(RecyclerView list, int position, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
