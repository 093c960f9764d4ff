package com.telnovia.live.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import common.net.app.codec.AvatarUrlUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import widget.AvatarFlowLayout;
import com.zalveren.library.commonlibrary.utils.DensityUtils;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.library.commonlibrary.utils.ScreenUtils;
import com.zalveren.library.model.AnchorInfo;
import com.telnovia.live.entity.MicInfo;
import com.telnovia.live.R;
import com.telnovia.live.animation.FrameAnimPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds each AnchorInfo to one of two layouts, picked by item type. Each bind restarts a looping
 * wave animation on the type icon and sets the row height. It fills in the audience count, the
 * matchmaker badge and the location. It then collects avatar URLs from mic users. For type 100
 * rows with no mic users, it uses opposite-sex history users instead. Type 100 shows one chosen
 * avatar large and the anchor's own avatar in the flow layout. Type 110 shows the anchor's avatar
 * as the background and up to three mic avatars.
 */
public class LiveHallAdapter extends BaseMultiItemQuickAdapter<AnchorInfo, BaseViewHolder> {

    /**
     * Built lazily on the first convert call and reused for every row after that.
     */
    private RequestOptions placeholderOptions;
        /**
         * The audio and video arrays each hold twelve frames, played in order by FrameAnimPlayer.
         */
        private int[] videoWaveRes = {R.drawable.video_wave_0, R.drawable.video_wave_1, R.drawable.video_wave_2,
                R.drawable.video_wave_3, R.drawable.video_wave_4, R.drawable.video_wave_5, R.drawable.video_wave_6,
                R.drawable.video_wave_7, R.drawable.video_wave_8, R.drawable.video_wave_9, R.drawable.video_wave_10,
                R.drawable.video_wave_11};
    private int[] audioWaveRes = {R.drawable.audio_wave_0, R.drawable.audio_wave_1, R.drawable.audio_wave_2,
            R.drawable.audio_wave_3, R.drawable.audio_wave_4, R.drawable.audio_wave_5, R.drawable.audio_wave_6,
            R.drawable.audio_wave_7, R.drawable.audio_wave_8, R.drawable.audio_wave_9, R.drawable.audio_wave_10,
            R.drawable.audio_wave_11};

    public LiveHallAdapter(List<AnchorInfo> data) {
        super(data);
        // Only item types 100 and 110 are registered, so the rest of convert branches on exactly
        // these two values.
        addItemType(100, R.layout.live_item_blind_date);
        addItemType(110, R.layout.live_item_make_friend);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnchorInfo item) {
        //主播的类型
        ImageView imageView = helper.getView(R.id.iv_type_identify);
        // A recycled view still carries its previous player in its tag. Releasing it first stops
        // two players from driving the same ImageView. Apart from that release, both branches
        // build the player the same way.
        FrameAnimPlayer animItem  = (FrameAnimPlayer)imageView.getTag();
        if(animItem != null){
            animItem.release();
            if(item.isAudioRoom()) {
                animItem = FrameAnimPlayer.create().bindView(imageView).setFrames(audioWaveRes,60,true).setRepeat(true).start();
            }else{
                animItem = FrameAnimPlayer.create().bindView(imageView).setFrames(videoWaveRes,60,true).setRepeat(true).start();
            }
            imageView.setTag(animItem);
        }else {
            if(item.isAudioRoom()) {
                animItem = FrameAnimPlayer.create().bindView(imageView).setFrames(audioWaveRes,60,true).setRepeat(true).start();
            }else{
                animItem = FrameAnimPlayer.create().bindView(imageView).setFrames(videoWaveRes,60,true).setRepeat(true).start();
            }
            imageView.setTag(animItem);
        }
        if (placeholderOptions == null) {
            placeholderOptions = RequestOptions.
                    placeholderOf(R.drawable.wuta_img_placeholder)
                    .skipMemoryCache(false)
                    .transforms(new CenterCrop(),
                            new RoundedCorners(DensityUtils.dp2px(mContext, 4.0F)));

        }


        // The row is half of the screen width minus 18dp, used as its height. For example, on a
        // 1080px screen at density 3, 18dp is 54px, so the height is (1080 - 54) / 2 = 513px.
        int width = ScreenUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 18.0F);
        int finallyWidth = width / 2;
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();

        // Layout params are null when the view has not been attached yet, so a fresh set is
        // created and then overwritten below.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finallyWidth);
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = finallyWidth;
        helper.itemView.setLayoutParams(layoutParams);


        helper.setText(R.id.tv_audience_num, item.getUsercount() + "");
        // A sex of 1 selects the male badge and text. Any other value, including 0, selects the
        // female ones.
        int sex = item.getSex();
        helper.setBackgroundRes(R.id.tv_matchmaker,
                (sex == 1 ? R.drawable.live_room_matchmaker_male_shape : R.drawable.live_room_matchmaker_female_shape));
        helper.setText(R.id.tv_matchmaker,
                (sex == 1 ? R.string.live_matchmaker_male : R.string.live_matchmaker_female));
        helper.setText(R.id.tv_location, item.getPosition());
        // getAnchorname() has already URL-decoded the name once.
        String anchorName = item.getAnchorname();


