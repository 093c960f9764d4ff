/*
 * Binds one row per user in the room: a circular avatar, the nickname, an age badge whose color
 * and icon follow sex, a real-name status label, a line joining age, height and position with " |
 * ", and the visibility of the VIP icon. The request options and the icon size are made on the
 * first bind and reused for every later row.
 */
package com.telnovia.live.room.userlist;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

public class UserLiveAdapter extends BaseQuickAdapter<UserLiveInRoom, BaseViewHolder> {

    /**
     * Built on the first bind; a null value means it has not been made yet.
     */
    private RequestOptions avatarOptions;
    /**
     * Size of the sex icon in pixels; zero means it has not been worked out yet.
     */
    private int iconSizePx;

    public UserLiveAdapter() {
        super(R.layout.live_item_user_in_room);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserLiveInRoom item) {

        if (avatarOptions == null) {
            avatarOptions = RequestOptions.placeholderOf(R.drawable.audio_bg).circleCrop();
        }
        // The avatar URL comes from the user id and photo number; audio_bg is the placeholder, and
        // the circle-cropped default head image is the thumbnail.
        Glide.with(mContext)
                .load(ImageCacheUtil.getAvatarUrl(item.getUserId(), item.getPhotoNum()))
                .apply(avatarOptions)
                .thumbnail(
                        Glide.with(mContext)
                                .load(R.drawable.ic_user_headimg_default)
                                .apply(RequestOptions.circleCropTransform())
                )
                .into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_nickname, item.getUserNickName());

        // Sex 1 selects the male icon; any other value gets the female icon.
        Drawable icon = mContext.getResources().getDrawable(
                item.getSex() == 1 ? R.drawable.live_ic_male : R.drawable.live_ic_female
        );

        // The badge background follows the same rule as the icon: 1 gets the male shape, any other
        // value the female shape.
        helper.setBackgroundRes(R.id.tv_age, item.getSex() == 1 ? R.drawable.live_room_matchmaker_male_shape : R.drawable.live_room_matchmaker_female_shape);
        // isRealName 1 picks the authenticated text and shape; any other value picks the
        // uncertified ones.
        helper.setText(R.id.tv_audience_state, item.getIsRealName() == 1 ? R.string.live_authenticated : R.string.live_uncertified);
        helper.setBackgroundRes(R.id.tv_audience_state, item.getIsRealName() == 1 ? R.drawable.live_authenticated_shape : R.drawable.live_uncertified_shape);


        if (iconSizePx == 0) {
            iconSizePx = ViewUtils2.dpToPx(mContext, 8.0F);
        }
        // setCompoundDrawables draws by the drawable's bounds, so the icon is set to an 8 dp
        // square first.
        icon.setBounds(0, 0, iconSizePx, iconSizePx);
        TextView tv_age = helper.getView(R.id.tv_age);
        tv_age.setCompoundDrawables(icon, null, null, null);

        tv_age.setText(item.getAge() + "");

        // Parts that are zero or empty are left out and the rest are joined with " | "; for
        // example, age 25, height 170 and no position give "25岁 | 170cm", while age 0, height 175
        // and position P give "175cm | P".
        String userAttr = "";
        if (item.getAge() != 0) {
            userAttr = item.getAge() + "岁";
        }
        if (item.getHeigh() != 0) {
            if (!TextUtils.isEmpty(userAttr)) {
                userAttr += " | ";
            }
            userAttr += item.getHeigh() + "cm";
        }
        String mPosition = item.getPosition();
        // A position equal to the huoxing string, ignoring case, is left out of the line.
        if (!TextUtils.isEmpty(mPosition) && mPosition.compareToIgnoreCase(mContext.getString(R.string.huoxing)) != 0) {
            if (!TextUtils.isEmpty(userAttr)) {
                userAttr += " | ";
            }
            userAttr += item.getPosition();
        }
        helper.setText(R.id.tv_user_attr,userAttr);

        // The VIP icon is visible for VIP users and gone for all others.
        helper.setGone(R.id.iv_vip, item.isVip());
    }
}
