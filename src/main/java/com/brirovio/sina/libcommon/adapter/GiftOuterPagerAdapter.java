/*
 * Presents one prebuilt ViewPager per gift category as pages of an outer pager, titled by the
 * category name.
 */
package com.brirovio.sina.libcommon.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirovio.sina.libcommon.info.Gift;

import java.util.List;

public class GiftOuterPagerAdapter extends PagerAdapter {

    private List<Gift> gifts;
    private List<ViewPager> pagers;

    public GiftOuterPagerAdapter(List<Gift> gifts, List<ViewPager> pagers) {
        this.gifts = gifts;
        this.pagers = pagers;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null or empty gift list still counts one page. pagers must hold an entry for every
        // counted position once it is non-empty.
        return gifts == null || gifts.size() == 0 ? 1 : gifts.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The title falls back to "热门" when the list is missing, shorter than the position or the
        // name is empty. With no gifts, the single page 0 is titled "热门".
        return gifts==null||gifts.size()<=position||TextUtils.isEmpty(gifts.get(position).getName()) ? "热门" : gifts.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (pagers != null && pagers.size() > 0) {
            container.addView(pagers.get(position));
            return pagers.get(position);
        }
        return new ViewPager(container.getContext());
    }
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
