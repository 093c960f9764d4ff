/*
 * Serves a fixed list of prebuilt page views to a ViewPager. It adds the view at a position to the
 * container when the page is instantiated and removes it when the page is destroyed. The view
 * itself is the page key, so isViewFromObject compares by identity.
 */
package com.brirovio.sina.libcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftInnerPagerAdapter extends PagerAdapter {
    private List<View> pages;

    public GiftInnerPagerAdapter(ArrayList<View> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        if (pages != null && pages.size() > 0) {
            container.addView(pages.get(position));
            return pages.get(position);
        }
        // With no pages, a new detached RecyclerView is returned so the method still yields a
        // non-null key.
        return new RecyclerView(container.getContext());
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
