package com.zalveren.library.commonlibrary.base.view;

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter;

/**
 * Base of the screens with a presenter, made by initPresenter or createPresenter once the content
 * view is set, and observing the screen's lifecycle.
 */
public abstract class MvpBaseActivity<P extends BasePresenter> extends BaseActivity {

    public P mPresenter;
    public P presenter;

    @Override
    protected void onPresenterReady() {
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
}
