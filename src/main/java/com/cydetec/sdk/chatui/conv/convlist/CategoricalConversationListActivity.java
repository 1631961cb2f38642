/*
 * A plain host screen for the conversation list. onCreate sets the shared simple layout, wires the
 * back button to finish and sets a fixed title. It then places a new
 * CategoricalConversationListFragment in the fragment container.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

public class CategoricalConversationListActivity extends ChatUiBaseActivity {

    private TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must run before the title bar and fragment setup, which look up views in
        // this layout. All three steps are protected, so a subclass can replace any of them.
        setContentView();
        initTitleBar();
        initConversationListFragment();
    }

    protected void setContentView() {
        setContentView(R.layout.chatui_activity_simple);
    }

    protected void initTitleBar() {
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleTextView = (TextView) findView(R.id.base_title_center_title);
        mTitleTextView.setText(R.string.chatui_conv_list_title);
    }

    protected void initConversationListFragment() {
        CategoricalConversationListFragment fragment = new CategoricalConversationListFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.chatui_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

}
