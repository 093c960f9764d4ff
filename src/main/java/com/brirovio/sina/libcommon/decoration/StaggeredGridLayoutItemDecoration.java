/*
 * Gives every staggered-grid item half the spacing on each side and the full spacing below it.
 */
package com.brirovio.sina.libcommon.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class StaggeredGridLayoutItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public StaggeredGridLayoutItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Two neighbouring halves add up to one gap. With spacing 20 that is 10 + 10, and an odd
        // value such as 15 gives 7 + 7.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.bottom = spacing;
    }
}
