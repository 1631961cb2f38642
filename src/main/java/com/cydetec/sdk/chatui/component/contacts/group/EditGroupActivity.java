/*
 * Shows and edits the members of the group named in the start Intent. loadMembers fetches all
 * groups, picks the one with the same id, and asks IM for its members' user info; mMemberIds
 * tracks the shown ucids and is handed to ChooseContactActivity. Additions and removals arrive as
 * ContactGroupMemberEvents on the SDK bus and are sent to the server through GroupRepository. The
 * list changes only after the server accepts, and Done then posts a ContactGroupEvent so other
 * screens reload.
 */
package com.cydetec.sdk.chatui.component.contacts.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.IGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupEvent;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupMemberEvent;
import com.cydetec.sdk.chatui.component.contacts.group.ui.EditGroupAdapter;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The members of one contact group: add some (chosen in ChooseContactActivity), remove one (long
 * press), or delete the group.
 */
public class EditGroupActivity extends ChatUiBaseActivity {
    /**
     * Both extras are set by getStartIntent; the id selects the group in loadMembers and in every
     * server call, while the name only titles the screen and the delete prompt.
     */
    private static final String EXTRA_NAME = "com.cydetec.sdk.chatui.component.contacts.group.name";
    private static final String EXTRA_ID = "com.cydetec.sdk.chatui.component.contacts.group.id";

    /**
     * Holds only the id and name from the Intent; its member list stays null, because the members
     * live in mMemberIds and the adapter.
     */
    private final ContactGroupInfo mGroup = new ContactGroupInfo();
    /**
     * Kept in step with the adapter by loadMembers and the Done callbacks.
     */
    private final ArrayList<String> mMemberIds = new ArrayList<>();
    private EditGroupAdapter mAdapter;

    public static Intent getStartIntent(Context context, String groupName, String groupId) {
        return new Intent(context, EditGroupActivity.class).putExtra(EXTRA_NAME, groupName).putExtra(EXTRA_ID, groupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_edit_group);
        mGroup.group_name = getIntent().getStringExtra(EXTRA_NAME);
        mGroup.group_id = getIntent().getStringExtra(EXTRA_ID);
        ((TextView) findView(R.id.base_title_center_title)).setText(mGroup.group_name);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onEditGroupPageFinishClick();
                finish();
            }
        });
        TextView add = findView(R.id.base_title_right_text_btn);
        add.setText(R.string.chatui_contacts_group_add_member);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onEditGroupPageAddMemberClick();
                // A copy of the current ucids goes under ALLREADY_HAVE_UCIDS for the chooser.
                startActivity(new Intent(EditGroupActivity.this, ChooseContactActivity.class)
                        .putStringArrayListExtra(ChooseContactActivity.ALLREADY_HAVE_UCIDS, new ArrayList<>(mMemberIds)));
            }
        });
        findView(R.id.chatui_edit_group_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onEditGroupPageDeleteGroupClick();
                new MyAlertDialog(EditGroupActivity.this)
                        .setMessage(getString(R.string.chatui_contacts_delete_group_confirm, mGroup.group_name))
                        .setNegativeButton(R.string.chatui_cancel, null)
                        .setPositiveButton(R.string.chatui_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity finishes only after the server accepted the delete;
                                // on failure it stays open and shows a toast.
                                ContactsManager.getInstance().getContactsRepository().deleteGroup(mGroup, new Done() {
                                    @Override
                                    void done() {
                                        finish();
                                    }
                                });
                            }
                        }).show();
            }
        });
        RecyclerView list = findView(R.id.chatui_edit_group_member_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new EditGroupAdapter(this, new ContactsOperationCallbackImpl(this));
        list.setAdapter(mAdapter);
        // Registered in onCreate, so member events posted while another screen is on top still
        // reach this activity.
        ChatUiSdk.getEventBus().register(this);
        loadMembers();
    }

    private void loadMembers() {
        ContactsManager.getInstance().getContactsRepository().getContactsGroupInfo(new IGroupDataSource.GroupLoadCallback() {
            @Override
            public void onGroupInfoLoaded(List<ContactGroupInfo> groupList) {
                // A failed load leaves the current list as it is.
                if (groupList == null) {
                    return;
                }
                for (ContactGroupInfo group : groupList) {
                    // Groups are matched by id; a matching group with no member list leaves the
                    // screen unchanged.
                    if (TextUtils.equals(group.group_id, mGroup.group_id) && group.group_member_list != null) {
                        // Replaced, not appended, so reloading does not duplicate ucids.
                        mMemberIds.clear();
                        mMemberIds.addAll(group.group_member_list);
                        // Kept in mCompositeSubscription along with the screen's other
                        // subscriptions.
                        mCompositeSubscription.add(IM.getInstance().queryUsers(group.group_member_list,
                                new CallBackListener<List<ShortUserInfo>>() {
                                    @Override
                                    public void onResponse(List<ShortUserInfo> response) {
                                        mAdapter.setDatas(response);
                                    }

                                    @Override
                                    public void onError(IMException e) {
                                        ToastUtil.toast(EditGroupActivity.this, e.getMessage());
                                    }
                                }));
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        ChatUiSdk.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperateGroupMemberEvent(final ContactGroupMemberEvent event) {
        // userMap maps ucid to user: the keys go to the server as additions and the values are
        // shown; with {u1: A, u2: B} the server gets "u1,u2" to add and "" to remove.
        if (event.type == ContactGroupMemberEvent.TYPE_ADD && event.userMap != null) {
            // The values are copied now, so the users shown after the answer are the ones that
            // were sent.
            final List<ShortUserInfo> added = new ArrayList<>(event.userMap.values());
            ContactsManager.getInstance().getContactsRepository().modifyGroupMembers(mGroup,
                    new ArrayList<>(event.userMap.keySet()), null, new Done() {
                        @Override
                        void done() {
                            // Runs only after the server accepted, so a rejected addition changes
                            // nothing on screen.
                            for (ShortUserInfo user : added) {
                                mMemberIds.add(user.ucid);
                                mAdapter.add(user);
                            }
                        }
                    });
        } else if (event.type == ContactGroupMemberEvent.TYPE_DELETE && event.userInfo != null) {
            // A removal sends one ucid and a null addition list, which goes out as an empty
            // string.
            ContactsManager.getInstance().getContactsRepository().modifyGroupMembers(mGroup, null,
                    Collections.singletonList(event.userInfo.ucid), new Done() {
                        @Override
                        void done() {
                            // remove(Object) drops the first matching ucid from the list.
                            mMemberIds.remove(event.userInfo.ucid);
                            mAdapter.del(event.userInfo);
                        }
                    });
        }
    }

    /** On success: the change, then every screen hears of it; on failure the server's text. */
    private abstract class Done implements IGroupDataSource.GroupOperateCallback {
        abstract void done();

        @Override
        public void onGroupOperated(boolean success, String errorMsg, ContactGroupInfo group) {
            if (!success) {
                // errorMsg is the IMException message passed on by GroupRepository.operate.
                ToastUtil.toast(EditGroupActivity.this, errorMsg);
                return;
            }
            done();
            ChatUiSdk.getEventBus().post(new ContactGroupEvent());
        }
    }
}
