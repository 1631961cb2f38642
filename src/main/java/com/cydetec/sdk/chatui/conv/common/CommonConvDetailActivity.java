/*
 * Hosts the conversation detail screen in a CommonConvDetailFragment. getStartIntent packs the
 * convId and a base profile URL, and onCreate forwards the whole extras bundle to the fragment. A
 * missing bundle or a convId of 0 shows an error toast and finishes. Each onResume reports the
 * person detail page to the SDK's page state manager. The title back button finishes the activity
 * directly.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.action.PageInfo;
import com.cydetec.sdk.im.bean.ConvBean;

public class CommonConvDetailActivity extends ChatUiBaseActivity implements View.OnClickListener {

    private TextView mTitleTextView;
    private CommonConvDetailFragment mFragment;
    private long mConvId;
    private ConvBean mConvBean;

    /**
     * Reads only convId from orgConvBean, which must be non-null.
     */
    public static Intent getStartIntent(final Context context, final ConvBean orgConvBean, String baseProfileUrl) {
        final Intent intent = new Intent(context, CommonConvDetailActivity.class);
        intent.putExtra("com.cydetec.sdk.chatui.conv.common.convId", orgConvBean.convId);
        intent.putExtra("com.cydetec.sdk.chatui.conv.common.baseprofileurl", baseProfileUrl);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_common_conv_detail);

        findView(R.id.base_title_action_back).setOnClickListener(this);
        mTitleTextView = (TextView) findView(R.id.base_title_center_title);

        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle is treated as convId 0, which takes the error branch.
        mConvId = bundle == null ? 0 : bundle.getLong("com.cydetec.sdk.chatui.conv.common.convId");
        if (bundle != null && mConvId != 0) {
            mFragment = CommonConvDetailFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.chatui_fragment_common_conv_detail_container, mFragment).commitAllowingStateLoss();
            setupTitleBar();
        } else {
            Toast.makeText(this, R.string.chatui_chat_wrong_argument, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_title_action_back) {
            finish();
        }
    }

    private void setupTitleBar() {
        mTitleTextView.setText(getString(R.string.chatui_chat_common_detail_title_text));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen marks this page as current again.
        ChatUiSdk.getPageStateManager().setCurrentPage(new PageInfo(PageInfo.Page.CONVDETAILE_PERSON));
    }
}
