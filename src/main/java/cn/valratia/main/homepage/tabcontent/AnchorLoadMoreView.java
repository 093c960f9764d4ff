/*
 * Supplies the load-more footer for a BaseQuickAdapter list; the loading, failed and ended states
 * all point to the same view id, so one view stands for all three.
 */
package cn.valratia.main.homepage.tabcontent;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.brirovio.sina.libcommon.R;

class AnchorLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.andapter_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load;
    }
}
