/*
 * Helpers for subclasses that swap fragments inside the R.id.cly_root container through
 * getFragmentManager(), with or without a back stack entry, and that pop the back stack to a tag.
 * replaceFragment and replaceFragmentWithBackStack use commit(), which runs later, while the pop
 * helpers act immediately.
 */
package cn.valratia.zhibofragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirovio.sina.libcommon.R;

public class BaseFragment extends Fragment {

    public void replaceFragment(Fragment frg, String tag) {
        getFragmentManager().beginTransaction()
                .replace(R.id.cly_root, frg, tag)
                .commit();
    }

    public void replaceFragmentWithBackStack(Fragment frg, String tag) {
        getFragmentManager().beginTransaction()
                .replace(R.id.cly_root, frg, tag)
                .addToBackStack(tag) // Add to stack for back navigation
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The inclusive argument is passed through as the pop flags. With 0, only the entries above
     * the tagged one are popped; with FragmentManager.POP_BACK_STACK_INCLUSIVE, the tagged entry
     * goes too, which is what popBackStackInclusive always passes.
     */
    public void popBackStackTo(String tag, int inclusive) {
        getFragmentManager().popBackStackImmediate(tag, inclusive);
    }

    public void popBackStackInclusive(String tag) {
        getFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
