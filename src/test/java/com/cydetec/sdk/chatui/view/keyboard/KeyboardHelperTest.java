/*
 * Builds a screen by hand: a root holding an InputPanel and a zero-height container with a hidden
 * OtherPanel. It binds them to a KeyboardHelper, with the OtherPanel registered as panel type 3.
 * Then it shows type 3 twice: the first call opens the panel and sizes the container to it, and
 * the second returns to the keyboard, type 1. KeyboardHelper's height fields are static, so the
 * test sets them before binding.
 */
package com.cydetec.sdk.chatui.view.keyboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KeyboardHelperTest {

    @Test
    public void extensionPanelOpensAndASecondTapSwitchesToTheKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        InputPanel inputPanel = new InputPanel(activity);
        FrameLayout container = new FrameLayout(activity);
        OtherPanel emoticonPanel = new OtherPanel(activity);
        // The container starts at zero height with the panel hidden, so any later height comes
        // from the helper.
        container.addView(emoticonPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        emoticonPanel.setVisibility(View.GONE);
        root.addView(inputPanel);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        activity.setContentView(root);
        // With no measured height, switching back uses the default of 600, which is the value the
        // last assertion expects.
        KeyboardHelper.keyboardHeight = 0;
        KeyboardHelper.defaultKeyboardHeight = 600;
        // init runs before the bindings, and type 3 is the key that showPanel uses below.
        new KeyboardHelper().init(activity).bindPanelContainer(container).bindInputPanel(inputPanel).bindPanel(3, emoticonPanel);

        inputPanel.showPanel(3);
        // The switch runs as delayed main-thread work, so the clock is advanced 300 ms before the
        // state is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertEquals(3, inputPanel.getPanelType());
        assertEquals(View.VISIBLE, emoticonPanel.getVisibility());
        // While the panel is open, the container takes the panel's own height.
        assertEquals(emoticonPanel.getPanelHeight(), container.getLayoutParams().height);

        // The same button again goes back to the keyboard; its height is the default until measured.
        inputPanel.showPanel(3);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertEquals(1, inputPanel.getPanelType());
        assertEquals(View.GONE, emoticonPanel.getVisibility());
        assertEquals(600, container.getLayoutParams().height);
    }
}
