// Stand-in for BaseRecyclerViewAdapterHelper 2.x: an item with sub items that BaseQuickAdapter.expand/collapse show and hide.
package com.chad.library.adapter.base.entity;

import java.util.List;

public abstract class AbstractExpandableItem<T> {
    private boolean mExpandable;
    /** Filled by subclasses; expand(position) inserts these rows after the item. */
    protected List<T> mSubItems;

    public boolean isExpanded() {
        return mExpandable;
    }

    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    public List<T> getSubItems() {
        return mSubItems;
    }

    public void setSubItems(List<T> list) {
        mSubItems = list;
    }

    public void addSubItem(T subItem) {
        if (mSubItems == null) {
            mSubItems = new java.util.ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    public T getSubItem(int position) {
        if (mSubItems == null || position < 0 || position >= mSubItems.size()) return null;
        return mSubItems.get(position);
    }

    public abstract int getLevel();
}
