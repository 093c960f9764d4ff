/*
 * Pager adapter over a fixed list of fragments, with three constructors that differ only in where
 * page titles come from. getPageTitle prefers a non-empty tab config list, then a non-empty title
 * array, and otherwise returns an empty string.
 */
package cn.valratia.zhiboadapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    private List<PageTabEntityConfig> tabConfigs;
    private String [] titles;
    private List<Fragment> fragments;
    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public FragmentAdapter(FragmentManager fm,List<Fragment> fragments, String [] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;

    }

    public FragmentAdapter(FragmentManager fm,List<Fragment> fragments, List<PageTabEntityConfig> tabConfigs) {
        super(fm);
        this.fragments = fragments;
        this.tabConfigs = tabConfigs;

    }
    @Override
    public int getCount() {
        // The list is held as passed, so the page count follows its current size.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        // Whichever source is used must have an entry for every page position. Example: no tab
        // configs and titles {"Hot", "New"} give "New" for position 1.
        if (tabConfigs != null && tabConfigs.size() > 0) {
            title =  tabConfigs.get(position).getTab_name();
        } else if (titles != null && titles.length > 0) {
            title =  titles[position];
        }
        return title ;
    }
}
