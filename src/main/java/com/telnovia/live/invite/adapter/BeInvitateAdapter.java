/*
 * Binds each invitation entry into a row with a circular avatar, a nickname and an age badge
 * styled by sex, and highlights one row by its adapter position. setSelectedPosition stores the
 * highlighted index and rebinds every row, and convert compares each row's position against it.
 */
package com.telnovia.live.invite.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.telnovia.live.entity.Inviter;

import java.util.List;

public class BeInvitateAdapter extends BaseQuickAdapter<Inviter, BaseViewHolder> {

    public BeInvitateAdapter(@Nullable List<Inviter> data) {
        super(R.layout.live_item_invite, data);
    }

    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until a caller
     * picks another.
     */
    private int selectedPosition = 0;
    /**
     * Icon edge in pixels, converted from 8dp on the first bind and reused after that; 0 means it
     * has not been computed yet.
     */
    private int iconSize;
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Inviter item) {
        // Non-selected rows are set back to white because recycled views keep whatever background
        // they had before.
        helper.itemView.setBackgroundColor(mContext.getResources().getColor(helper.getAdapterPosition()==selectedPosition?R.color.live_invite_select:R.color.white));
        Glide.with(mContext).load(ImageCacheUtil.buildOssUrl(item.getUserId(), item.getPhotoId()))
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_user_headimg_default))
                .thumbnail(Glide.with(mContext)
                        .load(R.drawable.ic_user_headimg_default).apply(RequestOptions.circleCropTransform()))
                .into((ImageView) helper.getView(R.id.iv_avatar));

        helper.setText(R.id.tv_nickname,item.getName());

        // A sex value of 2 selects the female style; any other value, including 0, gets the male
        // style.
        helper.setBackgroundRes(R.id.tv_age, item.getSex()==2?R.drawable.live_room_matchmaker_female_shape:R.drawable.live_room_matchmaker_male_shape);
        helper.setText(R.id.tv_age, ""+item.getAge());
        Drawable drawable = mContext.getResources().getDrawable(item.getSex()==2?R.drawable.live_ic_female:R.drawable.live_ic_male);
        if(iconSize==0){
            iconSize = ViewUtils2.dpToPx(mContext, 8);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
        // would have zero size.
        drawable.setBounds(0,0,iconSize,iconSize);
        TextView tv = (TextView) helper.getView(R.id.tv_age);
        tv.setCompoundDrawables(drawable,null,null,null);
    }
}
