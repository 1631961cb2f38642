/*
 * Loads the groups from the server, drops the ungrouped entry via AllGroupActivity.editableGroups,
 * and shows the names as a pick list. A pick sends a member change adding the conversation's peer
 * to that group. Success posts a ContactGroupEvent so open group screens reload; failures are
 * shown as toasts.
 */
package com.cydetec.sdk.chatui.component.contacts.group;

import android.content.Context;
import android.content.DialogInterface;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.IGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupEvent;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.Collections;
import java.util.List;

/**
 * Moves the peer of a one-to-one conversation into one of the user's contact groups, picked from
 * a list once the groups are loaded.
 */
public class ChangeContactGroupDialog {
    private final Context mContext;
    private final ConvBean mConvBean;

    public ChangeContactGroupDialog(Context context, ConvBean convBean) {
        mContext = context;
        mConvBean = convBean;
    }

    public void show() {
        final ShortUserInfo peer = ConvUiHelper.getPeerInfo(mConvBean);
        // No peer, or ContactsManager not yet initialized, makes show do nothing.
        if (peer == null || ContactsManager.getInstance().getContactsRepository() == null) {
            return;
        }
        ContactsManager.getInstance().getContactsRepository().getContactsGroupInfo(new IGroupDataSource.GroupLoadCallback() {
            @Override
            public void onGroupInfoLoaded(List<ContactGroupInfo> groupList) {
                final List<ContactGroupInfo> groups = AllGroupActivity.editableGroups(mContext, groupList);
                // Also reached when the load failed, since null becomes an empty list.
                if (groups.isEmpty()) {
                    ToastUtil.toast(mContext, R.string.chatui_contacts_no_group);
                    return;
                }
                // names follows the order of groups, so the picked index which maps straight back
                // to its group.
                CharSequence[] names = new CharSequence[groups.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = groups.get(i).group_name;
                }
                new MyAlertDialog(mContext).setTitle(mContext.getString(R.string.chatui_contacts_change_group_title))
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                move(groups.get(which), peer);
                            }
                        }).show();
            }
        });
    }

    private void move(final ContactGroupInfo group, ShortUserInfo peer) {
        // Only an addition is sent; the null removal list goes to the server as an empty string.
        ContactsManager.getInstance().getContactsRepository().modifyGroupMembers(group, Collections.singletonList(peer.ucid),
                null, new IGroupDataSource.GroupOperateCallback() {
                    @Override
                    public void onGroupOperated(boolean success, String errorMsg, ContactGroupInfo changed) {
                        if (success) {
                            // The toast names the group picked here, not the object passed back.
                            ToastUtil.toast(mContext, mContext.getString(R.string.chatui_contacts_moved_to_group, group.group_name));
                            // AllGroupActivity reloads its list on this event.
                            ChatUiSdk.getEventBus().post(new ContactGroupEvent());
                        } else {
                            ToastUtil.toast(mContext, errorMsg);
                        }
                    }
                });
    }
}
