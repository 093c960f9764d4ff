package com.zalveren.library.commonlibrary.base.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mirkowu.basetoolbar.BaseToolbar;
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter;

/**
 * A screen with a presenter and a title bar over its layout; the screen sets the bar up in
 * setToolbar (returning null leaves the screen without one).
 */
public abstract class ToolbarActivity<P extends BasePresenter> extends MvpBaseActivity<P> {

    protected BaseToolbar toolbar;

    @Override
    protected void onContentReady() {
        BaseToolbar.Builder builder = setToolbar(new BaseToolbar.Builder(this));
        if (builder != null) {
            toolbar = builder.build();
            addAboveContent(this, toolbar);
        }
    }

    protected BaseToolbar.Builder setToolbar(BaseToolbar.Builder builder) {
        return builder;
    }

    /** Puts a bar above the screen's layout. */
    static void addAboveContent(BaseActivity activity, View bar) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View layout = content.getChildAt(0);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (layout != null) {
            content.removeView(layout);
            column.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        content.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
