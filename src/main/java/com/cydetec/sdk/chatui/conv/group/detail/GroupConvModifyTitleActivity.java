/*
 * Edits a group's title, prefilled from the conversation's current name. Saving trims the text,
 * refuses an empty title with a toast, and otherwise sends setConvTitle for the conversation id.
 * The page closes on errno 0. On failure it shows the server's error text, or the network error
 * text, and stays open so the user can retry.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

/**
 * Renames a group; the detail page hears of the new name through the conversation change event.
 */
public class GroupConvModifyTitleActivity extends ChatUiBaseActivity {

    private static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.conv.group.convId";
    private static final String EXTRA_TITLE = "com.cydetec.sdk.chatui.conv.group.title";

    /**
     * The id and current name travel as extras; the title field is prefilled from the name.
     */
    public static void startActivity(Fragment fragment, ConvBean convBean) {
        Intent intent = new Intent(fragment.getContext(), GroupConvModifyTitleActivity.class);
        intent.putExtra(EXTRA_CONV_ID, convBean.convId);
        intent.putExtra(EXTRA_TITLE, convBean.name);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_group_modify_title);
        // A missing id reads as 0.
        final long convId = getIntent().getLongExtra(EXTRA_CONV_ID, 0);
        final EditText titleEdit = findView(R.id.chatui_group_title_edit);
        titleEdit.setText(getIntent().getStringExtra(EXTRA_TITLE));
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_group_modify_title);
        TextView save = findView(R.id.base_title_right_text_btn);
        save.setVisibility(View.VISIBLE);
        save.setText(R.string.chatui_finish);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a title of only spaces counts as empty and sends no request.
                String title = titleEdit.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.toast(GroupConvModifyTitleActivity.this, R.string.chatui_group_modify_title_empty);
                    return;
                }
                mCompositeSubscription.add(IM.getInstance().setConvTitle(convId, title, new CallBackListener<BaseResponseInfo>() {
                    @Override
                    public void onResponse(BaseResponseInfo response) {
                        // Only errno 0 counts as success; the page closes without returning a
                        // result.
                        if (response != null && response.errno == 0) {
                            finish();
                        } else {
                            // The server's message is preferred; a null response or blank error
                            // shows the network error text.
                            ToastUtil.toast(GroupConvModifyTitleActivity.this, response == null || TextUtils.isEmpty(response.error)
                                    ? getString(R.string.chatui_network_error) : response.error);
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        ToastUtil.toast(GroupConvModifyTitleActivity.this, R.string.chatui_network_error);
                    }
                }));
            }
        });
    }
}
