/*
 * Shows a full-screen bottom-styled dialog listing block reasons in a two-column grid, plus a
 * free-text field. Tapping a label flips its selected flag and adds it to or removes it from
 * mSelectedLabels. Confirm passes those labels and the text to BlockConfirmListener and dismisses.
 * Close, back and a tap on the panel cancel without calling the listener. Touching the text field
 * hides the grid to make room for the keyboard, and the grid is shown again when SmoothInputLayout
 * reports the keyboard hidden.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.util.DialogUtil;
import com.cydetec.sdk.chatui.view.SmoothInputLayout;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/***
 *屏蔽理由列表弹窗
 */
public class BlockSettingDialog extends Dialog implements View.OnClickListener {

    /**
     * Reason strings supplied by the caller; a null or empty list leaves the grid empty.
     */
    private final List<String> mLabels;
    /**
     * Kept in the order the labels were selected; deselecting removes the label again.
     */
    private final List<String> mSelectedLabels = new ArrayList<>();
    private final BlockConfirmListener mBlockConfirmListener;
    private EditText et_content;

    public BlockSettingDialog(@NonNull Context context, List<String> labels, BlockConfirmListener listener) {
        super(context, R.style.chatui_dialog_bottom);
        this.mLabels = labels;
        this.mBlockConfirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtil.setupFullScreen(this);
        setContentView(R.layout.chatui_dialog_block_setting);
        findViewById(R.id.ll_panel).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        final RecyclerView recyclerView = findViewById(R.id.rv_block_labels);
        et_content = findViewById(R.id.et_content);
        // Returning false lets the EditText still handle the touch, so it gains focus and opens
        // the keyboard after the grid is hidden.
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recyclerView.setVisibility(View.GONE);
                return false;
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        final LabelAdapter adapter = new LabelAdapter(getContext());
        adapter.setItemClickListener(new OnItemClickListener<LabelAdapter.LabelItem>() {
            @Override
            public void onItemClick(int position, LabelAdapter.LabelItem item, View view) {
                // The flag on the item drives the cell's look, and the list mirrors it for the
                // callback; both must change together.
                item.isSelected = !item.isSelected;
                if (item.isSelected) {
                    mSelectedLabels.add(item.label);
                } else {
                    mSelectedLabels.remove(item.label);
                }
                adapter.notifyItemChanged(position);
            }
        });
        recyclerView.setAdapter(adapter);

        if (!CollectionUtils.isEmpty(mLabels)) {
            List<LabelAdapter.LabelItem> labelItems = new ArrayList<>(mLabels.size());
            for (String label : mLabels) {
                labelItems.add(new LabelAdapter.LabelItem(label, false));
            }

            adapter.setItems(labelItems);
        }

        SmoothInputLayout smoothInputLayout = findViewById(R.id.root);
        smoothInputLayout.setOnKeyboardChangeListener(new SmoothInputLayout.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChanged(boolean shown) {
                if (shown) {
                    return;
                }

                // Posting defers the change until after the layout pass triggered by the keyboard
                // closing.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The outer panel counts as a dismiss area, the same as the close button.
        if (i == R.id.ll_panel || i == R.id.btn_close) {
            cancel();

        } else if (i == R.id.btn_confirm) {
            confirmBlock();

        }
    }

    private void confirmBlock() {
        if (this.mBlockConfirmListener != null) {
            // Hands over the dialog's own selection list rather than a copy; the text may be an
            // empty string.
            this.mBlockConfirmListener.confirmBlock(this.mSelectedLabels, et_content.getText().toString());
        }

        // Dismisses rather than cancels, so the confirm path is distinct from the close paths,
        // which call cancel().
        this.dismiss();
    }

    interface BlockConfirmListener {
        void confirmBlock(List<String> labels, String desc);
    }
}
