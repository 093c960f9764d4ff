package com.zalveren.library.commonlibrary.adapter;

import android.view.View;

import com.zalveren.library.commonlibrary.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tags of a TagFlowLayout: their data, the view of each, and the positions shown checked.
 */
public abstract class TagAdapter<T> {

    /** Told when the data or the checked positions change. */
    public interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> datas;
    private final Set<Integer> checkedPositions = new HashSet<>();
    private OnDataChangedListener listener;

    public TagAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<>() : datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    /** Checks the tags at these positions (Integers; other entries are ignored). */
    public void setSelected(Set<?> positions) {
        checkedPositions.clear();
        for (Object position : positions) {
            if (position instanceof Integer) {
                checkedPositions.add((Integer) position);
            }
        }
        notifyChanged();
    }

    public Set<Integer> getPreCheckedList() {
        return checkedPositions;
    }

    /** Rebuilds the tags from the data. */
    public void notifyChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }
}
