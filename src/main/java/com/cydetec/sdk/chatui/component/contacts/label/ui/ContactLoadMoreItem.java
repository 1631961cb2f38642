/*
 * A load-more row at the end of a contact list group that asks ContactPageRequester for the next
 * page when the row is drawn. Starting a request sets LOADING; the outcome is reported back
 * through setState, which also changes the row text. A tap only retries after a failure.
 */
package com.cydetec.sdk.chatui.component.contacts.label.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.label.ContactPageRequester;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IConversationInfoCallback;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class ContactLoadMoreItem implements IContactListChildItem, View.OnClickListener {
    public static final int STATE_LOADING = 1;    //正在加载
    public static final int STATE_IDEL = 2;       //进来即是
    public static final int STATE_FAILED = 3;     //数据加载失败
    public static final int STATE_ALL_LOADED = 4; //所有已加载
    /**
     * A page arrived but more may follow; it shows the loading text and allows the next request.
     */
    public static final int STATE_LOAD_COMPLETE = 5;

    /**
     * Starts idle, so the first getView triggers a request.
     */
    private int mState = STATE_IDEL;

    private final ContactPageRequester contactPageRequester;

    /**
     * Holder of the view from the last getView; setState writes into it, so setState needs getView
     * to have run first.
     */
    ViewHolder holder;

    public ContactLoadMoreItem(ContactPageRequester contactPageRequester) {
        this.contactPageRequester = contactPageRequester;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupPostion, int childPosition, boolean isLastChild, View convertView, ViewGroup parentView, IConversationInfoCallback callback) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_tag_child_more_item, parentView, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because convertView may be recycled from another row.
        convertView.setOnClickListener(this);
        // Each bind tries to load; the state check in startLoadingMore makes binds during LOADING
        // or ALL_LOADED do nothing.
        startLoadingMore();
        return convertView;
    }


    private void startLoadingMore() {
        // A row left in FAILED also retries when it is bound again by scrolling, not only when
        // tapped.
        if (mState == STATE_IDEL || mState == STATE_LOAD_COMPLETE || mState == STATE_FAILED) {
            //如果是第一次加载、加载完、加载失败. 才能触发加载下一页
            setState(STATE_LOADING);
            contactPageRequester.request();
        }
    }

    public void setState(int state) {
        this.mState = state;
        Logg.e("ckTrac", "====>setState=" + this.mState + ":" + this);
        // IDLE leaves the text as it is.
        if (mState == STATE_LOADING) {
            holder.tvLoadMoreTextView.setText(R.string.chatui_loadmore_state_loading);
        } else if (mState == STATE_FAILED) {
            holder.tvLoadMoreTextView.setText(R.string.chatui_loadmore_state_fail);
        } else if (mState == STATE_ALL_LOADED) {
            holder.tvLoadMoreTextView.setText(R.string.chatui_loadmore_state_allloaded);
        } else if (mState == STATE_LOAD_COMPLETE) {
            holder.tvLoadMoreTextView.setText(R.string.chatui_loadmore_state_loading);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing in any state other than FAILED.
        if (mState == STATE_FAILED) {
            startLoadingMore();
        }
    }

    private static class ViewHolder {
        final TextView tvLoadMoreTextView;

        private ViewHolder(View view) {
            tvLoadMoreTextView = (TextView) ViewHelper.findView(view, R.id.chat_ui_contacts_child_loadmore);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // Returning true consumes the child click, so the list does not handle it further.
        return true;
    }

    @Override
    public String toString() {
        return "ContactLoadMoreItem";
    }
}
