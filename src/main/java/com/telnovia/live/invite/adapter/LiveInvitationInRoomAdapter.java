/*
 * Binds users who are currently in the room into the same selectable row layout that the
 * invitation list uses: a check state from the caller's selected ids, an avatar, a nickname, an
 * age badge, an attribute summary and a verification tag. Shared resources are created on the
 * first bind and reused. setSelectedIds only replaces the list reference, so the caller has to
 * refresh the adapter itself.
 */
package com.telnovia.live.invite.adapter;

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

import java.util.ArrayList;
import java.util.List;

public class LiveInvitationInRoomAdapter extends BaseQuickAdapter<UserLiveInRoom, BaseViewHolder> {
    private RequestOptions avatarOptions;
    private List<Long> selectedIds = new ArrayList<>();
    /**
     * Salary n maps to label n-1; 0 hides the income segment.
     */
    private String[] incomeLabels;
    public LiveInvitationInRoomAdapter() {
        super(R.layout.live_item_invitation_in_room);
    }

    public void setSelectedIds(List<Long> selectedIds){
        this.selectedIds = selectedIds;
    }
    private int iconSize;
    @Override
    protected void convert(BaseViewHolder helper, UserLiveInRoom item) {
        if(incomeLabels==null){
            incomeLabels = mContext.getResources().getStringArray(R.array.live_income);
        }
        if(avatarOptions==null){
            avatarOptions = RequestOptions.placeholderOf(R.drawable.ic_user_headimg_default).circleCrop();
        }
        ImageView ivSelect = helper.getView(R.id.iv_select);
        // Re-evaluated on every bind so a recycled row reflects the current selection.
        ivSelect.setSelected(selectedIds.contains(item.getUserId()));
        Glide.with(mContext).load(ImageCacheUtil.buildOssUrl(item.getUserId(), item.getPhotoNum()))
                .apply(avatarOptions)
                .thumbnail(Glide.with(mContext)
                        .load(R.drawable.ic_user_headimg_default).apply(avatarOptions))
                .into((ImageView) helper.getView(R.id.iv_avatar));

        helper.setText(R.id.tv_nickname,item.getUserNickName());

        // Here sex 1 means male and every other value, 0 included, falls back to female, the
        // reverse default of the other invitation adapters.
        Drawable drawable = mContext.getResources().getDrawable(item.getSex()==1?R.drawable.live_ic_male:R.drawable.live_ic_female);
        if(iconSize==0){
            iconSize = ViewUtils2.dpToPx(mContext, 8);
        }
        // Bounds are required because setCompoundDrawables uses them; without them the icon would
        // be drawn at zero size.
        drawable.setBounds(0,0,iconSize,iconSize);
        TextView tv = (TextView) helper.getView(R.id.tv_age);
        tv.setCompoundDrawables(drawable,null,null,null);
        tv.setBackgroundResource(item.getSex()==1?R.drawable.live_room_matchmaker_male_shape:R.drawable.live_room_matchmaker_female_shape);
        tv.setText(""+item.getAge());

        // Missing values add nothing; for age 30, height 175, an empty position and salary 0, the
        // result is the age and height segments, and the last separator is trimmed below.
        String age = item.getAge()==0?"":item.getAge()+"岁 | ";
        String height = item.getHeigh()==0?"":item.getHeigh()+"cm | ";
        // A position containing the literal checked here is dropped like an empty one.
        String city = TextUtils.isEmpty(item.getPosition())||item.getPosition().contains("火星")?"":item.getPosition()+" | ";
        String income = item.getSalary()==0?"":incomeLabels[item.getSalary()-1];
        String attr = age+height+city+income;
        // drop the trailing separator
        if(attr.endsWith(" | ")){
            attr = attr.substring(0, attr.length()-3);
        }
        helper.setText(R.id.tv_user_attr,attr);

        helper.setText(R.id.tv_audience_state
                ,item.getIsRealName()==1?R.string.live_authenticated:R.string.live_uncertified);
        helper.setBackgroundRes(R.id.tv_audience_state,item.getIsRealName()==1?R.drawable.live_authenticated_shape:R.drawable.live_uncertified_shape);
    }



}
