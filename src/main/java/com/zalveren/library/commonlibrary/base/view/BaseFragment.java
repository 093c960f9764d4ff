package com.zalveren.library.commonlibrary.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the module pages. A page gives its layout and set-up steps through either hook set
 * (initLayoutId/initView/initListener/initData/registerEventBus or getLayoutId/initViews/
 * initListeners/loadData/isEventBusEnabled); they run once its view is created.
 */
public class BaseFragment extends Fragment {

    protected View mRootView;
    /** True once the page's data was first loaded (initData/loadData ran). */
    protected boolean dataLoaded;
    protected View rootView;
    protected Activity mActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        mRootView = rootView = inflater.inflate(initLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (registerEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        onContentReady();
        initView();
        initViews();
        initListener();
        initListeners();
        if (!getLazyEnable()) {
            loadFirstData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getLazyEnable() && !dataLoaded) {
            loadFirstData();
        }
    }

    private void loadFirstData() {
        dataLoaded = true;
        initData();
        loadData();
    }

    /** Whether the page's data was loaded. */
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /** A lazy page loads its data when it is first shown (resumed) instead of when its view is made. */
    protected boolean getLazyEnable() {
        return false;
    }

    /** Whether the page handled the back key itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** Runs after the view is created and before initView: the pages with a presenter make it here. */
    protected void onContentReady() {
    }

    @Override
    public void onDestroyView() {
        dataLoaded = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    protected int initLayoutId() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected boolean registerEventBus() {
        return isEventBusEnabled();
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }
}
