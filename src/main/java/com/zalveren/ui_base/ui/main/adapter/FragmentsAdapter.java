/*
 * Pager adapter backed by a caller-supplied list of BaseFragment: the page count is the list size,
 * and page n is the fragment at index n.
 */
package com.zalveren.ui_base.ui.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalveren.library.commonlibrary.base.view.BaseFragment;

import java.util.List;

public class FragmentsAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;
    private final String simpleClassName = FragmentsAdapter.class.getSimpleName();

    public FragmentsAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        // The caller's list object itself is stored, so later changes to that list show up in
        // getCount and getItem.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
