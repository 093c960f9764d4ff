package com.zalveren.library.commonlibrary.base.view;

import com.zalveren.library.commonlibrary.R;
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter;
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader;

/**
 * A screen with a presenter and the app's page header over its layout. The header is set up in
 * setToolbar, which by default hands on to configHeader, which titles it with initTitle.
 */
public abstract class WuTaToolbarActivity<P extends BasePresenter> extends MvpBaseActivity<P> {

    protected WuTaPageHeader pageHeader;

    @Override
    protected void onContentReady() {
        WuTaPageHeader.Builder builder = setToolbar(new WuTaPageHeader.Builder(this));
        if (builder != null) {
            pageHeader = builder.build();
            pageHeader.setId(R.id.mWuTaPageHeader);
            ToolbarActivity.addAboveContent(this, pageHeader);
        }
    }

    protected WuTaPageHeader.Builder setToolbar(WuTaPageHeader.Builder builder) {
        return configHeader(builder);
    }

    protected WuTaPageHeader.Builder configHeader(WuTaPageHeader.Builder builder) {
        return builder.setTitle(initTitle());
    }

    protected String initTitle() {
        return "";
    }
}
