/*
 * Centered dialog built with a duration. It loads the local user's avatar as a circle, shows the
 * duration as minutes and seconds, and closes when either the confirm or the close control is
 * tapped.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.BaseShowDialog;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ImageUrls;

public class ConnectMicEndInfoDialog extends BaseShowDialog implements View.OnClickListener {
    long duration;

    public ConnectMicEndInfoDialog(@NonNull Context context, long duration) {
        super(context);
        this.duration = duration;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Splits duration into whole 60s and a remainder: 125 gives 2 and 5, shown as "02:05". Minutes
     * are not capped, so 3725 gives "62:05". The comma flag adds the default locale's grouping
     * once minutes reach four digits.
     */
    private String formatDuration() {
        int minute = (int) (duration / 60);
        int second = (int) (duration % 60);
        return String.format("%1$,02d:%2$,02d", minute, second);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_connect_mic_end_info;
    }

    @Override
    protected void initView() {
        ImageView iv_user_head = findViewById(R.id.iv_user_head);
        // The URL is built from the local user's id and avatar value.
        String userIcon = ImageUrls.getImageUrl200(AppKernelManager.localUser.getAiUserId(), AppKernelManager.localUser.getAvator());
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        // A circle-cropped default head image serves as both placeholder and thumbnail until the
        // URL loads.
        Glide.with(iv_user_head).load(userIcon)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_user_headimg_default))
                .thumbnail(Glide.with(iv_user_head.getContext()).load(R.drawable.ic_user_headimg_default).apply(RequestOptions.circleCropTransform()))
                .into(iv_user_head);

        TextView timeView = findViewById(R.id.tv_time_mic);
        timeView.setText(formatDuration());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm || v.getId() == R.id.iv_close) {
            dismiss();
        }
    }
}
