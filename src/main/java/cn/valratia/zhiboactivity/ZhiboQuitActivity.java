/*
 * End-of-live summary for the anchor: onCreate inflates the layout, styles the status and
 * navigation bars, binds the stat views and the back and share buttons, then init fills them from
 * intent extras. The duration extra t, in seconds, is shown as HH:MM:SS, charm goes through
 * MoneyFormat, and the rank is turned into an English ordinal outside Chinese locales. The avatar,
 * background and title are filled from the local user only when the extra self is true. Share
 * creates one LiveShareDialog on first use and reuses it, and onResume closes it if it is still
 * showing.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import cn.valratia.zhiboutil.MoneyFormat;
import cn.valratia.zhiboutil.transform.BorderTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.FrescoHelper;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.telnovia.live.dialog.LiveShareDialog;

import java.util.Locale;

public class ZhiboQuitActivity extends FragmentActivityEx implements View.OnClickListener {
    /**
     * Same object as this, used as the Context for Glide and pixel conversion.
     */
    private Activity currentActivity;
    private TextView timeView;
    private TextView fansNumView;
    private TextView charmView;
    private TextView enterRoomNumView;
    private ImageView photoView;
    private SimpleDraweeView anchorBgView;
    private TextView titleView;
    private LiveShareDialog shareDialog;
    private Button backButton;
    private Button shareButton;
    private TextView forbidNumView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;

        setContentView(R.layout.activity_live_stop_anchor);

        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.transparent).navigationBarColor(R.color.white).init();

        enterRoomNumView = (TextView) findViewById(R.id.tv_num_enterroom);
        fansNumView = (TextView) findViewById(R.id.tv_fans_num_over);
        charmView = (TextView) findViewById(R.id.tv_num_meili);
        backButton = (Button) findViewById(R.id.btn_fanhui);
        shareButton = (Button) findViewById(R.id.btn_endshare);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        timeView = findViewById(R.id.tv_time);

        photoView = findViewById(R.id.iv_photo);
        anchorBgView = findViewById(R.id.iv_anchor_bg);

        // Passing false makes both buttons visible; true hides them and also runs a network check.
        setButtonsHidden(false);

        init();

    }

    /**
     * 隐藏或显示返回和分享按钮.
     *
     * @param hidden
     */
    private void setButtonsHidden(boolean hidden) {
        if (hidden) {
            shareButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            NetworkUtils.checkNetwork(this);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }

    }

    public void init() {

        // Extras are required; getExtras returns null when the intent has none, and the next line
        // would throw.
        Bundle bundle = getIntent().getExtras();

        String charm = bundle.getString("m");
        String enterCount = bundle.getString("a");
        String fans = bundle.getString("f");
        // A missing t reads as 0 and shows as 00:00:00.
        int time = bundle.getInt("t");
        String rank = bundle.getString("s");
        String love = bundle.getString("l");
        boolean self = bundle.getBoolean("self");


        // Worked example: t = 3725 gives hour 1, minute 62 − 60 = 2 and seconds 5, so the text
        // becomes 01:02:05; hours of 100 or more print all their digits.
        int hour = time / 3600;
        int minute = time / 60 - hour * 60;
        String tt = "";
        if (hour < 10) {
            tt = tt + "0" + hour + ":";
        } else {
            tt = tt + hour + ":";
        }
        if (minute < 10) {
            tt = tt + "0" + minute + ":";
        } else {
            tt = tt + minute + ":";

        }

        int customTime = time % 60;

        if (customTime < 10) {
            tt = tt + "0" + customTime;

        } else {
            tt = tt + customTime;
        }


        // The HH:MM:SS string is inserted into the user_count5 format resource.
        timeView.setText(getString(R.string.user_count5, tt));

        // 人数
        enterRoomNumView.setText(enterCount);
        // 魅力值
        charm = MoneyFormat.format(charm);
        charmView.setText(charm);
        // 粉丝数量
        fansNumView.setText(fans);
        // Ordinal words are only produced outside Chinese; 1, 2 and 3 become first, second and
        // third in every such language, while other ranks gain th only in English, so 4 becomes
        // 4th, and they stay bare numbers elsewhere.
        if (!MultiLanguageUtil.getInstance().isChinese()) {
            if (!TextUtils.isEmpty(rank)) {
                if (rank.equals("1")) {
                    rank = "first";
                } else if (rank.equals("2")) {
                    rank = "second";
                }else if (rank.equals("3")) {
                    rank = "third";
                } else {
                    Locale locale = MultiLanguageUtil.getInstance().getAppLocale();
                    String language = locale.getLanguage();
                    if (!TextUtils.isEmpty(language)) {
                        if (language.equals("en")) {
                            rank += "th";
                        }
                    }
                }

            }
        }
        // Bound here rather than in onCreate; it shows the l extra.
        forbidNumView = findViewById(R.id.tv_num_forbid);
        forbidNumView.setText(love);
        // When self is false the avatar, background and title keep their layout defaults, and
        // titleView stays unbound.
        if (self) {
            int head = AppKernelManager.localUser.getAvator();
            // The avatar URL is built from the local user's id and avatar seed, the same inputs
            // the share dialog gets.
            String headUrl = ImageCacheUtil.getThumbUrl(AppKernelManager.localUser.getAiUserId(),head);
            // 头像
            RequestOptions requestOptionsloading = RequestOptions.placeholderOf(R.drawable.ic_user_headimg_default);
            int dimenPixelSize = ViewUtils2.dip2px(currentActivity, 95.0F);
            RequestOptions requestOptions = RequestOptions.errorOf(R.drawable.ic_user_headimg_default)
                    .override(dimenPixelSize, dimenPixelSize)
                    .skipMemoryCache(false)
                    .transforms(new CenterCrop(), new BorderTransform(currentActivity, 0, Color.WHITE));
            RequestBuilder<Drawable> thumbnail = Glide.with(currentActivity).load(headUrl).apply(requestOptions).thumbnail(Glide.with(currentActivity).load(R.drawable.ic_user_headimg_default).apply(RequestOptions.circleCropTransform()));
            thumbnail.into(photoView);
            // The background reuses the avatar thumbnail URL, center-cropped.
            FrescoHelper.loadResizedImageWithScaleType(this, anchorBgView, headUrl, 6, 10, ScalingUtils.ScaleType.CENTER_CROP, R.drawable.live_room_bg);

            // The rank, possibly rewritten to an ordinal above, is formatted into the zhibo_end
            // string.
            String title_anchor = String.format(getResources().getString(R.string.zhibo_end), rank);
            titleView = findViewById(R.id.tv_title);
            titleView.setText(title_anchor);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_fanhui) {

            finish();

        } else if (id == R.id.btn_endshare) {

            // Created once on the first click; the share info is read from the local user at that
            // moment and is not refreshed on later clicks.
            if (shareDialog == null) {
                shareDialog = new LiveShareDialog(this);

                shareDialog.setShareInfo(AppKernelManager.localUser.getAiUserId(), AppKernelManager.localUser.getApszNickName(), AppKernelManager.localUser.getAvator());

            }

            shareDialog.show();

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Whenever the screen resumes, an open share dialog is closed; the next share click shows
        // the same instance again.
        if (null != shareDialog) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        }
    }
}
