/*
 * Checks the two-level choice in AccuseTypeBottomDialog. Tapping a type that has sub-options
 * reveals the sub list and keeps confirm disabled. Tapping a sub-option enables confirm, and
 * confirm hands the type and the sub-option to the callback and dismisses the dialog. The type
 * helper builds the config beans, and clickRow forces a layout so the rows exist before they are
 * tapped.
 */
package com.cydetec.sdk.chatui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.bean.AccuseConfigResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccuseTypeBottomDialogTest {

    /**
     * With no sub-options given, suboptions is null, not an empty list, so type "1" has none.
     */
    private static AccuseConfigResultBean.AccuseType type(String id, String title, String... subs) {
        AccuseConfigResultBean.AccuseType type = new AccuseConfigResultBean.AccuseType();
        type.id = id;
        type.title = title;
        // Arrays.asList keeps the given order, so sub-option positions match the argument order.
        type.suboptions = subs.length == 0 ? null : Arrays.asList(subs);
        return type;
    }

    /**
     * RecyclerView binds its rows only during measure and layout, so without these calls
     * findViewHolderForAdapterPosition would return null. The looper is idled afterwards so the
     * updates the click posts are applied.
     */
    private static void clickRow(RecyclerView list, int position, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTypeWithSubTypesIsConfirmedOnlyWithASubType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Slot 0 receives the type and slot 1 the sub-option, because the lambda cannot assign to
        // locals.
        final Object[] reported = new Object[2];
        AccuseTypeBottomDialog dialog = new AccuseTypeBottomDialog(activity,
                Arrays.asList(type("1", "广告"), type("2", "骚扰", "辱骂", "频繁发消息")), null, null,
                (accuseType, subType) -> {
                    reported[0] = accuseType;
                    reported[1] = subType;
                });
        dialog.show();
        // The dialog's lists are filled by posted work, so the looper is idled before any row is
        // looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView types = dialog.findViewById(R.id.chatui_rv_item_list);
        RecyclerView subTypes = dialog.findViewById(R.id.chatui_rv_item_sub_list);
        View confirm = dialog.findViewById(R.id.chatui_tv_bottom_button);

        // Position 1 is type "2", the one with two sub-options; its row is tapped on tv_content.
        clickRow(types, 1, R.id.tv_content);
        assertEquals(View.VISIBLE, subTypes.getVisibility());
        assertFalse(confirm.isEnabled());

        // Position 1 in the sub list is the second sub-option; sub rows take the click on ll_item.
        clickRow(subTypes, 1, R.id.ll_item);
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        assertEquals("2", ((AccuseConfigResultBean.AccuseType) reported[0]).id);
        // The sub-option reaches the callback as the string itself.
        assertEquals("频繁发消息", reported[1]);
        assertFalse(dialog.isShowing());
    }
}
