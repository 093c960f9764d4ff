/*
 * Drives a PK score panel inflated from a ViewStub: a split progress bar, the two point totals, a
 * looping light image that sits at the split point, and frame animations for the gains on each
 * side. updateScores hands ordered values to updateBar, which writes the totals, computes the
 * split ratio, moves the light through layoutAnimation and starts the light frames.
 * showNumberAnimation separately rolls a number and plays text frames on one side. The panel
 * starts hidden and only updateBar shows it; endPk hides it at once or 60 s later through
 * hideHandler, and the resultShowing flag lets a newer score update cancel that pending hide.
 * release clears the handler, the three frame animators and the context.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anim.number.roll.NumberRollAnimator;

import cn.valratia.zhibofragment.LookRoomFragment;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.widget.FrameAnimator;

import java.math.BigDecimal;

public class PkProgressPanel {
    /**
     * Must be a LookRoomActivity, since the constructor casts it; layoutAnimation also casts it to
     * Activity to read the screen width.
     */
    private Context context;
    private LookRoomFragment lookFloat;
    private ViewStub stub;
    private LinearLayout rootLayout;
    private MyPkProgressView progressBar;
    private TextView wePointsText;
    private TextView otherPointsText;
    private TextView weLabelText;
    private TextView otherLabelText;
    private ImageView weNumImage;
    private ImageView otherNumImage;
    private ImageView lightImage;
    private NumberRollAnimator weNumberAnimator;
    private NumberRollAnimator otherNumberAnimator;
    private FrameAnimator lightAnimation;
    private FrameAnimator weNumAnimation;
    private FrameAnimator otherNumAnimation;
    /**
     * 3 dp converted to pixels in inflateViews; layoutAnimation subtracts it once from the width
     * and twice from the light's left margin.
     */
    private float dpMargin;
    /**
     * Three digit views per side, each array handed to that side's NumberRollAnimator.
     */
    private TextView[] weNumViews = new TextView[3];
    private TextView[] otherNumViews = new TextView[3];
    /**
     * Set by updateScores and cleared by endPk; while it is true a queued hide message leaves the
     * panel visible.
     */
    private boolean resultShowing = false;
    private static final int MSG_HIDE_PANEL = 1;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the panel; it acts only on MSG_HIDE_PANEL, which endPk(true) queues.
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE_PANEL) {
                // A score update that arrives after endPk(true) sets resultShowing again, so the
                // delayed hide does nothing and the panel stays up.
                if (!resultShowing) {
                    rootLayout.setVisibility(View.GONE);
                    stopAnimations();
                }
            }
        }
    };

    public PkProgressPanel(Context context, ViewStub stub) {
        this.context = context;
        // Throws ClassCastException if the context is not a LookRoomActivity.
        this.lookFloat = (LookRoomFragment) ((LookRoomActivity)this.context).getLookFloat();
        this.stub = stub;
        // Views are looked up here, so the other methods can rely on the view fields being set.
        inflateViews();
    }

    private void inflateViews(){
        // A ViewStub can be inflated only once, so the null guard keeps a second call from
        // inflating the stub again.
        if(rootLayout == null){
            rootLayout = (LinearLayout)stub.inflate();
            progressBar = (MyPkProgressView) rootLayout.findViewById(R.id.pk_progress);
            wePointsText = (TextView) rootLayout.findViewById(R.id.tv_pk_wemoney);
            otherPointsText = (TextView) rootLayout.findViewById(R.id.tv_pk_othermoney);
            weLabelText = (TextView)rootLayout.findViewById(R.id.textView_pk_we);
            otherLabelText = (TextView)rootLayout.findViewById(R.id.textView_pk_oth);
            weNumImage = (ImageView) rootLayout.findViewById(R.id.iv_wenum_ani);
            otherNumImage = (ImageView) rootLayout.findViewById(R.id.iv_othnum_ani);
            lightImage = (ImageView) rootLayout.findViewById(R.id.iv_light);
            // Start at an even split until the first score arrives.
            progressBar.setProgress(0.5f);
            weNumViews[0] = (TextView) rootLayout.findViewById(R.id.tv_pknum_we1);
            weNumViews[1] = (TextView) rootLayout.findViewById(R.id.tv_pknum_we2);
            weNumViews[2] = (TextView) rootLayout.findViewById(R.id.tv_pknum_we3);
            otherNumViews[0] = (TextView) rootLayout.findViewById(R.id.tv_pknum_oth1);
            otherNumViews[1] = (TextView) rootLayout.findViewById(R.id.tv_pknum_oth2);
            otherNumViews[2] = (TextView) rootLayout.findViewById(R.id.tv_pknum_oth3);
            weNumberAnimator = new NumberRollAnimator(context, weNumViews);
            otherNumberAnimator = new NumberRollAnimator(context, otherNumViews);
            // Hidden until updateBar makes it visible.
            rootLayout.setVisibility(View.GONE);
            dpMargin = ViewUtils2.dpToPx(rootLayout.getContext(), 3.0f);
        }
    }

    /**
     * Only pauses playback and keeps the animators, so updateBar can restart lightAnimation
     * without rebuilding it; used both by the delayed hide and by endPk(false).
     */
    private void stopAnimations() {
        FrameAnimator animator = weNumAnimation;
        if (animator != null) {
            animator.stopPlayback();
        }

        animator = otherNumAnimation;
        if (animator != null) {
            animator.stopPlayback();
        }

        animator = lightAnimation;
        if (animator != null) {
            animator.stopPlayback();
        }
    }


    public LinearLayout getRootLayout(){
        return this.rootLayout;
    }

    /**
     * Clears resultShowing so a delayed hide can take effect. Any pending hide message is
     * removed first, so only the latest endPk(true) call's 60 s hide remains queued.
     */
    public void endPk(boolean delayHide){
        resultShowing = false;
        hideHandler.removeMessages(MSG_HIDE_PANEL);
        if (delayHide) {
            hideHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 60000);
        } else {
            stopAnimations();
            rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the self string on the we side when wePointsFirst is true and on the other side
     * otherwise, matching how updateScores orders the two values.
     */
    public void swapLabels(boolean wePointsFirst){
        if (wePointsFirst) {
            weLabelText.setText(R.string.self);
            otherLabelText.setText(R.string.other);
        } else {
            weLabelText.setText(R.string.other);
            otherLabelText.setText(R.string.self);
        }
    }

    /**
     * Removes every queued hide message before dropping the handler, then stops, releases and
     * nulls each frame animator so none keeps the bound image.
     */
    public void release(){
        if(hideHandler!=null){
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }

        FrameAnimator animator = weNumAnimation;
        if (animator != null) {
            animator.stopPlayback();
            animator.release();
            weNumAnimation = null;
        }

        animator = otherNumAnimation;
        if (animator != null) {
            animator.stopPlayback();
            animator.release();
            otherNumAnimation = null;
        }

        animator = lightAnimation;
        if (animator != null) {
            animator.stopPlayback();
            animator.release();
            lightAnimation = null;
        }

        context = null;
    }

    /**
     * Marks a result as showing, then orders the values so updateBar's first argument is drawn on
     * the we side; with wePointsFirst false, otherPointsValue lands on the we side.
     */
    public void updateScores(boolean wePointsFirst,long wePointsValue,long otherPointsValue) {
        resultShowing = true;
        if (wePointsFirst) {
            updateBar(wePointsValue, otherPointsValue);
        } else {
            updateBar(otherPointsValue, wePointsValue);
        }
    }

    private void updateBar(long weVal, long otherVal) {
        // Shows the panel and redraws it from two totals; the 45 light frames are given to
        // FrameAnimator with 100 as the second argument, only the first time the light is built.
        int[] frames = {
                R.mipmap.pk_light1,
                R.mipmap.pk_light2,
                R.mipmap.pk_light3,
                R.mipmap.pk_light4,
                R.mipmap.pk_light5,
                R.mipmap.pk_light6,
                R.mipmap.pk_light7,
                R.mipmap.pk_light8,
                R.mipmap.pk_light9,
                R.mipmap.pk_light10,
                R.mipmap.pk_light11,
                R.mipmap.pk_light12,
                R.mipmap.pk_light13,
                R.mipmap.pk_light14,
                R.mipmap.pk_light15,
                R.mipmap.pk_light16,
                R.mipmap.pk_light17,
                R.mipmap.pk_light18,
                R.mipmap.pk_light19,
                R.mipmap.pk_light20,
                R.mipmap.pk_light21,
                R.mipmap.pk_light22,
                R.mipmap.pk_light23,
                R.mipmap.pk_light24,
                R.mipmap.pk_light25,
                R.mipmap.pk_light26,
                R.mipmap.pk_light27,
                R.mipmap.pk_light28,
                R.mipmap.pk_light29,
                R.mipmap.pk_light30,
                R.mipmap.pk_light31,
                R.mipmap.pk_light32,
                R.mipmap.pk_light33,
                R.mipmap.pk_light34,
                R.mipmap.pk_light35,
                R.mipmap.pk_light36,
                R.mipmap.pk_light37,
                R.mipmap.pk_light38,
                R.mipmap.pk_light39,
                R.mipmap.pk_light40,
                R.mipmap.pk_light41,
                R.mipmap.pk_light42,
                R.mipmap.pk_light43,
                R.mipmap.pk_light44,
                R.mipmap.pk_light45
        };

        // Default split, kept when both totals are zero.
        float percentage = 0.5f;
        long totalPts = weVal + otherVal;
        // Stop the light before moving it, so it restarts from the new position.
        if (lightAnimation != null) {
            lightAnimation.stopPlayback();
        }

        if (wePointsText != null) {
            wePointsText.setText("" + weVal);
        }

        if (otherPointsText != null) {
            otherPointsText.setText("" + otherVal);
        }

        rootLayout.setVisibility(View.VISIBLE);
        // A zero total would make the BigDecimal division throw, so the bar keeps the even split.
        if (totalPts == 0) {
            progressBar.setProgress(percentage);
        } else {
            // Double.toString gives strings such as 2.0, so BigDecimal sees the exact value;
            // divide keeps two decimals with half-up rounding, so 2 against 1 gives 2 of 3 = 0.67.
            BigDecimal weDecimal = new BigDecimal(Double.toString(weVal));
            BigDecimal totalDecimal = new BigDecimal(Double.toString(totalPts));
            BigDecimal rationalVal = weDecimal.divide(totalDecimal, 2, BigDecimal.ROUND_HALF_UP);
            percentage = (float) rationalVal.doubleValue();
            // Clamp so a side with any points keeps a visible sliver: 1 against 99 rounds to 0.01
            // and is raised to 0.03, while 99 against 1 gives 0.99 and drops to 0.97; a side with
            // zero points can still reach 0.00 or 1.00.
            if (weVal > 0 && percentage < 0.03d) {
                percentage = 0.03f;
                progressBar.setProgress(percentage);
            } else if (otherVal > 0 && percentage > 0.97d) {
                percentage = 0.97f;
                progressBar.setProgress(percentage);
            } else {
                progressBar.setProgress(percentage);
            }
        }

        // The light follows the clamped value, not the raw ratio.
        layoutAnimation(percentage);
        // Built once; later updates restart the same animator, which stopAnimations only paused.
        if (lightAnimation == null) {
            lightAnimation = FrameAnimator.create().bindTo(lightImage).setFrames(frames, 100, true).start();
        } else {
            lightAnimation.start();
        }

    }



    /**
     * Places the light at the split point using the full screen width as the bar width: with a
     * 1080 px screen, a 9 px margin and 0.5, the width becomes 1071, the split 535.5, and the left
     * margin (int)(535.5 - 18) = 517. The light's parent must be a RelativeLayout for the cast.
     */
    private void layoutAnimation(float percentage) {
        float barWidth = ViewUtils2.getScreenWidth((Activity) context);
        float effectiveWidth = barWidth - dpMargin;
        float numberSegs = effectiveWidth * percentage;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lightImage.getLayoutParams();
        params.leftMargin = (int) (numberSegs - dpMargin * 2.0f);
        lightImage.setLayoutParams(params);
    }

    /**
     * Sets the bar directly, without touching the totals, the light or the panel's visibility.
     */
    public void setProgress(int val){
        progressBar.setProgress(val);
    }

    public void showNumberAnimation(boolean wePointsChanged, boolean isForSelf, long selfValue, long otherValue) {
        // 18 entries; repeated ids keep the same image up for more than one step.
        int[] rWeFrames = {
                R.mipmap.pk_text_we1,
                R.mipmap.pk_text_we2,

                R.mipmap.pk_text_we3,
                R.mipmap.pk_text_we3,
                R.mipmap.pk_text_we3,

                R.mipmap.pk_text_we4,
                R.mipmap.pk_text_we4,
                R.mipmap.pk_text_we4,

                R.mipmap.pk_text_we5,
                R.mipmap.pk_text_we5,
                R.mipmap.pk_text_we5,

                R.mipmap.pk_text_we6,
                R.mipmap.pk_text_we6,
                R.mipmap.pk_text_we6,

                R.mipmap.pk_text_we7,
                R.mipmap.pk_text_we7,
                R.mipmap.pk_text_we7,

                R.mipmap.pk_text_we8
        };

        // 17 entries, with some ids repeated in the same way as the we frames.
        int[] rOtherFrames = {
                R.mipmap.pk_text_oth1,
                R.mipmap.pk_text_oth2,
                R.mipmap.pk_text_oth3,

                R.mipmap.pk_text_oth4,
                R.mipmap.pk_text_oth4,
                R.mipmap.pk_text_oth5,

                R.mipmap.pk_text_oth6,
                R.mipmap.pk_text_oth7,
                R.mipmap.pk_text_oth7,

                R.mipmap.pk_text_oth8,
                R.mipmap.pk_text_oth9,
                R.mipmap.pk_text_oth10,

                R.mipmap.pk_text_oth11,
                R.mipmap.pk_text_oth11,
                R.mipmap.pk_text_oth12,

                R.mipmap.pk_text_oth12,
                R.mipmap.pk_text_oth13
        };

        // Old number animations are stopped and released first, so the null checks below always
        // pass and each call builds a fresh animator.
        if (weNumAnimation != null) {
            weNumAnimation.stopPlayback();
            weNumAnimation.release();
            weNumAnimation = null;
        }

        if (otherNumAnimation != null) {
            otherNumAnimation.stopPlayback();
            otherNumAnimation.release();
            otherNumAnimation = null;
        }

        // For self, a we-side change rolls selfValue on the we side and any other change rolls it
        // on the other side; when not for self the sides flip and otherValue is shown, so
        // isForSelf false with wePointsChanged true animates the other side.
        if (isForSelf) {
            if (wePointsChanged) {
                weNumberAnimator.showNumber((selfValue), true);
                if (weNumAnimation == null) {
                    weNumAnimation = FrameAnimator.create().bindTo(weNumImage).setFrames(rWeFrames, 100, false);
                    weNumAnimation.start();
                }
            } else {
                otherNumberAnimator.showNumber((selfValue), true);
                if (otherNumAnimation == null) {
                    otherNumAnimation = FrameAnimator.create().bindTo(otherNumImage).setFrames(rOtherFrames, 100, false);
                    otherNumAnimation.start();
                }
            }
        } else if (wePointsChanged) {
            otherNumberAnimator.showNumber((otherValue), true);
            if (otherNumAnimation == null) {
                otherNumAnimation = FrameAnimator.create().bindTo(otherNumImage).setFrames(rOtherFrames, 100, false);
                otherNumAnimation.start();
            }
        } else {
            weNumberAnimator.showNumber((otherValue), true);
            if (weNumAnimation == null) {
                weNumAnimation = FrameAnimator.create().bindTo(weNumImage).setFrames(rWeFrames, 100, false);
                weNumAnimation.start();
            }
        }

    }
}
