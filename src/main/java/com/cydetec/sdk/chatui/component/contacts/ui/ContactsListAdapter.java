/*
 * Backs an ExpandableListView of contact groups. Each top-level IContactListItem supplies its own
 * child count, child objects, view type and view, and the adapter only forwards positions and the
 * inflater. Rows can be replaced in place, appended, prepended or removed, and each change is
 * followed by a full refresh. setConvListStatus fills a map from peer ucid to one-to-one
 * conversation, and child views call back through renderTimeSpan to show the first and last
 * contact dates from it.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IConversationInfoCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The contacts tree: each IContactListItem is a group row drawing itself, its children the rows
 * under it. Showing the last child of a group asks the preload listener for more. It also knows
 * the one-to-one conversations, to show when the user talked with each contact.
 */
public class ContactsListAdapter extends BaseExpandableListAdapter
        implements ExpandableListView.OnChildClickListener, IConversationInfoCallback {

    /**
     * Called with the positions of a group's last child each time that child's view is built. That
     * can happen again on any scroll or redraw, so repeated calls must be harmless.
     */
    public interface IPreloadListener {
        void preload(int groupPosition, int childPosition);
    }

    private final LayoutInflater mInflater;
    private final List<IContactListItem> mList = new ArrayList<>();
    /**
     * Keyed by the peer's ucid and rebuilt in full on each setConvListStatus call.
     */
    private final Map<String, ConvBean> mConvByPeer = new HashMap<>();
    private IPreloadListener mPreloadListener;

    public ContactsListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setPreloaderListner(IPreloadListener listener) {
        mPreloadListener = listener;
    }

    public void updateList(List<IContactListItem> list) {
        updateList(list, true, true);
    }

    /** Puts the items at index on, replacing the rows there. */
    public void updateList(int index, List<IContactListItem> list) {
        // Positions past the end are appended. With 3 rows, index 2 and four items, row 2 is
        // replaced and three rows are added, giving 6. An index past the size simply appends at
        // the end.
        for (int i = 0; i < list.size(); i++) {
            if (index + i < mList.size()) {
                mList.set(index + i, list.get(i));
            } else {
                mList.add(list.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /** reset clears the rows first; the items go at the end when append, else at the start. */
    public void updateList(List<IContactListItem> list, boolean reset, boolean append) {
        if (reset) {
            mList.clear();
        }
        // With rows A and B and a new item C, append gives A, B, C and prepend gives C, A, B.
        // After a reset both give just C.
        mList.addAll(append ? mList.size() : 0, list);
        notifyDataSetChanged();
    }

    public void removetData(List<IContactListItem> list) {
        // removeAll matches by equals, so every row equal to any given item is removed, duplicates
        // included.
        mList.removeAll(list);
        notifyDataSetChanged();
    }

    /** The one-to-one conversations, by peer. */
    public void setConvListStatus(List<ConvBean> convs) {
        mConvByPeer.clear();
        if (convs != null) {
            for (ConvBean conv : convs) {
                // Only type 1 conversations whose peer resolves and has a ucid are kept. When two
                // conversations share a peer, the later one in the list wins.
                ShortUserInfo peer = conv.convType == 1 ? ConvUiHelper.getPeerInfo(conv) : null;
                if (peer != null && peer.ucid != null) {
                    mConvByPeer.put(peer.ucid, conv);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void renderTimeSpan(ShortUserInfo userInfo, TextView firstTimeView, TextView lastTimeView) {
        // A null user, or a user with no conversation, hides both time views. A reused child view
        // needs this because those views may have been visible before.
        ConvBean conv = userInfo == null ? null : mConvByPeer.get(userInfo.ucid);
        if (conv == null) {
            firstTimeView.setVisibility(View.GONE);
            lastTimeView.setVisibility(View.GONE);
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The last contact time is the latest message's send time when it is positive, else the
        // conversation's modify time. The first contact time is its create time. Both are shown as
        // year-month-day.
        long last = conv.latestMsg != null && conv.latestMsg.getSendTime() > 0 ? conv.latestMsg.getSendTime() : conv.modifyTime;
        firstTimeView.setText(firstTimeView.getContext().getString(R.string.chatui_contacts_first_communicate_time,
                format.format(new Date(conv.createTime))));
        lastTimeView.setText(lastTimeView.getContext().getString(R.string.chatui_contacts_last_communicate_time,
                format.format(new Date(last))));
        firstTimeView.setVisibility(View.VISIBLE);
        lastTimeView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mList.get(groupPosition).getChildrenCount();
    }

    @Override
    public IContactListItem getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public IContactListChildItem getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getChild(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list keeps no row identity
        // across updates.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupTypeCount() {
        return 6;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Each group's getItemType must be below 6, the count declared above, which the list uses
        // for view recycling; child types must likewise be below 4.
        return getGroup(groupPosition).getItemType();
    }

    @Override
    public int getChildTypeCount() {
        return 4;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getItemType();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getGroup(groupPosition).getView(mInflater, groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // This fires before the child view is built, on every display of the last child of any
        // group.
        if (isLastChild && mPreloadListener != null) {
            mPreloadListener.preload(groupPosition, childPosition);
        }
        return getChild(groupPosition, childPosition).getView(mInflater, groupPosition, childPosition, isLastChild,
                convertView, parent, this);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child item's return value tells the list whether the click was handled.
        return getChild(groupPosition, childPosition).onChildClick(parent, v, groupPosition, childPosition, id);
    }
}
