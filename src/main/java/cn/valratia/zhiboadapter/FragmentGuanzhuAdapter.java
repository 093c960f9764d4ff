/*
 * Pager adapter that serves fragments from the list it was given, with no page titles; count and
 * pages follow that list's current size and contents.
 */
package cn.valratia.zhiboadapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentGuanzhuAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    public FragmentGuanzhuAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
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
