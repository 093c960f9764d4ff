/*
 * Binds one gift into a grid cell: its name, its price with a value label, an image, a count
 * badge, a sign icon and a selected or default background. A checked gift loads its GIF URL and,
 * when its animation flag is set, plays a shared scale-in and fade animation on its cell. An
 * unchecked gift loads its PNG URL. The badge's corner depends on the adapter position modulo 4,
 * and the name is hidden according to NetworkUtils.shouldShowName.
 */
package com.brirovio.sina.libcommon.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

import java.util.List;

public class GiftGridAdapter extends BaseQuickAdapter<ZhiboGift, BaseViewHolder> {

    private final AnimationSet checkedAnimation;
    private final String valueLabel;

    public GiftGridAdapter(Context context, @Nullable List<ZhiboGift> data) {
        super(R.layout.item_gift_rv, data);
        valueLabel = context.getString(R.string.roomgift_txt_value);
        // false lets each child animation keep its own interpolator. The set is built once and
        // shared by every cell, so starting it on one cell restarts the same instance.
        checkedAnimation = new AnimationSet(false);
        Animation userLevelIconAni = AnimationUtils.loadAnimation(context,
                R.anim.zhibo_userlevel_enter2);
        AlphaAnimation alpha = new AlphaAnimation(0, 1.0f);
        checkedAnimation.addAnimation(userLevelIconAni);
        checkedAnimation.addAnimation(alpha);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhiboGift item) {
        final TextView tvGiftCount = (TextView) helper.getView(R.id.tv_gift_count);
        final Placeholder ph = (Placeholder) helper.getView(R.id.top_right_corner);
        final ConstraintLayout cly = (ConstraintLayout) helper.getView(R.id.cly_gift);
        cly.bringToFront();
        // New params replace the views' old ones entirely, so a recycled cell keeps no constraint
        // from the other branch.
        ConstraintLayout.LayoutParams phParams = new ConstraintLayout.LayoutParams(0, 0);
        ConstraintLayout.LayoutParams tvParams =
                new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ViewUtils2.dpToPx(helper.itemView.getContext(), 16.0F));

        // Positions 3, 7, 11 and so on anchor the placeholder just outside the cell's top-left
        // corner and align the badge by its left edge. All other positions use the top-right
        // corner with the badge aligned right. Both branches keep an 8dp gap from the cell.
        if (helper.getAdapterPosition() % 4 == 3) {
            phParams.bottomToTop = cly.getId();
            phParams.rightToLeft = cly.getId();
            phParams.rightMargin = ViewUtils2.dpToPx(helper.itemView.getContext(), 8.0F);
            phParams.bottomMargin = ViewUtils2.dpToPx(helper.itemView.getContext(), 8.0F);
            tvParams.leftToLeft = ph.getId();
            tvParams.topToTop = ph.getId();
        } else {
            phParams.bottomToTop = cly.getId();
            phParams.leftToRight = cly.getId();
            phParams.leftMargin = ViewUtils2.dpToPx(helper.itemView.getContext(), 8.0F);
            phParams.bottomMargin = ViewUtils2.dpToPx(helper.itemView.getContext(), 8.0F);
            tvParams.rightToRight = ph.getId();
            tvParams.topToTop = ph.getId();
        }
        ph.setLayoutParams(phParams);
        tvGiftCount.setLayoutParams(tvParams);
        helper.setText(R.id.tv_gift_name, item.getGift_name());
        helper.setText(R.id.tv_gift_value, item.getGift_price() + " " + valueLabel);
        ImageView iv_gift = helper.getView(R.id.iv_gift);
        iv_gift.bringToFront();
        helper.getView(R.id.tv_gift_count).bringToFront();
        // A checked gift loads its GIF as a Drawable so it can animate; an unchecked one loads its
        // PNG as a static bitmap.
        RequestBuilder<?> requestBuilder = item.isChecked() ?
                Glide.with(mContext).asDrawable().load(item.getWholeGifUrl()) :
                Glide.with(mContext).asBitmap().load(item.getWholePngUrl());
        requestBuilder.apply(RequestOptions.centerCropTransform()
                .placeholder(R.drawable.gift_placeholder))
                .into(iv_gift);
        helper.addOnClickListener(R.id.cly_gift);
        cly.setBackgroundResource(item.isChecked() ?
                R.mipmap.icon_gift_selected_bg :
                R.drawable.zhibo_shape_gift_default);
        // The badge shows only for a non-null count whose value is non-zero. A count of 3 reads
        // "X3", and a null count gives "X0" while the badge stays hidden.
        helper.setVisible(R.id.tv_gift_count,
                item.getGiftCountEnum() != null && item.getGiftCountEnum().getGiftCount() != 0);
        helper.setText(R.id.tv_gift_count,
                "X" + (item.getGiftCountEnum() == null ?
                        "0" :
                        String.valueOf(item.getGiftCountEnum().getGiftCount())));

        final ImageView giftSign = helper.getView(R.id.iv_gift_sign);
        // The sign shows only on unchecked gifts that have a sign picture. INVISIBLE, unlike GONE,
        // keeps the sign's space in the layout.
        if (!item.isChecked() && item.getG_sign_pic() != null) {
            giftSign.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(item.getGiftSignUrl())
                    .apply(RequestOptions.centerInsideTransform())
                    .into(giftSign);
        } else {
            giftSign.setVisibility(View.INVISIBLE);
        }

        if (item.isShowAnim()) {
            playCheckedAnimation(item, iv_gift, cly);
        }

        helper.setGone(R.id.tv_gift_name, !NetworkUtils.shouldShowName(mContext));
    }

    private void playCheckedAnimation(ZhiboGift item, ImageView iv_gift, ConstraintLayout cly) {
        // An unchecked item clears any animation left on the recycled cell, so a deselected cell
        // stops animating.
        if (item.isChecked()) {
            cly.setAnimation(checkedAnimation);
            checkedAnimation.start();
        } else {
            cly.clearAnimation();
        }
    }

}
