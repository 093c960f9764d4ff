/*
 * A bottom dialog that hosts the mic tabs (setting, candidate queue, on-mic list) in a pager
 * driven by a SlidingTabLayout. The anchor flag travels in the arguments and is read in onCreate,
 * where the dialog also registers on EventBus; onViewCreated finds the views and builds the tabs.
 * showDialog marks a pending show, and onStart hides the window whenever a start happens without
 * one. In title-only (candidate) mode it shows a count title fed by MemberCountEvent and pins the
 * pager to the candidate tab. dismiss only hides the window, while closeDialog unregisters and
 * removes the fragment.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui;

import com.zalveren.library.commonlibrary.utils.DensityUtils;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.valratia.zhiboactivity.connectmic.audiolib.MemberCountEvent;
import cn.valratia.zhiboui.MyViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MicAnchorSettingDialog extends DialogFragment implements View.OnClickListener {

    public static final String ARGUMENTS_MANAGER_KEY = "ARGUMENTS_MANAGER";

    private static final String DIALOG_TAG = "mic_setting";
    private static final String ARGUMENTS_ANCHOR_KEY = "ARGUMENTS_ANCHOR";
    /**
     * True when constructed with anchor = true; the setting tab is then dropped.
     */
    private boolean hideOperatorTab;
    private MyViewPager viewPager;
    private List<TabInfo> tabs;
    private SlidingTabLayout tabLayout;
    private RelativeLayout titleLayout;
    private TextView countTitle;
    private boolean titleOnly;
    /**
     * Set by showDialog and consumed and reset by onStart.
     */
    private boolean pendingShow;

    /** For the system, which re-creates the dialog this way; the choice below comes back in the arguments. */
    public MicAnchorSettingDialog() {
    }

    /**
     * Stored in arguments so the flag is restored when the system re-creates the dialog with the
     * no-argument constructor.
     */
    public MicAnchorSettingDialog(boolean anchor) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARGUMENTS_ANCHOR_KEY, anchor);
        setArguments(arguments);
    }

    private void buildTabs() {
        tabs = new ArrayList<>();
        FragmentSetting settingSort = FragmentSetting.newInstance();
        settingSort.setDialog(this);
        tabs.add(new TabInfo(getString(R.string.user_mic_op), settingSort));
        tabs.add(new TabInfo(getString(R.string.sort_mic), FragmentSortMicList.newInstance()));
        tabs.add(new TabInfo(getString(R.string.user_in_miclist), FragmentMicList.newInstance()));
        // Dropping index 0 removes the setting tab, leaving the candidates at 0 and the on-mic
        // list at 1.
        if (hideOperatorTab) tabs.remove(0);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setCurrentTab(0);
        refreshLayout();
    }

    private void refreshLayout() {
        // titleLayout is null until onViewCreated; an early showDialog returns here, and buildTabs
        // applies the mode later.
        if (titleLayout == null) return;
        if (titleOnly) {
            titleLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
        if(titleOnly){
            // The candidate tab is index 1 with all three tabs and 0 when the setting tab is
            // removed.
            viewPager.setCurrentItem(hideOperatorTab?0:1);
            viewPager.setScanScroll(false);
        }else {
            viewPager.setScanScroll(true);
            viewPager.setCurrentItem(0);
        }
    }

    public void showDialog(FragmentManager fragmentManager, boolean candidate) {
        pendingShow = true;
        titleOnly = candidate;
        // The first call adds the fragment with the tag. Later calls only re-show its existing
        // Dialog, since dismiss keeps the fragment added.
        if(!isAdded()){
            show(fragmentManager,DIALOG_TAG);
        }else {
            if(getDialog()!=null){
                getDialog().show();
            }
        }
        refreshLayout();
    }

    @Override
    public void dismiss() {
        // Hides only the window, and only while the activity is not finishing; the fragment, its
        // tabs and its bus registration remain, so showDialog can bring it back.
        if(getActivity()!=null&&!getActivity().isFinishing()){
            if(getDialog()!=null&&getDialog().isShowing()){
                getDialog().dismiss();
            }
        }
    }

    /**
     * Because super is not called, closing the window (for example by touching outside) does not
     * trigger DialogFragment's default removal of the fragment.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }


    /**
     * Removes the fragment itself, after unregistering from the bus; any exception from the
     * removal is swallowed.
     */
    public void closeDialog(){
        if(EventBus.getDefault().isRegistered(this))EventBus.getDefault().unregister(this);
        try{
            dismissAllowingStateLoss();
        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments exist, so a no-argument instance that was
        // never given arguments fails here.
        hideOperatorTab = requireArguments().getBoolean(ARGUMENTS_ANCHOR_KEY);
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog1);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });

        // A touch outside cancels the window, which only hides it because onDismiss is overridden.
        dialog.setCanceledOnTouchOutside(true);


        //设置动画属性
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributesParams = window.getAttributes();
        attributesParams.windowAnimations = R.style.mystyle; //添加动画
        window.setGravity(Gravity.BOTTOM);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_mic_anchor_setting, container);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortCountUpdate(MemberCountEvent memberCountEvent) {
        // Example: a count of 3 is substituted as "3" into the mic_count format.
        String tip = String.format(getString(R.string.mic_count), "" + memberCountEvent.getCount());
        countTitle.setText(tip);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm2 = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm2);
        // Full screen width and a height of 325dp.
        getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels, DensityUtils.dp2px(getContext(), 325.0F));
        // onStart also runs when the host comes back to the foreground; without a pending
        // showDialog the window is hidden again. Resetting the flag makes each showDialog allow
        // one start.
        if (!pendingShow) {
            getDialog().dismiss();
        }
        pendingShow = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.vp_content);
        // With at most three tabs, every page stays created, so each child fragment keeps its list
        // and its bus registration while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        titleLayout = view.findViewById(R.id.rl_title);
        countTitle = view.findViewById(R.id.tv_mic_count_title);
        String tip = String.format(getString(R.string.mic_count), "0");
        countTitle.setText(tip);
        tabLayout = view.findViewById(R.id.slidingTabLayout);
        buildTabs();
    }


    /**
     * Pairs a tab title with the fragment shown under it.
     */
    public static class TabInfo{
        private String title;
        private Fragment fragment;

        public TabInfo(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * getItem returns the fragments prebuilt in buildTabs instead of creating new ones.
     */
    static class TabPagerAdapter extends FragmentStatePagerAdapter {
        List<TabInfo> tabs;

        public TabPagerAdapter(FragmentManager childFragmentManager, List<TabInfo> tabs) {
            super(childFragmentManager);
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).getFragment();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }
    }
}
