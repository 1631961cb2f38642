/*
 * Fetches the group's detail by conversation id before showing anything. On success it builds
 * GroupConvDetailFragment with the detail, the base profile URL and itself as callback. An empty
 * result or an error toasts and closes. The fragment then drives the title's member count and
 * closes the page after leaving or dismissing the group.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.GroupConvDetailBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

/**
 * Hosts GroupConvDetailFragment: loads the group's detail first, then shows the page; closes
 * after the user left or dismissed the group.
 */
public class GroupConvDetailActivity extends ChatUiBaseActivity implements GroupConvDetailFragment.Callback {

    private TextView mTitleTextView;

    /**
     * Only the id and the URL travel in the intent; convBean must be non-null.
     */
    public static Intent getStartIntent(Context context, ConvBean convBean, String baseProfileUrl) {
        Intent intent = new Intent(context, GroupConvDetailActivity.class);
        intent.putExtra(GroupConvDetailFragment.EXTRA_CONV_ID, convBean.convId);
        intent.putExtra(GroupConvDetailFragment.EXTRA_CONV_BASE_PROFILE_URL, baseProfileUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_simple);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleTextView = findView(R.id.base_title_center_title);
        mTitleTextView.setText(R.string.chatui_group_detail_title);
        // A missing id reads as 0, which is sent to the fetch as is.
        long convId = getIntent().getLongExtra(GroupConvDetailFragment.EXTRA_CONV_ID, 0);
        final String baseProfileUrl = getIntent().getStringExtra(GroupConvDetailFragment.EXTRA_CONV_BASE_PROFILE_URL);
        mCompositeSubscription.add(IM.getInstance().fetchGroupConvDetail(convId, new CallBackListener<GroupConvDetailBean>() {
            @Override
            public void onResponse(GroupConvDetailBean detail) {
                // A response arriving after the page began closing is dropped, so no fragment
                // transaction runs on a dying activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A detail without its conversation is handled like a failed fetch: toast, then
                // finish.
                if (detail == null || detail.convBean == null) {
                    onError(null);
                    return;
                }
                GroupConvDetailFragment fragment = new GroupConvDetailFragment();
                fragment.setGroupConvDetailBean(detail);
                fragment.setBaseProfileUrl(baseProfileUrl);
                fragment.setCallback(GroupConvDetailActivity.this);
                // The response can arrive after state was saved, when a plain commit would throw.
                getSupportFragmentManager().beginTransaction().replace(R.id.chatui_fragment_container, fragment)
                        .commitAllowingStateLoss();
            }

            @Override
            public void onError(IMException e) {
                ToastUtil.toast(GroupConvDetailActivity.this, R.string.chatui_chat_wrong_argument);
                finish();
            }
        }));
    }

    @Override
    public void onConvBeanUpdated(ConvBean convBean) {
        // A null member list shows a count of 0.
        mTitleTextView.setText(getString(R.string.chatui_group_detail_title_with_count,
                convBean.members == null ? 0 : convBean.members.size()));
    }

    @Override
    public void onConvGroupConfigUpdated(GroupConvConfig convConfigInfo) {
    }

    @Override
    public void onDeleteAndLeaveGroup() {
        finish();
    }

    @Override
    public void onReleaseGroupMember() {
        finish();
    }
}
