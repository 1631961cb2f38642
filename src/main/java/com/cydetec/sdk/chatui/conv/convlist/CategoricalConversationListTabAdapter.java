/*
 * Serves fragments from a fixed list by position; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only
 * the selected page's fragment is resumed and the others stay at most started.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fixed fragments, one per tab, in list order.
 */
public class CategoricalConversationListTabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public CategoricalConversationListTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
