// Stand-in for BaseRecyclerViewAdapterHelper 2.x: the layout and view ids of a load-more footer (loading, failed, end).
package com.chad.library.adapter.base.loadmore;

public abstract class LoadMoreView {
    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
