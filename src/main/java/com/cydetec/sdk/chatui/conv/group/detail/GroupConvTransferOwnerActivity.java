/*
 * Lists the group's members other than the own user, taken from the ConvBean passed in the intent.
 * Tapping one opens a confirm dialog. Confirming sends setConvAdmin for that member's ucid,
 * closing the page on errno 0 and otherwise toasting a network error. A missing bean closes the
 * page at once.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.BaseListAdapter;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;

/**
 * Makes another member the group's owner, after a confirmation.
 */
public class GroupConvTransferOwnerActivity extends ChatUiBaseActivity {

    /**
     * The same key string as the name card's extra, but a separate constant of this class.
     */
    private static final String EXTRA_CONV_BEAN = "com.cydetec.sdk.chatui.conv.group.conv_bean";

    public static void startActivity(Fragment fragment, ConvBean convBean) {
        Intent intent = new Intent(fragment.getContext(), GroupConvTransferOwnerActivity.class);
        intent.putExtra(EXTRA_CONV_BEAN, convBean);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_group_transfer_owner);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_group_transfer_owner_title);
        // Without a bean there is no member list, so the page closes.
        final ConvBean convBean = getIntent().getParcelableExtra(EXTRA_CONV_BEAN);
        if (convBean == null) {
            finish();
            return;
        }
        // A null member list leaves this empty, so the page shows no rows.
        final ArrayList<ShortUserInfo> members = new ArrayList<>();
        if (convBean.members != null) {
            for (ShortUserInfo member : convBean.members) {
                // TextUtils.equals also handles a null ucid, so such a member stays in the list.
                if (!TextUtils.equals(member.ucid, ConvUiHelper.getMyUserId())) {
                    members.add(member);
                }
            }
        }
        // Rows use the recent-contact layout, showing an avatar and display name.
        ListView listView = findView(R.id.chatui_group_transfer_list);
        BaseListAdapter<ShortUserInfo> adapter = new BaseListAdapter<ShortUserInfo>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.chatui_item_recent_contact, parent, false);
                }
                ShortUserInfo member = getItem(position);
                ConvUiHelper.loadAvatar(mContext, member.avatar, (ImageView) ViewHelper.findView(convertView, R.id.chatui_recent_contact_avatar),
                        R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);
                ((TextView) ViewHelper.findView(convertView, R.id.chatui_recent_contact_name)).setText(ConvUiHelper.getPeerDisplayName(member));
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        adapter.setDatas(members);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was given this same list, so the tapped position indexes the right
                // member.
                confirmTransfer(convBean.convId, members.get(position));
            }
        });
    }

    /**
     * The message names the chosen member; cancel has no listener and only closes the dialog.
     */
    private void confirmTransfer(final long convId, final ShortUserInfo member) {
        new MyAlertDialog(this)
                .setMessage(getString(R.string.chatui_group_transfer_owner_confirm, ConvUiHelper.getPeerDisplayName(member)))
                .setNegativeButton(R.string.chatui_group_detail_cancel_btn, null)
                .setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is held in the composite subscription with the activity's
                        // others.
                        mCompositeSubscription.add(IM.getInstance().setConvAdmin(convId, member.ucid, new CallBackListener<BaseResponseInfo>() {
                            @Override
                            public void onResponse(BaseResponseInfo response) {
                                // A null response or non-zero errno goes to onError, so the user
                                // sees the network error text and the page stays open.
                                if (response != null && response.errno == 0) {
                                    finish();
                                } else {
                                    onError(null);
                                }
                            }

                            @Override
                            public void onError(IMException e) {
                                ToastUtil.toast(GroupConvTransferOwnerActivity.this, R.string.chatui_network_error);
                            }
                        }));
                    }
                })
                .show();
    }
}
