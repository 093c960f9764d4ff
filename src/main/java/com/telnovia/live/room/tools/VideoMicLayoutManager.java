/*
 * Places mic-seat views in one of three fixed arrangements, chosen by the mode given to the
 * constructor: a three-column grid, a first item on top followed by a three-column grid, or a
 * centered first item followed by items in halves of the width. Each real layout pass scraps all
 * attached views, then adds, measures and places every adapter item starting at position zero. All
 * items are laid out at once, with no scrolling and no recycling of off-screen views. A mode other
 * than the three constants leaves every view scrapped and nothing placed.
 */
package com.telnovia.live.room.tools;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VideoMicLayoutManager extends RecyclerView.LayoutManager {

    public static final int MODE_GRID = 9;
    public static final int MODE_TOP_CENTER = 3;
    public static final int MODE_TOP_GRID = 7;

    /**
     * Read on every layout pass to choose the arrangement.
     */
    int layoutMode;

    public VideoMicLayoutManager(int mode) {
        layoutMode = mode;
    }
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children default to wrap content, so measureChildWithMargins sizes them from their own
        // content.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() < 0) {
            return;
        }

        // Only the real layout pass places views, so predictive animations get no pre-layout
        // positions.
        if (state.isPreLayout()) {
            return;
        }

        //将所有的子View先从RecyclerView中detach
        detachAndScrapAttachedViews(recycler);

        switch (layoutMode) {
            case MODE_TOP_CENTER:
                layoutCenterHeader(recycler);
                break;
            case MODE_TOP_GRID:
                layoutHeaderGrid(recycler);
                break;
            case MODE_GRID:
                layoutGrid(recycler);
                break;
        }

    }

    private void layoutHeaderGrid(RecyclerView.Recycler recycler) {
        int childLeft = 0;
        int childTop = 0;

        int width = getWidth();

        for (int index = 0; index < getItemCount(); index++) {
            View itemView = recycler.getViewForPosition(index);
            addView(itemView);
            measureChildWithMargins(itemView, 0, 0);

            //得到itemView的宽高
            int childWidth = getDecoratedMeasuredWidth(itemView);
            int childHeight = getDecoratedMeasuredHeight(itemView);

            if (index == 0) {
                // The header keeps its measured size at the top left, and its height becomes the
                // top of the grid below it.
                layoutDecorated(itemView, childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                childTop += childHeight;
            } else {
                int gridId = index - 1;
                int row = gridId / 3;
                int col = gridId % 3;
                // Cells are a third of the width both across and down, and each child keeps its
                // measured size inside its cell; for example, with width 900 and header height
                // 300, item 4 gets gridId 3, row 1, col 0, so x 0 and y 300 + 300 = 600.
                int x = col * (width)/3;
                int y = childTop + row * (width)/3;
                layoutDecorated(itemView, x , y , x + childWidth, y + childHeight);
            }

        }

    }

    private void layoutCenterHeader(RecyclerView.Recycler recycler) {

        int childTop = 0;
        int childLeft = 0;
        int width = getWidth();
        for (int index = 0; index < getItemCount(); index++) {
            View itemView = recycler.getViewForPosition(index);
            addView(itemView);
            measureChildWithMargins(itemView, 0, 0);

            int childWidth = getDecoratedMeasuredWidth(itemView);
            int childHeight = getDecoratedMeasuredHeight(itemView);

            if (index == 0) {
                // The header is centered by using the same margin on both sides; for example,
                // width 1000 and child 400 give left 300 and right 700, while an odd leftover such
                // as width 1001 makes the frame one pixel wider than the child.
                childLeft = (getWidth() - childWidth)/2;
                layoutDecorated(itemView, childLeft, childTop, getWidth() - childLeft, childTop + childHeight);
                childTop += childHeight;
            } else {
                // Items after the header share one row below it, at x = width*(index-1)/2: index 1
                // starts at 0 and index 2 starts at half the width.
                layoutDecorated(itemView, width*(index-1)/2, childTop , childWidth + width*(index-1)/2, childTop + childHeight);
            }
        }
    }

    /**
     * 下面为正常网格布局 ，这里需要注意高宽度，需要自己依据情况重整
     * @param recycler
     */
    private void layoutGrid(RecyclerView.Recycler recycler) {
        //声明一个左上角的坐标
        int childTop = 0;
        int childLeft = 0;

        int width = getWidth();
        // Every cell is forced to a square a third of the width wide, whatever the child measured;
        // for example, width 900 puts index 4 at col 1, row 1, so it spans (300,300) to (600,600).
        int gridWidth = width/3;
        int height = gridWidth;


        //判断是否需要换行的案例
        for (int index = 0; index < getItemCount(); index++) {
            View itemView = recycler.getViewForPosition(index);
            addView(itemView);
            //测量一下itemView,
            measureChildWithMargins(itemView, 0,0);

            int col = index % 3;
            int row = index / 3;

            int childWidth = width / 3;

            childLeft = col * childWidth;

            childTop = row * height;

            layoutDecorated(itemView, childLeft, childTop, childLeft + childWidth, childTop + height);
        }

    }

}
