/*
 * RecycledViewPool subclass whose get and put only delegate to the standard pool, so it behaves
 * exactly like it.
 */
package cn.valratia.zhiboadapter;

import androidx.recyclerview.widget.RecyclerView;

public class ZBRecycledViewPool extends RecyclerView.RecycledViewPool {
    @Override
    public RecyclerView.ViewHolder getRecycledView(int viewType) {
        return super.getRecycledView(viewType);
    }

    @Override
    public void putRecycledView(RecyclerView.ViewHolder scrap) {
        super.putRecycledView(scrap);
    }
}
