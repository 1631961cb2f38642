/*
 * Renders one contact as a child row of the expandable contacts list and routes that row's clicks.
 * getView inflates or reuses a row, then renderHolderView binds the name, organization, call
 * button, time span, avatar, text icon and tags from the held ShortUserInfo. renderHolderView is
 * public so that ContactUserChildBridgeItem can rebind a reused row without inflating. A row click
 * opens the user detail, and the two buttons place a call or open a chat. Each action first
 * reports an analytics event through ChatUiSdk and then delegates to ContactsOperationCallback.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.childlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.FlowLayout;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.util.UserConfigSP;

public class ContactUserChildItem implements IContactListChildItem, View.OnClickListener {

    /**
     * Contact shown by this row; it cannot be null because the constructor checks it.
     */
    private final ShortUserInfo mUserInfo;

    /**
     * Receives the detail, call and chat actions; it is not null-checked, so a null callback fails
     * on the first row click or button press.
     */
    private final ContactsOperationCallback mCallback;

    /**
     * When true, the organization line and the call button are hidden for this row.
     */
    private final boolean mIsClientOrOwner;

    public ContactUserChildItem(ShortUserInfo userInfo, ContactsOperationCallback callback, boolean isClientOrOwner) {
        Objects.requireNonNull(userInfo);
        this.mUserInfo = userInfo;
        this.mCallback = callback;
        this.mIsClientOrOwner = isClientOrOwner;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupViewHolderPosition,
                        int childViewHolderPosition, boolean isLastChild,
                        View convertView, ViewGroup parent, IConversationInfoCallback callback) {
        ViewHolder holder;
        // Passed to loadAvatar so it knows whether the row view was reused rather than freshly
        // inflated.
        final boolean isRecycle;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_tag_child_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            isRecycle = false;
        } else {
            holder = (ViewHolder) convertView.getTag();
            isRecycle = true;
        }

        renderHolderView(holder, convertView, callback, isRecycle);
        return convertView;
    }

    /**
     * holder is the view's tag; anything other than this class's ViewHolder is ignored, and the
     * view is then left unbound.
     */
    public void renderHolderView(Object holder, View convertView, IConversationInfoCallback callback, boolean isRecycle) {
        if (holder instanceof ViewHolder) {
            ViewHolder realHolder = (ViewHolder) holder;
            ContactsUiHelper.setupUserName(mUserInfo, realHolder.userNameTextView);
            // Visibility is set in both branches so that a reused view does not keep the state of
            // the contact it showed before.
            if (mIsClientOrOwner) {
                realHolder.orgNameTextView.setVisibility(View.GONE);
                realHolder.callPhoneButton.setVisibility(View.GONE);
            } else {
                ContactsUiHelper.setupOrgName(mUserInfo, realHolder.orgNameTextView);
                // The listener is attached only in this branch; in the other branch the button is
                // hidden, so it cannot be pressed.
                realHolder.callPhoneButton.setOnClickListener(this);
                realHolder.callPhoneButton.setVisibility(ContactsUtil.hasPhoneNumber(mUserInfo) ? View.VISIBLE : View.GONE);
            }
            realHolder.goToChatButton.setOnClickListener(this);
            // The callback is optional; when it is null, the two time text views keep whatever
            // text they held from an earlier bind.
            if (callback != null) {
                callback.renderTimeSpan(mUserInfo, realHolder.comunicateFirstTv, realHolder.comunicateLastTv);
            }

            Context context = convertView.getContext();
            ConvUiHelper.loadAvatar(context, mUserInfo.avatar, realHolder.avatarImageView,
                    R.dimen.chatui_contacts_list_avatar_size,
                    R.dimen.chatui_contacts_list_avatar_size, isRecycle);

            // The config is read on every bind; a null config hides the text icon.
            UserConfigInfo currentUserConfig = UserConfigSP.getInstance(context).getMsgConfig();

            // The icon shows only when all three hold: the config is present, its flag is on, and
            // textIcon is non-empty.
            if (currentUserConfig != null && currentUserConfig.show_user_text_icon && !TextUtils.isEmpty(mUserInfo.textIcon)) {
                realHolder.textIconImageView.setVisibility(View.VISIBLE);
                CydetecImageLoader.loadCenterInside(context, mUserInfo.textIcon,
                        R.drawable.chatui_bg_save_gallery_im,
                        R.drawable.chatui_bg_save_gallery_im,
                        realHolder.textIconImageView);
            } else {
                realHolder.textIconImageView.setVisibility(View.GONE);
            }
            // With no label the tag container is hidden; otherwise showLabelLoc fills it from
            // label.common.
            if (mUserInfo.label != null) {
                ConvUiHelper.showLabelLoc(context, mUserInfo.label.common, realHolder.mTagsLocContainer);
            } else {
                realHolder.mTagsLocContainer.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
        if (mUserInfo != null) {
            // The analytics event is sent before the navigation callback runs.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onContactPageMyColleagueAvatarClick(mUserInfo.ucid);
        }
        mCallback.goToUserDetail(mUserInfo);
        return true;
    }

    @Override
    public String toString() {
        return StringUtil.format("User: name=%s, ucid=%s, org=%s",
                mUserInfo.name, mUserInfo.ucid, mUserInfo.org);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id picks the action; a click from any
        // other view does nothing.
        int id = v.getId();
        if (id == R.id.chatui_ib_contacts_call_phone) {
            if (mUserInfo != null) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onContactPageMyColleaguePhoneCallClick(mUserInfo.ucid);
            }
            mCallback.makePhoneCall(mUserInfo);
        } else if (id == R.id.chatui_ib_contacts_send_msg) {
            if (mUserInfo != null) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onContactPageMyColleagueTextButtonClick(mUserInfo.ucid);
            }
            mCallback.goToUserChat(mUserInfo);
        }
    }

    /**
     * Caches the row's child views once at inflation, so rebinding a reused row needs no repeated
     * lookups.
     */
    private static class ViewHolder {

        final ImageView avatarImageView;

        final ImageView textIconImageView;

        final TextView userNameTextView;

        final TextView orgNameTextView;

        final ImageButton callPhoneButton;

        final ImageButton goToChatButton;

        //首次沟通时间和最后沟通时间
        final TextView comunicateFirstTv;
        final TextView comunicateLastTv;
        /**
         * Flow container that holds the contact's label tags.
         */
        final FlowLayout mTagsLocContainer;

        private ViewHolder(View convertView) {
            avatarImageView = ViewHelper.findView(convertView, R.id.chatui_iv_contacts_avatar);
            textIconImageView = ViewHelper.findView(convertView, R.id.chatui_iv_contacts_text_icon);
            userNameTextView = ViewHelper.findView(convertView, R.id.chatui_tv_contacts_user_name);
            orgNameTextView = ViewHelper.findView(convertView, R.id.chatui_tv_contacts_org_name);
            callPhoneButton = ViewHelper.findView(convertView, R.id.chatui_ib_contacts_call_phone);
            goToChatButton = ViewHelper.findView(convertView, R.id.chatui_ib_contacts_send_msg);
            //首次沟通时间和最后沟通时间
            comunicateFirstTv = ViewHelper.findView(convertView, R.id.chat_ui_contacts_comunicate_time_first);
            comunicateLastTv = ViewHelper.findView(convertView, R.id.chat_ui_contacts_comunicate_time_last);
            mTagsLocContainer = ViewHelper.findView(convertView, R.id.chatui_tags_loc_container);
        }
    }

}
