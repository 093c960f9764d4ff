/*
 * Splash screen whose setup asks SplashPresenter for a timed check and, when needed, a visitor
 * login, then starts ReportAppStatusService. When the check fires, checkStateResult opens
 * /base/HomeActivity through ARouter.
 */
package com.zalveren.ui_base.ui.splash;

import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalveren.library.commonlibrary.base.view.MvpBaseActivity;
import com.zalveren.library.commonlibrary.service.ReportAppStatusService;
import com.zalveren.ui_base.R;
import com.zalveren.ui_base.ui.splash.presenter.SplashConstant;
import com.zalveren.ui_base.ui.splash.presenter.SplashPresenter;

/**
 * 闪屏
 */
public class SplashActivity extends MvpBaseActivity<SplashPresenter> implements SplashConstant.SplashView {

    private static final String className = SplashActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_splah;
    }

    @Override
    protected SplashPresenter initPresenter() {
        return new SplashPresenter(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // The 3000 ms check is scheduled first. When nobody is logged in, prepareStart replaces it
        // with a 1000 ms one, because scheduling cancels any pending timer.
        presenter.scheduleStateCheck(3 * 1000);
        presenter.prepareStart();

        startService(new Intent(this, ReportAppStatusService.class));
    }

    @Override
    protected void onDestroy() {
        // Drops the window's background drawable before the rest of teardown runs.
        getWindow().setBackgroundDrawable(null);
        super.onDestroy();
    }


    @Override
    public void checkStateResult(int stateCode) {
        ARouter.getInstance().build("/base/HomeActivity").navigation(activity, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                // The splash finishes only when the home page is reached; if navigation is lost,
                // the splash stays open.
                finish();
            }
        });
    }
}
