/*
 * Supplies one page per LiveTabEntity, each built as a LiveListFragment by the companion
 * newInstance method. Because this is a state pager adapter, pages may be destroyed and created
 * again as the user swipes. getCount assumes the tab list is non-null. getPageTitle returns an
 * empty title when the list is null or empty.
 */
package com.telnovia.live.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telnovia.live.LiveListFragment;
import com.telnovia.live.entity.LiveTabEntity;

import java.util.List;

public class LiveViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<LiveTabEntity> tabs;

    public LiveViewPagerAdapter(FragmentManager fm, List<LiveTabEntity> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return LiveListFragment.Companion.newInstance(tabs.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs != null && tabs.size() > 0 ? tabs.get(position).getTitle() : "";
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches a view only when that view is the root view of the page's fragment.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
