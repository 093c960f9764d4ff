/*
 * Shows VIP-arrival banners one at a time. enqueue queues the user and, if nothing is showing,
 * posts a show message. The handler takes the head of the queue, sets the coloured name, runs a
 * slide-in, hold and slide-out animation and posts a hide 5000 ms later; the hide either schedules
 * the next user after 1000 ms or marks the banner idle. The queue and idle flag are shared between
 * enqueue and the handler, which reaches the banner only through a weak reference.
 */
package cn.valratia.zhiboui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class VipEnterBanner {

    private static final int MSG_SHOW_NEXT = 0;
    private static final int MSG_HIDE = 2;
    private static final int HIDE_DELAY_MS = 5000;
    private final TextView nameView;
    private final ImageView starView;
    /**
     * Pending users in arrival order; each show removes the head.
     */
    private LinkedList<UserLiveInRoom> queue = new LinkedList<UserLiveInRoom>();
    /**
     * True only when no show or hide is pending; enqueue posts a show only in this state, so one
     * cycle runs at a time.
     */
    private boolean idle = true;
    private Context context;
    private UserLiveInRoom currentUser;
    private final ForegroundColorSpan whiteSpan;
    private final ForegroundColorSpan goldSpan;



    /**
     * A Handler built without a looper binds to the looper of the thread creating the banner, so
     * all show and hide work runs there.
     */
    private Handler handler = new MessageHandler(new WeakReference<VipEnterBanner>(this));
    private View view;

    public VipEnterBanner(ViewStub stub, Context ctx) {
        view = stub.inflate();
        nameView = (TextView) view.findViewById(R.id.tv_name);
        starView = (ImageView) view.findViewById(R.id.iv_star);
        // Keeping the application context means Glide loads and string lookups do not hold on to
        // ctx.
        context = ctx.getApplicationContext();
        whiteSpan = new ForegroundColorSpan(0xffffffff);
        goldSpan = new ForegroundColorSpan(Color.parseColor("#FFD88C"));
        // Starts hidden; the banner first appears on a show message.
        setBannerVisibility(View.GONE);
    }

    /**
     * Always makes the view visible first; VISIBLE then animates, and any other value is applied
     * at once.
     */
    private void setBannerVisibility(int visibility){
        view.setVisibility(View.VISIBLE);
        if (visibility == View.VISIBLE) {
            // Slides in from the right screen edge to 10 dp in 500 ms, holds 2500 ms, then slides
            // to minus the screen width in 500 ms. The 3500 ms total ends about 1500 ms before the
            // 5000 ms hide sets the view GONE.
            ObjectAnimator animatorIn=ObjectAnimator.ofFloat(view,"x",
                    new float[]{ViewUtils2.getScreenWidth(null), ViewUtils2.dpToPx(context,10)});
            animatorIn.setDuration(500);
            ObjectAnimator animatorWait=ObjectAnimator.ofFloat(view,"x",
                    new float[]{ViewUtils2.dpToPx(context,10), ViewUtils2.dpToPx(context,10)});
            animatorWait.setDuration(2500);
            ObjectAnimator animatorOut=ObjectAnimator.ofFloat(view,"x",
                    new float[]{ViewUtils2.dpToPx(context,10), -ViewUtils2.getScreenWidth(null)});
            animatorOut.setDuration(500);

            animatorIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The star plays as an animated GIF while the banner enters and switches to a
                    // still image once the hold ends.
                    Glide.with(VipEnterBanner.this.context)
                            .asGif()
                            .load(R.drawable.live_vip_star)
                            .apply(RequestOptions.centerInsideTransform())
                            .into(starView);
                }
            });
            animatorWait.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Glide.with(VipEnterBanner.this.context)
                            .asDrawable()
                            .load(R.drawable.live_vip_star)
                            .apply(RequestOptions.centerInsideTransform())
                            .into(starView);
                }
            });

            // The before chain makes each animator start when the previous one ends.
            AnimatorSet set=new AnimatorSet();
            set.play(animatorIn).before(animatorWait);
            set.play(animatorWait).before(animatorOut);
            set.start();
        } else {
            view.setVisibility(visibility);
        }
    }

    private static class MessageHandler extends Handler {

        WeakReference<VipEnterBanner> owner;

        public MessageHandler(WeakReference<VipEnterBanner> owner) {
            super();
            this.owner = owner;
        }

        public VipEnterBanner getOwner() {
            return owner.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case MSG_SHOW_NEXT:
                        {
                            getOwner().idle = false;

                            // On an empty queue removeFirst throws; the catch below then posts a
                            // hide, which finds the queue empty and returns to idle.
                            getOwner().currentUser = getOwner().queue.removeFirst();
                            String text = getOwner().context.getString(R.string.live_vip_enter,
                                    getOwner().currentUser.getUserNickName());
                            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                            // Colours the first nickname-length characters gold, which covers the
                            // nickname only where the formatted text starts with it.
                            ssb.setSpan(getOwner().goldSpan, 0, getOwner().currentUser.getUserNickName().length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            getOwner().nameView.setText(ssb);
                            getOwner().setBannerVisibility(View.VISIBLE);
                            Message hideMsg = getOwner().handler.obtainMessage();
                            hideMsg.what = MSG_HIDE;
                            getOwner().handler.sendMessageDelayed(hideMsg, HIDE_DELAY_MS);
                            break;
                        }
                    case MSG_HIDE:
                        {
                            getOwner().setBannerVisibility(View.GONE);
                            // Users still waiting keep the banner busy and show the next one 1000
                            // ms after this hide; an empty queue returns it to idle so the next
                            // enqueue starts a new cycle.
                            if (getOwner().queue.size() > 0) {
                                getOwner().idle = false;
                                if (getOwner().queue.size() > 0) {
                                    Message nextMsg = getOwner().handler.obtainMessage();
                                    nextMsg.what = MSG_SHOW_NEXT;
                                    getOwner().handler.sendMessageDelayed(nextMsg, 1000);
                                }
                            } else {
                                getOwner().idle = true;
                            }
                            break;
                        }
                }
            } catch (Exception e) {
                // Any exception, including a null owner, is logged and the message is dropped. A
                // show that fails (a null nickname) still hides, so the cycle goes on.
                e.printStackTrace();
                if (msg.what == MSG_SHOW_NEXT) {
                    sendEmptyMessage(MSG_HIDE);
                }
            }
        }
    }

    /**
     * synchronized makes the add plus the idle check-and-set one step for concurrent callers.
     */
    public synchronized void enqueue(UserLiveInRoom userLive) {
        queue.add(userLive);
        if (idle) {
            idle = false;
            Message msg = new Message();
            msg.what = MSG_SHOW_NEXT;
            handler.sendMessage(msg);
        }
    }

    public View getView() {
        return view;
    }

    /**
     * Only the view used for visibility and animation changes; nameView and starView still point
     * into the originally inflated layout.
     */
    public void setView(View view) {
        this.view = view;
    }
}
