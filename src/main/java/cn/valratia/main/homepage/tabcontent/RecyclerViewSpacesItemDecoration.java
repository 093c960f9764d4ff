/*
 * Adds spacing around RecyclerView items according to the layout manager, with a spacing unit of
 * 3dp converted to pixels once. Single-column grids and linear lists get one unit above and below
 * and two at the sides. Multi-column grids get one unit on every side, doubled on the outer side
 * of the first and last columns. With edgeless set, position 0 gets no offsets, and grid columns
 * are counted from position 1.
 */
package cn.valratia.main.homepage.tabcontent;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.utils.ViewUtils2;

public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean edgeless;

    private int spacing = 0;

    public RecyclerViewSpacesItemDecoration(Context context,boolean edgeless) {
        // Example: at density 3, spacing is 9 px, so a single-column item gets 9 at top and bottom
        // and 18 at left and right.
        this.spacing = ViewUtils2.dpToPx(context, 3);
        this.edgeless = edgeless;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        parent.getAdapter().getItemViewType(pos);

        RecyclerView.LayoutManager localLayoutManager = parent.getLayoutManager();

        // GridLayoutManager extends LinearLayoutManager, so this check must come first or grids
        // would take the linear branch.
        if(localLayoutManager instanceof GridLayoutManager){
            int totalColumnCount = ((GridLayoutManager)localLayoutManager).getSpanCount();

            // A span count below 1 matches neither branch and leaves the offsets at zero.
            if(totalColumnCount==1){
                if(this.edgeless && (pos == 0)){
                    outRect.top = 0;
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.bottom = 0;
                    return;
                }
                outRect.top = spacing;
                outRect.left = spacing * 2;
                outRect.right =spacing * 2;
                outRect.bottom = spacing;
            }else if (totalColumnCount > 1) {
                if(this.edgeless){
                    if(pos == 0){
                        outRect.top = 0;
                        outRect.left = 0;
                        outRect.right = 0;
                        outRect.bottom = 0;
                        return;
                    }
                    int bs =  spacing;// 左边距
                    int lr = spacing; // 右边距
                    // With 3 columns, positions 1, 4, 7 open each row and get a doubled left edge,
                    // and multiples of 3 close it with a doubled right edge.
                    int mod = pos % totalColumnCount;
                    if (mod == 1) {
                        bs *= 2;
                    } else if (mod == 0) {
                        lr *= 2;
                    }
                    outRect.top = spacing;
                    outRect.bottom = spacing;
                    outRect.left = bs;
                    outRect.right = lr;

                }else{
                    int bs =  spacing;// 左边距
                    int lr = spacing; // 右边距
                    // Example: with 3 columns and spacing 9, position 3 opens its row with left
                    // 18, position 5 closes it with right 18, and position 4 gets 9 on both sides.
                    int mod = pos % totalColumnCount;
                    if (mod == 0) { // 第一个特殊处理一下
                        bs *= 2;
                    } else if (mod == totalColumnCount - 1) {
                        lr *= 2;
                    }
                    outRect.top = spacing;
                    outRect.bottom = spacing;
                    outRect.left = bs;
                    outRect.right = lr;

                }

            }
        }else if(localLayoutManager instanceof  LinearLayoutManager){
            if(this.edgeless && (pos == 0)){
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                return;
            }
            outRect.top = spacing;
            outRect.left = spacing * 2;
            outRect.right =spacing * 2;
            outRect.bottom = spacing;
        }


    }
}
