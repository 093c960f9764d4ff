package com.zalveren.library.commonlibrary.base.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter;
import com.zalveren.library.commonlibrary.base.presenter.ProgressView;

/**
 * A dialog with a presenter (MVpBottomSheetDialog shows it as a bottom sheet). It gives its
 * layout, presenter and set-up steps through either hook set (initLayoutId/initPresenter/initView/
 * initListener/initData or getLayoutId/createPresenter/initViews/initListeners/loadData); they run
 * once its view is created.
 */
public abstract class MvpDialogFragment<P extends BasePresenter> extends DialogFragment implements ProgressView {

    protected P mPresenter;
    protected P presenter;
    protected View mRootView;
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = rootView = inflater.inflate(initLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = presenter = initPresenter();
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }
        initView();
        initViews();
        initListener();
        initListeners();
        initData();
        loadData();
    }

    protected int initLayoutId() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected P initPresenter() {
        return createPresenter();
    }

    protected P createPresenter() {
        return null;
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

    @Override
    public void showProgressDialog() {
        if (getActivity() instanceof ProgressView) {
            ((ProgressView) getActivity()).showProgressDialog();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (getActivity() instanceof ProgressView) {
            ((ProgressView) getActivity()).dismissProgressDialog();
        }
    }
}
