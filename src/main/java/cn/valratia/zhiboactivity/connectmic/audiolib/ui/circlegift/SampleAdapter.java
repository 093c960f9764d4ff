/*
 * Feeds a RecyclerView that looks endless: it reports Integer.MAX_VALUE items and maps each
 * position onto the gift list with a modulo, so the same gifts repeat. Each cell is one sixth of
 * the screen width. Its GIF URL is cached in the icon's tag so a Fresco controller is rebuilt only
 * when the URL changes, and the animation plays only for a checked gift. Icon clicks report the
 * gift's index in the real list, not the adapter position.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class SampleAdapter extends RecyclerView.Adapter<SampleAdapter.GiftViewHolder> {
    public static final int VISIBLE_COUNT = 6;
    private final LayoutInflater inflater;
    private Context context;
    private List<ZhiboGift> gifts;
    private OnGiftClickListener clickListener;

    public SampleAdapter(Context context, ArrayList<ZhiboGift> gifts) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.gifts = gifts;
        // A null list is replaced by an empty one, so the gifts field is not null after
        // construction.
        if ( this.gifts == null)
        {
            this.gifts =new ArrayList<>();
        }
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, final int position) {
        if ( gifts == null || gifts.size() == 0)
        {
            // With no gifts the holder is left as it was, because the modulo below would divide by
            // zero.
            return;
        }
        // With 10 gifts, adapter position 23 maps to gift index 3, so a click handler gets 3.
        final int index = position%gifts.size();

        final ZhiboGift info = gifts.get(index);
        String gidfCount = info.getGift_name();
        holder.nameView.setText(gidfCount);
        holder.priceView.setText(info.getGift_price() + context.getString(R.string.roomgift_txt_value));

        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onGiftClick(view, index, info);
                }
            }
        });


        Object tag = holder.iconView.getTag();
        // String.valueOf turns a missing tag into "null", so a fresh holder always gets a
        // controller. A recycled holder showing the same URL keeps its controller and the image it
        // already loaded.
        if (!info.getWholeGifUrl().equals(String.valueOf(tag))) {
            holder.iconView.setTag(info.getWholeGifUrl());
            DraweeController ctrl = Fresco.newDraweeControllerBuilder()
                    .setUri(info.getWholeGifUrl())
                    .setAutoPlayAnimations(false)
                    .build();
            holder.iconView.setController(ctrl);
        }

        // The animatable can be null, for example while the image is still loading. In that case
        // this bind sets no play state.
        Animatable an = holder.iconView.getController().getAnimatable();
        if (an != null) {
            if (info.isChecked()) {
                //开始播放
                an.start();
            } else {
                //停止播放
                an.stop();
            }
        }
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.item_gift_circle, parent, false);
        //mRecyclerView中有6列
        int widthScreen = parent.getContext().getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // On a 1080 px wide screen each cell is 1080 / 6 = 180 px wide, whatever size the
        // RecyclerView has.
        layoutParams.width = widthScreen / VISIBLE_COUNT;
        root.setLayoutParams(layoutParams);
        return new GiftViewHolder(root);
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout root;

        TextView nameView;
        TextView priceView;
        SimpleDraweeView iconView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView;
            nameView = (TextView) root.findViewById(R.id.tv_content);
            priceView = (TextView) root.findViewById(R.id.tv_price);
            iconView = (SimpleDraweeView) root.findViewById(R.id.sdv_gift_icon);
        }
    }

    public interface OnGiftClickListener {

        void onGiftClick(View view, int position, ZhiboGift item);
    }

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Reports the largest int so scrolling in practice never reaches an end. onBindViewHolder
        // maps every position back into the real list.
        return Integer.MAX_VALUE;
    }
}
