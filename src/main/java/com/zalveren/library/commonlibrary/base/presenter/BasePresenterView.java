package com.zalveren.library.commonlibrary.base.presenter;

/**
 * The view of a presenter: a screen that shows a progress dialog while its presenter waits.
 */
public interface BasePresenterView extends ProgressView {
}
