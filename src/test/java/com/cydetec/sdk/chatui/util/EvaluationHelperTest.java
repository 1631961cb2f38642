/*
 * Checks that the evaluation dialog built from a CardDialogModel sends the ticked items and the
 * typed comment back to the server on the card's biz_schema. The test parses the model from JSON,
 * shows the dialog, ticks a box, types a comment and presses submit. It then idles the main looper
 * so the dismissal runs. Finally it polls the UI notices recorded on the environment's server
 * until one arrives and compares the whole list.
 */
package com.cydetec.sdk.chatui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvTestEnv;
import com.cydetec.sdk.chatui.conv.bean.CardDialogModel;

import java.util.List;

import localserver.ConvTestState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Service evaluation: the ticked choices and the comment reach the server on the card's scheme. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationHelperTest {
    private ConvTestEnv env;

    @Before
    public void setUp() throws Exception {
        // A fresh environment for each test, so earlier notices never show up in this one.
        env = new ConvTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void answersAreSentWithTheCardsScheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the chat's function item hands it on (its action_data)
        CardDialogModel model = JsonTools.fromJson("{\"title\":\"服务评价\",\"biz_schema\":\"cydetec://ljim/evaluate?conv_id=5\","
                + "\"card_block\":{\"items\":[{\"text\":\"快\",\"status\":1},{\"text\":\"准\"},{\"text\":\"好\"}]}}", CardDialogModel.class);
        // The dialog is fetched next with getLatestDialog, so this must be the last dialog shown
        // before that call.
        EvaluationHelper.showNPSEvaluationDialog(activity, activity, model);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // There is one CheckBox per card item, in item order, so child 2 is the third item.
        LinearLayout choices = dialog.findViewById(R.id.ll_evaluation_choices);
        ((CheckBox) choices.getChildAt(2)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.et_evaluation_content)).setText("耐心");
        // Submit goes through the view's click handler, the same path a tap takes.
        dialog.findViewById(R.id.tv_evaluation_submit).performClick();
        // Runs the posted main-thread work so the dismissal has happened before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // A one-slot array lets the lambda below store the last list it read, because a lambda can
        // only capture effectively final locals.
        List<String>[] notices = new List[1];
        // The notices are fetched again on every poll until the list is non-empty, and the slot
        // keeps that list for the assertion.
        ConvTestEnv.await(() -> !(notices[0] = ConvTestState.uiNotices(env.server)).isEmpty());
        // The first item starts ticked through status 1, the test ticks the third, and the second
        // stays clear. So uniq_flags lists the first and third items, comma-joined in item order,
        // followed by input_text with the comment. Both are joined with & because the scheme
        // already has a query.
        assertEquals("[cydetec://ljim/evaluate?conv_id=5&uniq_flags=快,好&input_text=耐心]", notices[0].toString());
    }
}
