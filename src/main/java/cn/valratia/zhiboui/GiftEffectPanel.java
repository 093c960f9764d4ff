/*
 * Shows incoming gift notifications as animated banners in up to three stacked slots, inflated
 * lazily from a ViewStub. queueGift either merges a repeat gift (same sender, gift id and receiver
 * name) into the slot already showing it, or claims the highest-index free slot and calls the
 * positional showGift. That method fills the banner, slides it in and posts a Handler message
 * whose what is the slot index. advance then moves each slot through the TRANS, SCALE and ALPAH
 * states, popping queued counts with a pulse animation and fading the slot out after an idle
 * period. The released flag, set through setEnabled, blocks new gifts and halts pending advances;
 * giftInfos and giftLayouts are index-aligned per slot.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendNotify;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BadgeResolver;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.FrescoHelper;
import com.brirovio.sina.libcommon.utils.GiftImageCache;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftCountCache;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftDisplay;
import com.brirovio.sina.libcommon.zhiboentity.GiftEffectInfo;
import com.telnovia.live.entity.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class GiftEffectPanel implements GiftDisplay {
    private Context context;
    /**
     * Guards init so the stub is inflated at most once; a ViewStub cannot be inflated a second
     * time.
     */
    private boolean inflated;
    private ViewStub stub;
    private final String tag = "ZhiboGiftEffectFragment";
    private FrameLayout[] giftLayouts;
    private final int maxSlots = 5;
    private final int scaleDuration = 320;
    private final int slideDuration = 500;
    private boolean released;
    /**
     * When true, slot 0 is left out of both the merge search and free-slot allocation in
     * queueGift, so only slots 1 and 2 carry gifts.
     */
    private boolean reserved;
    private PopupWindow popupWindow;
    private GiftEffectInfo.TYPE type;
    /**
     * One layout id per slot; index i here, in giftLayouts and in giftInfos refers to the same
     * banner.
     */
    private int[] giftViewIds = {
            R.id.gitme1, R.id.gitme2, R.id.gitme3
    };
    private int slotCount;
    private View view;
    private GiftEffectInfo[] giftInfos;
    /**
     * Created without an explicit Looper, so it binds to the Looper of the thread that constructs
     * the panel. Each message's what is a slot index, routed to advance, which keeps reposting
     * until the slot fades out.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            advance(msg.what);
            return false;
        }
    });
    /**
     * Maps a sender uid to the avatar view most recently shown for that sender; a later gift from
     * the same sender in another slot overwrites the entry.
     */
    private Map<Long, SimpleDraweeView> userHeadViews;
    private GiftCountCache giftCounter;
    boolean giftType;

    /**
     * Starts uninflated; view points at the stub until init replaces it with the inflated layout.
     */
    public GiftEffectPanel(Context context, ViewStub stub,boolean reserved) {
        this.context = context;
        this.stub = stub;
        inflated = false;
        view = stub;
        this.reserved = reserved;
    }

    /**
     * Same as the other constructor but with reserved left false, so all three slots are usable.
     */
    public GiftEffectPanel(Context context, ViewStub stub) {
        this.context = context;
        this.stub = stub;
        inflated = false;
        view = stub;
    }

    /**
     * Passes true, which in setEnabled sets released and clears every slot.
     */
    @Override
    public void release() {
        setEnabled(true);
    }

    @Override
    public void setReleased(boolean released) {
        setEnabled(released);
    }

    @Override
    public void setGiftType(boolean type) {
        giftType = type;
    }


    private void initGifts() {
        for (int i = 0; i < 3; ++i) {
            giftInfos[i].Init();
        }
    }

    /**
     * Slides the banner in from one full parent width to the left to its resting position over
     * slideDuration (500 ms), with no vertical movement. The animation runs on giftLayouts[slot],
     * which is the same view as layout when called from showGift.
     */
    private void slideIn(FrameLayout layout, int slot) {
        float fromY = 0f, toY = 0f;

        float from = -1.0f;
        float to = 0;

        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, from, Animation.RELATIVE_TO_PARENT, to,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(slideDuration);
        giftLayouts[slot].startAnimation(animation);
    }

    /**
     * Only the first call inflates the stub, builds the three slot records and looks up the slot
     * layouts, each starting fully transparent. The other members rely on this having run.
     */
    public void init() {
        if (inflated) {
            return;
        }
        inflated = true;
        view = stub.inflate();
        view.setDrawingCacheEnabled(false);
        giftInfos = new GiftEffectInfo[]{
                new GiftEffectInfo(),
                new GiftEffectInfo(),
                new GiftEffectInfo()
        };
        userHeadViews = new HashMap<Long, SimpleDraweeView>();
        giftLayouts = new FrameLayout[3];
        for (int i = 0; i < 3; ++i) {
            giftLayouts[i] = (FrameLayout) view
                    .findViewById(giftViewIds[i]);
            giftLayouts[i].setAlpha(0);
        }
        giftCounter = new GiftCountCache();
    }

    /**
     * Here enabled true means released: it blocks new gifts and wipes all slots through
     * setShowing(false). False only lifts the block and leaves the slots as they are.
     */
    @Override
    public void setEnabled(boolean enabled) {
        released = enabled;
        if (enabled) {
            setShowing(false);
        }
    }

    /**
     * Makes sure the views exist before the notification is unpacked into queueGift.
     */
    @Override
    public boolean showGift(Context context,CrsGiftSendNotify notify) {
        init();
        return queueGift(context,notify.getSrcUid(), notify.getDestUid(), notify.getSrcName(), notify.getDestName(),
                notify.getPropID(), notify.getPropName(), notify.getUseCount());
    }
    //记录礼物个数
    public boolean queueGift(Context context, long luid, long userId, String uname, String destName,
                          int id, String name, int count) {
        // The gift is counted before the released check, so gifts that arrive while released are
        // still recorded in the counter even though nothing is shown.
        this.giftCounter.addGiftCount(id, luid, userId, count, true);
        if (released) {
            return false;
        }

        int slot = 2;
        boolean bFound = false;
        GiftEffectInfo giftEffectInfo = null;
        int firstUnusedSlotOffset = 0;
        if (reserved) {
            firstUnusedSlotOffset = 1;
        }

        // Scans from slot 2 down to the lowest usable slot for a busy slot showing the same
        // sender, gift id and receiver name. In SCALE the total is bumped and redrawn at once; in
        // TRANS or ALPAH the count is queued for advance to pop later.
        for (slot = 2; slot >= firstUnusedSlotOffset; --slot) {
            giftEffectInfo = giftInfos[slot];
            if (giftEffectInfo.type == GiftEffectInfo.TYPE.NO) {
                continue;
            }
            if (giftEffectInfo.luid == luid && giftEffectInfo.igid == id ) {

                if(giftEffectInfo.destName.equals(destName)){
                    bFound = true;
                    if (giftEffectInfo.type == GiftEffectInfo.TYPE.SCALE) {
                        giftEffectInfo.icount += count;
                        updateGiftCount(slot, count, giftEffectInfo.icount);
                    } else {
                        giftEffectInfo.alCount.add(count);
                    }
                    break;
                }
            }
        }
        // A merged gift never needs a new banner, so false is reported.
        if (bFound) {
            return false;
        }

        boolean isGiftInTransitionList = false;
        // With reserved set and both usable slots busy, the gift cannot be placed; true is
        // returned whenever no slot can take the gift.
        if (reserved && (giftInfos[2].type != GiftEffectInfo.TYPE.NO
                && giftInfos[1].type != GiftEffectInfo.TYPE.NO)) {
            return true;
        }

        // Picks the highest-index free slot; for example, with slot 2 busy and slot 1 free, the
        // gift goes to slot 1. For an empty queue, count is replaced by the value addGiftCount
        // returns with its last argument false, and that value becomes the first number queued.
        int slotCount = 2;
        while (slotCount >= firstUnusedSlotOffset) {
            giftEffectInfo = giftInfos[slotCount];

            if (giftEffectInfo.type != GiftEffectInfo.TYPE.NO) {
                --slotCount;
            } else {

                if (giftEffectInfo.alCount.size() == 0) {
                    count = giftCounter.addGiftCount(id, luid, userId, count, false);
                }
                giftEffectInfo.alCount.add(count);
                break;
            }
        }
        // The loop ran past the lowest usable slot, so every slot is busy.
        if (slotCount < firstUnusedSlotOffset) {
            return true;
        }

        // This identity is what the merge search above compares against for later gifts.
        giftEffectInfo.luid = luid;
        giftEffectInfo.igid = id;
        giftEffectInfo.destName = destName;
        if (!reserved) {
            if (giftInfos[0].type != GiftEffectInfo.TYPE.NO && giftInfos[1].type != GiftEffectInfo.TYPE.NO && giftInfos[2].type != GiftEffectInfo.TYPE.NO) {
                isGiftInTransitionList = true;
            }
        } else {
            if (giftInfos[1].type != GiftEffectInfo.TYPE.NO && giftInfos[2].type != GiftEffectInfo.TYPE.NO) {
                isGiftInTransitionList = true;
            }
        }

        // The chosen slot is still NO here; showGift switches it to TRANS and starts its animation
        // chain.
        if (giftEffectInfo.type == GiftEffectInfo.TYPE.NO) {
            this.showGift(context,slotCount, luid, userId, id, uname,destName, name, count);
        }

        return isGiftInTransitionList;
    }

    /**
     * Redraws the running total without the pulse animation, for merges that arrive while the slot
     * is in SCALE.
     */
    private void updateGiftCount(int slot, int count, int totalCount) {
        AppLogger.logError("test",slot +"");
        LinearLayout linearLayout = (LinearLayout) giftLayouts[slot].findViewById(R.id.linear_gift_count);
        drawDigits(totalCount,linearLayout);
    }
    /**
     * Builds one ListView reel per decimal digit, each 18×25 dp, and scrolls each reel to the row
     * equal to its digit; for example, 205 gives three reels at rows 2, 0 and 5. Old digits are
     * removed first. num must be non-negative, because a leading '-' would reach Integer.valueOf
     * and throw.
     */
    public void drawDigits(int num,LinearLayout linearLayout) {
        ListView lv = null;
        String str = String.valueOf(num);
        linearLayout.removeAllViews();
        for(int i=0;i<str.length();i++){
            LayoutInflater mInflater=LayoutInflater.from(context);
            View view=mInflater.inflate(R.layout.listview, null);
            lv = (ListView) view.findViewById(R.id.lv_list);
            NumberImageAdapter adapter = new NumberImageAdapter(context);
            lv.setAdapter(adapter);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils2.dpToPx(context,18), ViewUtils2.dpToPx(context,25));
            params.leftMargin = lv.getWidth() * i;

            linearLayout.addView(lv, params);

            // Consuming every touch keeps the user from scrolling a reel away from its digit.
            lv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()==MotionEvent.ACTION_MOVE){

                    }
                    return true;
                }
            });
            // The single digit character becomes the adapter row that the reel is scrolled to.
            int iNum = Integer.valueOf(str.substring(i, i + 1));
            lv.setSelection(iNum);
        }
    }

    /**
     * Empties every slot's queue, resets its record and hides its banner whatever the value of
     * showing; true additionally stops the gift counter. Before init the arrays are null, and the
     * catch absorbs the resulting exception, so calling release early does nothing.
     */
    @Override
    public void setShowing(boolean showing) {
        try{
            for (int slot = 0; slot <= 2; ++slot) {
                GiftEffectInfo info = giftInfos[slot];
                info.alCount.clear();
                if (info.alCount.size() <= 0) {
                    info.Init();
                    giftLayouts[slot].setAlpha(0);
                }
            }
            if (showing) {
                if (giftCounter != null) {
                    giftCounter.stop();
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * A 5 ms fade to transparent is held by fillAfter; when it ends, the banner is made invisible,
     * its digits are removed and its record is reset with Init. Nothing here reposts a message, so
     * the slot's advance chain ends.
     */
    private void fadeOut(final FrameLayout layout, int slot) {
        AlphaAnimation animation = new AlphaAnimation(1, 0);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.setVisibility(View.INVISIBLE);
                LinearLayout linearLayout = (LinearLayout)giftLayouts[slot].findViewById(R.id.linear_gift_count);
                linearLayout.removeAllViews();
                GiftEffectInfo info = giftInfos[slot];
                info.Init();
            }
        });

        animation.setDuration(5);
        animation.setFillAfter(true);
        layout.startAnimation(animation);

    }

    /**
     * Draws count as digit reels, then pulses the count container from 1.6× down to normal size
     * around its centre over scaleDuration (320 ms), decelerating, and keeps the final state.
     */
    private void scaleCount(FrameLayout layout, int count, int add) {
        LinearLayout ll = (LinearLayout) layout.findViewById(R.id.lv_gift_count);
        drawDigits(count, (LinearLayout) layout.findViewById(R.id.linear_gift_count));
        float sx = 1.6f;
        float sy = 1.6f;
        ScaleAnimation animation = new ScaleAnimation(sx, 1, sy, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

        animation.setDuration(scaleDuration);
        animation.setInterpolator(new DecelerateInterpolator());

        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll.startAnimation(animation);

    }

    /**
     * Fills slot n's banner and starts its animation chain. queueGift must already have put a
     * count in the slot's queue, because alCount.get(0) is read here for the first digits and
     * again in advance.
     */
    public void showGift(Context context, int n, final long luid, final long userId, final int id, String uname, String destName, final String name, long count) {
        if (released) {
            return;
        }

        GiftEffectInfo giftEffectInfo = giftInfos[n];
        // Marking the slot TRANS makes it busy for queueGift, so later matching gifts are queued
        // instead of claiming another slot.
        giftEffectInfo.type = GiftEffectInfo.TYPE.TRANS;
        final FrameLayout layout = giftLayouts[n];
        AppLogger.logError("SetGiftInfo", n + "");
        layout.setVisibility(View.VISIBLE);
        TextViewEx tvReceiveName = (TextViewEx) layout
                .findViewById(R.id.tv_receive_name);
        TextViewEx tvUserName = (TextViewEx) layout
                .findViewById(R.id.tv_user_name);

        // Positions are fractions of screen width: the count sits about 53.6% from the left (579
        // px on a 1080 px screen) and the info bar is about 54.4% wide (588 px). The casts require
        // these views' parents to be FrameLayouts.
        RelativeLayout rellayout = (RelativeLayout) layout.findViewById(R.id.rela_gift_count);
        ViewGroup.LayoutParams relayoutParam = rellayout.getLayoutParams();
        relayoutParam.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        relayoutParam.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        ((FrameLayout.LayoutParams) relayoutParam).leftMargin = (int) (ViewUtils2.getScreenWidth(null) * 0.5361111f);
        ((FrameLayout.LayoutParams) relayoutParam).topMargin = ViewUtils2.dpToPx(this.context, 15);
        rellayout.setLayoutParams(relayoutParam);
        LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.rl_gift_info);
        ViewGroup.LayoutParams relayoutParamInfo = linearLayout.getLayoutParams();
        relayoutParamInfo.width = (int) (ViewUtils2.getScreenWidth(null) * 0.54444444f);
        relayoutParamInfo.height = ViewUtils2.dpToPx(this.context, 50);
        ((FrameLayout.LayoutParams) relayoutParamInfo).leftMargin = ViewUtils2.dpToPx(this.context, 5);
        ((FrameLayout.LayoutParams) relayoutParamInfo).topMargin = ViewUtils2.dpToPx(this.context, 15);
        linearLayout.setLayoutParams(relayoutParamInfo);
        // Gifts addressed to the local user get a highlighted background and the "you" string
        // instead of the receiver's name; the else branch clears the background so a reused slot
        // does not keep the highlight.
        if (userId == AppKernelManager.localUser.getAiUserId()){
            linearLayout.setBackgroundResource(R.drawable.zhibo_gift_bg_user);
            tvReceiveName
                    .setText(context.getString(R.string.you));
        }else {
            linearLayout.setBackgroundResource(0);
            tvReceiveName
                    .setText(destName);
        }
        final ImageView ivImg = (ImageView) layout
                .findViewById(R.id.iv_gift_img);
        final SimpleDraweeView userHead = (SimpleDraweeView) layout
                .findViewById(R.id.riv_user_head);
        tvUserName.setShadowLayer(
                android.graphics.Color.parseColor("#ffffff"), 3, 2, 2,
                android.graphics.Color.parseColor("#7e6ff2"));
        tvUserName.setText(uname);
        ImageView ivTopRank = (ImageView) layout.findViewById(R.id.iv_user_top_rank);
        // The rank badge is shown only if the resolver has one for the sender; otherwise it is
        // GONE and takes no space.
        Drawable drawable = BadgeResolver.getInstance(this.context).getBigTopIcon(luid);
        if (drawable != null) {
            ivTopRank.setVisibility(View.VISIBLE);
            ivTopRank.setBackground(drawable);

        } else {
            ivTopRank.setVisibility(View.GONE);
        }
        userHeadViews.put(luid, userHead);
        layout.setAlpha(1);

        // Avatar source, in order: if the sender is absent from the room's live-user map, the
        // profile is fetched asynchronously and the image is set when it arrives. If the sender is
        // present with zero photos, the anchor uses the anchor's photo number and anyone else gets
        // the default image. Otherwise the thumbnail for the room entry's photo number is loaded.
        UserLiveInRoom userLiveInRoom = AppKernelManager.localUser.getInfoRoom().getUserLiveMap()
                .get(luid);
        if (userLiveInRoom == null) {
            UserSet.instatnce().loadUserInfo(context, luid, new UserSet.IUserlisnter() {
                @Override
                public void onSuc(UserInfo jUserInfo) {
                    FrescoHelper.loadImage(
                            ImageCacheUtil.getThumbUrl(Long.valueOf(jUserInfo.getBase().getUser_id()).longValue(), Integer.valueOf(jUserInfo.getBase().getFileseed()).intValue()),
                            userHead, false);
                }

                // On error the avatar view keeps whatever it last showed.
                @Override
                public void onStateError(String strError) {

                }
            });


        } else if (userLiveInRoom.getPhotoNum() == 0) {
            if (luid == LogicCenter.getInstance().getAnchorId()) {
                FrescoHelper.loadImage(ImageCacheUtil.getThumbUrl(luid, LogicCenter.getInstance().getAnchorInfo().getPhotonum()), userHead, false);
            } else {
                userHead.setImageResource(R.drawable.ic_user_headimg_default);
            }
        } else {
            FrescoHelper.loadImage(
                    ImageCacheUtil.getThumbUrl(luid, userLiveInRoom.getPhotoNum()),
                    userHead, false);
        }

        ivImg.setImageBitmap(GiftImageCache.loadGiftBitmap(id));
        slideIn(layout, n);
        LinearLayout linearLayout_anim = (LinearLayout) giftLayouts[n].findViewById(R.id.linear_gift_count);
        drawDigits(giftInfos[n].alCount.get(0),linearLayout_anim);
        // The first advance runs once the slide-in has finished, slideDuration (500 ms) later.
        handler.sendEmptyMessageDelayed(n, slideDuration);
    }

    /**
     * State machine for one slot, run from the handler. TRANS becomes SCALE and shows the first
     * queued count. SCALE pops further counts, adding each to the total with a pulse every 370 ms,
     * and turns into ALPAH when the queue is empty. ALPAH polls every 10 ms and fades the slot out
     * after more than 70 idle polls (at least about 0.7 s), or returns to SCALE if a new count was
     * queued.
     */
    private void advance(int slot) {
        final FrameLayout layout = giftLayouts[slot];
        final GiftEffectInfo info = giftInfos[slot];

        // While released, the message is dropped and nothing reposts, so the slot stays in
        // whatever state it had reached.
        if (released) {
            return;
        }

        if (info.type == GiftEffectInfo.TYPE.TRANS) {
            info.type = GiftEffectInfo.TYPE.SCALE;
            // For example, a queue of [3] sets the total to 3 and leaves the queue empty, so 320
            // ms later SCALE finds nothing and switches to ALPAH.
            info.icount = info.alCount.get(0);
            scaleCount(layout, info.icount, info.icount);
            info.alCount.remove(0);
            handler.sendEmptyMessageDelayed(slot, scaleDuration);
        } else if (info.type == GiftEffectInfo.TYPE.SCALE) {
            if (info.alCount.size() == 0) {
                info.type = GiftEffectInfo.TYPE.ALPAH;
                handler.sendEmptyMessageDelayed(slot, 10);
            } else {
                info.type = GiftEffectInfo.TYPE.SCALE;
                int c = info.alCount.get(0);
                info.icount += c;
                // A zero count leaves the total unchanged; c becomes -1 only for the value passed
                // to scaleCount.
                if (c == 0) {
                    c = -1;
                }
                scaleCount(layout, info.icount, c);
                info.alCount.remove(0);
                handler.sendEmptyMessageDelayed(slot, scaleDuration + 50);
            }
        } else if (info.type == GiftEffectInfo.TYPE.ALPAH) {
            if (info.alCount.size() == 0) {
                info.ictrl += 1;
                if (info.ictrl > 70) {
                    fadeOut(layout, slot);
                } else {
                    handler.sendEmptyMessageDelayed(slot, 10);
                }
            } else {
                // A new count interrupts the idle countdown: the countdown restarts from zero and
                // the slot goes straight back to SCALE, whose next step pops the queued count.
                info.ictrl = 0;
                info.type = GiftEffectInfo.TYPE.SCALE;
                handler.sendEmptyMessageDelayed(slot, 0);
            }
        }
    }
}
