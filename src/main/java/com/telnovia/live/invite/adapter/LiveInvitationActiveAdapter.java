/*
 * Binds user entries into selectable invitation rows, each with a check state, a circular avatar,
 * a nickname, an age badge styled by gender, a verification tag and a one-line attribute summary.
 * The labels, the image options and the icon size are created on the first bind and reused for
 * every later row. The selection is kept outside the adapter: setSelectedIds swaps in the caller's
 * list without refreshing, so the caller must notify the adapter after changing it.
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
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.telnovia.live.entity.BatchUserInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveInvitationActiveAdapter extends BaseQuickAdapter<BatchUserInfo, BaseViewHolder> {
    private RequestOptions avatarOptions;
    private List<Long> selectedIds = new ArrayList<>();
    /**
     * An income value n maps to entry n-1, so 1 picks the first label, and 0 means no income
     * segment is shown.
     */
    private String[] incomeLabels;
    public LiveInvitationActiveAdapter() {
        super(R.layout.live_item_invitation_in_room);
    }

    public void setSelectedIds(List<Long> selectedIds){
        this.selectedIds = selectedIds;
    }
    private int iconSize;
    @Override
    protected void convert(BaseViewHolder helper, BatchUserInfo item) {
        if(incomeLabels==null){
            incomeLabels = mContext.getResources().getStringArray(R.array.live_income);
        }
        if(avatarOptions==null){
            // The same options serve both the real load and the default-image thumbnail, so both
            // are circle-cropped.
            avatarOptions = RequestOptions.placeholderOf(R.drawable.ic_user_headimg_default).circleCrop();
        }
        ImageView ivSelect = helper.getView(R.id.iv_select);
        // This is recomputed on every bind, so a recycled row cannot keep a stale check state.
        ivSelect.setSelected(selectedIds.contains(item.getUser_id()));
        Glide.with(mContext).load(ImageCacheUtil.buildOssUrl(item.getUser_id(), item.getFileseed()))
                .apply(avatarOptions)
                .thumbnail(Glide.with(mContext)
                        .load(R.drawable.ic_user_headimg_default).apply(avatarOptions))
                .into((ImageView) helper.getView(R.id.iv_avatar));

        helper.setText(R.id.tv_nickname,item.getNick_nm());

        TextView tv = (TextView) helper.getView(R.id.tv_age);
        // A gender value of 2 selects the female icon and badge; every other value is treated as
        // male.
        Drawable drawable = mContext.getResources().getDrawable(item.getGender()==2?R.drawable.live_ic_female:R.drawable.live_ic_male);
        if(iconSize==0){
            iconSize = ViewUtils2.dpToPx(mContext, 8);
        }
        drawable.setBounds(0,0,iconSize,iconSize);
        tv.setCompoundDrawables(drawable,null,null,null);
        tv.setBackgroundResource(item.getGender()==2?R.drawable.live_room_matchmaker_female_shape:R.drawable.live_room_matchmaker_male_shape);
        tv.setText(""+item.getAge());

        helper.setText(R.id.tv_audience_state
                ,item.getIsReal()?R.string.live_authenticated:R.string.live_uncertified);
        helper.setBackgroundRes(R.id.tv_audience_state,item.getIsReal()?R.drawable.live_authenticated_shape:R.drawable.live_uncertified_shape);
        // Each present attribute carries its own trailing separator, and zero or empty values
        // contribute nothing; for age 28, height 0, no city and income 2, the summary is the age
        // segment followed by the second income label.
        String age = item.getAge()==0?"":item.getAge()+"岁 | ";
        String height = item.getHeight()==0?"":item.getHeight()+"cm | ";
        // A city containing the literal checked here is hidden, the same as an empty one.
        String city = TextUtils.isEmpty(item.getUser_city())||item.getUser_city().contains("火星")?"":item.getUser_city()+" | ";
        String income = item.getIncome()==0?"":incomeLabels[item.getIncome()-1];
        String attr = age+height+city+income;
        // drop the trailing separator
        if(attr.endsWith(" | ")){
            attr = attr.substring(0, attr.length()-3);
        }
        helper.setText(R.id.tv_user_attr,attr);
    }



}
