// Stand-in for hongyang's base-rvadapter ViewHolder (com.zhy.adapter.recyclerview.base, not served): the row holder CommonAdapter binds.
package cn.valratia.zyhadapter.recyclerview.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }
}
