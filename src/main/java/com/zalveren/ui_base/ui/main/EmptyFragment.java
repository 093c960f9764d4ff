/*
 * Placeholder fragment that only inflates base_empty_fragment; its view, listener and data-loading
 * hooks are all empty.
 */
package com.zalveren.ui_base.ui.main;

import com.zalveren.library.commonlibrary.base.view.BaseFragment;
import com.zalveren.ui_base.R;

public class EmptyFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.base_empty_fragment;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }
}
