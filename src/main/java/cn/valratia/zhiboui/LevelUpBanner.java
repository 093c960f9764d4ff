/*
 * Shows queued level-up and luck notices one at a time in a slide-in view. A separate queue of
 * "500" notices goes to a banner that slides in from the right and leaves to the left. Callers add
 * items through onLevelUpMessage (type 1, built from a Bundle) or addLuckMsg (type 2) and post
 * MSG_SHOW_LEVEL_UP. The handler takes the head of levelUpQueue only while levelUpIdle is true,
 * and the slide-in animation's end posts MSG_NEXT_LEVEL_UP to take the rest. The banner cycle of
 * slide in, hold, slide out and show the next item runs through handler messages and animator
 * callbacks sharing the flag fields.
 */
package cn.valratia.zhiboui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.LevelIcons;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import cn.valratia.zhiboutil.MoneyFormat;

import java.util.LinkedList;

public class LevelUpBanner {

    /**
     * Message codes for the handler: the first two drive the slide-in level-up queue, the rest
     * belong to the banner cycle.
     */
    private static final int MSG_SHOW_LEVEL_UP = 1;
    private static final int MSG_NEXT_LEVEL_UP = 2;
    private static final int MSG_SHOW_500 = 3;
    private static final int MSG_SLIDE_READY = 4;
    private static final int MSG_SLIDE_OUT_STARTED = 5;
    private static final int MSG_SLIDE_IN_NEXT = 6;
    /**
     * Hold time in milliseconds after a banner finishes sliding in; with 1000 ms animations each
     * way, a 500 notice is on screen at least 1000 + 3000 + 1000 = 5000 ms.
     */
    private static final int BANNER_HOLD_MS = 3000;
    private RelativeLayout banner;
    private Context context;
    private boolean disabled;
    private RelativeLayout parentLayout;
    private View levelView;
    private TextView levelNameText;
    private RelativeLayout levelLayout;
    private TextView fengcaiView;
    private TextView levelLevelText;
    private TextView levelText;
    private TextViewEx luckText;
    private LinearLayout luckLayout;
    private ImageView levelIcon;
    /**
     * Set only while a type-2 luck notice is in the slide-in view; addLuckMsg skips posting while
     * it is set, and the slide-in end clears it.
     */
    private boolean levelUpShowing = false;
    /**
     * MSG_SHOW_LEVEL_UP dequeues only while this is true, so at most one notice animates at a
     * time; the slide-in end sets it back to true.
     */
    private boolean levelUpIdle = true;
    /**
     * Once a 500 notice has slid in, MSG_SHOW_500 stops showing the head directly and starts a
     * slide-out instead.
     */
    private boolean showing500 = false;

    /**
     * Cleared when either animator starts and set again by MSG_SLIDE_READY after the hold, so
     * MSG_SHOW_500 cannot slide a banner out during its hold.
     */
    private boolean slideEnabled = true;

    /**
     * One animation instance is reused for every level-up notice; its listener links the end of
     * each run to the next dequeue.
     */
    Animation slideInAnimation;

    /**
     * view receives the formatted fengcai count; levelView must contain the child views looked up
     * below, since the handler and listeners use them directly.
     */
    public LevelUpBanner(RelativeLayout parentLayout, TextView view, View levelView, Context context) {
        this.context = context;
        this.parentLayout = parentLayout;
        this.fengcaiView = view;
        this.levelView = levelView;
        disabled = false;
        levelNameText = (TextView) levelView.findViewById(R.id.tv_level_name);
        levelLevelText = (TextView) levelView.findViewById(R.id.tv_level_level);
        levelText = (TextView) levelView.findViewById(R.id.tv_level);
        luckText = (TextViewEx) levelView.findViewById(R.id.tv_luck);
        levelLayout = (RelativeLayout) levelView.findViewById(R.id.rela_level);
        levelIcon = (ImageView) levelView.findViewById(R.id.iv_level);
        luckLayout = (LinearLayout) levelView.findViewById(R.id.ll_luck);
        initAnimations();
    }