        // Every mic user that has user info contributes an avatar. The history list is read only
        // when the mic list is null or empty, and only for type 100 rows.
        List<MicInfo> list = item.getMicInfo();
        List<String> urls = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (MicInfo micInfo : list) {
                if (micInfo.getUserInfo() == null) {
                    continue;
                }
                urls.add(AvatarUrlUtils.buildAvatarUrl(micInfo.getUserInfo().getUid() + "", micInfo.getUserInfo().getPhoto() + ""));
            }


        } else if (helper.getItemViewType() == 100) {
            List<MicInfo> historyList = item.getHistroyInfo();
            if (historyList != null && historyList.size() > 0) {

                for (MicInfo micInfo : historyList) {

                    // When logged out, the loop stops before getLoginInfo is read, so urls stays
                    // empty and the fallback below applies.
                    if(!LoginManager.getInstance().isLoggedIn()) break;
                    if (micInfo.getUserInfo() == null) continue;
                    // Compares the history user's numeric sex, as a string, with the logged-in
                    // user's gender string. For example, sex 1 against gender "2" differs, so that
                    // avatar is added.
                    if (!String.valueOf(micInfo.getUserInfo().getSex()).equals(LoginManager.getInstance().getLoginInfo().getInfo().getBase().getGender())) {
                        urls.add(AvatarUrlUtils.buildAvatarUrl(micInfo.getUserInfo().getUid() + "", micInfo.getUserInfo().getPhoto() + ""));
                    }


                }
                // When no opposite-sex avatar was found, the first history entry is used, but only
                // if it has user info.
                if (urls.size() == 0) {
                    //未取到异性麦头像时使用第一个历史麦位用户
                    MicInfo.UserInfo userInfo = historyList.get(0).getUserInfo();
                    if (userInfo != null) {
                        urls.add(AvatarUrlUtils.buildAvatarUrl(userInfo.getUid() + "", userInfo.getPhoto() + ""));
                    }
                }
            }
        }

        //主播自己的头像
        String bgUrl = AvatarUrlUtils.buildAvatarUrl(item.getAnchorid() + "", item.getPhotonum() + "");

        AvatarFlowLayout flowLayout = helper.getView(R.id.flowlayout_avatar);
        // In BaseViewHolder, setGone shows the view when true and hides it when false. So the
        // matchmaker badge is shown here and hidden for type 110.
        if (helper.getItemViewType() == 100) {
            //相亲
            flowLayout.setVisibility(View.VISIBLE);

            //设置大头像
            helper.setVisible(R.id.tv_room_type, item.getRoomType() == 1);
            helper.setGone(R.id.tv_matchmaker, true);
            helper.setText(R.id.tv_room_des, anchorName);

            flowLayout.setImageViewSize(DensityUtils.dp2px(mContext, 32.0F));
            //大于一个头像，需要截取
            if (urls.size() > 1) {
                // Keeps only the first collected avatar. If none was collected, the anchor's own
                // avatar becomes the large image instead.
                urls = urls.subList(0, 1);
            }
            if (urls.size() == 0){
                urls.add(AvatarUrlUtils.buildAvatarUrl(item.getAnchorid() + "", item.getPhotonum() + ""));
            }
            List<String> bigAvatar = urls.subList(0, 1);
            //获取大头像url
            String bgAvatarUrl = bigAvatar.get(0);
            Glide.with(mContext).load(bgAvatarUrl).apply(placeholderOptions)
                    .into((ImageView) helper.getView(R.id.iv_avatar_bg));

            //设置后面打灰的头像
            urls.clear();
            // After the large image is loaded, the flow layout for type 100 holds exactly one URL:
            // the anchor's avatar.
            urls.add(bgUrl);
        } else {
            //交友

            helper.setGone(R.id.flowlayout_avatar, (item.getMicInfo() != null && item.getMicInfo().size() > 0));
            helper.setVisible(R.id.tv_room_type, !TextUtils.isEmpty(item.getTheme()));
            helper.setText(R.id.tv_room_type, item.getTheme());
            helper.setGone(R.id.tv_matchmaker, false);
            helper.setText(R.id.tv_room_des, anchorName);
            flowLayout.setImageViewSize(DensityUtils.dp2px(mContext, 26.0F));
            //大于3个头像，需要截取
            if (urls.size() > 3) {
                // Caps the flow layout at three avatars. For example, five mic users show only the
                // first three.
                urls = urls.subList(0, 3);
            }

            Glide.with(mContext).load(bgUrl).apply(placeholderOptions)
                    .into((ImageView) helper.getView(R.id.iv_avatar_bg));
        }
        flowLayout.setFlag(true);

        flowLayout.setUrls(urls);

    }

}
