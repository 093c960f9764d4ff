package com.zalveren.library.commonlibrary.base.view;

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter;
import com.zalveren.library.commonlibrary.base.presenter.ProgressView;

/**
 * A module page with a presenter, made by initPresenter or createPresenter once the page's view
 * is created, and observing the page's lifecycle. Progress shows in the hosting screen.
 */
public abstract class MvpBaseFragment<P extends BasePresenter> extends BaseFragment implements ProgressView {

    public P mPresenter;
    public P presenter;

    @Override
    protected void onContentReady() {
        mPresenter = presenter = initPresenter();
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }
    }

    protected P initPresenter() {
        return createPresenter();
    }

    protected P createPresenter() {
        return null;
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
