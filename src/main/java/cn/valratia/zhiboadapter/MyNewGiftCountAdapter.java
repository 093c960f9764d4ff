/*
 * Recycler adapter over strings with a caller-chosen row layout; convert binds nothing, so each
 * row shows its layout as inflated.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;

import cn.valratia.zyhadapter.recyclerview.CommonAdapter;
import cn.valratia.zyhadapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MyNewGiftCountAdapter extends CommonAdapter<String> {
    private Context context;

    @Override
    protected void convert(ViewHolder holder, String o, int position) {

    }

    public MyNewGiftCountAdapter(Context context,  int layoutId, List<String> datas) {
        super(context, layoutId, datas);
        this.context = context;

    }




}
