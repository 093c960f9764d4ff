/*
 * Drives the cover shown over a live room while it loads: a loading spinner with the anchor's head
 * image and name inside a container, a thumbnail in the main image view, and a user list shown
 * instead for audio rooms. open or updateAnchor stores the anchor first, and startLoadingAnimation
 * reads it, so one of them must run before any loading display. revealFrom grows the main image
 * view from a circle and shows the container when that animation starts. release tears down the
 * images, the animation and the image loader; loadCover needs that loader, so it belongs before
 * release.
 */
package cn.valratia.zhiboactivity.cover;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AnchorState;

import cn.valratia.zhiboactivity.connectmic.videolib.MicStatus;
import cn.valratia.zhiboactivity.handler.LookRoomHandler;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.FrescoHelper;
import com.brirovio.sina.libcommon.utils.ImageCacheLoader;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.telnovia.live.entity.AnchorInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomCoverController {

    /**
     * Image loader used by loadCover; release clears its callbacks and sets it to null.
     */
    private ImageCacheLoader helper;
    private SimpleDraweeView headView;
    private TextView nameView;
    private AnchorInfo anchorInfo;
    private ImageView loadingView;

    /**
     * Main image view from the container: loadCover draws the anchor thumbnail into it, and
     * revealFrom animates it.
     */
    ImageView videoView;
    /**
     * Loaded on first use by startLoadingAnimation and reused after that; release cancels it.
     */
    Animation loadingAnimation;

    RecyclerView recyclerView;
    /**
     * True for an audio room; set from the anchor by open and updateAnchor.
     */
    boolean audioRoom;
    private RelativeLayout container;

    public RoomCoverController(RelativeLayout container, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.container = container;
        videoView = (ImageView) container.findViewById(R.id.mv_main);
        helper = new ImageCacheLoader();
        initViews();
    }

    private void initViews() {
        // Views are looked up once; a non-null loadingView means the lookup already ran.
        if (loadingView != null) return;
        loadingView = (ImageView) container.findViewById(R.id.iv_loading);
        headView = (SimpleDraweeView) container.findViewById(R.id.head);
        nameView = (TextView) container.findViewById(R.id.tv_anchor_name);
    }

    public void onPlaybackResumed(boolean fromCountdown) {

    }

    public void onPlaybackPaused(boolean fromCountdown) {
    }

    private void showLoading() {
        startLoadingAnimation();
    }

    private void startLoadingAnimation() {
        if (loadingAnimation == null) {
            loadingAnimation = android.view.animation.AnimationUtils.loadAnimation(container.getContext(), R.anim.video_loading);
        }
        loadingView.setImageResource(R.drawable.icon_video_loading);
        loadingView.startAnimation(loadingAnimation);
        headView.setVisibility(View.VISIBLE);
        // Same thumbnail URL as loadCover, built from the anchor id and photo number.
        String imageUrl = ImageCacheUtil.getThumbUrl(anchorInfo.getAnchorid(), anchorInfo.getPhotonum());
        FrescoHelper.loadImage(imageUrl, headView);
        nameView.setText(anchorInfo.getAnchorname());
        // Callers such as open and updateAnchor may change this visibility right after the call
        // returns.
        container.setVisibility(View.VISIBLE);


    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        // The animation is stopped even when the container is null, using the loadingView found in
        // the constructor.
        loadingView.clearAnimation();
    }

    public void release() {
        if (videoView != null) videoView.setImageDrawable(null);
        if (loadingView != null) loadingView.setImageDrawable(null);
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
            AppLogger.logDebug("answer", "end play");
        }

        if (helper != null) {
            helper.clearCallback();
            helper = null;
        }
    }

    public void open(Context context, AnchorInfo anchorInfo, final LookRoomHandler lookRoomHandler) {
        this.anchorInfo = anchorInfo;
        audioRoom = anchorInfo.isAudioRoom();
        // An audio room shows the user list; any other room shows the loading cover and hides the
        // list.
        if (audioRoom) {
            showRecycler(context, false);
        } else {
            showLoading();
            recyclerView.setVisibility(View.GONE);
        }
        // Runs after showLoading, so the container ends up invisible either way; within this class
        // it becomes visible again when revealFrom's animation starts, or through updateAnchor.
        container.setVisibility(View.INVISIBLE);
    }

    public void loadCover(AnchorInfo anchorInfo) {
        helper.displayImage(videoView.getContext(),
                ImageCacheUtil.getThumbUrl(anchorInfo.getAnchorid(), anchorInfo.getPhotonum()),
                videoView);
    }

    public void revealFrom(final Activity context, AnchorState anchorState, AnchorInfo info) {

        // The circular reveal needs API 21 (Lollipop); on older devices, or with no state, nothing
        // is animated and the container keeps the visibility it had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && anchorState != null) {
            // The centre is the state's room id and position, each offset by half the index, and
            // the circle starts with a radius of half the index.
            int cx = anchorState.getRoomId() + (anchorState.getIndex() / 2);
            int cy = anchorState.getPosition() + (anchorState.getIndex() / 2);
            // The end radius reaches the farthest screen corner from the centre, so the finished
            // circle covers the whole screen.
            int finalRadius = cornerDistance(context, cx, cy);
            Animator revealAnimator = ViewAnimationUtils.createCircularReveal(videoView, cx, cy, anchorState.getIndex() / 2, finalRadius);
            revealAnimator.setDuration(300);
            revealAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            revealAnimator.start();
        }

    }

    // Radius from the centre to the screen corner picked by the centre's position
    private int cornerDistance(Activity context, int cx, int cy) {
        // Example on a 1080x1920 screen with centre (200, 300): the centre is in the top-left
        // quarter, so the corner is (1080, 1920), dx = 880, dy = 1620 and the result is 1843. Each
        // quarter picks the opposite corner.
        int height = ViewUtils2.getScreenHeight(context);
        int width = ViewUtils2.getScreenWidth(context);
        int dx = 0, dy = 0;
        Point point = new Point();
        if (cy > height / 2) {
            if (cx > width / 2) {
                point.set(0, 0);
            } else {
                point.set(width, 0);
            }
        } else {
            if (cx > width / 2) {
                point.set(0, height);
            } else {
                point.set(width, height);
            }
        }
        dx = Math.abs(point.x - cx);
        dy = Math.abs(point.y - cy);
        return ((int) Math.sqrt(dx * dx + dy * dy));
    }

    private void showRecycler(Context context, boolean animate) {
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void updateAnchor(AnchorInfo anchor, boolean needRestarPlayer) {
        this.anchorInfo = anchor;
        this.audioRoom = anchor.isAudioRoom();
        startLoadingAnimation();
        // Overrides the VISIBLE set by startLoadingAnimation: audio rooms hide the cover and show
        // the list, other rooms keep the cover and hide the list.
        container.setVisibility(anchor.isAudioRoom() ? View.GONE : View.VISIBLE);
        if (audioRoom) {
            showRecycler(recyclerView.getContext(), true);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    public RelativeLayout getContainer() {
        return container;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoStateChange(MicStatus status) {
    }
}