    /**
     * The handler rebuilds either animator only when its field is null before starting it.
     */
    ObjectAnimator inAnimator, outAnimator;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_LEVEL_UP:
                    // Extra MSG_SHOW_LEVEL_UP posts that arrive while a notice is animating do
                    // nothing; the item stays queued and MSG_NEXT_LEVEL_UP picks it up when the
                    // animation ends.
                    if (levelUpIdle) {
                        levelUpIdle = false;
                        if (levelUpQueue.size() > 0) {
                            MsgInfo msgInfo = levelUpQueue.removeFirst();
                            if (msgInfo.getType() == 1) {
                                LevelUpInfo info = (LevelUpInfo) msgInfo.getObj();
                                long userid = info.getUserId();
                                levelNameText.setText(info.getNickName());
                                levelLevelText.setText(info.getLevel());
                                levelLayout.setVisibility(View.VISIBLE);
                                luckLayout.setVisibility(View.GONE);
                                // levelBase is stored as a decimal string; onLevelUpMessage builds
                                // it from an int, so Integer.valueOf turns it back into the number
                                // used to pick the icons.
                                Integer levelBase = Integer.valueOf(info.getLevelBase());
                                // abyType 1 selects the user level background and any other value
                                // the author one; the level icon is chosen the same way in both
                                // branches.
                                if (info.getAbyType() == 1) {
                                    levelIcon.setBackgroundResource(LevelIcons.getLevelUpIcon(levelBase));
                                    levelText.setBackgroundResource(LevelIcons.getUserLevelUpIcon(levelBase)); //得到用户等级背景资源图片
                                } else {
                                    levelIcon.setBackgroundResource(LevelIcons.getLevelUpIcon(levelBase));
                                    levelText.setBackgroundResource(LevelIcons.getAuthorLevelUpIcon(levelBase)); //得到主播等级背景资源图片
                                }
                                levelView.startAnimation(slideInAnimation);
                            } else if (msgInfo.getType() == 2) {
                                // While disabled, a type-2 item is dropped: the view is marked
                                // idle again and nothing animates, and the rest of the queue waits
                                // for the next MSG_SHOW_LEVEL_UP.
                                if (disabled) {
                                    levelUpIdle = true;
                                    return;
                                }
                                String text = (String) msgInfo.getObj();
                                luckText.setText(text);
                                levelLayout.setVisibility(View.GONE);
                                luckLayout.setVisibility(View.VISIBLE);
                                // The background depends on whether the message's fromId equals
                                // AppKernelManager.localUser.getAiUserId().
                                if (msgInfo.getFromId() == AppKernelManager.localUser.getAiUserId()){
                                    luckLayout.setBackgroundResource(R.drawable.zhibo_levelup_bg_user);
                                } else {
                                    luckLayout.setBackgroundResource(R.drawable.zhibo_levelup_bg_author);
                                }
                                levelView.startAnimation(slideInAnimation);
                                // Set right after startAnimation; onAnimationStart runs once the
                                // view draws the animation, reads this flag and keeps luckLayout
                                // visible instead of levelLayout.
                                levelUpShowing = true;
                            }
                        }
                    }
                    break;
                case MSG_NEXT_LEVEL_UP:
                    if (levelUpQueue.size() > 0) {
                        // Posting MSG_SHOW_LEVEL_UP, rather than handling it here, lets the current
                        // callback finish first.
                        handler.sendEmptyMessageDelayed(MSG_SHOW_LEVEL_UP, 0);
                    }
                    break;
                case MSG_SHOW_500:
                    try {
                        // For the first 500 notice, dequeue it and slide it in. Once a banner is
                        // up, only start a slide-out, and only when its hold is over and another
                        // notice is waiting.
                        if(!showing500){
                            if (luckQueue.size() > 0) {
                                MsgInfo msgInfo = luckQueue.removeFirst();
                                // An item that is not type 2 with the 500 flag set is removed and
                                // dropped without being shown.
                                if (msgInfo.getType() == 2 && msgInfo.is500Times()) {
                                    String text = (String) msgInfo.getObj();
                                    TextViewEx luckText = (TextViewEx) banner.findViewById(R.id.tv_500_di);
                                    luckText.stopScroll();
                                    luckText.setText(text);
                                    banner.setVisibility(View.VISIBLE);
                                    // Below Lollipop the banner simply appears and no animator
                                    // callbacks run, so the hold and replace steps happen only
                                    // through later MSG_SHOW_500 messages.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        if (inAnimator == null) {
                                            createInAnimator();
                                        }
                                        // When the slide-in ends, the animator listener starts the
                                        // text scrolling and posts MSG_SLIDE_READY after
                                        // BANNER_HOLD_MS.
                                        inAnimator.start();
                                    }
                                    showing500 = true;
                                }
                            }
                        }else{
                            if (slideEnabled && luckQueue.size() > 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    if (outAnimator == null) {
                                        createOutAnimator();
                                    }
                                    outAnimator.start();
                                } else {
                                    // Without a slide-out below Lollipop, the next queued notice
                                    // replaces the banner text in place.
                                    MsgInfo msgInfo = luckQueue.removeFirst();
                                    if (msgInfo.getType() == 2 && msgInfo.is500Times()) {
                                        String text = (String) msgInfo.getObj();
                                        TextViewEx luckText = (TextViewEx) banner.findViewById(R.id.tv_500_di);
                                        luckText.stopScroll();
                                        luckText.setText(text);
                                        banner.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        break;
                    } catch (Exception e) {
                        AppLogger.logError("uplevel", "[1]");
                        e.printStackTrace();
                    }
                    // after a failure, continue with the slide-ready handling
                case MSG_SLIDE_READY:
                    try {
                        // The hold is over: sliding is re-enabled, and if notices are waiting the
                        // current banner slides out; outAnimator's end then posts
                        // MSG_SLIDE_IN_NEXT. With an empty queue the banner stays up until a later
                        // MSG_SHOW_500.
                        slideEnabled = true;
                        if (luckQueue.size() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                if (outAnimator == null) {
                                    createOutAnimator();
                                }
                                outAnimator.start();
                            }
                        }
                    } catch (Exception e) {
                        AppLogger.logError("uplevel", "[2]");
                        e.printStackTrace();
                    }
                    break;
                case MSG_SLIDE_IN_NEXT:
                    try {
                        // Posted when a slide-out ends or is cancelled; the next queued 500 notice
                        // is shown exactly as the first one is, and nothing is shown if the queue
                        // is empty.
                        if (luckQueue.size() > 0) {
                            MsgInfo msgInfo = luckQueue.removeFirst();
                            if (msgInfo.getType() == 2 && msgInfo.is500Times()) {
                                String text = (String) msgInfo.getObj();
                                TextViewEx luckText = (TextViewEx) banner.findViewById(R.id.tv_500_di);
                                luckText.stopScroll();
                                luckText.setText(text);
                                banner.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    if (inAnimator == null) {
                                        createInAnimator();
                                    }
                                    inAnimator.start();
                                }
                                showing500 = true;
                            }
                        }
                    } catch (Exception e) {
                        AppLogger.logError("uplevel", "[3]");
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void initAnimations() {
        // The slide-in is a view animation loaded from resources; a new notice is shown by
        // starting this same instance again on levelView.
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.zhibo_levelup_list);

        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Which inner layout appears depends on levelUpShowing, which only type-2 items
                // set before starting.
                levelUpIdle = false;
                if (levelUpShowing) {
                    levelLayout.setVisibility(View.GONE);
                    luckLayout.setVisibility(View.VISIBLE);
                } else {
                    levelLayout.setVisibility(View.VISIBLE);
                    luckLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both layouts are hidden and the flags reset before MSG_NEXT_LEVEL_UP is posted,
                // so the next item starts only after this one has finished.
                levelUpIdle = true;
                levelLayout.setVisibility(View.GONE);
                luckLayout.setVisibility(View.GONE);
                if (levelUpShowing) {
                    levelUpShowing = false;
                }
                handler.sendEmptyMessage(MSG_NEXT_LEVEL_UP);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Both animators are built here from whatever the banner field holds at construction time.
        createInAnimator();

        createOutAnimator();
    }

    private void createInAnimator() {
        // Moves from one screen width to the right (for example 1080 px on a 1080 px wide screen)
        // to 0, its resting place, over 1000 ms.
        inAnimator = ObjectAnimator.ofFloat(banner, "translationX", ViewUtils2.getScreenWidthFromContext(context), 0.0f);
        inAnimator.setDuration(1000);
        inAnimator.setTarget(banner);

            // Each frame's value is also written to whatever view the banner field holds at that
            // moment.
            inAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    banner.setTranslationX(value);
                }
            });

        inAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                slideEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Text scrolls only once the banner is at rest, and the hold timer starts here, so
                // the notice stays still for BANNER_HOLD_MS before MSG_SLIDE_READY can move it.
                TextViewEx luckText = (TextViewEx) banner.findViewById(R.id.tv_500_di);
                luckText.startScroll();
                handler.sendEmptyMessageDelayed(MSG_SLIDE_READY, BANNER_HOLD_MS);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled slide-in still reaches the ready step after the same hold.
                handler.sendEmptyMessageDelayed(MSG_SLIDE_READY, BANNER_HOLD_MS);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void createOutAnimator() {
        // Mirror of the slide-in: from 0 to minus one screen width, so the banner leaves past the
        // left edge.
        outAnimator = ObjectAnimator.ofFloat(banner, "translationX", 0, -ViewUtils2.getScreenWidthFromContext(context));
        outAnimator.setTarget(banner);
        outAnimator.setDuration(1000);

            outAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    banner.setTranslationX(value);
                }
            });

        outAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Scrolling stops before the banner moves, and slideEnabled is cleared so no other
                // slide-out can start until the next slide-in has held.
                TextViewEx luckText = (TextViewEx) banner.findViewById(R.id.tv_500_di);
                luckText.stopScroll();
                handler.sendEmptyMessage(MSG_SLIDE_OUT_STARTED);
                slideEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After leaving, the banner is hidden and MSG_SLIDE_IN_NEXT brings in the next
                // notice; a cancel takes the same path.
                slideEnabled = false;
                handler.sendEmptyMessage(MSG_SLIDE_IN_NEXT);
                banner.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                slideEnabled = false;
                handler.sendEmptyMessage(MSG_SLIDE_IN_NEXT);
                banner.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Empties the level-up queue, stops and hides both inner layouts, then resets the banner side
     * through cancelAnimations.
     */
    private void resetLevelUp() {
        levelUpQueue.clear();
        levelLayout.clearAnimation();
        luckLayout.clearAnimation();
        levelLayout.setVisibility(View.GONE);
        luckLayout.setVisibility(View.GONE);
        cancelAnimations();
    }

    /**
     * Type 1 (LevelUpInfo) and type 2 (String) items for the slide-in view, taken from the head in
     * arrival order.
     */
    LinkedList<MsgInfo> levelUpQueue = new LinkedList<MsgInfo>();

    /**
     * 500 notices for the banner, taken from the head; an item must be type 2 with is500Times set
     * or it is dropped when reached.
     */
    LinkedList<MsgInfo> luckQueue = new LinkedList<MsgInfo>();

    /**
     * Holds the values of one level-up notice; levelBase and level are kept as decimal strings.
     */
    class LevelUpInfo {
        long userId;
        int abyType;
        String nickName;
        String levelBase;
        String level;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getLevel() {
            return level;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getNickName() {
            return nickName;
        }

        public long getUserId() {
            return userId;
        }

        @Override
        public String toString() {
            return "levelUpInfo{" +
                    "abyType=" + abyType +
                    ", userid=" + userId +
                    ", strNickName='" + nickName + '\'' +
                    ", levelBase='" + levelBase + '\'' +
                    ", level='" + level + '\'' +
                    '}';
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setLevelBase(String levelBase) {
            this.levelBase = levelBase;
        }

        public String getLevelBase() {
            return levelBase;
        }

        public int getAbyType() {
            return abyType;
        }

        public void setAbyType(int abyType) {
            this.abyType = abyType;
        }
    }

    /**
     * Builds a type-2 item and queues it for the slide-in view only when is500 is false; with
     * is500 true the item is neither queued nor posted. While a luck notice is showing, no post is
     * made, because its slide-in end posts MSG_NEXT_LEVEL_UP and picks up the new item.
     */
    public void addLuckMsg(long userid, String msg, boolean is500) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.setType(2);
        msgInfo.setFromId(userid);
        msgInfo.setObj(msg);
        msgInfo.set500Times(is500);
        if (!is500) {
            levelUpQueue.add(msgInfo);
        }
        if (!is500) {
            if (levelUpShowing) {
                return;
            }
            handler.sendEmptyMessage(MSG_SHOW_LEVEL_UP);
        }
    }

    /**
     * Same as resetLevelUp; unlike setDisabled, it leaves the disabled flag as it is.
     */
    public void clear() {
        resetLevelUp();
    }

    public void cancelAnimations() {
        // The queue is emptied before the animators are cancelled, so the MSG_SLIDE_IN_NEXT or
        // MSG_SLIDE_READY their cancel callbacks post finds nothing to show.
        if(luckQueue != null){
            luckQueue.clear();
        }
        if (inAnimator != null) {
            inAnimator.cancel();
        }
        if (outAnimator != null) {
            outAnimator.cancel();
        }
        // These flags return to their starting values, so the next MSG_SHOW_500 treats its item as
        // the first one and slides it straight in.
        showing500 = false;
        slideEnabled = true;
        if(banner != null){
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * One queued notice: type 1 carries a LevelUpInfo and type 2 a String; fromid is read only for
     * type 2 to pick the background, and the 500 flag marks banner items.
     */
    class MsgInfo {

        int type;
        Object obj;
        private boolean if500Times;
        long fromid;

        public long getFromId() {
            return fromid;
        }

        public Object getObj() {
            return obj;
        }

        public int getType() {
            return type;
        }

        public boolean is500Times() {
            return if500Times;
        }

        @Override
        public String toString() {
            return "MsgInfo{" +
                    "type=" + type +
                    ", obj=" + obj +
                    ", if500Times=" + if500Times +
                    ", fromid=" + fromid +
                    '}';
        }

        public void setFromId(long fromid) {
            this.fromid = fromid;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }

        public void set500Times(boolean if500Times) {
            this.if500Times = if500Times;
        }
    }

    /**
     * Reads one level-up event from a Bundle with single-letter keys; missing keys read as 0, or
     * null for the nickname, through Bundle's defaults.
     */
    public void onLevelUpMessage(Bundle bundle) {
        if (disabled) return;

        int levelupAbyType = bundle.getInt("t");//abytype 用户还是主播
        long levelupUserid = bundle.getLong("u");//userid 用户id
        String levelupStrNickName = bundle.getString("n");//strNickName 昵称
        int levelupLevelBase = bundle.getInt("b");//levelBase 等级基数
        int levelupLevel = bundle.getInt("i");//level 等级值
        Long fengcaiNum = bundle.getLong("e");
        int levelUpFlag = bundle.getInt("f");

        // The fengcai count is updated only for an author-type event (t == 2) about the current
        // anchor, and it is shown after MoneyFormat formats it.
        if (levelupAbyType == 2 && levelupUserid == LogicCenter.getInstance().getAnchorId()) {
            if (this.fengcaiView != null) {
                AppLogger.logError("fengcainum", "" + fengcaiNum);
                String formatFengcaiNum = MoneyFormat.formatNumber(String.valueOf(fengcaiNum));
                this.fengcaiView.setText(formatFengcaiNum);
            }
        }

        // Only f == 1 queues a notice; the zero-delay post makes handleMessage do the dequeue
        // after this method has returned.
        if (levelUpFlag == 1) {
            LevelUpInfo info = new LevelUpInfo();
            info.setAbyType(levelupAbyType);
            info.setUserId(levelupUserid);
            info.setNickName(levelupStrNickName);
            info.setLevelBase("" + levelupLevelBase);
            info.setLevel("" + levelupLevel);
            MsgInfo msgInfo = new MsgInfo();
            msgInfo.setType(1);
            msgInfo.setObj(info);
            levelUpQueue.add(msgInfo);
            AppLogger.logError("levelup", "level=" + info.toString());
            handler.sendEmptyMessageDelayed(MSG_SHOW_LEVEL_UP, 0);
        }
    }

    /**
     * Any change, enabling or disabling, also empties both queues and hides the slide-in layouts
     * and the banner.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        resetLevelUp();
    }

    public RelativeLayout getBanner() {
        return banner;
    }

    /**
     * The handler's 500 steps and the animator update listeners read this field each time they
     * run.
     */
    public void setBanner(RelativeLayout banner) {
        this.banner = banner;
    }
}
