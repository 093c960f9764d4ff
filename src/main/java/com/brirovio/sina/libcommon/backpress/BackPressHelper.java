/*
 * Routes a back press to the newest visible fragment that implements BackPressHandler and accepts
 * it. If none does, it pops the manager's back stack. The child, activity and pager entry points
 * all end in the same check, and true means the press was consumed.
 */
package com.brirovio.sina.libcommon.backpress;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class BackPressHelper {


    public static boolean dispatchBackPress(FragmentManager fm){
        List<Fragment> fragmentList = fm.getFragments();
        if (fragmentList == null) return false;

        // The walk runs from the end of the list, so the most recently added fragment is asked
        // first, and the first one that handles the press stops it.
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            if (isBackHandled(fragmentList.get(i))) return true;
        }

        if (fm.getBackStackEntryCount() >0){
            fm.popBackStack();
            return true;
        }
        return false;
    }

    public static boolean isBackHandled(Fragment fragment){
        // The conditions short-circuit in order, so handleBackPress runs only for a visible,
        // user-visible fragment that implements the interface.
        return  fragment != null
                && fragment.isVisible()
                && fragment.getUserVisibleHint()
                && fragment instanceof BackPressHandler
                && ((BackPressHandler) fragment).handleBackPress();
    }


    public static boolean dispatchChildBackPress(Fragment fragment){
        return dispatchBackPress(fragment.getChildFragmentManager());
    }

    public static boolean dispatchActivityBackPress(FragmentActivity activity){
        return dispatchBackPress(activity.getSupportFragmentManager());
    }

    public static boolean dispatchPagerBackPress(ViewPager viewPager){
        if (viewPager == null) return false;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) return false;
        Fragment fragment = null;
        int position = viewPager.getCurrentItem();
        // Only the two fragment adapters yield a fragment. Any other adapter leaves it null,
        // giving false, and this path never pops a back stack.
        if (adapter instanceof FragmentPagerAdapter){
            FragmentPagerAdapter f = (FragmentPagerAdapter) adapter;
            fragment = f.getItem(position);
        }

        if (adapter instanceof FragmentStatePagerAdapter){
            FragmentStatePagerAdapter f = (FragmentStatePagerAdapter) adapter;
            fragment = f.getItem(position);
        }
        return isBackHandled(fragment);
    }
}
