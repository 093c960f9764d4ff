/*
 * Supplies ten digit images, 0 through 9, to an adapter-backed view: position n maps to the image
 * for digit n, and getItem returns that drawable resource id. getView inflates a fresh item layout
 * on each call and sets the image on its iv child.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.brirovio.sina.libcommon.R;

class NumberImageAdapter extends BaseAdapter {
    private int[] numberImages = new int[]{
            R.mipmap.number_0,
            R.mipmap.number_1,
            R.mipmap.number_2,
            R.mipmap.number_3,
            R.mipmap.number_4,
            R.mipmap.number_5,
            R.mipmap.number_6,
            R.mipmap.number_7,
            R.mipmap.number_8,
            R.mipmap.number_9
    };
    private Context context;

    public NumberImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return numberImages.length;
    }

    @Override
    public Object getItem(int position) {
        return numberImages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new view; with a null parent, the
        // item layout's root layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.liwu_item_image, null);
        ImageView numberImage = view.findViewById(R.id.iv);
        numberImage.setImageResource(numberImages[position]);
        return view;
    }
}
