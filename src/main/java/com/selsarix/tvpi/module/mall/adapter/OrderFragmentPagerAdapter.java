/*
 * Feeds a view pager from a given list of order list fragments, one page per fragment in list
 * order.
 */
package com.selsarix.tvpi.module.mall.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selsarix.tvpi.module.mall.fragment.OrderListFragment;

import java.util.List;

/**
 * One page per order list tab, in the order of the list.
 */
public class OrderFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<OrderListFragment> fragments;

    public OrderFragmentPagerAdapter(FragmentManager fm, List<OrderListFragment> fragments) {
        super(fm);
        // Keeps the caller's list itself, so the page count and each page follow that list.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes the list directly, from 0 to getCount() - 1.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
