/*
 * Places a RecyclerView's children at fixed screen spots, and only for 1, 4 or 6 items. Adapter
 * position 0 is centred at the top, and further items go into three equal columns of the display
 * width, in a row at 50 dp, a row at 150 dp, or both. Each child laid out appends its centre and
 * half width to a shared list, in layout order, and getItems hands that list to callers after a
 * layout pass.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib;

import com.zalveren.library.commonlibrary.utils.DensityUtils;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Recycler;

import com.brirovio.sina.libcommon.utils.ViewUtils2;

import java.util.ArrayList;

public class AudioLayoutManager extends RecyclerView.LayoutManager {
     private Context context;
     private int containerWidth;
     /**
      * Refilled on each onLayoutChildren in the order views are laid out. For the supported counts
      * that order matches adapter position, so entry n describes item n.
      */
     ArrayList<ItemPosition> items;
    public AudioLayoutManager(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Puts positions 1 and 2 at 50 dp from the top, centred in the left and right thirds of
     * containerWidth, and leaves the middle third empty. Example: containerWidth 1080 gives
     * sideWidth 360, so a 200 px view gets left 80 on the left side and 80 + 720 = 800 on the
     * right.
     */
    private void layoutSideItems(Recycler recycler )
    {
        int sideWidth = containerWidth /3;
        int top = DensityUtils.dp2px(context,50);
        View leftView = recycler.getViewForPosition(1);
        addView(leftView);
        measureChildWithMargins(leftView, 0, 0);
        int leftViewWidth = getDecoratedMeasuredWidth(leftView);
        int left = (sideWidth - leftViewWidth)/2 ;
        layoutView(leftView, top, left, leftViewWidth);

        View rightView = recycler.getViewForPosition(2);
        addView(rightView);
        measureChildWithMargins(rightView, 0, 0);
        int rightViewWidth = getDecoratedMeasuredWidth(rightView);
        left = (sideWidth - rightViewWidth )/2 + sideWidth * 2;
        layoutView(rightView, top, left, rightViewWidth);

    }

    /**
     * Returns the live list, not a copy, so its contents change on the next layout pass.
     */
    public ArrayList<ItemPosition> getItems() {
        return items;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(Recycler recycler, RecyclerView.State state) {
        // Cleared first so spots from an earlier pass never mix with this one. With zero items the
        // list stays empty and all views are scrapped.
        items.clear();
        int count = getItemCount();
        if( count == 0)
        {
            detachAndScrapAttachedViews(recycler);
            return;
        }
        detachAndScrapAttachedViews(recycler);
        // Width comes from the display metrics, not from the RecyclerView's own size, so the
        // columns are thirds of the screen width.
        containerWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Only counts 1, 4 and 6 are placed; any other count leaves every view scrapped and
        // nothing laid out.
        switch (count)
        {
            case 1:
                layoutCenterItem(recycler);
                break;
            case 4:
                layoutCenterItem(recycler);
                // Indexes 1, 2 and 3 fill the 150 dp row from left to right.
                layoutItemsAt(recycler, new int[]{1,2,3});
                break;
            case 6:
                layoutCenterItem(recycler);
                layoutSideItems(recycler);
                // Positions 1 and 2 take the outer thirds at 50 dp, then 3 to 5 fill the row at
                // 150 dp.
                layoutItemsAt(recycler, new int[]{3,4,5});
                break;
        }
    }
    private void layoutCenterItem(Recycler recycler)
    {
        View view = recycler.getViewForPosition(0);
        addView(view);
        measureChildWithMargins(view, 0, 0);
        int width = getDecoratedMeasuredWidth(view);
        int height = getDecoratedMeasuredHeight(view);
        // Centres horizontally with integer halving; for example, containerWidth 1080 and width
        // 300 give left 390.
        int left = (containerWidth -width)/2 ;
        int top =0;
        Rect rect = new Rect();
        calculateItemDecorationsForChild(view,rect);
        layoutDecorated(view, left, top, left + width, top + height);
        recordPosition(left,top,width);
    }
    private void recordPosition(int left, int top, int width)
    {
        ItemPosition position = new ItemPosition(left,top,width);
        items.add(position);
        String msg = "AudioLayoutManager[1].size=";
        msg=msg+items.size()+"/"+items.hashCode();
    }

    /**
     * The column is the index within indexes, not the adapter position, so {3,4,5} land in columns
     * 0, 1 and 2. Example: containerWidth 1080 and a 200 px view at i = 2 give left 80 + 720 =
     * 800.
     */
    private void layoutItemsAt(Recycler recycler, int[] indexes)
    {
        for (int i=0; i<indexes.length; i++) {
            View view = recycler.getViewForPosition(indexes[i]);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int sideWidth = containerWidth /3;
            int width = getDecoratedMeasuredWidth(view);
            int left = (sideWidth - width)/2  +sideWidth * i;
            int top = DensityUtils.dp2px(context,150);
            layoutView(view, top, left, width);
        }
    }

    /**
     * Lays out at the given top and left with the caller's width but the view's own measured
     * height, then records the spot.
     */
    private void layoutView(View view, int top, int left, int width )
    {
        measureChildWithMargins(view, 0, 0);
        int height = getDecoratedMeasuredHeight(view);
        Rect rect = new Rect();
        calculateItemDecorationsForChild(view,rect);
        layoutDecorated(view, left, top , left + width, top + height );
        recordPosition(left,top,width);
    }

    /**
     * Holds a child's centre and half width. The centre's y is top plus half the width, not half
     * the height. Example: left 100, top 50 and width 200 give halfWidth 100 and centre (200,
     * 150).
     */
    public static class ItemPosition {
        private Point center;
        private int halfWidth ;

        public Point getCenter() {
            return center;
        }

        public int getHalfWidth() {
            return halfWidth;
        }

        public ItemPosition(int left, int top, int width) {
            halfWidth = width / 2;
            center = new Point( left + halfWidth, top + halfWidth);
        }

        /**
         * Leaves the centre null and the half width 0 until the setters fill them.
         */
        public ItemPosition() {
        }

        public void setCenter(Point center) {
            this.center = center;
        }

        public void setHalfWidth(int halfWidth) {
            this.halfWidth = halfWidth;
        }
    }

}
