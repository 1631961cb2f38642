/*
 * Builds and binds the settings card of the group detail list (view type 2) from state handed in
 * through the setters: the conversation, its server config, the right to rename and the owner
 * flag. Taps on rows are passed on to the Callback. The two switches differ: they call the IM
 * service themselves, lock the box until the answer comes, store the new value in the config on
 * success and flip the box back with a toast on failure. The setters have to run before the holder
 * is bound, and the callback has to be set before any row can be tapped.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvConfigMenuItem;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

/**
 * The settings of the group detail page: name, group card, do-not-disturb and stick-top switches,
 * the server's menu entries, owner transfer (owner only), the agreement, leaving, and dismissing
 * (owner only). Switch changes are sent at once and flip back when they fail.
 */
public class GroupConvDetailSettingsItem implements IGroupConvDetailListItem {

    /** The entries the page handles. */
    public interface Callback {
        /**
         * Fired by the name row; that row is disabled unless mCapableOfModifyGroup is true, so
         * without that right taps on it do nothing.
         */
        void modifyGroupConvTitle(View v);

        /**
         * Fired by the transfer row, which is only visible when mGroupAdmin is true.
         */
        void transferGroupConvOwner(View v);

        void deleteAndExitGroup(View v);

        void checkGroupNameCard(View v);

        /**
         * Fired by one of the rows built from the config's menulist, with the item that row was
         * built from.
         */
        void menuItemClick(View v, ConvConfigMenuItem item);

        /**
         * Fired by the dismiss row, which is only visible when mGroupAdmin is true.
         */
        void releaseGroupMembers(View v);

        void agreementItemClick(View v);
    }

    /**
     * Every click handler calls this without a null check, so it has to be set before the card can
     * be tapped.
     */
    private Callback mCallback;
    /**
     * Supplies the name and the conversation id for the switch requests, and the fallback switch
     * states when there is no config.
     */
    private ConvBean mConvBean;
    /**
     * When set, it decides the initial switch states ahead of mConvBean and gets the new value
     * after a successful switch change, so a later rebind shows that value.
     */
    private ConvConfigInfo mConvConfigInfo;
    private boolean mCapableOfModifyGroup;
    /**
     * Shows the transfer and dismiss rows.
     */
    private boolean mGroupAdmin;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setCapableOfModifyGroup(boolean capableOfModifyGroup) {
        mCapableOfModifyGroup = capableOfModifyGroup;
    }

    public void setConvConfigInfo(ConvConfigInfo convConfigInfo) {
        mConvConfigInfo = convConfigInfo;
    }

    /** The group's own rules do not change these settings. */
    public void setGroupConvConfig(GroupConvConfig groupConvConfig) {
    }

    public void setConvBean(ConvBean convBean) {
        mConvBean = convBean;
    }

    public void setGroupAdmin(boolean groupAdmin) {
        mGroupAdmin = groupAdmin;
    }

