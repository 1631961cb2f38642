/*
 * Binds contact data into list-row views: selection checkboxes for group creation, names with
 * search highlighting, organization names, masked phone numbers and group nicknames. Every method
 * is static and writes only to the views it is given. Highlighting goes through SearchResultUtil,
 * and the plain variants pass a null keyword.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchResultUtil;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.GroupConvLabel;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class ContactsUiHelper {

    public static void setupSelectionCheckbox(final ShortUserInfo userInfo, final CheckBox checkBox,
                                              final CreateGroupContactsListCallback callback, final int source) {
        // Without a callback the checkbox is left as it is.
        if (callback == null) {
            return;
        }

        // Reserved users are shown checked and have no click listener, so they cannot be toggled.
        if (callback.isUserReserved(userInfo.ucid)) {
            checkBox.setEnabled(false);
            checkBox.setChecked(true);
            checkBox.setOnClickListener(null);
        } else {
            checkBox.setEnabled(true);
            checkBox.setChecked(callback.isUserSelected(userInfo.ucid));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles before its click listener runs, so isChecked reports the
                    // new state.
                    callback.onSelectionStatusChanged(userInfo, checkBox.isChecked(), source);
                }
            });
        }
        // Single-choice mode hides the box, but its state and listener are still set above.
        if (callback.isSingleChoose()) {
            checkBox.setVisibility(View.GONE);
        }else {
            checkBox.setVisibility(View.VISIBLE);
        }
    }

    public static void setupUserName(ShortUserInfo userInfo, TextView v_Name) {
        ContactsUiHelper.setupSearchResultUserName(userInfo, v_Name, null);
    }

    public static void setupSearchResultUserName(ShortUserInfo userInfo, TextView v_Name, String keyword) {
        // An empty display name shows the unknown-user string instead.
        String name = ConvUiHelper.getPeerDisplayName(userInfo);
        if (TextUtils.isEmpty(name)) {
            v_Name.setText(R.string.chatui_unknown_user);
        } else {
            v_Name.setText(SearchResultUtil.highlightText(name, keyword));
        }
    }
    public static void setupOrgName(ShortUserInfo userInfo, TextView v_Name) {
        ContactsUiHelper.setupSearchResultOrgName(userInfo, v_Name, null);
    }

    public static void setupText(String name, TextView v_Name,  String keyword) {
        if (TextUtils.isEmpty(name)) {
            // Clears the text but leaves visibility unchanged.
            v_Name.setText("");
        } else {
            v_Name.setText(SearchResultUtil.highlightText(name, keyword));
        }
    }

    public static void setupSearchResultOrgName(ShortUserInfo userInfo, TextView v_Name,String keyword){
        // Hides the view when org is empty and makes it visible otherwise.
        if (TextUtils.isEmpty(userInfo.org)) {
            v_Name.setVisibility(View.GONE);
        }else {
            v_Name.setText(SearchResultUtil.highlightText(userInfo.org,keyword));
            v_Name.setVisibility(View.VISIBLE);
        }
    }

    public static String phoneNumberFromater(String mobile){
        // Keeps two digits, replaces the next seven with five asterisks, and keeps two more.
        // Example: "13812345678" becomes "13*****78". Strings with no run of 11 digits come back
        // unchanged, and null or empty gives null.
        if (TextUtils.isEmpty(mobile)){return null;}
        return mobile.replaceAll("(\\d{2})\\d{7}(\\d{2})", "$1*****$2");
    }

    /**
     * 群聊中  设置用户名    优先显示群备注 没有备注时显示用户名
     */
    public static void setupGroupNikeName(GroupConvConfig groupConvConfig, ShortUserInfo userInfo, TextView textView) {
        boolean label= false;
        if (groupConvConfig != null && userInfo != null && groupConvConfig.userLabels != null && groupConvConfig.userLabels.size()>0) {

            // The first label whose ucid matches wins; null entries are skipped.
            for (int i = 0; i<groupConvConfig.userLabels.size(); i++){
                GroupConvLabel labelInfo = groupConvConfig.userLabels.get(i);
                if (labelInfo != null && TextUtils.equals(labelInfo.ucid, userInfo.ucid)) {
                    label = true;
                    textView.setText(labelInfo.nick);
                    textView.setVisibility(View.VISIBLE);
                    break;
                }
            }

        }

        // The fallback sets the user name without changing visibility.
        if (!label) {
            ContactsUiHelper.setupUserName(userInfo, textView);
        }

    }

    /**
     * 群聊中  设置自己的   用户名    优先显示群备注 没有备注时显示用户名 用户名为空则隐藏
     */
    public static void setGroupNikeName(GroupConvConfig groupConvConfig, MyInfoBean myInfo, TextView textView) {
        boolean label= false;
        if (groupConvConfig != null && myInfo != null && groupConvConfig.userLabels != null && groupConvConfig.userLabels.size()>0) {

            for (int i = 0; i<groupConvConfig.userLabels.size(); i++){
                GroupConvLabel labelInfo = groupConvConfig.userLabels.get(i);
                // Matches the label's ucid against myInfo.userId.
                if (labelInfo != null && TextUtils.equals(labelInfo.ucid, myInfo.userId)) {
                    label = true;
                    textView.setText(labelInfo.nick);
                    textView.setVisibility(View.VISIBLE);
                    break;
                }
            }

        }


        if (!label) {
            // 用户名为空隐藏
            if (myInfo != null && !TextUtils.isEmpty(myInfo.userName)) {
                textView.setText(myInfo.userName);
                textView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the view's space when there is no label and no user name.
                textView.setVisibility(View.INVISIBLE);
            }
        }

    }
}
