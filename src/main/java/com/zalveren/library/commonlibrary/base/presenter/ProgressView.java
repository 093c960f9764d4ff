package com.zalveren.library.commonlibrary.base.presenter;

/**
 * A view that can show a progress dialog while its presenter waits for an answer.
 */
public interface ProgressView {

    void showProgressDialog();

    void dismissProgressDialog();
}
