package com.zalveren.library.commonlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalveren.library.commonlibrary.adapter.TagAdapter;

/**
 * A FlowLayout of tags from a TagAdapter. A tap toggles the tag (when tags are checkable) and then
 * goes to the OnTagClickListener. With default-check on, every tag starts checked; otherwise the
 * adapter's selected positions do.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent, Object data);
    }

    private TagAdapter adapter;
    private boolean tagCheckable = true;
    private boolean defaultCheck;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagCheckable(boolean checkable) {
        tagCheckable = checkable;
    }

    public void setDefaultCheck(boolean defaultCheck) {
        this.defaultCheck = defaultCheck;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        onChanged();
    }

    /** Unchecks the tag whose data equals this. */
    public void setChildUnChecked(Object data) {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < getChildCount() && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item == null ? data == null : item.equals(data)) {
                ((TagView) getChildAt(i)).setChecked(false);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final TagView tagView = new TagView(getContext());
            tagView.setLayoutParams(tag.getLayoutParams() instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) tag.getLayoutParams())
                    : generateDefaultLayoutParams());
            tag.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tag.setDuplicateParentStateEnabled(true);
            tagView.addView(tag);
            addView(tagView);
            if (defaultCheck || adapter.getPreCheckedList().contains(i)) {
                tagView.setChecked(true);
            }
            tagView.setOnClickListener(v -> {
                if (tagCheckable) {
                    tagView.toggle();
                }
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this, adapter.getItem(position));
                }
            });
        }
    }
}
