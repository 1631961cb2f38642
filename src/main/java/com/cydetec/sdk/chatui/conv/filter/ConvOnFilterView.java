/*
 * Shows a filter panel for the conversation list, inflated from a layout when the view is created.
 * refresh parses a JSON filter description into mFilterInfo, fills four date fields, and appends a
 * title and a four-column option grid for each category below the views that came from the layout.
 * Option taps come back through onFilterOptionChange, which flips the option's selection and
 * redraws the adapter kept under its category title. Date-field taps go to the dialog callback.
 * Reset clears dates and selections and posts a clear event, while confirm checks each date pair,
 * records analytics, saves the choice and forwards mFilterInfo to the outer listener, so refresh
 * must run first.
 */
package com.cydetec.sdk.chatui.conv.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.event.ConvFilterClearEvent;
import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterCategoryBean;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterOptionBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.FilterGridView;
import com.cydetec.sdk.chatui.view.RoundTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:  会话列表筛选view
 */

public class ConvOnFilterView extends FrameLayout implements OnFilterListener, View.OnClickListener {

    private static final String TAG = "ConvOnFilterView";
    /**
     * Number of option columns in every label grid; also used in buildLabelGridView to work out
     * row counts.
     */
    private final int COLUMN_COUNT = 4;

    private View mMaskView;
    private LinearLayout mContainerLayout;
    private RelativeLayout mFilterContainer;
    private ImageView mResetImg;
    private TextView mResetTv;
    private RoundTextView mConfirmTv;

    /**
     * Count of children the inflated layout gives mContainerLayout, taken once in init; refresh
     * treats this as the index where generated views start.
     */
    private int mDefaultFilterItemCount;
    /**
     * Insertion index for the next generated view; after a refresh it equals
     * mDefaultFilterItemCount plus the views added, so the next refresh knows how many to remove.
     */
    private int mContentCount;//当前子view的个数
    /**
     * Keyed by category title; two categories with the same title share one key, so only the later
     * adapter is kept and reached by reset and option changes.
     */
    private Map<String, FilterLabelAdapter> mLabelAdapterMap = new HashMap<>();//标签类子view的adapter

    private ConvListFilterInfo mFilterInfo;
    private OnFilterListener mOnFilterListener;
    private TextView mFilterFirstMsgStartDate;//首次发消息开始时间
    private TextView mFilterFirstMsgEndDate;//首次发消息结束时间
    private TextView mFilterLastMsgStartDate;//最后一次发消息开始时间
    private TextView mFilterLastMsgEndDate;//最后一次发消息结束时间

    public ConvOnFilterView(Context context) {
        super(context);
        init();
    }

