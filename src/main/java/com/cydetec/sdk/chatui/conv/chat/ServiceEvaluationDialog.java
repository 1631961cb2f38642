/*
 * Builds a dimmed dialog with one checkbox per item of the card block and a comment box. On submit
 * it gathers the ticked labels in list order, splits off the first two, passes everything to the
 * listener and then closes.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardBlock;
import com.cydetec.sdk.chatui.conv.bean.CardBlockItem;
import com.cydetec.sdk.chatui.conv.bean.CardDialogModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rates a service: the block's choices to tick and a comment; submitting hands them on.
 */
public class ServiceEvaluationDialog extends Dialog {

    /** The ticked choices (the first, the second, the rest) and the comment. */
    public interface ServiceEvaluationListener {
        void submitEvaluation(String firstTags, String secondTags, List<String> customTags, String content);
    }

    /**
     * Kept in the same order as the block's items and as added to the layout; that order decides
     * which ticks count as first and second.
     */
    private final List<CheckBox> mChoices = new ArrayList<>();

    public ServiceEvaluationDialog(Context context, CardBlock cardBlock, CardDialogModel model, final ServiceEvaluationListener listener) {
        super(context, R.style.chatui_dialog_dim);
        setContentView(R.layout.chatui_dialog_service_evaluation);
        ((TextView) findViewById(R.id.tv_evaluation_title)).setText(model.title);
        LinearLayout choices = findViewById(R.id.ll_evaluation_choices);
        // A null block or item list leaves the dialog with no choices, but the comment and submit
        // still work.
        if (cardBlock != null && cardBlock.items != null) {
            for (CardBlockItem item : cardBlock.items) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(item.text);
                // Only status 1 starts ticked; any other value starts unticked.
                checkBox.setChecked(item.status == 1);
                choices.addView(checkBox);
                mChoices.add(checkBox);
            }
        }
        final EditText content = findViewById(R.id.et_evaluation_content);
        findViewById(R.id.tv_evaluation_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> ticked = new ArrayList<>();
                for (CheckBox choice : mChoices) {
                    if (choice.isChecked()) {
                        ticked.add(choice.getText().toString());
                    }
                }
                // Example: ticked A, B, C, D gives first A, second B and the list [C, D]. One tick
                // gives A, null and an empty list. No tick gives null, null and an empty list.
                String first = ticked.size() > 0 ? ticked.remove(0) : null;
                String second = ticked.size() > 0 ? ticked.remove(0) : null;
                // The listener is called without a null check, so one must be given. The comment
                // is passed even when empty.
                listener.submitEvaluation(first, second, ticked, content.getText().toString());
                dismiss();
            }
        });
    }
}
