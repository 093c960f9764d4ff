// Stand-in for BaseRecyclerViewAdapterHelper 2.x: an item that tells its row type to BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
