/*
 * A confirm dialog that shows a caller-supplied message with two buttons: confirm dismisses it and
 * cancel cancels it. Both paths end in the overridden dismiss, which hides the soft keyboard
 * first.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ImeHelper;

public class AccuseInfoDialog extends Dialog implements View.OnClickListener {
    private String mContent;

    public AccuseInfoDialog(Context context) {
        super(context, R.style.chatui_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chatui_dialog_accuse_info);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        // mContent is read only here, so setContent must be called before the dialog is first
        // shown. An empty value leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mContent)) {
            tvContent.setText(mContent);
        }
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        setCancelable(true);
    }

    public AccuseInfoDialog setContent(String content) {
        mContent = content;
        return this;
    }

    @Override
    public void dismiss() {
        ImeHelper.hideSoftKeyBoard(getContext(), getCurrentFocus());
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_sure) {
            dismiss();
        } else if (id == R.id.btn_cancel) {
            // cancel() notifies any cancel listener and then goes through the overridden dismiss,
            // so the keyboard is hidden on this path too.
            cancel();
        }
    }
}
