/*
 * Static helpers for the conversation-list filter. They narrow a conversation list by selected
 * label values, a date range and sub-options, and keep the label chips, the filter title and the
 * onlyDefaultTag flag in step with the current selection. filterConvList reads
 * filterInfo.selectedOptions and filterDate, plus the static ConvListFilterInfo.mSelectedSubItem
 * map. saveSelectedOption builds selectedOptions from the options' isSelected flags, and
 * improveSelectedOption sets those flags from selectedOptions. getFilterTitle and getFilterState
 * then read the title, flag and dates those calls wrote.
 */
package com.cydetec.sdk.chatui.conv.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterCategoryBean;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterIntervalBean;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterOptionBean;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterSubOptionBean;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterHelper {
    private static final String TAG = "FilterHelper";
    /**
     * Sub-option id that FilterSubListAdapter treats as exclusive of every other sub-option;
     * filterConvList checks no condition for it, so selecting it removes no conversation.
     */
    public static final String CREATE_TIME_ORDER_SUB_ITEM_ID = "create_time_order";

    // 会话需命中所有已选筛选字段，再按时间区间或子筛选项过滤
    public static List<ConvBean> filterConvList(List<ConvBean> consignList,
                                                ConvListFilterInfo filterInfo) {
        // Returns the caller's own list, not a copy, when it is empty or no filter applies; in
        // that case conversations of every convType stay, whereas a filtered result holds only
        // convType 1.
        if (CollectionUtil.isEmpty(consignList) || isNoFilter(filterInfo)) {
            return consignList;
        }

        // 只保留 convType 为 1 的会话
        List<ConvBean> consignOnlyList = new ArrayList<>();
        for (ConvBean convBean: consignList) {
            if (convBean.convType == 1) {
                consignOnlyList.add(convBean);
            }
        }
        List<ConvBean> filteredConsignList = new ArrayList<>();
        int count = 0;
        LongSparseArray<Integer> idCntArray = new LongSparseArray<>(); // convId -> 命中的筛选字段数
        if (filterInfo != null && filterInfo.selectedOptions != null) {

            Set<String> selectFields = filterInfo.selectedOptions.keySet();
            // A conversation passes the label step only if its tally reaches count; with an empty
            // selectedOptions (a date-only filter) count is 0 and every conversation passes, since
            // untouched ids read back as 0.
            count = selectFields.size();
            // Each field adds at most one to a tally, giving AND across fields and OR within one:
            // with f1=[a,b] and f2=[c], count is 2, categories {"f1":"b||x","f2":"c"} reach 2 and
            // {"f1":"b"} stops at 1. Tallies are keyed by convId, so entries sharing a convId
            // share one tally.
            for (Map.Entry<String, List<String>> entry : filterInfo.selectedOptions.entrySet()) {
                String selectField = entry.getKey();
                List<String> selectValueList = entry.getValue();
                Logg.d(TAG, "selectField = " + selectField + ", selectValue = " + JsonUtil.toJson(selectValueList));
                for (ConvBean convBean: consignOnlyList) {
                    // categories is a JSON object from field to value string; a conversation
                    // without it or with an empty map gets no tally and fails whenever count is
                    // above 0.
                    Map<String, String> normalMap = JsonUtil.fromJsonToMap(convBean.categories);
                    if (normalMap == null || normalMap.isEmpty()) continue;

                    List<String> normalValue = null;
                    String normalValueStr = normalMap.get(selectField);
                    if (!TextUtils.isEmpty(normalValueStr)) {
                        // One field can hold several values joined by "||", e.g. "a||b" gives [a,
                        // b].
                        normalValue = Arrays.asList(normalValueStr.split("\\|\\|"));
                    }
                    if (containsValue(selectValueList, normalValue)) {
                        idCntArray.put(convBean.convId, idCntArray.get(convBean.convId, 0) + 1);
                    }
                }
                Logg.i(TAG, "selected convId-count array: " + idCntArray.toString());
            }
        }
        Logg.d(TAG, "filterInfo: " + JsonUtil.toJson(filterInfo));
        Logg.i(TAG, "subSelected = " + JsonUtil.toJson(ConvListFilterInfo.mSelectedSubItem));
        for (int i = 0; i < consignOnlyList.size(); i++) {
            ConvBean bean = consignOnlyList.get(i);
            if (bean == null) continue;
            int matchCnt = idCntArray.get(bean.convId, 0);
            // A conversation that passes the label step faces at most one more stage: the date
            // range when any date is set, else the sub-options when any are selected; sub-options
            // are ignored while a date filter is set.
            if (matchCnt == count) {
                if (!isNoFilterDate(filterInfo)) {
                    // 包含所有筛选条件的会话再筛选时间区间
                    if (bean.latestMsg != null && isConvWithinSelectedTime(bean.createTime, bean.latestMsg.getSendTime(), filterInfo)) {
                        filteredConsignList.add(bean);
                    }
                }  else if(ConvListFilterInfo.mSelectedSubItem.size() > 0){
                    // Any selected sub-option can set isFilter and the conversation is kept only
                    // if none does, so sub-options combine with AND; ids other than day_interval
                    // and is_read never set it.
                    boolean isFilter = false;
                    for (String subOptionId : ConvListFilterInfo.mSelectedSubItem.keySet()){
                        FilterSubOptionBean.SubOption subItem = ConvListFilterInfo.mSelectedSubItem.get(subOptionId);
                        if (TextUtils.equals(subOptionId,"day_interval")){
                            FilterIntervalBean filterIntervalBean = JsonUtil.fromJson(subItem.value,FilterIntervalBean.class);
                            long localTimeStamp = IMManager.getInstance().getLocalCalibrationTime();
                            long startTime = ChatDateUtil.getStartTimeDate(filterIntervalBean.Start, localTimeStamp).getTime();
                            Logg.d(TAG,"startTime = " + ChatDateUtil.formatChatTime(startTime, ContextHolder.appContext(), true) + "; ts = " + startTime);
                            // The upper bound is computed for End + 1 rather than End, from the
                            // calibrated clock of IMManager; a createTime equal to either bound
                            // still passes.
                            long endTime = ChatDateUtil.getStartTimeDate(filterIntervalBean.End + 1,localTimeStamp).getTime();
                            Logg.d(TAG,"endTime = " + ChatDateUtil.formatChatTime(endTime, ContextHolder.appContext(), true) + "; ts = " + endTime);
                            if (bean.createTime < startTime ||  bean.createTime > endTime){
                                isFilter = true;
                            }
                        }
                        if (TextUtils.equals(subOptionId,"is_read")){
                            // "read" keeps only conversations whose latest message has status 5; a
                            // null latest message is dropped.
                            if (TextUtils.equals("read",subItem.value)){
                                if (!isMsgReaded(bean.latestMsg)){
                                    isFilter = true;
                                }
                            }else if (TextUtils.equals("reply",subItem.value)){
                                if (hasMsgReadStatus(bean.latestMsg) || !isConvReply(bean.latestMsg)){
                                    isFilter = true;
                                }
                            }
                        }

                    }
                    if (!isFilter){
                        filteredConsignList.add(bean);
                    }

                } else {
                    filteredConsignList.add(bean);
                }
            }
        }

        return filteredConsignList;
    }

    /**
     * True only when the message exists and its sender differs from the current user id.
     */
    private static boolean isConvReply(Msg latestMsg) {
        if (latestMsg == null) {
            Logg.i(TAG, "isConvReply msg is null");
            return false;
        }

        return  !TextUtils.equals(latestMsg.getMsgFrom(), ConvUiHelper.getMyUserId());
    }
    /**
     * True for status 2 or 5; false for any other status and for a null message.
     */
    private static boolean hasMsgReadStatus(Msg msg) {
        if (msg == null) {
            Logg.i(TAG, "isMsgReaded msg is null");
            return false;
        }

        int status = msg.getStatus();
        switch (status) {
            case 2:
            case 5:
                return true;
            default:
                return false;
        }
    }
    private static boolean isMsgReaded(Msg msg) {
        if (msg == null) {
            Logg.i(TAG, "isMsgReaded msg is null");
            return false;
        }

        int status = msg.getStatus();
        switch (status) {
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * Two checks must both pass: creation time against the first-message dates and latest send
     * time against the last-message dates. A check fails only when both its dates are set, its
     * timestamp is non-zero and the timestamp is outside the range, the end widened by
     * ChatDateUtil.A_DAY - 1. A pair with one date missing never excludes. filterDate must be
     * non-null, which isNoFilterDate has ensured before filterConvList calls this.
     */
    private static boolean isConvWithinSelectedTime(long convCreateTime, long latestMsgSendTime, ConvListFilterInfo filterInfo) {
        boolean selectedFirstMsgConvIfNonEmpty =
                !(!TextUtils.isEmpty(filterInfo.filterDate.selectedFirstMsgEndDate)
                        && !TextUtils.isEmpty(filterInfo.filterDate.selectedFirstMsgStartDate)
                        && convCreateTime != 0
                        && (convCreateTime < ChatDateUtil.getTimeStampForFilter(filterInfo.filterDate.selectedFirstMsgStartDate)
                        || convCreateTime > ChatDateUtil.getTimeStampForFilter(filterInfo.filterDate.selectedFirstMsgEndDate) + ChatDateUtil.A_DAY - 1));

        boolean selectedLastMsgConvIfNonEmpty = !(
                !TextUtils.isEmpty(filterInfo.filterDate.selectedLastMsgEndDate)
                        && !TextUtils.isEmpty(filterInfo.filterDate.selectedLastMsgStartDate)
                        && latestMsgSendTime != 0
                        && (latestMsgSendTime < ChatDateUtil.getTimeStampForFilter(filterInfo.filterDate.selectedLastMsgStartDate)
                        || latestMsgSendTime > ChatDateUtil.getTimeStampForFilter(filterInfo.filterDate.selectedLastMsgEndDate) + ChatDateUtil.A_DAY - 1));

        return selectedLastMsgConvIfNonEmpty && selectedFirstMsgConvIfNonEmpty;
    }

    /**
     * True when any selected value is among the conversation's values, e.g. [a, c] against [b, c];
     * a null or empty list on either side gives false, so a conversation lacking the field never
     * matches.
     */
    private static boolean containsValue(List<String> selectValueList, List<String> normalValueList) {
        if (selectValueList == null
                || selectValueList.size() == 0
                || normalValueList == null
                || normalValueList.size() == 0) return false;

        for (int i = 0; i < selectValueList.size(); i++) {
            if (normalValueList.contains(selectValueList.get(i))) return true;
        }

        return false;
    }

    // 按已选结果更新标签高亮状态及筛选标题
    public static void improveSelectedOption(Context context, ConvListFilterInfo filterInfo) {
        // Requires categories and every category's options to be non-null; each option is matched
        // by value against the list stored under its category's field.
        if (filterInfo.selectedOptions == null) {
            return;
        }
        boolean isExistDefaultLable = false;
        int selectCount = 0;
        for (FilterCategoryBean category : filterInfo.categories) {
            if (category == null) continue;
            for (FilterOptionBean option : category.options) {
                if (option == null) continue;
                List<String> selectedValues = filterInfo.selectedOptions.get(category.field);
                if (selectedValues != null && selectedValues.contains(option.value)) {
                    option.isSelected = true;
                    if (TextUtils.equals(category.title, context.getString(R.string.chatui_contacts_label_defualt))) {
                        isExistDefaultLable = true;
                    }
                    selectCount++;
                    filterInfo.filterTitle = option.label;
                } else {
                    option.isSelected = false;
                }
            }
        }

        if (selectCount == 0) {
            filterInfo.filterTitle = null;
            filterInfo.onlyDefaultTag = false;
        }

        // The default category is recognised by its title equalling the localized default-label
        // string. A single selection elsewhere leaves onlyDefaultTag as it was, while
        // saveSelectedOption sets it to false in that case.
        if (selectCount == 1 && isExistDefaultLable) {
            filterInfo.onlyDefaultTag = true;
        }
        if (selectCount > 1) {
            filterInfo.filterTitle = context.getResources().getString(R.string.chatui_more_choose);
            filterInfo.onlyDefaultTag = false;
        }
    }

    public static String clearCustomLabelSelectedState(Context context, ConvListFilterInfo filterInfo) {
        // Starts at index 1, so the category at index 0 keeps its selection;
        // genDefaultConvListFilterInfo puts the default label category there. selectedOptions,
        // title and onlyDefaultTag are then rebuilt from the remaining flags.
        for (int i = 1; i < filterInfo.categories.size(); i++) {
            FilterCategoryBean category = filterInfo.categories.get(i);
            if (CollectionUtil.isEmpty(category.options)) continue;
            for (FilterOptionBean option : category.options) {
                if (option == null) continue;
                option.isSelected = false;
            }
        }
        return saveSelectedOption(context, filterInfo);
    }

    // 根据标签的选中状态生成已选结果
    public static String saveSelectedOption(Context context, ConvListFilterInfo filterInfo) {
        boolean isOnlyDefault = false;
        boolean isExistDefaultLable = false;
        filterInfo.selectedOptions = new HashMap<>(); // 清空上次的选中结果
        int selectedOptionSize = 0;
        StringBuilder sb = new StringBuilder();
        for (FilterCategoryBean category : filterInfo.categories) {
            if (category == null) continue;
            for (FilterOptionBean option : category.options) {
                if (option == null) continue;
                if (option.isSelected) {
                    if (TextUtils.equals(category.title, context.getString(R.string.chatui_contacts_label_defualt))) {
                        isExistDefaultLable = true;
                    }
                    // Categories that share a field merge into one value list, which
                    // filterConvList matches with OR.
                    List<String> categoryValues = filterInfo.selectedOptions.get(category.field);
                    if (categoryValues == null) {
                        categoryValues = new ArrayList<>();
                    }
                    categoryValues.add(option.value);
                    filterInfo.selectedOptions.put(category.field, categoryValues);

                    selectedOptionSize++;
                    filterInfo.filterTitle = option.label;
                    // The returned text has every selected label followed by a comma, e.g. A and B
                    // give "A,B,"; nothing selected gives an empty string.
                    sb.append(option.label).append(',');
                }
            }
        }

        if (selectedOptionSize == 0) {
            filterInfo.filterTitle = null;
            filterInfo.onlyDefaultTag = false;
        } else if (selectedOptionSize == 1) {
            isOnlyDefault = isExistDefaultLable;
            filterInfo.onlyDefaultTag = isOnlyDefault;
        } else if (selectedOptionSize > 1) {
            filterInfo.filterTitle = context.getResources().getString(R.string.chatui_more_choose);
            isOnlyDefault = false;
            filterInfo.onlyDefaultTag = isOnlyDefault;
        }

        Logg.d(TAG, "save " + "filter result = " + sb);
        return sb.toString();
    }

    public static String getFilterTitle(Context context, ConvListFilterInfo filterInfo) {
        String title = context.getResources().getString(R.string.chatui_conversation_list_filter);

        if (filterInfo != null && !TextUtils.isEmpty(filterInfo.filterTitle)) {
            String tempTitle = filterInfo.filterTitle;
            // 超过3个字时显示前两个字加省略号
            title = tempTitle.length() > 3 ? tempTitle.substring(0, 2) + "..." : tempTitle;
        }

        return title;
    }


    /**
     * 获得筛选器的状态
     *
     * @return true为激活, false为空闲
     */
    public static boolean getFilterState(Context context, ConvListFilterInfo filterInfo) {
        boolean ret = false;
        if (filterInfo == null) return ret;
        if (!TextUtils.isEmpty(filterInfo.filterTitle) || !isNoFilterDate(filterInfo))
            ret = true;
        Logg.d(TAG, "filter state: " + ret + "  and filter info: " + filterInfo.onlyDefaultTag + " " + filterInfo.filterTitle
        );
        // Final decision: a lone default-label selection with no date filter counts as idle;
        // otherwise the filter is active when a title or any date is set. The value computed above
        // is only logged.
        if (filterInfo.onlyDefaultTag && isNoFilterDate(filterInfo)) {
            ret = false;
        } else {
            Logg.d(TAG, "info title  " + filterInfo.filterTitle + "has Filter Date  " + isNoFilterDate(filterInfo));
            ret = !TextUtils.isEmpty(filterInfo.filterTitle) || !isNoFilterDate(filterInfo);
        }
        return ret;
    }

    public static boolean isNoFilter(ConvListFilterInfo filterInfo) {
        // When true, filterConvList returns its input untouched; is_appear = false turns off label
        // and date filtering alike.
        return filterInfo == null
                || filterInfo.selectedOptions == null || !filterInfo.is_appear
                || (filterInfo.selectedOptions.isEmpty() && isNoFilterDate(filterInfo));
    }

    public static boolean isNoFilterDate(ConvListFilterInfo filterInfo) {
        // True when all four date strings are empty; one set date makes it false, though
        // isConvWithinSelectedTime applies a pair only when both its dates are set.
        return filterInfo == null
                || filterInfo.filterDate == null
                || (TextUtils.isEmpty(filterInfo.filterDate.selectedFirstMsgStartDate)
                && TextUtils.isEmpty(filterInfo.filterDate.selectedFirstMsgEndDate)
                && TextUtils.isEmpty(filterInfo.filterDate.selectedLastMsgStartDate)
                && TextUtils.isEmpty(filterInfo.filterDate.selectedLastMsgEndDate));
    }

    public static String getFilterTime(ConvListFilterInfo filterInfo, boolean isFirstTime) {
        if (filterInfo == null) return null;

        // Picks the first-message pair when isFirstTime, else the last-message pair; both dates of
        // that pair must be set, or null is returned. Dots are removed from each and the two are
        // joined with a hyphen.
        if (isFirstTime) {
            if (filterInfo.filterDate != null && !TextUtils.isEmpty(filterInfo.filterDate.selectedFirstMsgStartDate)
                    && !TextUtils.isEmpty(filterInfo.filterDate.selectedFirstMsgEndDate)) {
                return filterInfo.filterDate.selectedFirstMsgStartDate.replace(".", "") + "-"
                        + filterInfo.filterDate.selectedFirstMsgEndDate.replace(".", "");
            }
        } else {
            if (filterInfo.filterDate != null && !TextUtils.isEmpty(filterInfo.filterDate.selectedLastMsgStartDate)
                    && !TextUtils.isEmpty(filterInfo.filterDate.selectedLastMsgEndDate)) {
                return filterInfo.filterDate.selectedLastMsgStartDate.replace(".", "") + "-"
                        + filterInfo.filterDate.selectedLastMsgEndDate.replace(".", "");
            }
        }

        return null;
    }

    public static FilterCategoryBean getDefaultFilterCategoryBean(Context context
            , ConvListFilterInfo filterInfo) {
        FilterCategoryBean defaultBean = null;
        // Returns the first category whose title equals the localized default-label string, or
        // null when none matches or categories is null or empty.
        if (filterInfo != null && filterInfo.categories != null && filterInfo.categories.size() > 0) {
            for (FilterCategoryBean categoryBean : filterInfo.categories) {
                if (TextUtils.equals(categoryBean.title, context.getString(R.string.chatui_contacts_label_defualt))) {
                    defaultBean = categoryBean;
                    break;
                }
            }
        }
        return defaultBean;
    }

    /**
     * 生成默认的标签列表。
     */
    public static ConvListFilterInfo genDefaultConvListFilterInfo() {
        ConvListFilterInfo convListFilterInfo = new ConvListFilterInfo();
        convListFilterInfo.categories = new ArrayList<>();
        FilterCategoryBean filterCategoryBean = new FilterCategoryBean();
        filterCategoryBean.title = "默认标签";
        filterCategoryBean.field = "default_label";

        filterCategoryBean.options = new ArrayList<>();
        FilterOptionBean filterOptionBean = new FilterOptionBean();
        filterOptionBean.label = "未录客";
        filterOptionBean.value = filterOptionBean.label;
        filterCategoryBean.options.add(filterOptionBean);
        filterOptionBean = new FilterOptionBean();
        filterOptionBean.label = "已录客";
        filterOptionBean.value = filterOptionBean.label;
        filterCategoryBean.options.add(filterOptionBean);
        filterOptionBean = new FilterOptionBean();
        filterOptionBean.label = "同事";
        filterOptionBean.value = filterOptionBean.label;
        filterCategoryBean.options.add(filterOptionBean);

        convListFilterInfo.categories.add(filterCategoryBean);
        // is_appear must be true, otherwise isNoFilter reports no filter and filterConvList skips
        // all filtering.
        convListFilterInfo.is_appear = true;

        return convListFilterInfo;
    }
}
