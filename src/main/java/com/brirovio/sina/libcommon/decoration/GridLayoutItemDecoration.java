/*
 * Adds spacing between RecyclerView grid cells so that gaps appear only between items and not on
 * the outer edges. getItemOffsets asks isVertical for the layout manager's current orientation and
 * then uses isLastSpanLine or isEndOfLine to decide which sides get horizontalSpacing or
 * verticalSpacing. Positions are treated as filling lines of spanCount items in order, so every
 * cell is assumed to span one slot.
 */
package com.brirovio.sina.libcommon.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 网格布局的间隔
 */

public class GridLayoutItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int orientation;

    /**
     * Sets 20-pixel gaps and vertical orientation. The public four-argument constructor chains
     * here and then overrides both.
     */
    private GridLayoutItemDecoration(int spanCount) {
        this.spanCount = spanCount;
        setSpacing(20, 20);
        orientation = LinearLayoutManager.VERTICAL;
    }

    public GridLayoutItemDecoration(int spanCount, int orientation) {
        this.spanCount = spanCount;
        setSpacing(20, 20);
        setOrientation(orientation);
    }

    /**
     * The orientation is validated by setOrientation and throws for anything other than HORIZONTAL
     * or VERTICAL.
     */
    public GridLayoutItemDecoration(int spanCount, int orientation, int horizontalSpacing, int verticalSpacing) {
        this(spanCount);
        setSpacing(horizontalSpacing, verticalSpacing);
        setOrientation(orientation);
    }

    private void setSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Any layout manager other than a grid or staggered grid counts as horizontal.
     */
    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL;
        }
        return false;
    }

    /**
     * 是否是最后一行
     *
     * @param parent     RecyclerView
     * @param pos        item position
     * @param spanCount  行数或者列数
     * @param childCount 总的item的数量
     * @return true是最后一行
     */
    private boolean isLastSpanLine(RecyclerView parent, int pos, int spanCount,
                                   int childCount) {
        if (isVertical(parent)) {
            // In a vertical grid, pos + spanCount - pos % spanCount is the first position of the
            // next row, so the item is in the last row when that position is past the end. For
            // example, with spanCount 3 and 7 items, pos 6 gives 9 >= 7, so it is true, while pos
            // 4 gives 6 < 7, so it is false.
            if ((pos + spanCount - pos % spanCount) >= childCount) {
                return true;
            }
        } else {
            // A horizontal grid fills each column top to bottom, so the last slot of a column is
            // in the bottom row.
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否在行尾
     *
     * @param parent     RecyclerView
     * @param pos        item position
     * @param spanCount  行数或者列数
     * @param childCount 总的item的数量
     * @return 纵向时true表示是一行的最后一个，横向时true表示位于最后一列
     */
    private boolean isEndOfLine(RecyclerView parent, int pos, int spanCount,
                                int childCount) {
        if (isVertical(parent)) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else {
            // This finds the first position of the last column. For example, with spanCount 3 and
            // 8 items it gives 7 - 1 = 6, so positions 6 and 7 are true.
            if (pos >= childCount - 1 - (childCount - 1) % spanCount) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int totalCount = parent.getAdapter().getItemCount();
        // In a vertical grid, the first cell of each row gets no left gap, so the leftmost column
        // stays flush with the edge. In a horizontal grid, bottom is 0 for the last cell of each
        // column.
        int left = itemPosition % spanCount == 0 ? 0 : horizontalSpacing;
        int bottom = (itemPosition + 1) % spanCount == 0 ? 0 : verticalSpacing;
        if (isVertical(parent)) {
            if (!isLastSpanLine(parent, itemPosition, spanCount, totalCount)) {
                // Only the bottom edge gets verticalSpacing, and it is skipped for the last row.
                // Nothing is added on the top or right.
                outRect.set(left, 0, 0, verticalSpacing);
            } else {
                outRect.set(left, 0, 0, 0);
            }
        } else {
            if (!isEndOfLine(parent, itemPosition, spanCount, totalCount)) {
                // The right gap is skipped for the last column.
                outRect.set(0, 0, horizontalSpacing, bottom);
            } else {
                outRect.set(0, 0, 0, bottom);
            }
        }
    }

    /**
     * 设置间隔线的方向
     * {@link LinearLayoutManager#HORIZONTAL} or {@link LinearLayoutManager#VERTICAL}
     *
     * @param orientation 方向
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}
