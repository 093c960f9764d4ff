package com.zalveren.library.commonlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list inside a bottom sheet: while the list can still scroll up, it keeps the touch, so the
 * sheet is dragged down only from the list's top.
 */
public class FixBottomSheetRecyclerView extends RecyclerView {

    public FixBottomSheetRecyclerView(Context context) {
        super(context);
    }

    public FixBottomSheetRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(canScrollVertically(-1));
        }
        return super.onInterceptTouchEvent(e);
    }
}
