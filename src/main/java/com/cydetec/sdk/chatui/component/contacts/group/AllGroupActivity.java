/*
 * Lists the user's editable contact groups from a fresh server load and reloads them whenever a
 * ContactGroupEvent is posted on the SDK event bus, which other screens post after changing
 * groups. The title button opens CreateGroupDialog. editableGroups is also used by
 * ChangeContactGroupDialog to drop the ungrouped-contacts entry.
 */
package com.cydetec.sdk.chatui.component.contacts.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.IGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupEvent;
import com.cydetec.sdk.chatui.component.contacts.group.ui.CreateGroupDialog;
import com.cydetec.sdk.chatui.component.contacts.group.ui.GroupListAdapter;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's contact groups (not the ungrouped contacts): a tap edits one, "new" creates one.
 */
public class AllGroupActivity extends ChatUiBaseActivity {
    private GroupListAdapter mAdapter;

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, AllGroupActivity.class);
        // A non-Activity context, such as the Application, cannot start an Activity without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_all_group);
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_contacts_all_group_title);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView create = findView(R.id.base_title_right_text_btn);
        create.setText(R.string.chatui_contacts_new_group);
        create.setVisibility(View.VISIBLE);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onContactPageNewGroupClick();
                new CreateGroupDialog(AllGroupActivity.this).show();
            }
        });
        RecyclerView list = findView(R.id.chatui_all_group_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupListAdapter(this);
        list.setAdapter(mAdapter);
        // Registered here and unregistered in onDestroy, so group changes made while another
        // screen is on top still reload this list.
        ChatUiSdk.getEventBus().register(this);
        load();
    }

    private void load() {
        // Each load asks the server again rather than using the cache; a failed load passes null,
        // which editableGroups turns into an empty list, so the list is cleared.
        ContactsManager.getInstance().getContactsRepository().getContactsGroupInfo(new IGroupDataSource.GroupLoadCallback() {
            @Override
            public void onGroupInfoLoaded(List<ContactGroupInfo> groupList) {
                // The answer arrives asynchronously; once the activity is finishing its adapter is
                // left alone.
                if (isFinishing()) {
                    return;
                }
                mAdapter.setDatas(editableGroups(AllGroupActivity.this, groupList));
            }
        });
    }

    /** The groups without the ungrouped contacts, which can't be edited. */
    public static List<ContactGroupInfo> editableGroups(Context context, List<ContactGroupInfo> groups) {
        List<ContactGroupInfo> result = new ArrayList<>();
        if (groups != null) {
            for (ContactGroupInfo group : groups) {
                // A group is left out exactly when its name equals that localized string; groups
                // named Work and that string give a list holding only Work.
                if (!TextUtils.equals(group.group_name, context.getString(R.string.chatui_conversation_menu_contacts_not_ingroup))) {
                    result.add(group);
                }
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Must stay paired with register in onCreate so the bus keeps no reference to a destroyed
        // activity.
        ChatUiSdk.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperateGroupEvent(ContactGroupEvent event) {
        // Every ContactGroupEvent triggers a full reload from the server.
        load();
    }
}
