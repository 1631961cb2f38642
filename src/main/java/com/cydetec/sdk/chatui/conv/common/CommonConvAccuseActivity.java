/*
 * Hosts the report screen, putting a CommonConvAccuseFragment in its container with the launch
 * extras it received. startActivity packs a convId and userId and launches through the SDK's jump
 * dependency. A missing bundle or a convId of 0 shows an error toast and finishes. Both the system
 * back key and the title back button are forwarded to the fragment's onBackClick, leaving the
 * closing decision to the fragment.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

public class CommonConvAccuseActivity extends ChatUiBaseActivity implements View.OnClickListener{

    private TextView mTitleTextView;
    private CommonConvAccuseFragment mFragment;
    private long mConvId;

    public static void startActivity(Context context, long convId, String userId) {
        Bundle bundle = new Bundle();
        bundle.putLong("com.cydetec.sdk.chatui.conv.common.convId", convId);
        bundle.putString("com.cydetec.sdk.chatui.conv.common.userId", userId);

        // Launches through the SDK-supplied jump dependency using the given context rather than
        // starting the activity directly.
        ChatUiSdk.getChatJumpActivityDependency().jumpToActivityByAppContext(context, CommonConvAccuseActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_common_conv_accuse);

        findView(R.id.base_title_action_back).setOnClickListener(this);
        mTitleTextView = (TextView) findView(R.id.base_title_center_title);

        Bundle targetIntent = getIntent().getExtras();
        // A missing extras bundle is treated as convId 0, which takes the error branch below.
        mConvId = targetIntent == null ? 0 : targetIntent.getLong("com.cydetec.sdk.chatui.conv.common.convId");
        if (targetIntent != null && mConvId != 0) {
            mFragment = CommonConvAccuseFragment.newInstance(targetIntent);
            // The whole extras bundle, including userId, is forwarded to the fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.chatui_fragment_common_conv_detail_container, mFragment).commitAllowingStateLoss();
            setupTitleBar();
        } else {
            Toast.makeText(this, R.string.chatui_chat_wrong_argument, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setupTitleBar() {
        mTitleTextView.setText(getString(R.string.chatui_chat_repot));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes this activity directly; when no fragment
        // exists, back does nothing.
        if (mFragment != null) {
            mFragment.onBackClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_title_action_back) {
            if (mFragment != null) {
                mFragment.onBackClick();
                return;
            }
        }
    }
}
