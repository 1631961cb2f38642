/*
 * Extends the base conversation list with conversation types 1, 2 and 3, the search box and the
 * filter bar, and acts as its own filter callback. The first filter click adds a full-screen
 * ConvOnFilterView over the fragment's root view. The panel reports confirmed selections back
 * here; each one is stored with setFilterInfo and passed to the base class's onFilterConfirm.
 * Event-bus events on the main thread refresh or clear the filter, and a date picker writes chosen
 * dates straight into the filter info it is given.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.option.SPManager;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListNewFilterListItem;
import com.cydetec.sdk.chatui.conv.event.ConvFileterRefreshEvent;
import com.cydetec.sdk.chatui.conv.event.ConvFilterClearEvent;
import com.cydetec.sdk.chatui.conv.filter.ConvOnFilterView;
import com.cydetec.sdk.chatui.conv.filter.FilterHelper;
import com.cydetec.sdk.chatui.conv.filter.OnFilterListener;
import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterDate;
import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterOptionBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Calendar;

/**
 * The conversation list of the message tab: chats, groups and official accounts, with the search
 * box, the filter bar (default labels, chips) and the filter panel (custom labels, date ranges),
 * and the assistant's floating entry in place of its hidden conversation.
 */
public class CategoricalConversationListFragment extends BaseConversationListFragment
        implements ConvListNewFilterListItem.FilterCallBack, OnFilterListener, ConvOnFilterView.onChooseDateDialogClickCallBack {

    /**
     * Created on the first filter click and only shown and hidden after that, never recreated.
     */
    private ConvOnFilterView mFilterView;
    /**
     * Read when the float view is tapped, so a later update takes effect without rebinding the
     * listener.
     */
    private long mXiaobeiConvId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fills values that are still null, so a filter info or callback assigned before
        // onCreate is kept.
        if (mFilterInfo == null) {
            mFilterInfo = FilterHelper.genDefaultConvListFilterInfo();
        }
        if (mFilterCallBack == null) {
            mFilterCallBack = this;
        }
    }

    @Override
    protected void initConvTypeList() {
        // Keeps the base class's types and appends 1, 2 and 3.
        super.initConvTypeList();
        mConvTypeList.add(1);
        mConvTypeList.add(2);
        mConvTypeList.add(3);
    }

    @Override
    protected boolean containFilter() {
        return true;
    }

    @Override
    protected boolean containSearch() {
        return true;
    }

    /**
     * The assistant's conversation is left out of the list; while its switch is on, the floating
     * entry opens it.
     */
    public void updateXiaobeiConvId(final long convId) {
        // The id is stored even when there is no view; the float view's visibility and listener
        // are set only when getView is non-null.
        mXiaobeiConvId = convId;
        View view = getView();
        if (view == null) {
            return;
        }
        View floatView = ViewHelper.findView(view, R.id.chatui_xiaobei_float_view);
        // Visible only when the stored switch is true; it defaults to false when the switch was
        // never set.
        floatView.setVisibility(SPManager.getInstance().getBoolean("xiao_bei_switch", false) ? View.VISIBLE : View.GONE);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(getActivity(),
                        ChatFragment.buildIntentExtras().convId(mXiaobeiConvId).get());
            }
        });
    }

    @Override
    public void onFilterClick(ConvListFilterInfo filterInfo) {
        if (mFilterView == null) {
            // The panel is built with the plugin context and added to the root view cast to
            // ViewGroup, so the root must be a ViewGroup.
            mFilterView = new ConvOnFilterView(getPluginContext());
            mFilterView.setFilterListener(this);
            mFilterView.setShowDialogCallBack(this);
            ((ViewGroup) getView()).addView(mFilterView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mFilterView.setVisibility(View.VISIBLE);
        // The panel is refreshed with the bar's current info each time it opens, then animates in.
        mFilterView.refresh(filterInfo);
        mFilterView.startEnterAnim();
    }

    @Override
    public void onFilterChanged(ConvListFilterInfo filterInfo) {
        // A filter-bar change applies at once, with the filtering flag set to true.
        setFilterInfo(filterInfo);
        super.onFilterConfirm(filterInfo, true);
    }

    /**
     * Option changes inside the panel are not acted on here; only a confirm changes the list.
     */
    @Override
    public void onFilterOptionChange(FilterOptionBean changedOption) {
    }

    @Override
    public void hideFilterWindow() {
        if (mFilterView != null) {
            mFilterView.setVisibility(View.GONE);
        }
    }

    /** The panel's confirmed selection replaces the list's. */
    @Override
    public void onFilterConfirm(ConvListFilterInfo filterInfo, boolean isFlitering) {
        hideFilterWindow();
        setFilterInfo(filterInfo);
        super.onFilterConfirm(filterInfo, isFlitering);
    }

    @Override
    public void showDialog(final View view, final boolean isDateStart, final int dateType, final ConvListFilterInfo filterInfo) {
        // The picker opens on today's date, not on a date already chosen.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                // DatePicker gives a zero-based month, so month 2 becomes 3 before fillZero
                // formats it; the parts are joined with dots as year.month.day.
                String date = year + "." + ChatDateUtil.fillZero(month + 1) + "." + ChatDateUtil.fillZero(dayOfMonth);
                ((TextView) view).setText(date);
                // The date holder is created on first use, so the writes below never meet a null
                // filterDate.
                if (filterInfo.filterDate == null) {
                    filterInfo.filterDate = new ConvListFilterDate();
                }
                // dateType 0 selects the first-message range and any other value the last-message
                // range; isDateStart chooses the start or the end of that range.
                if (dateType == 0) {
                    if (isDateStart) {
                        filterInfo.filterDate.selectedFirstMsgStartDate = date;
                    } else {
                        filterInfo.filterDate.selectedFirstMsgEndDate = date;
                    }
                } else if (isDateStart) {
                    filterInfo.filterDate.selectedLastMsgStartDate = date;
                } else {
                    filterInfo.filterDate.selectedLastMsgEndDate = date;
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterInfoRefresh(ConvFileterRefreshEvent event) {
        if (event.filterInfo != null) {
            // A refresh event replaces the filter and applies it with isFlitering false.
            setFilterInfo(event.filterInfo);
            super.onFilterConfirm(event.filterInfo, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterClear(ConvFilterClearEvent event) {
        if (mFilterInfo != null) {
            // Clears the selections in place and sets the same object again; unlike a refresh, it
            // does not call onFilterConfirm.
            mFilterInfo.clearAllSelectedSubItems();
            setFilterInfo(mFilterInfo);
        }
    }
}
