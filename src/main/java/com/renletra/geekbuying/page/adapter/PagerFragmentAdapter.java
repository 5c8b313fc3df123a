/*
 * Serves a list of BaseFragment pages to a FragmentPagerAdapter, with an optional parallel list of
 * tab titles. Both lists are kept by reference, so the page count and titles follow whatever those
 * lists hold when the pager asks.
 */
package com.renletra.geekbuying.page.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renletra.geekbuying.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PagerFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;
    private List<String> titles;

    public PagerFragmentAdapter(@NonNull FragmentManager fm, ArrayList<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles list, every page reports a null title; otherwise titles needs an entry at
        // each fragment position.
        if (titles == null) {
            return null;
        }
        return titles.get(position);
    }
}
