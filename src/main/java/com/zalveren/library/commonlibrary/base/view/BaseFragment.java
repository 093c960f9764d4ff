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
 * initListeners/loadData/isEventBusEnabled); they run once its view is created, except loadData
 * of a lazy page (isLazyLoad), which waits until the page is first resumed.
 */
public class BaseFragment extends Fragment {

    protected View mRootView;
    protected View rootView;
    protected Activity mActivity;
    private boolean dataLoaded;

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
        initData();
        if (!isLazyLoad()) {
            loadDataOnce();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLazyLoad() && !dataLoaded) {
            loadDataOnce();
        }
    }

    private void loadDataOnce() {
        dataLoaded = true;
        loadData();
    }

    /** Whether loadData has run for the current view. */
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    protected boolean isLazyLoad() {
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
