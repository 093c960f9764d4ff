/*
 * Supplies the microphone-seat cells of a RecyclerView and sizes each one from the screen width.
 * seatMode drives both the item count and the cell size, and the size is applied both when a
 * holder is created and again on every bind. Looping frame animations for the mic icon and the
 * ring are kept per adapter position in two 3-slot arrays, which resetAnimators creates and
 * stopAnimators releases. loadImage is a static helper that loads a URI into a Fresco view,
 * skipping the request when the view already shows that URI.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppFontManager;
import com.brirovio.sina.libcommon.widget.FrameAnimator;
import cn.valratia.zhiboactivity.connectmic.videolib.layout.ScreenLayout;

public class MicInfoAdapter extends RecyclerView.Adapter<MicInfoAdapter.ViewHolder> {

    private Context context;
    /**
     * Mode 2 yields a single item; mode 3 sizes cells as a third of the screen width; any other
     * value gives three half-width cells.
     */
    private int seatMode;

    final int[] micIcons = new int[]{R.mipmap.iv_mic_yuyin, R.mipmap.iv_mic_yuyin2};
    /**
     * 46 ring frames, passed to setFrames with 50 where the mic icons use 100.
     */
    final int[] ringIcons =new int[]{R.mipmap.quan0,R.mipmap.quan1,R.mipmap.quan2,R.mipmap.quan3,R.mipmap.quan4
            ,R.mipmap.quan5,R.mipmap.quan6,R.mipmap.quan7,R.mipmap.quan8,R.mipmap.quan9
            ,R.mipmap.quan10,R.mipmap.quan11,R.mipmap.quan12,R.mipmap.quan13,R.mipmap.quan14
            ,R.mipmap.quan15,R.mipmap.quan16,R.mipmap.quan17,R.mipmap.quan18,R.mipmap.quan19
            ,R.mipmap.quan20,R.mipmap.quan21,R.mipmap.quan22,R.mipmap.quan23,R.mipmap.quan24
            ,R.mipmap.quan25,R.mipmap.quan26,R.mipmap.quan27,R.mipmap.quan28,R.mipmap.quan29
            ,R.mipmap.quan30,R.mipmap.quan31,R.mipmap.quan32,R.mipmap.quan33,R.mipmap.quan34
            ,R.mipmap.quan35,R.mipmap.quan36,R.mipmap.quan37,R.mipmap.quan38,R.mipmap.quan39
            ,R.mipmap.quan40,R.mipmap.quan41,R.mipmap.quan42,R.mipmap.quan43,R.mipmap.quan44
            ,R.mipmap.quan45};
    /**
     * Indexed by adapter position, so 3 slots cover the largest count getItemCount returns.
     */
    private FrameAnimator[] iconAnimators;
    private FrameAnimator[] ringAnimators;

    /**
     * Dereferences ringAnimators directly, so it must run only after resetAnimators has created
     * the arrays; stopAnimators checks this before calling it.
     */
    private void stopRingAnimators() {
        for (FrameAnimator animator : ringAnimators)
            if (animator != null) animator.release();
    }

    /**
     * Drops any previous animators without releasing them; a still-running one keeps its reference
     * only inside FrameAnimator.
     */
    private void resetAnimators() {
        iconAnimators = new FrameAnimator[3];
        for (int i = 0; i < iconAnimators.length; i++) {
            iconAnimators[i] = null;
        }
        ringAnimators = new FrameAnimator[3];
        for (int i = 0; i < ringAnimators.length; i++) {
            ringAnimators[i] = null;
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        View itemView = holder.itemView;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // context is the one stored by onCreateViewHolder, which RecyclerView always runs before
        // binding a holder.
        PointF screenSize = ScreenLayout.getScreenSize(AppFontManager.getActivity(context));
        if (lp == null)
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Point octopusPoint;
        if(seatMode==3){
            octopusPoint=ScreenLayout.getThirdSquare((int)screenSize.x);
        } else {
            octopusPoint=ScreenLayout.getHalfSquare((int)screenSize.x);
        }

        lp.width = octopusPoint.x;
        lp.height = octopusPoint.y;
        // Repeats the creation-time sizing so a recycled view follows the current seatMode.
        itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return this.seatMode == 2 ? 1 : 3;
    }

    @Override
    public MicInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which receives no parent.
        this.context = parent.getContext();
        ViewGroup  root = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.item_mic_info, parent, false);
        // The ViewHolder constructor swaps in MATCH_PARENT RecyclerView.LayoutParams, so lp below
        // is that new object and the square size replaces MATCH_PARENT.
        MicInfoAdapter.ViewHolder holder = new MicInfoAdapter.ViewHolder(root);
        PointF screan= ScreenLayout.getScreenSize(AppFontManager.getActivity(context));
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        Point octopusPoint;
        if(seatMode==3){
            octopusPoint=ScreenLayout.getThirdSquare((int)screan.x);
        } else {
            octopusPoint=ScreenLayout.getHalfSquare((int)screan.x);
        }
        lp.width = octopusPoint.x;
        lp.height = octopusPoint.y;
        root.setLayoutParams(lp);
        return holder;
    }

    /**
     * holdPosition must be 0 to 2 to fit the 3-slot arrays. With visible false nothing changes:
     * existing animators keep playing and views keep their visibility.
     */
    private void updateAnimators(boolean visible, ImageView iconImage, ImageView ringImage, int holdPosition) {
        FrameAnimator animator;
        if (iconImage != null) {
            animator = iconAnimators[holdPosition];
            if (visible) {
                // an animation still running stops the whole update
                if (animator != null && animator.isPlaying()) {
                    return;
                }
                iconImage.setVisibility(View.VISIBLE);
                // Overwrites the slot without releasing the old animator, which at this point is
                // null or not playing.
                iconAnimators[holdPosition] = FrameAnimator.create()
                        .bindTo(iconImage)
                        .setFrames(micIcons, 100, false)
                        .setLoop(true)
                        .start();
            }
        }
        if (ringImage != null) {
            animator = ringAnimators[holdPosition];
            if (visible) {
                if (animator != null && animator.isPlaying()) {
                    // A running ring animation returns here after the icon has already been
                    // restarted.
                    return;
                }
                ringImage.setVisibility(View.VISIBLE);
                ringAnimators[holdPosition] = FrameAnimator.create()
                        .bindTo(ringImage)
                        .setFrames(ringIcons, 50, false)
                        .setLoop(true)
                        .start();
            }
        }
    }

    public void stopAnimators() {
        // Also guards stopRingAnimators against arrays that resetAnimators has not yet created.
        if (iconAnimators == null || ringAnimators == null) return;
        for (FrameAnimator animator : iconAnimators)
            if (animator != null) animator.release();
        stopRingAnimators();
    }

    public static void loadImage(final SimpleDraweeView draweeView, String uriString, int w, int h) {
        try {
            // A tag that is not a String throws ClassCastException, which the catch below prints.
            String lastUri = (String) draweeView.getTag();
            if (!TextUtils.isEmpty(lastUri) && lastUri.equals(uriString))
                return;
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uriString))
                    .setResizeOptions(new ResizeOptions(w, h))
                    .build();

            // Passing the old controller lets Fresco reuse it instead of building a fresh one.
            draweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeView.getController())
                    .setImageRequest(request)
                    .build());

            // Recorded only after the controller is set, so a failed load leaves the previous URI
            // as the tag and the next call retries.
            draweeView.setTag(uriString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the child views of item_mic_info once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout rootLayout;
        private ImageView emptySeatView;
        private RelativeLayout micInfoLayout;
        private ImageView micView;
        private TextView fengcaiText,nicknameText;
        private SimpleDraweeView userImage, userSmallImage;
        private ImageView bgAnimView;
        private RelativeLayout floatLayout;


        public ViewHolder(View view) {
            super(view);
            // The inflated root must be a FrameLayout or this cast throws.
            rootLayout = (FrameLayout) view;
            rootLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptySeatView = (ImageView) view.findViewById(R.id.iv_empty_seat);
            micInfoLayout = (RelativeLayout) view.findViewById(R.id.rly_mic_info);
            micView = (ImageView) view.findViewById(R.id.iv_mic);
            fengcaiText = (TextView) view.findViewById(R.id.tv_fengcai);
            nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
            userImage = (SimpleDraweeView) view.findViewById(R.id.iv_image_user);
            userSmallImage=(SimpleDraweeView) view.findViewById(R.id.iv_image_user_small);
            bgAnimView = (ImageView) view.findViewById(R.id.iv_bg_anim);
            floatLayout = (RelativeLayout) view.findViewById(R.id.rela_float);
        }
    }
}
