// Stand-in for GSYVideoPlayer's standard player: the player view with its controls (cover, title,
// back, start/pause, full screen), built in code. The start button plays, pauses and resumes; back
// and the full-screen button leave full screen on the full-screen copy.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    private FrameLayout thumbImageViewLayout;
    private View thumbImageView;
    private TextView titleTextView;
    private ImageView backButton;
    private ImageView fullscreenButton;
    private ImageView startButton;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        buildControls(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildControls(context);
    }

    private void buildControls(Context context) {
        setBackgroundColor(Color.BLACK);
        thumbImageViewLayout = new FrameLayout(context);
        addView(thumbImageViewLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setOnClickListener(v -> {
            if (isIfCurrentIsFullscreen()) clearFullscreenLayout();
        });
        top.addView(backButton);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine(true);
        top.addView(titleTextView);
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setOnClickListener(v -> clickStartIcon());
        addView(startButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullscreenButton.setOnClickListener(v -> {
            if (isIfCurrentIsFullscreen()) {
                clearFullscreenLayout();
            } else {
                startWindowFullscreen(getContext(), false, true);
            }
        });
        addView(fullscreenButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        onStateChanged(getCurrentState());
    }

    /** The start button: plays, pauses or resumes, reporting the click to the callback. */
    protected void clickStartIcon() {
        switch (getCurrentState()) {
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PREPAREING:
                onVideoPause();
                if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
                break;
            case CURRENT_STATE_PAUSE:
                onVideoResume();
                if (mVideoAllCallBack != null) mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
                break;
            default:
                if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
                startPlayLogic();
                break;
        }
    }

    @Override
    protected void onStateChanged(int state) {
        if (startButton == null) return; // still in the super constructor
        startButton.setImageResource(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PREPAREING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        boolean showCover = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_AUTO_COMPLETE
                || state == CURRENT_STATE_ERROR;
        thumbImageViewLayout.setVisibility(showCover ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onTitleChanged(String title) {
        if (titleTextView != null) titleTextView.setText(title);
    }

    /** Shows {@code view} as the cover while not playing. */
    public void setThumbImageView(View view) {
        thumbImageViewLayout.removeAllViews();
        thumbImageView = view;
        if (view != null) {
            thumbImageViewLayout.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getThumbImageView() { return thumbImageView; }

    public FrameLayout getThumbImageViewLayout() { return thumbImageViewLayout; }

    public TextView getTitleTextView() { return titleTextView; }

    public ImageView getBackButton() { return backButton; }

    public ImageView getFullscreenButton() { return fullscreenButton; }

    public ImageView getStartButton() { return startButton; }

}
