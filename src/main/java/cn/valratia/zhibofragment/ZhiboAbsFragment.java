/*
 * Base for fragments that expose refresh, a readiness check and their SlidingTabLayout and tab
 * count to a host.
 */
package cn.valratia.zhibofragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SlidingTabLayout;

public abstract class ZhiboAbsFragment extends Fragment {
    public abstract void refresh();

    public abstract  boolean isReady() ;

    public abstract int getTabCount();

    public abstract SlidingTabLayout getSlidingTabLayout();
}
