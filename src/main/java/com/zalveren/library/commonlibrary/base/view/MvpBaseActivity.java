package com.zalveren.library.commonlibrary.base.view;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter;
import com.zalveren.library.commonlibrary.base.presenter.ProgressView;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the screens with a presenter. A screen gives its layout, presenter and set-up steps
 * through either hook set (initLayoutId/initPresenter/initView/initListener/initData/
 * registerEventBus or getLayoutId/createPresenter/initViews/initListeners/loadData/
 * isEventBusEnabled); they run in that order in onCreate.
 */
public abstract class MvpBaseActivity<P extends BasePresenter> extends AppCompatActivity implements ProgressView {

    protected P mPresenter;
    protected P presenter;
    protected AppCompatActivity activity;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        int layoutId = initLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        mPresenter = presenter = initPresenter();
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }
        if (registerEventBus()) {
            EventBus.getDefault().register(this);
        }
        onContentReady();
        initView();
        initViews();
        initListener();
        initListeners();
        initData();
        loadData();
    }

    /** Runs after the content view is set and before initView: the toolbar screens set theirs. */
    protected void onContentReady() {
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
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

    @Override
    public void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
