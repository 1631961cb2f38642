package com.cydetec.sdk.chatui.conv.convlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.ToastUtil;

public class FoldedConversationListActivity extends ChatUiBaseActivity {

    public static final String EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_KEY = "com.cydetec.im.conv.folded_official_account_config_key";
    public static final String EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_NAME = "com.cydetec.im.conv.folded_official_account_config_name";

    protected FoldedConversationListFragment foldedConversationListFragment;

    protected TextView mTitleTextView;

    public static Bundle buildExtras(ConvListFoldedAccountBean convListFoldedAccountBean) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_KEY, convListFoldedAccountBean.mFoldedAccountBean.key);
        bundle.putString(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_NAME, convListFoldedAccountBean.mFoldedAccountBean.name);
        return bundle;
    }

    public static Bundle buildExtras(String convType, String convTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_KEY, convType);
        bundle.putString(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_NAME, convTitle);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String convType = getIntent().getStringExtra(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_KEY);
        String convTitle = getIntent().getStringExtra(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_NAME);

        if (TextUtils.isEmpty(convType) || TextUtils.isEmpty(convTitle)) {
            ToastUtil.toast(this, R.string.chatui_chat_wrong_argument);
            finish();
            return;
        }

        setContentView();
        initTitleBar(convTitle);
        initFoldedConversationListFragment(convType);
    }

    protected void setContentView() {
        setContentView(R.layout.chatui_activity_simple);
    }

    protected void initTitleBar(String title) {
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleTextView = (TextView) findView(R.id.base_title_center_title);
        mTitleTextView.setText(title);
    }

    protected void initFoldedConversationListFragment(String convType) {
        foldedConversationListFragment = FoldedConversationListFragment.newInstance(convType);
        getSupportFragmentManager().beginTransaction().replace(R.id.chatui_fragment_container,
                foldedConversationListFragment).commitAllowingStateLoss();
    }

}
