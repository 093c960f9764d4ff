/*
 * Contract between the splash presenter and view: the view asks for startup and a delayed check,
 * and the presenter answers through checkStateResult.
 */
package com.zalveren.ui_base.ui.splash.presenter;

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter;
import com.zalveren.library.commonlibrary.base.presenter.ProgressView;

public interface SplashConstant {

    interface Presenter extends BasePresenter{

        void scheduleStateCheck(long delay);

        void prepareStart();

    }

    interface SplashView extends ProgressView {


        void checkStateResult(int stateCode);

    }
}
