/*
 * Shows the detail screen of an account conversation. It hosts an AccountConvDetailFragment built
 * from the launch intent's extras, and sets the title bar to the account name once the fragment
 * reports the fetched detail through its callback. Callers build the launch intent with either
 * getStartIntent overload; both put the peer id under the same extra key that the fragment
 * receives. The back button in the title bar finishes the activity.
 */
package com.cydetec.sdk.chatui.conv.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 功能：账号会话信息页面
 */

public class AccountConvDetailActivity extends ChatUiBaseActivity implements View.OnClickListener {

    private AccountConvDetailFragment mFragment;
    private TextView mTitleTextView;

    /**
     * Stores the given ucid as it is, under the extra key that the fragment's bundle carries, even
     * when it is null or empty.
     */
    public static Intent getStartIntent(Context context, String ucid) {
        Intent intent = new Intent(context, AccountConvDetailActivity.class);
        intent.putExtra("com.cydetec.sdk.chatui.conv.account.ucid", ucid);
        return intent;
    }

    /**
     * Gets the ucid from the conversation by looking up the peer relative to the logged-in user's
     * id. When there is no user info or no peer is found, the returned intent carries no ucid
     * extra.
     */
    public static Intent getStartIntent(Context context, ConvBean detail) {
        Intent intent = new Intent(context, AccountConvDetailActivity.class);
        if (ChatUiSdk.getMyInfo() == null) {
            return intent;
        }
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(ChatUiSdk.getMyInfo().userId, detail);
        if (peerInfo != null) {
            intent.putExtra("com.cydetec.sdk.chatui.conv.account.ucid", peerInfo.ucid);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_account_conv_detail);
        findView(R.id.base_title_action_back).setOnClickListener(this);
        mTitleTextView = (TextView) findView(R.id.base_title_center_title);

        // The whole extras bundle is passed on, so every extra set by the caller reaches the
        // fragment, not only the ucid.
        mFragment = AccountConvDetailFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.chatui_fragment_account_conv_detail_container, mFragment)
                .commitAllowingStateLoss();
        // The callback is registered right after the transaction is scheduled. A commit runs
        // asynchronously, so it is in place before the fragment's lifecycle starts.
        mFragment.setGetAccountDetailCallback(new AccountConvDetailFragment.GetAccountDetailCallback() {
            @Override
            public void onAccountDetailGot(AccountDetailInfo detail) {
                // The name is shown as received. The callback does not check the detail before
                // reading it.
                mTitleTextView.setText(detail.name);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_title_action_back) {
            finish();
        }
    }
}
