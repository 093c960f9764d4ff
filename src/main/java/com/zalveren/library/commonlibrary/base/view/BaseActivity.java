package com.zalveren.library.commonlibrary.base.view;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalveren.library.commonlibrary.base.presenter.ProgressView;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the screens. A screen gives its layout and set-up steps through either hook set
 * (initLayoutId/initView/initListener/initData/registerEventBus or getLayoutId/initViews/
 * initListeners/loadData/isEventBusEnabled); they run in that order in onCreate.
 */
public class BaseActivity extends AppCompatActivity implements ProgressView {

    protected AppCompatActivity mActivity;
    protected AppCompatActivity activity;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = activity = this;
        int layoutId = initLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        onPresenterReady();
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

    /** Runs after the content view is set: the screens with a presenter make it here. */
    protected void onPresenterReady() {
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
