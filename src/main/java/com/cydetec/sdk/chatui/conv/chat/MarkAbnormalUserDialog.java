/*
 * Builds one checkbox for each model tag in the choices container and keeps them in mTags. The
 * function checkbox is hidden when function_title is empty. Otherwise each toggle is reported at
 * once, with function_url. Submit collects the texts of the ticked tags in model order and passes
 * them to the listener with the callback scheme, the mark tips and the remark. Then it dismisses
 * the dialog.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.DialogUiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks the peer as abnormal: tags to tick, a remark and (when the model has one) a switch with
 * its own url; submitting hands the answer to the model's callback scheme.
 */
public class MarkAbnormalUserDialog extends Dialog {

    public interface MarkAbnormalUserListener {
        void markAbnormalUser(String callbackScheme, List<String> checkedTags, String markTips, String remark);

        void onFunctionCheckChanged(String url, boolean checked);
    }

    private final List<CheckBox> mTags = new ArrayList<>();

    /**
     * The model and the listener must not be null: the model's title is read at once and the
     * listener is called without a check.
     */
    public MarkAbnormalUserDialog(Context context, final DialogUiModel model, final MarkAbnormalUserListener listener) {
        super(context, R.style.chatui_dialog_dim);
        setContentView(R.layout.chatui_dialog_mark_abnormal_user);
        ((TextView) findViewById(R.id.tv_evaluation_title)).setText(model.title);
        LinearLayout tags = findViewById(R.id.ll_evaluation_choices);
        // With null tags no boxes are added, and submit sends an empty list.
        if (model.tags != null) {
            for (String tag : model.tags) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(tag);
                tags.addView(checkBox);
                mTags.add(checkBox);
            }
        }
        CheckBox function = findViewById(R.id.cb_mark_function);
        if (TextUtils.isEmpty(model.function_title)) {
            function.setVisibility(View.GONE);
        } else {
            function.setText(model.function_title);
            // Fires on every toggle, apart from submit, so closing without submitting does not
            // undo what was already reported.
            function.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onFunctionCheckChanged(model.function_url, isChecked);
                }
            });
        }
        final EditText remark = findViewById(R.id.et_evaluation_content);
        findViewById(R.id.tv_evaluation_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> checked = new ArrayList<>();
                for (CheckBox tag : mTags) {
                    if (tag.isChecked()) {
                        // Uses the shown text, so two identical tags that are both ticked give two
                        // equal entries.
                        checked.add(tag.getText().toString());
                    }
                }
                listener.markAbnormalUser(model.callback_scheme, checked, model.mark_tips, remark.getText().toString());
                // Dismisses only after the listener returns. An exception thrown in the listener
                // leaves the dialog open.
                dismiss();
            }
        });
    }
}
