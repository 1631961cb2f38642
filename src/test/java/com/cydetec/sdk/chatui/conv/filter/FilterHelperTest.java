/*
 * Exercises FilterHelper's pure rules on hand-built beans, with no server involved. It covers
 * which conversations a selection keeps, what the read/reply chips keep under a label, and what
 * title and active state the filter bar gets. Selections go through two channels. One is
 * info.selectedOptions, a map from field to chosen values. The other is the static
 * ConvListFilterInfo.mSelectedSubItem, which tearDown empties because it outlives each test.
 * Default filters come from genDefaultConvListFilterInfo, whose first category is the default
 * label.
 */
package com.cydetec.sdk.chatui.conv.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterCategoryBean;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterOptionBean;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterSubOptionBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The conversation list's filter rules: labels, the read/reply chips and the filter bar's title and state. */
@RunWith(RobolectricTestRunner.class)
public class FilterHelperTest {
    /**
     * Used only to resolve the string resources behind the bar titles.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // mSelectedSubItem is static, so a chip left in it would filter the next test's lists.
        ConvListFilterInfo.mSelectedSubItem.clear();
    }

    @Test
    public void labelsMustHitEveryFieldAndKeepOnlyOneToOneChats() {
        // both stores two labels joined by "||", so a selection of either one matches it.
        ConvBean both = conv(1, 1, "{\"default_label\":\"已录客||同事\",\"city\":\"bj\"}", null);
        ConvBean labelOnly = conv(2, 1, "{\"default_label\":\"同事\"}", null);
        // group carries the same fields as both but has conversation type 2, and it must still be
        // dropped.
        ConvBean group = conv(3, 2, "{\"default_label\":\"同事\",\"city\":\"bj\"}", null);
        ConvBean unlabelled = conv(4, 1, null, null);
        List<ConvBean> all = Arrays.asList(both, labelOnly, group, unlabelled);

        ConvListFilterInfo info = FilterHelper.genDefaultConvListFilterInfo();
        info.selectedOptions = new HashMap<>();
        // With an empty selection the very same list instance comes back, not a copy.
        assertSame("no selection filters nothing", all, FilterHelper.filterConvList(all, info));

        info.selectedOptions.put("default_label", Arrays.asList("同事"));
        // Selecting "同事" keeps both (through its second label) and labelOnly. It drops group for
        // its type and unlabelled for having no categories.
        assertEquals(Arrays.asList(both, labelOnly), FilterHelper.filterConvList(all, info));
        info.selectedOptions.put("city", Arrays.asList("bj", "sh"));
        // Adding city with "bj" or "sh" means every field must match, while any one value within a
        // field is enough. labelOnly has no city and drops out, leaving only both.
        assertEquals(Arrays.asList(both), FilterHelper.filterConvList(all, info));
    }

    @Test
    public void readAndReplyChipsOfALabelLookAtTheLatestMessage() {
        String label = "{\"default_label\":\"未录客\"}";
        // All four share the label and differ in the latest message: sender peer with status 5, 1
        // or 2, or no message at all.
        ConvBean read = conv(1, 1, label, msg("peer", 5));
        ConvBean unansweredFromPeer = conv(2, 1, label, msg("peer", 1));
        ConvBean answered = conv(3, 1, label, msg("peer", 2));
        ConvBean empty = conv(4, 1, label, null);
        List<ConvBean> all = Arrays.asList(read, unansweredFromPeer, answered, empty);
        ConvListFilterInfo info = FilterHelper.genDefaultConvListFilterInfo();
        info.selectedOptions = new HashMap<>();
        info.selectedOptions.put("default_label", Arrays.asList("未录客"));

        ConvListFilterInfo.mSelectedSubItem.put("is_read", chip("read"));
        // The "read" chip keeps only the conversation whose latest message has status 5.
        assertEquals(Arrays.asList(read), FilterHelper.filterConvList(all, info));
        ConvListFilterInfo.mSelectedSubItem.put("is_read", chip("reply"));
        // The "reply" chip keeps only the one whose latest message from peer has status 1. The
        // empty conversation is kept by neither chip.
        assertEquals(Arrays.asList(unansweredFromPeer), FilterHelper.filterConvList(all, info));
    }

    @Test
    public void titleAndStateFollowTheSelection() {
        ConvListFilterInfo info = FilterHelper.genDefaultConvListFilterInfo();
        // With nothing selected, the bar shows the "筛选" string.
        assertEquals("筛选", FilterHelper.getFilterTitle(context, info));

        info.categories.get(0).options.get(0).isSelected = true;
        // saveSelectedOption returns the chosen labels, each followed by a comma. Here that is
        // "未录客," for option 0 of the first category, and it also becomes the title.
        assertEquals("未录客,", FilterHelper.saveSelectedOption(context, info));
        assertEquals("未录客", FilterHelper.getFilterTitle(context, info));
        // Only the default label selected leaves getFilterState false.
        assertFalse("the default label alone leaves the bar idle", FilterHelper.getFilterState(context, info));

        // Option 2 of the same category is "同事". Two picks list both values in order, switch the
        // title to "多选" and make the state true.
        info.categories.get(0).options.get(2).isSelected = true;
        FilterHelper.saveSelectedOption(context, info);
        assertEquals(Arrays.asList("未录客", "同事"), info.selectedOptions.get("default_label"));
        assertEquals("多选", FilterHelper.getFilterTitle(context, info));
        assertTrue(FilterHelper.getFilterState(context, info));
    }

    @Test
    public void aSingleCustomLabelAfterTheDefaultOneMakesTheBarActive() {
        ConvListFilterInfo info = FilterHelper.genDefaultConvListFilterInfo();
        FilterCategoryBean city = new FilterCategoryBean();
        city.title = "城市";
        city.field = "city";
        FilterOptionBean bj = new FilterOptionBean();
        bj.label = "北京";
        bj.value = "bj";
        city.options = Arrays.asList(bj);
        // The added category has field "city" and a single option "北京" with value "bj".
        info.categories.add(city);
        info.categories.get(0).options.get(0).isSelected = true;
        FilterHelper.saveSelectedOption(context, info);
        // Option 0 of the default label alone still gives false, just as in the previous test.
        assertFalse(FilterHelper.getFilterState(context, info));

        info.categories.get(0).options.get(0).isSelected = false;
        bj.isSelected = true;
        FilterHelper.saveSelectedOption(context, info);
        // With the default label cleared and only bj chosen, one pick is enough to turn the state
        // true.
        assertTrue(FilterHelper.getFilterState(context, info));
    }

    /**
     * Builds a conversation with only the fields the filter reads: id, type, the categories JSON
     * (which may be null) and the latest message (which may be null).
     */
    private static ConvBean conv(long id, int type, String categories, Msg latest) {
        ConvBean conv = new ConvBean();
        conv.convId = id;
        conv.convType = type;
        conv.categories = categories;
        conv.latestMsg = latest;
        return conv;
    }

    private static Msg msg(String from, int status) {
        Msg msg = new Msg();
        msg.setMsgFrom(from);
        msg.setStatus(status);
        return msg;
    }

    /**
     * A chip always has id "is_read", and its value is "read" or "reply".
     */
    private static FilterSubOptionBean.SubOption chip(String value) {
        FilterSubOptionBean.SubOption chip = new FilterSubOptionBean.SubOption();
        chip.id = "is_read";
        chip.value = value;
        return chip;
    }
}
