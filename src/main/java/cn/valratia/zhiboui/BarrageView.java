/*
 * Floats chat messages across the layout as bubbles, each showing a level, a nickname, an avatar
 * and the message text. setMsg queues a message, putting the local user's own first, and signals
 * BarrageHandler. After a random delay under 1000 ms, that handler calls showNext if fewer than
 * activeThreshold bubbles are moving. showNext builds a DanmuViewHolder with a random colour
 * scheme and a random row, and addItem slides it from right to left. When an animation ends, the
 * count drops, the next message is shown and the finished view is removed. Pausing stops new
 * bubbles and removes those on screen.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BarrageView extends RelativeLayout {
    private final Context context;
    private final static long MIN_DURATION_MS = 1000;
    private final static long MAX_DURATION_MS = 2000;

    private Random random;
    private ArrayList<DanmuViewHolder> activeItems;
    /**
     * showNext draws each bubble's duration from 3000 up to 7000 ms.
     */
    private int maxDuration = 7000;
    private int minDuration = 3000;

    private int maxMessages = 30;
    private int maxLines = 15;

    /**
     * These three values are computed on the first showNext from the measured height and then
     * reused.
     */
    private int measuredHeight = 0;
    private int lineHeight = 0;
    private int lineCount = 0;
    private boolean paused = false;
    String currentContent;

    private List<InfoMsg> pendingMsgs = new ArrayList<InfoMsg>();
    private List<InfoMsg> unusedMsgs = new ArrayList<InfoMsg>();
    /**
     * activeCount counts bubbles currently animating, and activeThreshold (5) caps how many may
     * run at once.
     */
    int activeCount = 0;
    int activeThreshold = 5;

    private BarrageHandler handler = new BarrageHandler();

    private int[] bubbleBackgroundIds = {
            R.drawable.zhibo_dandan_text_bg1,
            R.drawable.zhibo_dandan_text_bg2,
            R.drawable.zhibo_dandan_text_bg3,
            R.drawable.zhibo_dandan_text_bg4,
    };

    /**
     * The random index in showNext is drawn from this array's length (4) and used on nameColors
     * and bubbleBackgroundIds, so all three arrays must keep the same length.
     */
    private Drawable[] levelBadges = {
            getResources().getDrawable(R.drawable.bg_user_level_4),
            getResources().getDrawable(R.drawable.bg_user_level_3),
            getResources().getDrawable(R.drawable.bg_user_level_1),
            getResources().getDrawable(R.drawable.bg_user_level_2),
    };
    private int[] nameColors = {
            getResources().getColor(R.color.title),
            getResources().getColor(R.color.user_level_3),
            getResources().getColor(R.color.user_level_1),
            getResources().getColor(R.color.user_level_2),
    };

    private int lastIndex;
    private InfoMsg currentMsg;

    public BarrageView(Context context) {
        this(context, null);
    }


    public void setMsg(InfoMsg msg) {
        // the local user's own messages jump the queue
        if (msg.getAi64From() == AppKernelManager.localUser.getAiUserId()) {
            pendingMsgs.add(0, msg);
        } else {
            pendingMsgs.add(msg);
        }
        // Each queued message sends one what=1 signal; the handler may drop it, leaving the
        // message for a later showNext.
        handler.sendEmptyMessage(1);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    class BarrageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // At the cap, the signal is dropped; the queued message waits until a
                    // finishing animation calls showNext.
                    if (activeCount >= activeThreshold) {
                        return;
                    }
                    // A random delay of 0 to 999 ms staggers the bubbles.
                    sendEmptyMessageDelayed(2, (int) (Math.random() * 1000));
                    break;
                case 2:
                    // The count is checked again because other bubbles may have started during the
                    // delay.
                    if (activeCount < activeThreshold) {
                        showNext();
                    }
                    break;
            }

        }
    }

    public void showNext() {

        // While paused, messages stay queued instead of being discarded.
        if (paused) {
            return;
        }

        if (pendingMsgs.size() <= 0) {
            return;
        }
        currentMsg = pendingMsgs.get(0);
        pendingMsgs.remove(0);
        int index = random.nextInt(levelBadges.length);

        DanmuViewHolder item = new DanmuViewHolder(context);
        boolean isSelf = currentMsg.getAi64From() == AppKernelManager.localUser.getAiUserId();
        try {
            // Levels 0 to 9 and levels above 9 both show the number; a negative level shows "0".
            if (currentMsg.getLevel() >= 0 && currentMsg.getLevel() <= 9) {
                item.levelView.setText(currentMsg.getLevel() + "");
            } else if (currentMsg.getLevel() > 9) {
                item.levelView.setText(currentMsg.getLevel() + "");
            } else {
                item.levelView.setText("0");
            }
            item.nicknameView.setText(currentMsg.getStrNickName());
            item.nicknameView.setTextColor(nameColors[index]);
            item.badgeView.setBackgroundResource(bubbleBackgroundIds[index]);
        } catch (Exception e) {
            AppLogger.logError("dandan", e.toString());
        }
        item.avatarView.setmBorderOutsideColor(nameColors[index]);
        item.avatarView.setmBorderInsideColor(nameColors[index]);
        // For the local user's own message, the avatar comes from the local profile's photo number
        // instead of the message's photo id.
        if (isSelf) {
            ImageLoader.getInstance().displayImage(ImageCacheUtil.getThumbUrl(AppKernelManager.localUser.getAiUserId(), AppKernelManager.localUser.getAusPhotoNumber()), item.avatarView);
        } else {
            ImageLoader.getInstance().displayImage(ImageCacheUtil.getThumbUrl(currentMsg.getAi64From(), currentMsg.getPhotoId()), item.avatarView);
        }

        currentContent = currentMsg.getApszContent();
        item.contentView.setText(currentContent);
        item.contentView.setTextSize(16);
        item.contentView.setTextColor(Color.WHITE);
        // measureText always returns 700, so every bubble is treated as 700 px wide whatever its
        // text.
        item.width = (int)measureText(item, currentContent, 16);

        // For example, Math.random() = 0.5 gives 3000 + 4000 * 0.5 = 5000 ms.
        item.duration = (int) (minDuration + (maxDuration - minDuration) * Math.random());
        if (lineCount == 0) {
            measuredHeight = getMeasuredHeight();
            lineHeight = getLineHeight();
            lineCount = measuredHeight / lineHeight;
        }
        // lineCount must exceed 2, or nextInt throws; with a height of 800 there are 16 lines, so
        // the row is 0 to 13 and the top margin is at most 650.
        int newIndex = random.nextInt(lineCount - 2);
        item.marginTop = newIndex * lineHeight;

        addItem(item);
        activeCount++;

    }

    private void addItem(final DanmuViewHolder item) {
        if (item == null) {
            return;
        }

        // The start offset is the view's width minus its left padding.
        final int sw = getRight() - getLeft() - getPaddingLeft();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);


        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = item.marginTop;
        // Bubbles are tracked in activeItems so that setPaused can remove them.
        activeItems.add(item);
        addView(item.itemView, params);


        Animation animation = buildAnimation(item, sw);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The next message starts before the finished bubble is removed, keeping the count
                // in step with the animations.
                activeCount--;
                if (activeCount < activeThreshold) {
                    showNext();
                }
                item.itemView.clearAnimation();
                removeView(item.itemView);
                activeItems.remove(item);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        item.itemView.startAnimation(animation);

    }

    private TranslateAnimation buildAnimation(final DanmuViewHolder item, final int sw) {
        // Moves from x = sw to x = -width relative to the item's own position. With sw of 1080
        // that is 1080 + 700 = 1780 px.
        TranslateAnimation animation = new TranslateAnimation(sw, -item.width, 0.0f, 0.0f);
        animation.setDuration(item.duration);
        animation.setInterpolator(new AccelerateInterpolator());
        // fillAfter keeps the bubble at its end position until removeView takes it out.
        animation.setFillAfter(true);

        return animation;
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        random = new Random(System.currentTimeMillis());
        activeItems = new ArrayList<DanmuViewHolder>();

    }

    public float measureText(DanmuViewHolder item, String text, float fontSize) {
        return 700;
    }

    public void setPaused(boolean pause) {
        paused = pause;
        if (paused) {
            // The loop works on a copy, so changes to activeItems during removal cannot disturb
            // it.
            final List<DanmuViewHolder> items = new ArrayList<DanmuViewHolder>(activeItems);
            for (int i = 0; i < items.size(); i++) {
                final DanmuViewHolder item = items.get(i);
                item.itemView.clearAnimation();
                removeView(item.itemView);
            }
        }
    }


    private int getLineHeight() {
        // A fixed 50 px row height sets both the number of rows and the spacing of the top
        // margins.
        return 50;
    }
}
