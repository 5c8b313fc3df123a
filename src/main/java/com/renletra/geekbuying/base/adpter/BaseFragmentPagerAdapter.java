/*
 * Feeds a ViewPager from a fragment list and a title array, both kept by reference and matched by
 * position. getItem and getPageTitle index the same position. The page count comes from the list
 * alone, so titles needs at least as many entries as there are fragments.
 */
package com.renletra.geekbuying.base.adpter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renletra.geekbuying.base.fragment.BaseFragment;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments and their titles.
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    private String[] titles;

    public BaseFragmentPagerAdapter(FragmentManager fm,
                                    List<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public BaseFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
