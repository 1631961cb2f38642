/*
 * Builds the header row of the contacts list from the contacts config. It holds a search entry
 * that opens the contact search screen, and one text row per configured menu entry. A tap on a
 * menu row reports the tap to the statistics dependency and then opens the entry's scheme. The row
 * has type 0 and no children, and both child getters throw.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.net.response.UserConfigInfo;

import java.util.List;

/**
 * The head of the contacts list: the search box (unless the config closes search) and the
 * configured function entries, each opening its scheme.
 */
public class TopHeaderItem implements IContactListItem {
    private final Activity mActivity;
    private final UserConfigInfo.ContactsConfig mConfig;

    public TopHeaderItem(Activity activity, UserConfigInfo.ContactsConfig config) {
        mActivity = activity;
        mConfig = config;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupViewHolderPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is returned as it is, so the header is built only when it is inflated.
        if (convertView != null) {
            return convertView;
        }
        convertView = inflater.inflate(R.layout.chatui_contacts_list_top_header, parent, false);
        View search = convertView.findViewById(R.id.chatui_contacts_header_search);
        // With no config or no search section, search stays visible; only an explicit is_open of
        // false hides it.
        boolean searchOpen = mConfig == null || mConfig.contacts_search == null || mConfig.contacts_search.is_open;
        search.setVisibility(searchOpen ? View.VISIBLE : View.GONE);
        // The listener is set even when the entry is hidden, but a GONE view gets no taps.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUiSdk.getChatJumpActivityDependency().jumpToContactSearchActivity(mActivity);
            }
        });
        ViewGroup menu = convertView.findViewById(R.id.chatui_contacts_header_menu_container);
        // Menu rows appear only when the function section exists, is open and has entries.
        if (mConfig != null && mConfig.contacts_function != null && mConfig.contacts_function.is_open
                && mConfig.contacts_function.menu_action != null) {
            for (final UserConfigInfo.ContactsMenuItem item : mConfig.contacts_function.menu_action) {
                // Entries lacking text or action are skipped, so a row never opens an empty
                // scheme.
                if (TextUtils.isEmpty(item.text) || TextUtils.isEmpty(item.action)) {
                    continue;
                }
                TextView row = (TextView) inflater.inflate(R.layout.chatui_contacts_list_header_menu_item, menu, false);
                row.setText(item.text);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap is reported before the scheme opens.
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onContactPageSetHeaderItemClick(item.text);
                        SchemeUtil.handUrlSchemeClick(mActivity, mActivity, item.action);
                    }
                });
                menu.addView(row);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public IContactListChildItem getChild(int i) {
        // Rows of type 0 have no children, so callers must check getChildrenCount first.
        throw new AssertionError("this item do not have child");
    }

    @Override
    public List<IContactListChildItem> getChildren() {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public String getGroupItemName() {
        return null;
    }

    @Override
    public String getGroupId() {
        return null;
    }
}