    @Override
    public int getItemType() {
        // Must match the number the interface gives the settings part, since it is also used as
        // the view type.
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.chatui_item_group_detail_settings, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(Context context, RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        ((TextView) ViewHelper.findView(view, R.id.chatui_group_settings_name)).setText(mConvBean == null ? "" : mConvBean.name);
        View nameRow = ViewHelper.findView(view, R.id.chatui_group_settings_name_row);
        // A disabled row does not respond to taps, so the rename callback is only reachable with
        // the right to modify.
        nameRow.setEnabled(mCapableOfModifyGroup);
        nameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.modifyGroupConvTitle(v);
            }
        });
        ViewHelper.findView(view, R.id.chatui_group_settings_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.checkGroupNameCard(v);
            }
        });
        // Initial state: the config's flag if there is a config, otherwise disturbStatus == 1 on
        // the conversation, otherwise off; for example, with no config and disturbStatus 2 the box
        // starts unchecked.
        bindSwitch((CheckBox) ViewHelper.findView(view, R.id.chatui_group_settings_do_not_disturb), true,
                mConvConfigInfo != null ? mConvConfigInfo.is_nodisturb : mConvBean != null && mConvBean.disturbStatus == 1);
        bindSwitch((CheckBox) ViewHelper.findView(view, R.id.chatui_group_settings_stick_top), false,
                mConvConfigInfo != null ? mConvConfigInfo.is_stickytop : mConvBean != null && mConvBean.stickyTopStatus == 1);
        LinearLayout menuContainer = ViewHelper.findView(view, R.id.chatui_group_settings_menu);
        // Holders are reused, so old menu rows are removed first; otherwise each bind would add
        // the menu rows again.
        menuContainer.removeAllViews();
        if (mConvConfigInfo != null && mConvConfigInfo.menulist != null) {
            for (final ConvConfigMenuItem item : mConvConfigInfo.menulist) {
                View menu = LayoutInflater.from(context).inflate(R.layout.chatui_fragment_common_conv_menu, menuContainer, false);
                ((TextView) ViewHelper.findView(menu, R.id.chatui_look_customer_menu)).setText(item.title);
                TextView summary = ViewHelper.findView(menu, R.id.chatui_look_customer_menu_desc);
                summary.setText(item.summary);
                // A null or empty summary hides its line, so the title stands alone.
                summary.setVisibility(TextUtils.isEmpty(item.summary) ? View.GONE : View.VISIBLE);
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.menuItemClick(v, item);
                    }
                });
                menuContainer.addView(menu);
            }
        }
        View transfer = ViewHelper.findView(view, R.id.chatui_group_settings_transfer);
        // Only the visibility depends on the owner flag; the listener is attached in both cases.
        transfer.setVisibility(mGroupAdmin ? View.VISIBLE : View.GONE);
        transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.transferGroupConvOwner(v);
            }
        });
        ViewHelper.findView(view, R.id.chatui_group_settings_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.agreementItemClick(v);
            }
        });
        ViewHelper.findView(view, R.id.chatui_group_settings_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.deleteAndExitGroup(v);
            }
        });
        View dismiss = ViewHelper.findView(view, R.id.chatui_group_settings_dismiss);
        // Same rule as the transfer row: hidden unless mGroupAdmin is true.
        dismiss.setVisibility(mGroupAdmin ? View.VISIBLE : View.GONE);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.releaseGroupMembers(v);
            }
        });
    }

    /** 1 turns a setting on, 2 off. */
    private void bindSwitch(final CheckBox checkBox, final boolean disturb, boolean checked) {
        // This is set before the click listener and does not go through it, so the initial state
        // (and the revert in onError) never sends a request; only user taps do.
        checkBox.setChecked(checked);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no conversation there is no id to send, so no request is made.
                if (mConvBean == null) {
                    return;
                }
                // A CheckBox toggles itself before its click listener runs, so this is the state
                // the user just asked for.
                final boolean on = checkBox.isChecked();
                // Locked until the answer comes, so one switch never has two requests in flight.
                checkBox.setEnabled(false);
                CallBackListener<BaseResponseInfo> callBack = new CallBackListener<BaseResponseInfo>() {
                    @Override
                    public void onResponse(BaseResponseInfo response) {
                        checkBox.setEnabled(true);
                        // Only errno 0 counts as success; a null response or any other errno goes
                        // through the same revert as a network error.
                        if (response != null && response.errno == 0) {
                            // Only the config is updated; the status fields of mConvBean are left
                            // as they are.
                            if (mConvConfigInfo != null) {
                                if (disturb) {
                                    mConvConfigInfo.is_nodisturb = on;
                                } else {
                                    mConvConfigInfo.is_stickytop = on;
                                }
                            }
                        } else {
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        checkBox.setEnabled(true);
                        // Reverts to the state before the tap; for example, checking
                        // do-not-disturb makes on true, and an answer with errno 5 unchecks the
                        // box again and shows the do-not-disturb failure toast.
                        checkBox.setChecked(!on);
                        ToastUtil.toast(checkBox.getContext(), disturb ? R.string.chatui_chat_detail_set_do_not_disturb_failed
                                : R.string.chatui_chat_detail_set_stick_top_failed);
                    }
                };
                if (disturb) {
                    // The service takes 1 for on and 2 for off, for both the disturb and the
                    // stick-top calls.
                    IM.getInstance().setDisturb(mConvBean.convId, on ? 1 : 2, callBack);
                } else {
                    IM.getInstance().setConvStickyTop(mConvBean.convId, on ? 1 : 2, callBack);
                }
            }
        });
    }
}
