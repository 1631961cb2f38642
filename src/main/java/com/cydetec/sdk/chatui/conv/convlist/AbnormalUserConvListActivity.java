/*
 * Hosts the conversation list for one fold group passed in the launching intent. onCreate reads
 * the ConvUserFoldGroupInfo extra, then builds the layout, a title bar from the info's name and
 * tips, and the list fragment from the same info. A missing extra ends the activity before any
 * view is set up.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;

public class AbnormalUserConvListActivity extends ChatUiBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra key is the same string as
        // AbnormalUserConvListFragment.PARAM_CONV_USER_FOLD_GROUP, so the same parcelable can be
        // handed straight on to the fragment.
        final ConvUserFoldGroupInfo convUserFoldGroupInfo = getIntent().getParcelableExtra("ConvUserFoldGroupInfo");
        if (convUserFoldGroupInfo == null) {
            ToastUtil.toast(this,R.string.chatui_chat_wrong_argument);
            finish();
            return;
        }

        // setContentView must run first, because the title bar views and the fragment container
        // are looked up in the layout set here.
        setContentView();
        initTitleBar(convUserFoldGroupInfo);
        initAbnormalUserConvListFragment(convUserFoldGroupInfo);
    }

    protected void setContentView() {
        setContentView(R.layout.chatui_activity_simple);
    }

    protected void initTitleBar(ConvUserFoldGroupInfo convUserFoldGroupInfo) {
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findView(R.id.base_title_center_title)).setText(convUserFoldGroupInfo.name);

        // The right image button is left untouched unless tips has text. When it has text, the
        // button is shown and opens a dialog with that text.
        if (!TextUtils.isEmpty(convUserFoldGroupInfo.tips)) {
            ImageButton btnTips = ((ImageButton) findView(R.id.base_title_right_image_btn));
            btnTips.setVisibility(View.VISIBLE);
            btnTips.setImageResource(R.drawable.chatui_icon_new_tips);
            btnTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbnormalUserTipsDialog dialog = new AbnormalUserTipsDialog(AbnormalUserConvListActivity.this, convUserFoldGroupInfo.tips);
                    dialog.show();
                }
            });
        }
    }

    protected void initAbnormalUserConvListFragment(ConvUserFoldGroupInfo convUserFoldGroupInfo) {
        AbnormalUserConvListFragment fragment = AbnormalUserConvListFragment.newInstance(convUserFoldGroupInfo);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.chatui_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

}
