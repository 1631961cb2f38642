/*
 * Hosts CreateGroupConvFragment for picking members of a new group conversation, and the title
 * bar's right button starts creation. Intent extras are required. When from_out_side is set, an
 * "info" JSON array of ShortUserInfo is parsed into the initial-members extra before the bundle
 * reaches the fragment. The fragment reports selection count changes through Callback, which
 * relabel and enable the button, and reports results through CreateGroupCallback, which either
 * opens the chat or returns the member list to the caller.
 */
package com.cydetec.sdk.chatui.conv.group.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;

import rx.Subscription;

public class CreateGroupConvActivity extends ChatUiBaseActivity implements View.OnClickListener, CreateGroupConvFragment.Callback {

    private CreateGroupConvFragment mCreateGroupConvFragment;
    //确认按钮
    private TextView mCreateGroupTextView;
    /**
     * Action type 0 opens the new conversation's chat, and 1 returns RESULT_OK with the user list
     * under "operation_result_shortuser_list". Any other type just finishes. onCreateFailed does
     * nothing, so the screen stays open after a failure.
     */
    private CreateGroupConvFragment.CreateGroupCallback mCreateGroupCallBack = new CreateGroupConvFragment.CreateGroupCallback() {
        @Override
        public void onCreateSucceed(ConvBean conv, ArrayList<ShortUserInfo> userList, int createGroupActionType) {
            if (createGroupActionType == 0) {
                Bundle bundle = ChatFragment.buildIntentExtras()
                        .convId(conv.convId)
                        .get();
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(CreateGroupConvActivity.this,bundle);
            } else if(createGroupActionType == 1){
                Intent resultIntent = new Intent();
                resultIntent.putParcelableArrayListExtra("operation_result_shortuser_list", userList);
                setResult(Activity.RESULT_OK, resultIntent);
            }
            finish();
        }

        @Override
        public void onCreateFailed(int code) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_create_group_conv);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // The activity cannot run without extras and fails fast with an exception instead of
            // finishing quietly.
            throw new IllegalArgumentException("no argument provided, see docs of this Activity for detail");
        }

        mCreateGroupConvFragment = CreateGroupConvFragment.newInstance(prepareExtras(extras));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.app_create_group_conv_fragment_container, mCreateGroupConvFragment)
                .commit();

        findView(R.id.base_title_action_back).setOnClickListener(this);
        ((TextView)findView(R.id.base_title_center_title)).setText(R.string.chatui_group_create_activity_title);
        mCreateGroupTextView = (TextView) findView(R.id.base_title_right_text_btn);
        mCreateGroupTextView.setVisibility(View.VISIBLE);
        mCreateGroupTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the subscription returned by the fragment so onDestroy can unsubscribe it.
                mCreateGroupConvSubscription = mCreateGroupConvFragment.onClickCreateButton(mCreateGroupCallBack);
            }
        });
        mCreateGroupConvFragment.setCallback(this);
    }

    /**
     * Changes and returns the same bundle. The "info" JSON is parsed as a list of ShortUserInfo,
     * and only a non-empty list is stored as the initial members. A missing flag or an empty list
     * leaves the bundle as it was.
     */
    private Bundle prepareExtras(Bundle bundle) {
        // 外部调用时以 info json 传入初始成员列表
        if (bundle.getBoolean("from_out_side", false)) {
            String jsonInfo = bundle.getString("info");
            Gson gson = new Gson();
            ArrayList<ShortUserInfo> initialMembers = gson.fromJson(jsonInfo, new TypeToken<ArrayList<ShortUserInfo>>() {
            }.getType());
            if (CollectionUtil.isNotEmpty(initialMembers)) {
                bundle.putParcelableArrayList("com.cydetec.sdk.chatui.conv.group.create.EXTRA_INITIAL_MEMBERS", initialMembers);
            }
        }
        return bundle;
    }


    /**
     * The creation request from the latest button click, or null when none is active.
     */
    private Subscription mCreateGroupConvSubscription;

    @Override
    protected void onDestroy() {
        if (mCreateGroupConvSubscription != null) {
            mCreateGroupConvSubscription.unsubscribe();
            mCreateGroupConvSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            // The back arrow returns RESULT_CANCELED with an empty intent.
            finishActivity(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onSelectedMemberCountChanged(int count) {
        // For example, a count of 3 sets the numbered button label with 3 and enables the button.
        // A count of 0 restores the plain label and disables it, so creation cannot start with no
        // members.
        if (count > 0) {
            mCreateGroupTextView.setText(getString(R.string.chatui_group_create_ok_btn_with_num, count));
            if (!mCreateGroupTextView.isEnabled()) {
                mCreateGroupTextView.setEnabled(true);
            }
        } else {
            mCreateGroupTextView.setText(R.string.chatui_group_create_ok_btn);
            mCreateGroupTextView.setEnabled(false);
        }
    }

    /**
     * A null intent is replaced by an empty one, so the caller always gets a non-null data intent.
     */
    private void finishActivity(int resultCode, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back also reports RESULT_CANCELED, the same as the title bar's back arrow.
        super.onBackPressed();
        finishActivity(Activity.RESULT_CANCELED, null);
    }


}
