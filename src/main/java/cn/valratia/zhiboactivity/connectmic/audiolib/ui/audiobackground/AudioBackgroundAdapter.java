package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;

import java.util.List;

import cn.valratia.zhiboactivity.connectmic.audiolib.beans.AudioBackgroundBeans;

/**
 * The background tiles: a thumbnail with a check mark when selected and a mark on videos; the
 * photo_type 0 tile is the add entry. A tap on a tile goes to the item-child listener; on the
 * user's own list (not the system one) a long press does too.
 */
public class AudioBackgroundAdapter extends BaseQuickAdapter<AudioBackgroundBeans.AudioBackgroundBean, BaseViewHolder> {

    private final boolean system;

    public AudioBackgroundAdapter(List<AudioBackgroundBeans.AudioBackgroundBean> data, boolean system) {
        super(R.layout.item_audio_background, data);
        this.system = system;
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioBackgroundBeans.AudioBackgroundBean item) {
        boolean add = item.getPhoto_type() == 0;
        helper.setGone(R.id.tv_add_background, add);
        helper.setGone(R.id.sdv_background_thumb, !add);
        helper.setGone(R.id.tv_video_mark, item.getPhoto_type() == 2);
        helper.setGone(R.id.iv_background_selected, item.isSelected());
        if (!add && item.getThunderUrl() != null) {
            ((SimpleDraweeView) helper.getView(R.id.sdv_background_thumb)).setImageURI(Uri.parse(item.getThunderUrl()));
        }
        helper.addOnClickListener(R.id.fl_audio_background);
        if (!system) {
            helper.addOnLongClickListener(R.id.fl_audio_background);
        }
    }
}
