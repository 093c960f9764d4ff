/*
 * Adds space to RecyclerView items: edgeSpacing on the list's outer sides and itemSpacing between
 * items, both given in dp and rounded to pixels. getItemOffsets sends GridLayoutManager lists to
 * setGridOffsets and LinearLayoutManager lists to setLinearOffsets; other managers get no offsets.
 * For linear lists only, onDraw paints the gap after each attached child with dividerPaint, which
 * is transparent until setDividerColor. The setters return this for chaining, and their values are
 * read on each layout and draw pass.
 */
package com.zalveren.library.commonlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView的分割线
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Transparent by default, so the gaps stay empty space unless a color is set.
     */
    private Paint dividerPaint = new Paint();
    private int edgeSpacing;
    private int itemSpacing;
    private DisplayMetrics displayMetrics;

    public SpaceItemDecoration setEdgeSpacing(float dp) {
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 5dp at
        // density 1.5 is 7.5 and becomes 8.
        edgeSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics) + 0.5f);
        return this;
    }

    public SpaceItemDecoration(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();

        dividerPaint.setColor(Color.TRANSPARENT);
    }

    public SpaceItemDecoration setItemSpacing(float dp) {
        itemSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics) + 0.5f);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int pos = parent.getChildAdapterPosition(view);
        // The adapter is read without a null check, so it must be set before layout.
        int cnt = parent.getAdapter().getItemCount();

        if (manager != null) {
            // GridLayoutManager extends LinearLayoutManager, so it has to be tested first.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                setGridOffsets(gridLayoutManager.getOrientation(), gridLayoutManager.getSpanCount(), outRect, pos, cnt);
            } else if (manager instanceof LinearLayoutManager) {
                setLinearOffsets(((LinearLayoutManager) manager).getOrientation(), outRect, pos, cnt);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Grids get offsets but no drawn dividers.
        if (manager == null || manager instanceof GridLayoutManager) return;
        if (manager instanceof LinearLayoutManager)
            drawLinearDividers(((LinearLayoutManager) manager).getOrientation(), c, parent);
    }

    public SpaceItemDecoration setDividerColor(int color) {
        dividerPaint.setColor(color);
        return this;
    }

    private void setLinearOffsets(int orientation, Rect outRect, int pos, int cnt) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // In a single-item list only the first-item branch runs, so that branch also checks
            // for the last item and then gives edgeSpacing after it.
            if (pos == 0) {
                outRect.set(0, edgeSpacing, 0, pos == cnt - 1 ? edgeSpacing : itemSpacing);
            } else if (pos == cnt - 1) {
                outRect.set(0, 0, 0, edgeSpacing);
            } else {
                // Only the trailing side is set, so each gap between two neighbours is one
                // itemSpacing.
                outRect.set(0, 0, 0, itemSpacing);
            }
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            if (pos == 0) {
                // Mirrors the vertical case on the left and right sides.
                outRect.set(edgeSpacing, 0, pos == cnt - 1 ? edgeSpacing : itemSpacing, 0);
            } else if (pos == cnt - 1) {
                outRect.set(0, 0, edgeSpacing, 0);
            } else {
                outRect.set(0, 0, itemSpacing, 0);
            }
        }
    }

    private void setGridOffsets(int orientation, int spanCount, Rect outRect, int pos, int cnt) {
        // The total cross-axis inset per cell: the gaps plus both edges, split evenly so every
        // column loses the same width. With 3 spans, itemSpacing 10 and edgeSpacing 4 it is (20 +
        // 8) / 3 ≈ 9.33.
        float spanSize = (float) (itemSpacing * (spanCount - 1) + edgeSpacing * 2) / spanCount;
        // Every item is taken to fill one cell; span sizes from a SpanSizeLookup are not read.
        int col = pos % spanCount;
        int row = pos / spanCount;
        float left = 0, top = 0, right, bottom;
        if (orientation == GridLayoutManager.VERTICAL) {
            right = itemSpacing;
            // The check below swaps in edgeSpacing for the last row. With cnt 7 and spanCount 3, 7
            // % 3 is 1 and 7 / 3 is 2, so row 2 (pos 6) matches; with cnt 6, row 1 (pos 3–5)
            // matches through 6 / 3 == row + 1.
            bottom = itemSpacing;

            top = pos < spanCount ? edgeSpacing : 0;
            /* 将edgeSpacing适用于末项 */
            if ((cnt % spanCount != 0 && cnt / spanCount == row) || (cnt % spanCount == 0 && cnt / spanCount == row + 1))
                bottom = edgeSpacing;

            // One span puts edgeSpacing on both sides and also avoids dividing by spanCount - 1 =
            // 0.
            if (spanCount == 1) {
                left = edgeSpacing;
                right = edgeSpacing;
            } else {
                // left runs from edgeSpacing at the first column to spanSize - edgeSpacing at the
                // last, so left + right always equals spanSize. With the numbers above, columns
                // get 4/5.33, 4.67/4.67 and 5.33/4, giving edges of 4 and gaps of 10.
                left = edgeSpacing + col * (spanSize - edgeSpacing - edgeSpacing) / (spanCount -
                    1);
                right = spanSize - left;
            }
        } else {
            right = itemSpacing;
            bottom = itemSpacing;
            // Same scheme with the axes swapped: the first column along the scroll gets a leading
            // edge, and col gives the cell's place across the height.
            left = pos < spanCount ? edgeSpacing : 0;
            if ((cnt % spanCount != 0 && cnt / spanCount == row) || (cnt % spanCount == 0 && cnt / spanCount == row + 1))
                right = edgeSpacing;

            if (spanCount == 1) {
                top = edgeSpacing;
                bottom = edgeSpacing;
            } else {
                top = edgeSpacing + col * (spanSize - edgeSpacing - edgeSpacing) / (spanCount -
                    1);
                bottom = spanSize - top;
            }
        }

        // The casts truncate, so the example above becomes 4/5, 4/4 and 5/4, and gaps can lose a
        // pixel.
        outRect.set((int) left, (int) top, (int) right, (int) bottom);
    }

    private void drawLinearDividers(int orientation, Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int cnt = parent.getChildCount();
            for (int i = 0; i < cnt; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Translation is added so dividers follow items during animations.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // The last adapter item's gap is edgeSpacing tall, matching its offset.
                int bottom = top + (parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1 ? edgeSpacing : itemSpacing);

                // After the last item the divider takes edgeSpacing height, matching its gap.
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();

            int cnt = parent.getChildCount();
            for (int i = 0; i < cnt; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Mirrors the vertical case using right edges and translationX.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                int right = left + (parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1 ? edgeSpacing : itemSpacing);

                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

}
