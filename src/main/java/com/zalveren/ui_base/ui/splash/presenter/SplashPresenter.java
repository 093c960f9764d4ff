/*
 * Handles splash timing with RxJava: scheduleStateCheck waits the given milliseconds on the
 * computation scheduler, then calls view.checkStateResult(1) on the main thread. The disposable
 * field tracks only the latest timer, so a new schedule cancels the previous one. Each timer is
 * bound through bindUntilEvent to ON_DESTROY.
 */
package com.zalveren.ui_base.ui.splash.presenter;

import androidx.lifecycle.Lifecycle;

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter;
import com.zalveren.library.commonlibrary.utils.LoginManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SplashPresenter extends MvpBasePresenter<SplashConstant.SplashView> implements SplashConstant.Presenter{

    private static final String logTag = "SplashPresenter";
    private Disposable disposable;

    public SplashPresenter(SplashConstant.SplashView view) {
        super(view);
    }

    @Override
    public void prepareStart() {
        // Logged-in users keep the caller's timer; otherwise a visitor login starts and the wait
        // is cut to 1000 ms.
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().visitorLogin();
            scheduleStateCheck(1000);
        }
    }

    @Override
    public void scheduleStateCheck(long delay) {

        // Example: scheduling 3000 ms and then 1000 ms right away disposes of the first timer, so
        // only one callback arrives, about 1 s later.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        //闪屏页面定时
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The field is set as the timer subscribes, so the next call's check at
                        // the top finds this timer.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        view.checkStateResult(1);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
