/*
 * Base for fragments shown as pager tabs. The title is read once from the subclass's getTitle()
 * during onCreate, tabName is set from outside, and onTabSelected is an empty hook that subclasses
 * may override.
 */
package cn.valratia.zhibofragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirovio.sina.libcommon.zhiboentity.ViewpagerInter;

public abstract class TabFragment extends Fragment implements ViewpagerInter {
    public String title = "";

    public String tabName = "";

    public String setTabName(String tabName) {
        this.tabName = tabName;
        return tabName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so getTitle() must not rely on state the fragment sets up in
        // its own onCreate.
        title = getTitle();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract String getTitle();

    public void onTabSelected() {};
}