    public ConvOnFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConvOnFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ConvOnFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.chatui_conv_list_filter_view, this, true);

        mMaskView = findViewById(R.id.v_mask);
        mContainerLayout = (LinearLayout) findViewById(R.id.ll_container);
        mFilterContainer = (RelativeLayout) findViewById(R.id.filter_container);
        setContainerHeight(mFilterContainer);
        mResetImg = (ImageView) findViewById(R.id.iv_filter_reset);
        mResetTv = (TextView) findViewById(R.id.tv_filter_reset);
        mConfirmTv = (RoundTextView) findViewById(R.id.btn_confirm);

        mFilterFirstMsgStartDate = (TextView) this.findViewById(R.id.filter_first_msg_start_date);
        mFilterFirstMsgEndDate = (TextView) this.findViewById(R.id.filter_first_msg_end_date);
        mFilterLastMsgStartDate = (TextView) this.findViewById(R.id.filter_last_msg_start_date);
        mFilterLastMsgEndDate = (TextView) this.findViewById(R.id.filter_last_msg_end_date);
        mFilterFirstMsgStartDate.setOnClickListener(this);
        mFilterFirstMsgEndDate.setOnClickListener(this);
        mFilterLastMsgStartDate.setOnClickListener(this);
        mFilterLastMsgEndDate.setOnClickListener(this);

        mResetImg.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mMaskView.setOnClickListener(this);
        // The container has no branch in onClick, so its taps do nothing; registering the listener
        // makes it clickable, so those taps are consumed by the container.
        mContainerLayout.setOnClickListener(this);
        mResetTv.setOnClickListener(this);

        // Must run after inflation and before any refresh so it counts only the views defined in
        // the layout.
        mDefaultFilterItemCount = mContainerLayout.getChildCount();
    }

    /**
     * Used unguarded by the four date branches of onClick, so it has to be set before a date field
     * can be tapped.
     */
    private onChooseDateDialogClickCallBack mShowDialogCallBack;

    public void setShowDialogCallBack(onChooseDateDialogClickCallBack mShowDialogCallBack) {
        this.mShowDialogCallBack = mShowDialogCallBack;
    }

    private void setContainerHeight(RelativeLayout container) {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Half the display height in pixels, computed once when the view is built.
        params.height = display.getHeight() / 2;
        container.setLayoutParams(params);
    }

    public void startEnterAnim() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.chatui_push_top_in);
        mFilterContainer.startAnimation(anim);
    }

    public void setFilterListener(OnFilterListener filterListener) {
        this.mOnFilterListener = filterListener;
    }

    public void refresh(String selectFilters) {
        // Null or empty categories hide the panel and return before the dates or grids are
        // touched. The earlier generated views then stay, and mFilterInfo keeps the parsed result,
        // which may be null.
        mFilterInfo = JsonUtil.fromJson(selectFilters, ConvListFilterInfo.class);
        if (mFilterInfo == null || CollectionUtil.isEmpty(mFilterInfo.categories)) {
            hideFilterWindow();
            return;
        }
        // The date texts are refilled on every refresh. Views at index mDefaultFilterItemCount and
        // above were added by an earlier refresh. Only those are removed, so the inflated date
        // fields stay.
        Logg.d(TAG, "mSelectedDate: " + mFilterInfo.filterDate);
        refreshDate(mFilterInfo);
        if (mContentCount > mDefaultFilterItemCount) {
            mContainerLayout.removeViews(mDefaultFilterItemCount, mContentCount - mDefaultFilterItemCount);
            mLabelAdapterMap.clear();
        }

        mContentCount = mDefaultFilterItemCount;
        // Starts at index 1, so the first category in the list gets no title or grid here. Each
        // later category adds a title only when it has text and a grid only when it has options,
        // and each added view bumps mContentCount.
        for (int i = 1; i < mFilterInfo.categories.size(); i++) {
            FilterCategoryBean category = mFilterInfo.categories.get(i);
            if (!TextUtils.isEmpty(category.title)) {
                mContainerLayout.addView(buildCategoryTextView(category.title), mContentCount++);
            }
            if (!CollectionUtil.isEmpty(category.options)) {
                mContainerLayout.addView(buildLabelGridView(category.options, category.title), mContentCount++);
            }
        }

    }

    /**
     * Unlike refreshDate, this also resets the model's date info, so a later confirm sends the
     * cleared dates. It reads mFilterInfo without a null check, so a successful refresh must come
     * first.
     */
    private void restDate() {
        mFilterFirstMsgStartDate.setText("");
        mFilterFirstMsgEndDate.setText("");
        mFilterLastMsgStartDate.setText("");
        mFilterLastMsgEndDate.setText("");
        if (mFilterInfo.filterDate != null) {
            mFilterInfo.filterDate.resetInfo();
        }
    }

    private void refreshDate(ConvListFilterInfo filterInfo) {
        mFilterFirstMsgStartDate.setText("");
        mFilterFirstMsgEndDate.setText("");
        mFilterLastMsgStartDate.setText("");
        mFilterLastMsgEndDate.setText("");
        if (filterInfo == null) return;
        if (filterInfo.filterDate != null) {
            mFilterFirstMsgStartDate.setText(filterInfo.filterDate.selectedFirstMsgStartDate);
            mFilterFirstMsgEndDate.setText(filterInfo.filterDate.selectedFirstMsgEndDate);
            mFilterLastMsgStartDate.setText(filterInfo.filterDate.selectedLastMsgStartDate);
            mFilterLastMsgEndDate.setText(filterInfo.filterDate.selectedLastMsgEndDate);
        }
    }

    /**
     * True when exactly one side of either date pair is filled. Example: first-message start
     * filled and end empty gives true, and confirm is blocked with a toast. Both fields of a pair
     * empty, or both filled, count as complete.
     */
    private boolean isDateNotAllSelected() {
        return (!TextUtils.isEmpty(mFilterFirstMsgStartDate.getText()) && TextUtils.isEmpty(mFilterFirstMsgEndDate.getText())) ||
                (!TextUtils.isEmpty(mFilterFirstMsgEndDate.getText()) && TextUtils.isEmpty(mFilterFirstMsgStartDate.getText())) ||
                (!TextUtils.isEmpty(mFilterLastMsgStartDate.getText()) && TextUtils.isEmpty(mFilterLastMsgEndDate.getText())) ||
                (!TextUtils.isEmpty(mFilterLastMsgEndDate.getText()) && TextUtils.isEmpty(mFilterLastMsgStartDate.getText()));
    }

    /**
     * Serializes to JSON and goes through the String overload, so both entry points share one
     * parsing and rebuild path.
     */
    public void refresh(ConvListFilterInfo filterInfo) {
        refresh(JsonUtil.toJson(filterInfo));
    }

    private void reset() {
        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvListFilterResetClick();
        restDate();
        // Clears selection on the option objects each adapter holds, then redraws each grid.
        // Option views added later by refresh are built from fresh data and are not affected.
        for (FilterLabelAdapter adapter : mLabelAdapterMap.values()) {
            if (adapter == null) continue;
            for (FilterOptionBean option : adapter.getDatas()) {
                if (option == null) continue;
                option.isSelected = false;
            }
            adapter.notifyDataSetChanged();
        }
        // Posted after the local state is cleared, so listeners see the panel already reset.
        ChatUiSdk.getEventBus().post(new ConvFilterClearEvent());
    }

    private TextView buildCategoryTextView(String name) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(getContext().getResources().getColor(R.color.chatui_black_222222_text));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.getPaint().setFakeBoldText(true);
        tv.setIncludeFontPadding(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtil.dip2px(getContext(), 11);
        params.leftMargin = DensityUtil.dip2px(getContext(), 20);
        tv.setLayoutParams(params);
        tv.setText(name);

        return tv;
    }

    private GridView buildLabelGridView(List<FilterOptionBean> options, String categoryName) {
        FilterLabelAdapter adapter = new FilterLabelAdapter(getContext(), options, categoryName, this);
        FilterGridView labelGridView = new FilterGridView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Rows round up. For example, 10 options give 10 / 4 = 2, plus 1 for the remainder, so 3
        // rows.
        int rowCount = options.size() / COLUMN_COUNT;
        if (options.size() % COLUMN_COUNT > 0) {
            rowCount += 1;
        }
        // Up to 5 rows the grid wraps its content. From 6 rows (21 or more options) its height is
        // fixed at four rows of the 34dp dimension plus 26 pixels each, and the grid scrolls for
        // the rest.
        if (rowCount > 5) {
            params.height = ((int) getContext().getResources().getDimension(R.dimen.chatui_dimen_34dp) + 26) * 4;
        }
        params.leftMargin = DensityUtil.dip2px(getContext(), 20);
        params.rightMargin = DensityUtil.dip2px(getContext(), 20);
        params.bottomMargin = DensityUtil.dip2px(getContext(), 24);
        labelGridView.setHorizontalSpacing(DensityUtil.dip2px(getContext(), 12));
        labelGridView.setVerticalSpacing(DensityUtil.dip2px(getContext(), 12));
        labelGridView.setLayoutParams(params);
        labelGridView.setNumColumns(COLUMN_COUNT);
        labelGridView.setAdapter(adapter);
        // Registers the adapter under the category title so onFilterOptionChange and reset can
        // find it; a null title is allowed as a HashMap key.
        mLabelAdapterMap.put(categoryName, adapter);

        return labelGridView;
    }

    @Override
    public void onFilterOptionChange(FilterOptionBean changedOption) {
        // Lookup uses the option's category field, which must match the title the grid was built
        // with. With no matching adapter the option is left unchanged.
        FilterLabelAdapter adapter = mLabelAdapterMap.get(changedOption.category);
        if (adapter != null) {
            changedOption.isSelected = !changedOption.isSelected;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideFilterWindow() {
        if (mOnFilterListener != null) {
            mOnFilterListener.hideFilterWindow();
        }
    }

    @Override
    public void onFilterConfirm(ConvListFilterInfo filterInfo, boolean shouldLocalSave) {
        // 将筛选的结果保存到本地
        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvListFilterConfirmClick(
                FilterHelper.saveSelectedOption(getContext(), filterInfo),
                FilterHelper.getFilterTime(filterInfo, true),
                FilterHelper.getFilterTime(filterInfo, false));
        if (mOnFilterListener != null) {
            mOnFilterListener.onFilterConfirm(filterInfo, shouldLocalSave);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_mask) {
            hideFilterWindow();
        } else if (id == R.id.iv_filter_reset || id == R.id.tv_filter_reset) {
            reset();
        } else if (id == R.id.btn_confirm) {
            // Confirm proceeds only when every date pair is either fully empty or fully filled.
            if (isDateNotAllSelected()) {
                ToastUtil.toast(getContext(), R.string.chatui_filter_no_date_chosen_hint);
                return;
            }
            onFilterConfirm(mFilterInfo, true);
        } else if (id == R.id.filter_first_msg_start_date) {
            // The second argument tells the dialog whether a start or an end date is being picked.
            // The third is 0 for first-message fields and -1 for last-message fields. The dialog
            // receives mFilterInfo itself, so it can write the chosen date into the model.
            mShowDialogCallBack.showDialog(v, true, 0, mFilterInfo);
        } else if (id == R.id.filter_first_msg_end_date) {
            mShowDialogCallBack.showDialog(v, false, 0, mFilterInfo);
        } else if (id == R.id.filter_last_msg_start_date) {
            mShowDialogCallBack.showDialog(v, true, -1, mFilterInfo);
        } else if (id == R.id.filter_last_msg_end_date) {
            mShowDialogCallBack.showDialog(v, false, -1, mFilterInfo);
        }
    }

    /**
     * Implemented by the host that shows the date picker; see the date branches of onClick for the
     * argument values.
     */
    public interface onChooseDateDialogClickCallBack {
        void showDialog(View view, boolean isDateStart, int dateType, ConvListFilterInfo mFilterInfo);
    }
}
