/*
 * Shows the banner for other large gifts from a ViewStub that is inflated on the first show and
 * reused afterwards. show stores the message and gift, and fillData positions the banner, loads
 * the gift image and avatar, writes the names and a coloured info line, and schedules a single
 * scroll of that line. Only when fillData returns true does showWithAnimation fade the root in and
 * start a looping frame animation on the background. That animator lives in animHelper and in the
 * root's tag, so hide (200 ms fade) and hideNow (immediate) can stop and release it. Call show
 * before any other public method, since they all rely on views cached during that first inflation.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.BadgeResolver;
import com.brirovio.sina.libcommon.utils.FrescoHelper;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.widget.FrameAnimator;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.brirovio.sina.libcommon.widget.TextViewEx2;

// 其他大礼物横幅视图，带循环帧动画背景
public class GiftOtherView {
    /**
     * Stub inflated on the first show; rootLayout holds the inflated banner from then on.
     */
    private ViewStub viewStub;
    private RelativeLayout rootLayout;
    /**
     * Current message and gift, set by show just before fillData reads them.
     */
    private InfoMsg msg;
    private ZhiboGift gift;
    private SimpleDraweeView  userAvatar;
    private  ImageView topRankIcon;
    private ImageView  bgImage;
    /**
     * 60 background frame drawables, icon_biggift_bg_0 to icon_biggift_bg_59, played in this order
     * and looped.
     */
    private int[] bgResIds = new int[]{
            R.drawable.icon_biggift_bg_0,  R.drawable.icon_biggift_bg_1 , R.drawable.icon_biggift_bg_2,  R.drawable.icon_biggift_bg_3,  R.drawable.icon_biggift_bg_4,
            R.drawable.icon_biggift_bg_5 , R.drawable.icon_biggift_bg_6,  R.drawable.icon_biggift_bg_7 ,  R.drawable.icon_biggift_bg_8,  R.drawable.icon_biggift_bg_9,
            R.drawable.icon_biggift_bg_10, R.drawable.icon_biggift_bg_11,  R.drawable.icon_biggift_bg_12, R.drawable.icon_biggift_bg_13,  R.drawable.icon_biggift_bg_14,
            R.drawable.icon_biggift_bg_15,  R.drawable.icon_biggift_bg_16, R.drawable.icon_biggift_bg_17, R.drawable.icon_biggift_bg_18, R.drawable.icon_biggift_bg_19,

            R.drawable.icon_biggift_bg_20,  R.drawable.icon_biggift_bg_21, R.drawable.icon_biggift_bg_22, R.drawable.icon_biggift_bg_23, R.drawable.icon_biggift_bg_24,
            R.drawable.icon_biggift_bg_25, R.drawable.icon_biggift_bg_26,  R.drawable.icon_biggift_bg_27, R.drawable.icon_biggift_bg_28, R.drawable.icon_biggift_bg_29,
            R.drawable.icon_biggift_bg_30,  R.drawable.icon_biggift_bg_31, R.drawable.icon_biggift_bg_32, R.drawable.icon_biggift_bg_33, R.drawable.icon_biggift_bg_34,
            R.drawable.icon_biggift_bg_35,  R.drawable.icon_biggift_bg_36, R.drawable.icon_biggift_bg_37,R.drawable.icon_biggift_bg_38,  R.drawable.icon_biggift_bg_39,

            R.drawable.icon_biggift_bg_40,  R.drawable.icon_biggift_bg_41, R.drawable.icon_biggift_bg_42, R.drawable.icon_biggift_bg_43,R.drawable.icon_biggift_bg_44,
            R.drawable.icon_biggift_bg_45,  R.drawable.icon_biggift_bg_46, R.drawable.icon_biggift_bg_47, R.drawable.icon_biggift_bg_48, R.drawable.icon_biggift_bg_49,
            R.drawable.icon_biggift_bg_50,  R.drawable.icon_biggift_bg_51, R.drawable.icon_biggift_bg_52, R.drawable.icon_biggift_bg_53, R.drawable.icon_biggift_bg_54,
            R.drawable.icon_biggift_bg_55,  R.drawable.icon_biggift_bg_56, R.drawable.icon_biggift_bg_57, R.drawable.icon_biggift_bg_58, R.drawable.icon_biggift_bg_59};

    /**
     * Live background animator, shared with the root tag; rebuilt when each fade-in starts and
     * nulled when hide's fade-out finishes.
     */
    FrameAnimator animHelper = null;
    private TextViewEx2 tvGiftInfo;

    /**
     * Sender level copied from the message on each fill.
     */
    private int baseLevel;
    private String   namePrev;
    private String    contentPrev;
    private String     contentLast;

    private TextView   tvNamePrev;
    private TextViewEx     tvNameFrom;
    private  int photoId;
    private long fromUserId;
    private SimpleDraweeView giftBigImage;
    private String nickName;
    private String avatarUrl;
    private ImageView guizuIcon;
    private String toNickName;
    /**
     * Delayed stop for the info scroll; it is kept so the next fill can remove it before it fires
     * on new text.
     */
    private Runnable stopScrollTask;

    public GiftOtherView(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public void show( InfoMsg msg , ZhiboGift gift , Activity activity){
        // A ViewStub can be inflated only once, so the views are found a single time and cached.
        // The root is set GONE until the fade-in's start makes it visible.
        if (null == rootLayout) {
            rootLayout = (RelativeLayout) viewStub.inflate();
            guizuIcon     = (ImageView) rootLayout.findViewById(R.id.iv_guizu_from);
            tvNamePrev    = (TextView) rootLayout.findViewById(R.id.tv_name_from_pre);
            tvNameFrom    = (TextViewEx) rootLayout.findViewById(R.id.tv_name_from);
            tvGiftInfo = (TextViewEx2) rootLayout.findViewById(R.id.tv_gift_info);
            userAvatar    = (SimpleDraweeView)  rootLayout.findViewById(R.id.iv_user_from);
            giftBigImage = (SimpleDraweeView) rootLayout.findViewById(R.id.iv_gift_big);

            topRankIcon      = (ImageView) rootLayout.findViewById(R.id.iv_user_top_rank);
            bgImage = (ImageView) rootLayout.findViewById(R.id.iv_bg);
            rootLayout.setVisibility(View.GONE);
        }

        this.msg  = msg;
        this.gift = gift;
        // The banner only fades in when every step of fillData ran without throwing; otherwise it
        // keeps its previous state.
        boolean bSucc = fillData(activity);
        if (bSucc) showWithAnimation();
    }


    /**
     * Immediate hide with no fade: it releases whatever animator the root tag holds. Any
     * exception, such as a call before the first show, is caught and logged.
     */
    public void hideNow() {
        try {
            bgImage.clearAnimation();
            rootLayout.clearAnimation();
            rootLayout.setVisibility(View.GONE);

            Object objFrameAnim = rootLayout.getTag();
            if (null != objFrameAnim) {
                FrameAnimator animHelper = (FrameAnimator) objFrameAnim;
                animHelper.release();
            }
        }
        catch (Exception e){
            AppLogger.logDebug("GiftNo1Util", e.toString());
        }
    }


    /**
     * Alpha 0 to 1 over 1500 ms on the root. Without a try block, calling this before show
     * inflates the stub would throw.
     */
    public void showWithAnimation(){

        // Clearing earlier animations lets this fade take over from a fade-out that hide may have
        // attached.
        bgImage.clearAnimation();
        rootLayout.clearAnimation();

        AlphaAnimation anim = new AlphaAnimation(0 , 1.0f);

        anim.setDuration(1500);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The background loop starts with the fade instead of after it. The previous
                // animator is cleared and released first so only one drives bgImage after repeated
                // shows.
                rootLayout.setVisibility(View.VISIBLE);
                if (null != animHelper){
                    animHelper.clearFrames();
                    animHelper.release();
                }
                animHelper = FrameAnimator
                        .create()
                        .bindTo(bgImage)
                        .setFrames(bgResIds, 60, true)
                        .setLoop(true)
                        .start();

                // Storing the animator as the tag is how hide and hideNow get hold of it later.
                rootLayout.setTag(animHelper);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootLayout.setAnimation(anim);
        anim.start();
    }

     /**
      * Returns false and logs when any step throws, for example missing big-gift attributes or a
      * null prefix in buildSpannable; show then does not fade in.
      */
     private  boolean fillData(Activity activity){
        boolean bSucc = true;
        try {
            // Offset from the gift attributes for the current screen height, applied to the whole
            // banner as translationY.
            int screenHeight = ViewUtils2.getScreenHeight(activity);
            float rbottom = gift.getBigGift().getAttr().getOffsetY(screenHeight);
            rootLayout.setTranslationY(rbottom);

            namePrev   = gift.getBigGift().getAttr().getNamePrev();
            contentPrev = gift.getBigGift().getAttr().getContentPrev();
            contentLast = gift.getBigGift().getAttr().getContentLast();
            nickName = msg.getStrNickName();
            toNickName = msg.getStrNickNameTo();
            baseLevel = msg.getBaseLevel();


            fromUserId = msg.getAi64From();
            int identityFlag = (fromUserId == AppKernelManager.localUser.getAiUserId()) ? 0 : 1;
            photoId =  msg.getPhotoId();
            // Thumbnail URL for the sender, from the user id and photo id.
            avatarUrl = ImageCacheUtil.getThumbUrl(fromUserId, photoId);


            FrescoHelper.loadImage(gift.getWholeGifUrl(),giftBigImage);
            FrescoHelper.loadImage(avatarUrl, userAvatar, false);

            tvNamePrev.setText(namePrev);
            tvNameFrom.setText(nickName);
            // Any running scroll is stopped and the previous show's pending stop removed, so an
            // old stop cannot end the new line's scroll early.
            tvGiftInfo.stopScroll();
            if (null != stopScrollTask) {
                tvGiftInfo.removeCallbacks(stopScrollTask);
            }
            // This view scrolls with a step of 2; the text is prefix, receiver nickname and suffix
            // with the outer parts coloured.
            tvGiftInfo.setStep(2);
            tvGiftInfo.setloopAndText(true,  buildSpannable(contentPrev, toNickName, contentLast));

            tvGiftInfo.setScrollListener(new TextViewEx2.TextViewEx2ScrollListener() {
                @Override
                public void onScrollStart() {

                }

                @Override
                public void onScrollStop() {

                }
            });

            // A duration of 0 or less leaves the line unscheduled and posts no stop.
            long scrollTime = tvGiftInfo.getScrollDuration();

            if (scrollTime > 0) {
                // The scroll is scheduled with 1000, and the stop is posted scrollTime + 1000 ms
                // ahead. A 3000 ms duration, for example, gives a stop 4000 ms from now.
                tvGiftInfo.scheduleScroll(1000);
                stopScrollTask = new Runnable() {
                    @Override
                    public void run() {
                        tvGiftInfo.stopScroll();
                    }
                };
                tvGiftInfo.postDelayed(stopScrollTask, (scrollTime + 1000));
            }


            // The sender's rank icon is shown when one exists and hidden on null, so a previous
            // sender's icon is cleared.
            Drawable topDrawable = BadgeResolver.getInstance(activity).getBigTopIcon(msg.getAi64From());
            if (null != topDrawable) {
                topRankIcon.setVisibility(View.VISIBLE);
                topRankIcon.setImageDrawable(topDrawable);
            } else {
                topRankIcon.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            AppLogger.logDebug("GiftOtherUtil", e.toString());
            bSucc = false;
        }
        return  bSucc;
    }

    /**
     * Builds prefix + nickname + suffix, colouring the prefix and the suffix with
     * gift_big_bg_text_yel through the root's context, while the nickname keeps the view's colour.
     * For lengths 2, 6 and 3, the spans are 0 to 2 and 8 to 11, and the nickname occupies 2 to 7.
     * A null nickname or suffix is concatenated as "null", while a null prefix throws at length()
     * and makes fillData return false.
     */
    private SpannableString buildSpannable(String contentPrev, String nickName, String contentLast) {
        String content = contentPrev + nickName + contentLast;
        SpannableString spannable = new SpannableString(content);

        // EXCLUSIVE_INCLUSIVE extends a span over text inserted at its end but not over text
        // inserted at its start.
        spannable.setSpan(new ForegroundColorSpan(rootLayout.getContext().getResources().getColor(R.color.gift_big_bg_text_yel)), 0, contentPrev.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(rootLayout.getContext().getResources().getColor(R.color.gift_big_bg_text_yel)), (contentPrev + nickName).length(), content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannable;
    }

    /**
     * Fades out over 200 ms, then sets the root GONE and tears down the animator. If the root is
     * already GONE, it releases the tagged animator and returns with no fade.
     */
    public void hide() {
        try {
            bgImage.clearAnimation();
            rootLayout.clearAnimation();

            int state = rootLayout.getVisibility();
            if (state == View.GONE) {

                Object objFrameAnim = rootLayout.getTag();

                if (objFrameAnim != null) {
                    FrameAnimator animHelper = (FrameAnimator) objFrameAnim;
                    animHelper.release();
                }

                return;
            }
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);

            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The tag's animator goes through the field, is cleared, stopped and released,
                    // and then the field is nulled so the next fade-in does not release it again.
                    rootLayout.setVisibility(View.GONE);
                    Object objFrameAnim = rootLayout.getTag();

                    if (objFrameAnim != null) {
                        animHelper = (FrameAnimator) objFrameAnim;
                        animHelper.clearFrames();
                        animHelper.stopPlayback();
                        animHelper.release();
                        animHelper = null;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rootLayout.setAnimation(anim);
            anim.start();

        } catch (Exception e) {
            AppLogger.logDebug("GiftNo1Util", e.toString());
        }
    }

}
