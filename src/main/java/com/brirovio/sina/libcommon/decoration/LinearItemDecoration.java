/*
 * Spaces the items of a RecyclerView that uses a LinearLayoutManager and can paint a thin divider
 * in the middle of each gap. getItemOffsets reserves spacing after every item except the last
 * adapter item, and onDraw reads that reserved size back from the layout manager to place a
 * dividerSize-pixel line inside it. The divider is drawn only when a non-transparent color was
 * given, and the direction of both gap and line follows the layout manager's orientation.
 */
package com.brirovio.sina.libcommon.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义View的间隔
 * 目前支持水平和垂直的间隔线
 */

public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * spacing defaults to 20 pixels but is always overwritten by the constructors. dividerSize is
     * the divider thickness in pixels.
     */
    private int spacing = 20;
    private int dividerSize = 1;
    /**
     * The divider is null when the one-argument constructor is used or the color is transparent,
     * and then onDraw paints nothing.
     */
    private ColorDrawable divider;

    public LinearItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public LinearItemDecoration(int spacing, int dividerColor) {
        this.spacing = spacing;
        if (dividerColor != Color.TRANSPARENT) {
            this.divider = new ColorDrawable(dividerColor);
        }
    }

    /**
     * 是否为垂直方向
     */
    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // A non-linear layout manager is treated as horizontal here, but onDraw would still cast
        // it to LinearLayoutManager.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
        } else {
            return false;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (isVertical(parent)) {
            // The gap goes below each item, or to its right when horizontal, except for the last
            // adapter position, so no trailing space follows the list.
            if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, 0, spacing);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else {
            // 水平
            if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, spacing, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // onDraw requires a LinearLayoutManager or a subclass of it, because of this cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (divider != null && layoutManager.getChildCount() != 0) {
            int childCount = parent.getChildCount();
            int orientation = layoutManager.getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The loop stops before the last attached child, so no line is drawn after the
                // final visible item.
                for (int i = 0; i < childCount - 1; i++) {
                    View childView = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
                    // 居中
                    float offset = (layoutManager.getBottomDecorationHeight(childView) - dividerSize) / 2;
                    int left = layoutManager.getLeftDecorationWidth(childView);
                    // The same inset is subtracted from both sides, so the line spans the width
                    // between the children's left decorations.
                    int right = parent.getWidth() - layoutManager.getLeftDecorationWidth(childView);
                    int top = (int) (childView.getBottom() + params.bottomMargin + offset);
                    int bottom = top + dividerSize;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            } else {
                // 水平
                for (int i = 0; i < childCount - 1; i++) {
                    View childView = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
                    // This is the same centring used for vertical lists, applied to the right-hand
                    // gap.
                    float offset = (layoutManager.getRightDecorationWidth(childView) - dividerSize) / 2;
                    int left = (int) (childView.getRight() + params.rightMargin + offset);
                    int right = left + dividerSize;
                    int top = layoutManager.getTopDecorationHeight(childView);
                    int bottom = parent.getHeight() - layoutManager.getTopDecorationHeight(childView);
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
    }
}
