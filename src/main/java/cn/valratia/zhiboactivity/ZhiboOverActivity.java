/*
 * End-of-live screen for a viewer: onCreate sets up the window, inflates the layout and binds the
 * views, then init loads the current anchor's profile through UserSet. On success setOverUserInfo
 * fills the avatar through Glide, the background through Fresco from the same thumbnail URL, and
 * the title with the anchor's nickname. Back finishes the screen and share only shows a toast. A
 * load error is ignored, so the views keep their layout defaults.
 */
package cn.valratia.zhiboactivity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valratia.zhiboutil.transform.BorderTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.FrescoHelper;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.telnovia.live.entity.UserInfo;

public class ZhiboOverActivity extends FragmentActivityEx implements View.OnClickListener {
    private ImageView photoView;
    private SimpleDraweeView bgView;
    private TextView titleView;
    private long userId;

    /**
     * Same object as this, kept as the Context for Glide, toasts and the profile request.
     */
    private ZhiboOverActivity activity;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_share) {

            ViewUtils2.showToast(activity, "分享");

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setupWindow(this);
        activity = this;
        setContentView(R.layout.activity_live_stop_user);
        // Views must be bound before init, since the profile callback writes into them.
        installViewFactory();
        init();
    }

    private void installViewFactory() {
        photoView = findViewById(R.id.iv_photo);
        bgView = findViewById(R.id.iv_bg);
        titleView = findViewById(R.id.tv_title);

        findViewById(R.id.tv_back).setOnClickListener(ZhiboOverActivity.this);
        findViewById(R.id.tv_share).setOnClickListener(ZhiboOverActivity.this);

    }

    public void init() {

        // The launching intent must carry extras; getExtras returns null otherwise and the next
        // line throws.
        Bundle bundle = getIntent().getExtras();

        bundle.getString("a");
        bundle.getString("bitmapuri");
        bundle.getString("s");

        // The profile is looked up by LogicCenter's current anchor id, not by anything read from
        // the extras.
        UserSet.instatnce().loadUserInfo(activity, LogicCenter.getInstance().getAnchorId(), new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo userInfo) {

                setOverUserInfo(userInfo);

            }

            @Override
            public void onStateError(String s) {

            }
        });

    }

    /**
     * 根据用户资料设置头像、背景和标题
     */
    public void setOverUserInfo( final UserInfo userInfo) {

        // user_id and fileseed must hold decimal numbers; Long.valueOf and Integer.valueOf throw
        // NumberFormatException otherwise.
        userId = Long.valueOf(userInfo.getBase().getUser_id());

        final int head = Integer.valueOf(userInfo.getBase().getFileseed());
        String headUrl = ImageCacheUtil.getThumbUrl(userId ,head );

        // 头像
        RequestOptions requestOptionsloading = RequestOptions.placeholderOf(R.drawable.ic_user_headimg_default);
        // Avatar target size is 95 dp converted to pixels, used as the override width and height
        // below.
        int dimenPixelSize = ViewUtils2.dip2px(activity, 95.0F);
        RequestOptions requestOptions = RequestOptions.errorOf(R.drawable.ic_user_headimg_default)
                .override(dimenPixelSize, dimenPixelSize)
                .skipMemoryCache(false)
                .transforms(new CenterCrop(), new BorderTransform(activity, 0, Color.WHITE));
        // While the remote avatar loads, the bundled default avatar is shown circle-cropped as a
        // thumbnail; the full image is center-cropped and then passed through BorderTransform.
        RequestBuilder<Drawable> thumbnail = Glide.with(activity).load(headUrl).apply(requestOptions).thumbnail(Glide.with(activity).load(R.drawable.ic_user_headimg_default).apply(RequestOptions.circleCropTransform()));
        thumbnail.into(photoView);

        // 背景
        FrescoHelper.loadResizedImageWithScaleType(activity, bgView, headUrl, 6, 10, ScalingUtils.ScaleType.CENTER_CROP, R.drawable.live_room_bg);

        "2".equals(userInfo.getBase().getGender());

        titleView.setText(userInfo.getBase().getNick_nm() + "的直播间");

    }

}
