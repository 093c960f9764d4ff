/*
 * Recycler adapter over a raw list with a caller-chosen row layout; convert binds nothing, so each
 * row keeps its inflated content.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;

import cn.valratia.zyhadapter.recyclerview.CommonAdapter;
import cn.valratia.zyhadapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MyRecyclerViewAdapter extends CommonAdapter<String> {
    private Context context;
    public MyRecyclerViewAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);

        this.context = context;

    }

    @Override
    protected void convert(final ViewHolder holder, final String o, int position) {
    }


}
