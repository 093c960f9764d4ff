package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirovio.sina.libcommon.R;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * The audio-room anchor's background picker, a bottom sheet with two tabs: the system backgrounds
 * (FragmentSystemBg) and the anchor's own (FragmentSelfBg). A confirmed pick in either tab closes
 * it.
 */
public class MicAnchorBackgroundDialog extends DialogFragment implements View.OnClickListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog1);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.mystyle;
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_mic_anchor_background, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentSystemBg systemBg = FragmentSystemBg.newInstance();
        systemBg.setAnchorDialog(this);
        final FragmentSelfBg selfBg = FragmentSelfBg.newInstance();
        selfBg.setAnchorDialog(this);
        final Fragment[] pages = {systemBg, selfBg};
        final String[] titles = {getString(R.string.audio_bg_system), getString(R.string.audio_bg_self)};
        ViewPager viewPager = view.findViewById(R.id.vp_content);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        SlidingTabLayout tabLayout = view.findViewById(R.id.slidingTabLayout);
        tabLayout.setViewPager(viewPager);
        tabLayout.setCurrentTab(0);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }
}
