// Stand-in for BaseRecyclerViewAdapterHelper 2.x: an adapter whose rows take the layout registered for their MultiItemEntity.getItemType().
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private static final int TYPE_NOT_FOUND = -404;
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : TYPE_NOT_FOUND;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = layouts.get(viewType, 0);
        if (layoutId == 0) throw new IllegalStateException("no layout added for item type " + viewType);
        return createBaseViewHolder(parent, layoutId);
    }
}
