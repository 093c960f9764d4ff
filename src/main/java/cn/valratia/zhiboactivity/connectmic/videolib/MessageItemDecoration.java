/*
 * Pads every list item by 16 px left and right and splits the 16 px gap between neighbours into 8
 * px above and below, with only 3 px above the first item and 3 px below the last.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MessageItemDecoration extends RecyclerView.ItemDecoration {
    int spacing = 16;
    int firstItemTopOffset = 3;
    int lastItemBottomOffset = 3;


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemCount = parent.getAdapter().getItemCount();
        int childCount = parent.getChildAdapterPosition(view);
        outRect.left = spacing;
        outRect.right = spacing;
        if (childCount == 0) {
            outRect.top = firstItemTopOffset;
            outRect.bottom = spacing / 2;

        } else if (childCount == --itemCount) {
            outRect.top = spacing / 2;
            outRect.bottom = lastItemBottomOffset;
        } else {
            outRect.top = spacing / 2;
            outRect.bottom = spacing / 2;
        }
    }
}
