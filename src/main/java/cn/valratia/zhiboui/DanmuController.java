/*
 * Queues incoming super-danmu broadcasts and plays each one as a banner that slides in from the
 * right edge of a shared RelativeLayout, holds or scrolls its text, then slides out past the left
 * edge. addBroadcast puts items on a waiting list, and a Handler moves the highest-priority item
 * to a show list, after preloading the sender thumbnail when there is one. The Handler then tries
 * to place the highest-priority shown item into one of ten slots and one of four 65dp rows. A
 * placed item gets a freshly inflated layout chosen by its distype and system-note type, is bound
 * and measured, and is driven by MoveAnimListener and then RecycleAnimListener. recycleSlot frees
 * the slot and sends another show step, so items that found no room are retried when a banner
 * leaves. Tapping a big banner's remembered icon loads the anchor's info and switches or opens a
 * room.
 */
package cn.valratia.zhiboui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.valratia.main.AppInitializer;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BadgeResolver;
import com.brirovio.sina.libcommon.utils.GiftManager;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.LevelIcons;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.widget.FrameAnimator;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.brirovio.sina.libcommon.widget.TextViewEx2;
import com.brirovio.sina.libcommon.zhiboentity.ILoadAnchorListener;
import com.brirovio.sina.libcommon.zhiboentity.OpAnchorInfo;
import com.telnovia.live.entity.AnchorInfo;
import com.telnovia.live.entity.UserInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 统一管理弹幕队列、动画调度与槽位回收的控制器
 * 负责显示隐藏控件 、触发动画、动画完成后的位置、层级等数据重置、以及动画时被点击事件后的状态处理等
 * 负责找到正确的view添加动画
 */
public class DanmuController {
    /**
     * 每个弹幕对应的槽位（包含显示控件与状态）
     */
    public static class DanmuSlot {
        public static final int STATE_IDLE = 0;
        public static final int STATE_RUNNING = 1;
        public static final int STATE_FINISHED = 4;

        /**
         * Level values. The placement path sets every placed slot to LEVEL_MID, and pickFreeRow
         * counts only busy slots at that level as holding a row.
         */
        public static final int LEVEL_LOW = 0;
        public static final int LEVEL_MID = 1;
        public static final int LEVEL_HIGH = 2;
        public static final int LEVEL_TOP = 3;

        public void setView(FrameLayout vTemp) {
            tempView = vTemp;
        }

        public Rect getBounds() {
            return bounds;
        }

        public void setType(int type) {
            this.type = type;
        }

        public FrameLayout getView() {
            return tempView;
        }

        public int getMode() {
            return mode;
        }

        public int getType() {
            return type;
        }

        public boolean isBusy() {
            return busy;
        }

        public void setBusy(boolean busy) {
            this.busy = busy;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * Gives the slot's current right edge on screen and its row top while it is busy.
         * bounds.right is the beginX width stored at placement, shifted by the live translationX.
         * Example: beginX 600 and translationX 240 give x = 840. An idle slot returns (0, 0).
         */
        public Point getPosition() {
            Point pos = new Point();
            if (busy) {
                pos.x = (int) (bounds.right + tempView.getTranslationX());
                pos.y = bounds.top;
            }
            return pos;
        }

        public void setBounds(Rect bounds) {
            this.bounds = bounds;
        }

        public int getLevel() {
            return level;
        }

        /**
         * level is set to LEVEL_MID on placement. bounds spans 0 to beginX across and the row top
         * plus the measured height down. type holds the row index from pickFreeRow, and mode holds
         * the broadcast's distype. busy marks the slot as taken until recycleSlot clears it.
         * tempView is the inflated banner, which is nulled on recycle.
         */
        int level = LEVEL_LOW;
        Rect bounds;
        int type;
        int mode;
        boolean busy;
        FrameLayout tempView;

        /**
         * Creates an idle slot with no view. The controller builds all ten slots this way, and
         * acquireSlot inflates a view into a slot when it is needed.
         */
        public DanmuSlot() {
            busy = false;
            tempView = null;
        }

        public DanmuSlot(FrameLayout view, boolean state) {
            this.tempView = view;
            this.busy = state;
        }

        public void setLevel(int iLevel) {
            this.level = iLevel;
        }
    }

    /**
     * pickFreeRow offers only four rows and never hands out a row held by another busy slot. A
     * fifth banner can therefore be refused for lack of a row while slots are still idle.
     */
    private static final int MAX_SLOTS = 10;
    /**
     * DELAY_LONG_MS is the hold after slide-in for text that does not scroll, and also the
     * starting value of delay in placeAndAnimate. DELAY_MID_MS is the wait before a scroll starts.
     * DELAY_SHORT_MS is the pause between the end of a scroll and the slide-out.
     */
    private static final long DELAY_LONG_MS = 2000L;
    private static final long DELAY_MID_MS = 1500L;
    private static final long DELAY_SHORT_MS = 500L;
    private Context context;
    private DanmuSlot[] slots = new DanmuSlot[MAX_SLOTS];
    /**
     * waitingList holds items as they arrive. showList holds items that are ready to draw, because
     * their thumbnail preload has settled or was not needed. An item stays in showList until
     * tryPlaceBroadcast succeeds for it.
     */
    private List<CrsSuperDanmuBroadcast> waitingList;
    private List<CrsSuperDanmuBroadcast> showList;
    /**
     * Holds only the slide-in animator started most recently. Each banner's later steps run
     * through its own listeners.
     */
    private ObjectAnimator animator;
    /**
     * Created on first use and shared by every anchor lookup.
     */
    private OpAnchorInfo anchorInfo;
    private static final int MSG_ADD_WAITING = 1;
    private static final int MSG_SHOW_NEXT = 2;
    /**
     * This constructor binds the Handler to the looper of the thread that constructs the
     * controller, and both queue steps below run there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int position;
            switch (msg.what) {
                case MSG_SHOW_NEXT: {
                    // An item that cannot be placed stays in showList. The next MSG_SHOW_NEXT
                    // retries it; that message comes from recycleSlot when a banner leaves, or
                    // from a new enqueue.
                    if (showList.size() <= 0) {
                        break;
                    }
                    // The highest-priority item is tried, not the oldest one, so a lower-priority
                    // item can wait behind later arrivals.
                    position = pickPriorityIndex(showList);
                    CrsSuperDanmuBroadcast item = showList.get(position);
                    if (tryPlaceBroadcast(item)) {
                        showList.remove(position);
                    }
                    break;
                }
                case MSG_ADD_WAITING: {
                    // Each message of this kind follows one add to waitingList and removes one
                    // item, so the list is not empty here. The item that leaves is the
                    // highest-priority one, which is not always the item whose add sent the
                    // message.
                    position = pickPriorityIndex(waitingList);
                    CrsSuperDanmuBroadcast item = waitingList.get(position);
                    waitingList.remove(position);
                    enqueueBroadcast(item);
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });
    private HashMap<ImageView, CrsSuperDanmuBroadcast> viewBroadcastMap = new HashMap<>();
    private String tag;

    /**
     * 将广播入队等待，并尝试展示
     */
    public void addBroadcast(CrsSuperDanmuBroadcast broadcast) {
        // Gift text is replaced only when the network is available, the broadcast is an award and
        // its index is not -1. In every other case gcontent is kept as received.
        if (NetworkUtils.isNetworkAvailable(AppInitializer.appContext)) {
            if (broadcast.isAward()) {
                if (broadcast.getIndex() != -1) {
                    resolveGiftText(broadcast);
                }
            }
        }
        // The item is queued whichever branch ran above. After release the handler is null, so
        // nothing picks the item up.
        waitingList.add(broadcast);
        if (handler != null) {
            handler.sendEmptyMessage(MSG_ADD_WAITING);
        }
    }

    /**
     * 按索引取本地文案，不为空时替换广播内容
     */
    private void resolveGiftText(CrsSuperDanmuBroadcast broadcast) {
        // Looks up local text for the broadcast's index. An empty or null result leaves the
        // broadcast's content unchanged.
        String gname = GiftManager.getInstancility().getSpeakerContent(broadcast.getIndex());
        if (!TextUtils.isEmpty(gname)) {
            broadcast.setGcontent(gname);
        }
    }

    /**
     * Reads the scroll duration of the TextViewEx in tv_contect. Award banners hold a TextViewEx2
     * in that id and use getScrollDuration instead.
     */
    private long getTextDuration(FrameLayout view) {
        TextViewEx textView = view.findViewById(R.id.tv_contect);
        return textView.getScrollDuration();
    }

    /**
     * 将等待中的broadcast入显示队列
     */
    private void enqueueBroadcast(CrsSuperDanmuBroadcast broadcast) {
        // System-note broadcasts skip the thumbnail preload. Because of the return, they also skip
        // the anchor prefetch below.
        if (broadcast.getCrsSystemNote() != null) {
            //放入显示队列
            showList.add(broadcast);
            notifyShowNext();
            return;
        }
        long sknId = broadcast.getFid();
        int fpnum = broadcast.getFpnum();
        // When fpnum is nonzero, the sender thumbnail is fetched first. The item enters showList
        // only in the failure or completion callback, so it is shown once the load settles either
        // way. A cancelled load never adds it.
        if (fpnum != 0) {
            String thumbUrl = ImageCacheUtil.getThumbUrl(sknId, fpnum);
            ImageLoader.getInstance().loadImage(thumbUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                    showList.add(broadcast);
                    notifyShowNext();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    showList.add(broadcast);
                    notifyShowNext();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        } else {
            showList.add(broadcast);
            notifyShowNext();
        }
        // Transfer-gate broadcasts prefetch anchor info with isEnter false. The result is stored
        // on the broadcast so a later icon tap can jump at once. The prefetch starts right away,
        // without waiting for the thumbnail load.
        if (broadcast.isTransferGate()) {
            loadAnchorInfo(broadcast, false);
        }
    }

    /**
     * Fetches the anchor by aid and stores it with setObjUserData. With isEnter true it then jumps
     * to that room. Null data and errors leave the broadcast unchanged, so a later tap loads
     * again.
     */
    public void loadAnchorInfo(final CrsSuperDanmuBroadcast broadcast, final boolean isEnter) {
        if (anchorInfo == null) {
            anchorInfo = new OpAnchorInfo();
        }
        anchorInfo.loadInfo(broadcast.getAid(), new ILoadAnchorListener() {
            @Override
            public void onData(AnchorInfo data) {
                if (data == null) {
                    return;
                }
                broadcast.setObjUserData(data);
                if (isEnter) {
                    jumpToAnchorRoom(broadcast);
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Needs cached AnchorInfo and a context that is a LookRoomActivity, because the cast is
     * unchecked. The local user's manager level chooses between switchRoom in place and start with
     * a mode argument of 3. After a jump the icon map is dropped, and rememberIconBroadcast builds
     * a new one when the next big banner binds. Returns true only when a jump was issued.
     */
    private boolean jumpToAnchorRoom(CrsSuperDanmuBroadcast broadcast) {
        boolean result = false;
        AnchorInfo anchor = (AnchorInfo) broadcast.getObjUserData();
        if (anchor != null && context != null) {
            LookRoomActivity lookRoomActivity = (LookRoomActivity) context;
            BadgeResolver resover = BadgeResolver.getInstance(lookRoomActivity);
            int lvType = resover.getManagerLevel(AppKernelManager.localUser.getManager());
            if (lvType == 240 || lvType == 220) {
                lookRoomActivity.switchRoom(anchor, false);
            } else {
                lookRoomActivity.start(lookRoomActivity, lookRoomActivity.getWindow().getDecorView(), anchor, 3);
            }
            if (viewBroadcastMap != null) {
                viewBroadcastMap.clear();
                viewBroadcastMap = null;
            }
            result = true;
        }
        return result;
    }

    /**
     * 弹幕帧动画资源
     */
    int[] bgFrames;
    int[] wukongFrames;
    int[] tiaoFrames;
    int[] huoFrames;
    int[] allRoomFrames;

    /**
     * root must not be null, because it is brought to front at once. Only a weak reference to it
     * is kept. getScreenWidth casts the root's context to Activity, so the root must belong to an
     * Activity. Icon taps only act when the given context is a LookRoomActivity.
     */
    public DanmuController(Context context, RelativeLayout root, String tag) {
        // Each array lists 60 frame drawables in play order. bindBigDanmu plays bgFrames,
        // bindGiftDanmu plays tiaoFrames and bindCommonView plays allRoomFrames, each through
        // FrameAnimator.
        bgFrames = new int[]{
                R.drawable.icon_jdy_bg_0,
                R.drawable.icon_jdy_bg_1,
                R.drawable.icon_jdy_bg_2,
                R.drawable.icon_jdy_bg_3,
                R.drawable.icon_jdy_bg_4,
                R.drawable.icon_jdy_bg_5,
                R.drawable.icon_jdy_bg_6,
                R.drawable.icon_jdy_bg_7,
                R.drawable.icon_jdy_bg_8,
                R.drawable.icon_jdy_bg_9,
                R.drawable.icon_jdy_bg_10,
                R.drawable.icon_jdy_bg_11,
                R.drawable.icon_jdy_bg_12,
                R.drawable.icon_jdy_bg_13,
                R.drawable.icon_jdy_bg_14,
                R.drawable.icon_jdy_bg_15,
                R.drawable.icon_jdy_bg_16,
                R.drawable.icon_jdy_bg_17,
                R.drawable.icon_jdy_bg_18,
                R.drawable.icon_jdy_bg_19,
                R.drawable.icon_jdy_bg_20,
                R.drawable.icon_jdy_bg_21,
                R.drawable.icon_jdy_bg_22,
                R.drawable.icon_jdy_bg_23,
                R.drawable.icon_jdy_bg_24,
                R.drawable.icon_jdy_bg_25,
                R.drawable.icon_jdy_bg_26,
                R.drawable.icon_jdy_bg_27,
                R.drawable.icon_jdy_bg_28,
                R.drawable.icon_jdy_bg_29,

                R.drawable.icon_jdy_bg_30,
                R.drawable.icon_jdy_bg_31,
                R.drawable.icon_jdy_bg_32,
                R.drawable.icon_jdy_bg_33,
                R.drawable.icon_jdy_bg_34,
                R.drawable.icon_jdy_bg_35,
                R.drawable.icon_jdy_bg_36,
                R.drawable.icon_jdy_bg_37,
                R.drawable.icon_jdy_bg_38,
                R.drawable.icon_jdy_bg_39,

                R.drawable.icon_jdy_bg_40,
                R.drawable.icon_jdy_bg_41,
                R.drawable.icon_jdy_bg_42,
                R.drawable.icon_jdy_bg_43,
                R.drawable.icon_jdy_bg_44,
                R.drawable.icon_jdy_bg_45,
                R.drawable.icon_jdy_bg_46,
                R.drawable.icon_jdy_bg_47,
                R.drawable.icon_jdy_bg_48,
                R.drawable.icon_jdy_bg_49,

                R.drawable.icon_jdy_bg_50,
                R.drawable.icon_jdy_bg_51,
                R.drawable.icon_jdy_bg_52,
                R.drawable.icon_jdy_bg_53,
                R.drawable.icon_jdy_bg_54,
                R.drawable.icon_jdy_bg_55,
                R.drawable.icon_jdy_bg_56,
                R.drawable.icon_jdy_bg_57,
                R.drawable.icon_jdy_bg_58,
                R.drawable.icon_jdy_bg_59,

        };

        wukongFrames = new int[]{
                R.drawable.icon_jdy_wk_0,
                R.drawable.icon_jdy_wk_1,
                R.drawable.icon_jdy_wk_2,
                R.drawable.icon_jdy_wk_3,
                R.drawable.icon_jdy_wk_4,
                R.drawable.icon_jdy_wk_5,
                R.drawable.icon_jdy_wk_6,
                R.drawable.icon_jdy_wk_7,
                R.drawable.icon_jdy_wk_8,
                R.drawable.icon_jdy_wk_9,

                R.drawable.icon_jdy_wk_10,
                R.drawable.icon_jdy_wk_11,
                R.drawable.icon_jdy_wk_12,
                R.drawable.icon_jdy_wk_13,
                R.drawable.icon_jdy_wk_14,
                R.drawable.icon_jdy_wk_15,
                R.drawable.icon_jdy_wk_16,
                R.drawable.icon_jdy_wk_17,
                R.drawable.icon_jdy_wk_18,
                R.drawable.icon_jdy_wk_19,

                R.drawable.icon_jdy_wk_20,
                R.drawable.icon_jdy_wk_21,
                R.drawable.icon_jdy_wk_22,
                R.drawable.icon_jdy_wk_23,
                R.drawable.icon_jdy_wk_24,
                R.drawable.icon_jdy_wk_25,
                R.drawable.icon_jdy_wk_26,
                R.drawable.icon_jdy_wk_27,
                R.drawable.icon_jdy_wk_28,
                R.drawable.icon_jdy_wk_29,

                R.drawable.icon_jdy_wk_30,
                R.drawable.icon_jdy_wk_31,
                R.drawable.icon_jdy_wk_32,
                R.drawable.icon_jdy_wk_33,
                R.drawable.icon_jdy_wk_34,
                R.drawable.icon_jdy_wk_35,
                R.drawable.icon_jdy_wk_36,
                R.drawable.icon_jdy_wk_37,
                R.drawable.icon_jdy_wk_38,
                R.drawable.icon_jdy_wk_39,

                R.drawable.icon_jdy_wk_40,
                R.drawable.icon_jdy_wk_41,
                R.drawable.icon_jdy_wk_42,
                R.drawable.icon_jdy_wk_43,
                R.drawable.icon_jdy_wk_44,
                R.drawable.icon_jdy_wk_45,
                R.drawable.icon_jdy_wk_46,
                R.drawable.icon_jdy_wk_47,
                R.drawable.icon_jdy_wk_48,
                R.drawable.icon_jdy_wk_49,

                R.drawable.icon_jdy_wk_50,
                R.drawable.icon_jdy_wk_51,
                R.drawable.icon_jdy_wk_52,
                R.drawable.icon_jdy_wk_53,
                R.drawable.icon_jdy_wk_54,
                R.drawable.icon_jdy_wk_55,
                R.drawable.icon_jdy_wk_56,
                R.drawable.icon_jdy_wk_57,
                R.drawable.icon_jdy_wk_58,
                R.drawable.icon_jdy_wk_59,
        };

        tiaoFrames = new int[]{
                R.drawable.tiao_500_0,
                R.drawable.tiao_500_1,
                R.drawable.tiao_500_2,
                R.drawable.tiao_500_3,
                R.drawable.tiao_500_4,
                R.drawable.tiao_500_5,
                R.drawable.tiao_500_6,
                R.drawable.tiao_500_7,
                R.drawable.tiao_500_8,
                R.drawable.tiao_500_9,

                R.drawable.tiao_500_10,
                R.drawable.tiao_500_11,
                R.drawable.tiao_500_12,
                R.drawable.tiao_500_13,
                R.drawable.tiao_500_14,
                R.drawable.tiao_500_15,
                R.drawable.tiao_500_16,
                R.drawable.tiao_500_17,
                R.drawable.tiao_500_18,
                R.drawable.tiao_500_19,

                R.drawable.tiao_500_20,
                R.drawable.tiao_500_21,
                R.drawable.tiao_500_22,
                R.drawable.tiao_500_23,
                R.drawable.tiao_500_24,
                R.drawable.tiao_500_25,
                R.drawable.tiao_500_26,
                R.drawable.tiao_500_27,
                R.drawable.tiao_500_28,
                R.drawable.tiao_500_29,

                R.drawable.tiao_500_30,
                R.drawable.tiao_500_31,
                R.drawable.tiao_500_32,
                R.drawable.tiao_500_33,
                R.drawable.tiao_500_34,
                R.drawable.tiao_500_35,
                R.drawable.tiao_500_36,
                R.drawable.tiao_500_37,
                R.drawable.tiao_500_38,
                R.drawable.tiao_500_39,

                R.drawable.tiao_500_40,
                R.drawable.tiao_500_41,
                R.drawable.tiao_500_42,
                R.drawable.tiao_500_43,
                R.drawable.tiao_500_44,
                R.drawable.tiao_500_45,
                R.drawable.tiao_500_46,
                R.drawable.tiao_500_47,
                R.drawable.tiao_500_48,
                R.drawable.tiao_500_49,

                R.drawable.tiao_500_50,
                R.drawable.tiao_500_51,
                R.drawable.tiao_500_52,
                R.drawable.tiao_500_53,
                R.drawable.tiao_500_54,
                R.drawable.tiao_500_55,
                R.drawable.tiao_500_56,
                R.drawable.tiao_500_57,
                R.drawable.tiao_500_58,
                R.drawable.tiao_500_59,
        };

        huoFrames = new int[]{
                R.drawable.huo_500_0,
                R.drawable.huo_500_1,
                R.drawable.huo_500_2,
                R.drawable.huo_500_3,
                R.drawable.huo_500_4,
                R.drawable.huo_500_5,
                R.drawable.huo_500_6,
                R.drawable.huo_500_7,
                R.drawable.huo_500_8,
                R.drawable.huo_500_9,

                R.drawable.huo_500_10,
                R.drawable.huo_500_11,
                R.drawable.huo_500_12,
                R.drawable.huo_500_13,
                R.drawable.huo_500_14,
                R.drawable.huo_500_15,
                R.drawable.huo_500_16,
                R.drawable.huo_500_17,
                R.drawable.huo_500_18,
                R.drawable.huo_500_19,

                R.drawable.huo_500_20,
                R.drawable.huo_500_21,
                R.drawable.huo_500_22,
                R.drawable.huo_500_23,
                R.drawable.huo_500_24,
                R.drawable.huo_500_25,
                R.drawable.huo_500_26,
                R.drawable.huo_500_27,
                R.drawable.huo_500_28,
                R.drawable.huo_500_29,

                R.drawable.huo_500_30,
                R.drawable.huo_500_31,
                R.drawable.huo_500_32,
                R.drawable.huo_500_33,
                R.drawable.huo_500_34,
                R.drawable.huo_500_35,
                R.drawable.huo_500_36,
                R.drawable.huo_500_37,
                R.drawable.huo_500_38,
                R.drawable.huo_500_39,

                R.drawable.huo_500_40,
                R.drawable.huo_500_41,
                R.drawable.huo_500_42,
                R.drawable.huo_500_43,
                R.drawable.huo_500_44,
                R.drawable.huo_500_45,
                R.drawable.huo_500_46,
                R.drawable.huo_500_47,
                R.drawable.huo_500_48,
                R.drawable.huo_500_49,

                R.drawable.huo_500_50,
                R.drawable.huo_500_51,
                R.drawable.huo_500_52,
                R.drawable.huo_500_53,
                R.drawable.huo_500_54,
                R.drawable.huo_500_55,
                R.drawable.huo_500_56,
                R.drawable.huo_500_57,
                R.drawable.huo_500_58,
                R.drawable.huo_500_59,
        };

        allRoomFrames = new int[]{
                R.drawable.icon_allroom_0,
                R.drawable.icon_allroom_1,
                R.drawable.icon_allroom_2,
                R.drawable.icon_allroom_3,
                R.drawable.icon_allroom_4,
                R.drawable.icon_allroom_5,
                R.drawable.icon_allroom_6,
                R.drawable.icon_allroom_7,
                R.drawable.icon_allroom_8,
                R.drawable.icon_allroom_9,

                R.drawable.icon_allroom_10,
                R.drawable.icon_allroom_11,
                R.drawable.icon_allroom_12,
                R.drawable.icon_allroom_13,
                R.drawable.icon_allroom_14,
                R.drawable.icon_allroom_15,
                R.drawable.icon_allroom_16,
                R.drawable.icon_allroom_17,
                R.drawable.icon_allroom_18,
                R.drawable.icon_allroom_19,

                R.drawable.icon_allroom_20,
                R.drawable.icon_allroom_21,
                R.drawable.icon_allroom_22,
                R.drawable.icon_allroom_23,
                R.drawable.icon_allroom_24,
                R.drawable.icon_allroom_25,
                R.drawable.icon_allroom_26,
                R.drawable.icon_allroom_27,
                R.drawable.icon_allroom_28,
                R.drawable.icon_allroom_29,

                R.drawable.icon_allroom_30,
                R.drawable.icon_allroom_31,
                R.drawable.icon_allroom_32,
                R.drawable.icon_allroom_33,
                R.drawable.icon_allroom_34,
                R.drawable.icon_allroom_35,
                R.drawable.icon_allroom_36,
                R.drawable.icon_allroom_37,
                R.drawable.icon_allroom_38,
                R.drawable.icon_allroom_39,

                R.drawable.icon_allroom_40,
                R.drawable.icon_allroom_41,
                R.drawable.icon_allroom_42,
                R.drawable.icon_allroom_43,
                R.drawable.icon_allroom_44,
                R.drawable.icon_allroom_45,
                R.drawable.icon_allroom_46,
                R.drawable.icon_allroom_47,
                R.drawable.icon_allroom_48,
                R.drawable.icon_allroom_49,

                R.drawable.icon_allroom_50,
                R.drawable.icon_allroom_51,
                R.drawable.icon_allroom_52,
                R.drawable.icon_allroom_53,
                R.drawable.icon_allroom_54,
                R.drawable.icon_allroom_55,
                R.drawable.icon_allroom_56,
                R.drawable.icon_allroom_57,
                R.drawable.icon_allroom_58,
                R.drawable.icon_allroom_59,
        };
        // bringToFront moves the banner layer to the top of its parent's child order, so banners
        // draw above sibling views.
        layoutRef = new WeakReference<>(root);
        layoutRef.get().bringToFront();
        waitingList = new ArrayList<>();
        showList = new ArrayList<>();
        this.context = context;
        // All slots exist from the start and begin idle. Their views are inflated later, one per
        // placement.
        for (int i = 0; i < MAX_SLOTS; i++) {
            slots[i] = new DanmuSlot();
        }
        this.tag = tag;
    }

    // 尝试为广播分配槽位和行并启动动画
    private boolean tryPlaceBroadcast(CrsSuperDanmuBroadcast broadcast) {
        // acquireSlot both picks the slot and inflates a new view into it. If no row is free, the
        // slot stays not busy, and the next attempt inflates again.
        int slotIndex = acquireSlot(broadcast);
        if (slotIndex == -1) {
            return false;
        }
        DanmuSlot dsl = slots[slotIndex];
        int row = pickFreeRow(slotIndex);
        if (row == -1) {
            return false;
        }
        // 标记该槽位为忙碌
        dsl.setBusy(true);
        dsl.setLevel(DanmuSlot.LEVEL_MID);
        // 将控件绑定并启动动画
        placeAndAnimate(broadcast, slotIndex, row);
        return true;
    }

    /*
     * 查找可用行：
     * - 依次检查第1~3行，返回第一个未被其他槽位占用的行
     * - 都被占用时检查第0行，空闲返回0，否则返回-1
     * */
    private int pickFreeRow(int slotIndex) {
        // The loop starts at LEVEL_MID, which is 1, so rows 1, 2 and 3 are tried in order and row
        // 0 is the last choice. A row counts as taken when another busy LEVEL_MID slot has it as
        // its type. Example: busy slots on rows 1 and 3 give row 2. With rows 1 to 3 taken and row
        // 0 free the result is 0; with all four taken it is -1.
        for (int loop = DanmuSlot.LEVEL_MID; loop < 4; loop++) {
            boolean findValue = false;
            for (int i = 0; i < MAX_SLOTS; i++) {
                if (i == slotIndex) {
                    continue;
                }
                DanmuSlot slot = slots[i];
                if (slot.busy && slot.getType() == loop && slot.getLevel() == DanmuSlot.LEVEL_MID) {
                    findValue = true;
                    break;
                }
            }
            if (findValue) {
                continue;
            } else {
                return loop;
            }
        }
        //啥也没有
        boolean findOK = false;
        // Row 0 is checked the same way, and only once rows 1 to 3 are all held.
        for (int i = 0; i < MAX_SLOTS; i++) {
            if (i == slotIndex) {
                continue;
            }
            DanmuSlot slot = slots[i];
            if (slot.busy && slot.getType() == 0 && slot.getLevel() == DanmuSlot.LEVEL_MID) {
                findOK = true;
                break;
            }
        }
        if (!findOK) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Called from recycleSlot before the view is removed. It picks a stop hook by distype, and for
     * distype 0 by system-note type, in the same way dispatchStartAnim picks start hooks. Note
     * types other than 2, 3, 4 and 6, and distypes not listed, do nothing.
     */
    public void stopAnimByType(FrameLayout animView, CrsSuperDanmuBroadcast broadcast) {
        switch (broadcast.getDistype()) {
            case 1:
                onAllRoomShown(animView, broadcast);
                break;
            case 0:
                if (broadcast.getCrsSystemNote() != null) {
                    switch (broadcast.getCrsSystemNote().getType()) {
                        case 3:
                        case 4:
                        case 6:
                            stopIconAnim(animView, broadcast);
                            break;
                        case 2:
                            stopNoteAnim(animView, broadcast);
                            break;
                    }
                }
                break;
            case 4:
                onAwardShown(animView, broadcast);
                break;
            case 3:
                onRoomDanmuShown(animView, broadcast);
                break;
            case 2:
                bindPlainDanmu(animView, broadcast);
                break;
        }
    }

    // 行号对应的顶部偏移
    private int getRowTop(int row) {
        // Rows are 65dp apart. Example: row 0 sits at the top of the root and row 2 starts at
        // dpToPx(130).
        return row * ViewUtils2.dpToPx(context, 65);
    }

    // 开始指定槽位的移动动画
    private void placeAndAnimate(final CrsSuperDanmuBroadcast broadcast, final int slotIndex, final int slotLevel) {
        // Attaches, binds and sizes the slot's view for its distype, records the slot bounds and
        // row, then starts a slide-in from the screen's right edge to a centred x. Each branch
        // below sets beginX, which is the banner width stored in the bounds and passed to the
        // listener. Each branch also sets the slide time in seconds and delay.
        final DanmuSlot slot = slots[slotIndex];
        final FrameLayout animView = slot.getView();
        // acquireSlot inflates nothing for distypes and note types it does not list, which leaves
        // this view null and the method returns here.
        if (animView == null) {
            return;
        }
        // Views are inflated without a parent, so they are attached here before measuring. A view
        // that already has a parent is not added twice.
        if (animView.getParent() == null) {
            if (layoutRef != null && layoutRef.get() != null) {
                layoutRef.get().addView(animView);
            }
        }
        // Every bind path returns 0, so beginX is set from a measured width in the branches below.
        int beginX = bindAndMeasure(broadcast, animView);
        // 移入动画时长（秒）
        int viewDuration = (broadcast.isRoomDanmu() ? 6 : 8) / 2;
        int measuredWidth = animView.getMeasuredWidth();
        animView.getMeasuredHeight();
        final int setY = getRowTop(slotLevel);
        // The slide-in time set above is 6 / 2 = 3 s for room danmu and 8 / 2 = 4 s otherwise.
        // Distypes 1 to 4 and note types 3, 4 and 6 replace it with 1 s, while note type 2 and
        // unlisted types keep 3 or 4 s. delay starts at 2000 ms and is replaced with the text
        // scroll duration for the text banner types.
        long delay = DELAY_LONG_MS;
        // Big banner: measured at exactly 350dp by 100dp, so beginX becomes 350dp in pixels. The
        // content and background are sized to match. iv_wukong is 217dp by 125dp, moved 200dp
        // right and 10dp up, so it reaches above the banner's top edge.
        if (broadcast.getDistype() == 2) {
            animView.measure(View.MeasureSpec.makeMeasureSpec(ViewUtils2.dpToPx(context, 350), View.MeasureSpec.EXACTLY)
                    , View.MeasureSpec.makeMeasureSpec(ViewUtils2.dpToPx(context, 100), View.MeasureSpec.EXACTLY));

            if (beginX == 0) {
                beginX = animView.getMeasuredWidth();
            }
            // Only the top margin is set, which puts the banner on its row. The horizontal
            // position comes entirely from translationX.
            RelativeLayout.LayoutParams lpNew = (RelativeLayout.LayoutParams) animView.getLayoutParams();
            lpNew.setMargins(0, setY, 0, 0);
            animView.setLayoutParams(lpNew);

            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) animView.findViewById(R.id.rly_danmu_content).getLayoutParams();
            lp1.width = ViewUtils2.dpToPx(context, 350);
            lp1.height = ViewUtils2.dpToPx(context, 100);
            animView.findViewById(R.id.rly_danmu_content).setLayoutParams(lp1);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) animView.findViewById(R.id.iv_chuansong_bg).getLayoutParams();
            lp2.width = ViewUtils2.dpToPx(context, 350);
            lp2.height = ViewUtils2.dpToPx(context, 100);
            animView.findViewById(R.id.iv_chuansong_bg).setLayoutParams(lp2);

            FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) animView.findViewById(R.id.iv_wukong).getLayoutParams();
            lp3.width = ViewUtils2.dpToPx(context, 217);
            lp3.height = ViewUtils2.dpToPx(context, 125);
            lp3.setMargins(ViewUtils2.dpToPx(context, 200), -ViewUtils2.dpToPx(context, 10), 0, 0);
            animView.findViewById(R.id.iv_wukong).setLayoutParams(lp3);

            delay = getTextDuration(animView);
            viewDuration = 1;

        } else if (broadcast.getDistype() == 1) {
            // All-room banner: exactly 350dp by 75dp. No child views are resized.
            animView.measure(View.MeasureSpec.makeMeasureSpec(ViewUtils2.dpToPx(context, 350), View.MeasureSpec.EXACTLY)
                    , View.MeasureSpec.makeMeasureSpec(ViewUtils2.dpToPx(context, 75), View.MeasureSpec.EXACTLY));

            if (beginX == 0) {
                beginX = animView.getMeasuredWidth();
            }
            RelativeLayout.LayoutParams lpNew = (RelativeLayout.LayoutParams) animView.getLayoutParams();
            lpNew.setMargins(0, setY, 0, 0);
            animView.setLayoutParams(lpNew);

            delay = getTextDuration(animView);
            viewDuration = 1;
        } else if (broadcast.getDistype() == 4) {
            animView.measure(View.MeasureSpec.makeMeasureSpec(ViewUtils2.dpToPx(context, 350), View.MeasureSpec.EXACTLY)
                    , View.MeasureSpec.makeMeasureSpec(ViewUtils2.dpToPx(context, 75), View.MeasureSpec.EXACTLY));

            if (beginX == 0) {
                beginX = animView.getMeasuredWidth();
            }

            RelativeLayout.LayoutParams lpNew = (RelativeLayout.LayoutParams) animView.getLayoutParams();
            lpNew.setMargins(0, setY, 0, 0);
            animView.setLayoutParams(lpNew);

            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) animView.findViewById(R.id.iv_award_bg).getLayoutParams();
            lp1.width = ViewUtils2.dpToPx(context, 350);
            lp1.height = ViewUtils2.dpToPx(context, 75);
            animView.findViewById(R.id.iv_award_bg).setLayoutParams(lp1);

            delay = getScrollDuration(animView);
            viewDuration = 1;
        } else if (broadcast.getDistype() == 3) {
            // Room danmu: the banner width follows the decoded nickname area and the content text,
            // both measured at a 12dp text size, with 192dp as the widest movable text area.
            String replace = broadcast.getFname();
            try {
                replace = URLDecoder.decode(replace, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String content = broadcast.getGcontent();
            BadgeResolver resover = BadgeResolver.getInstance(context);
            float diffW = resover.getGuiZuBadge(broadcast.getIdentity()) != null ? ViewUtils2.dpToPx(context, 20) : 0.0F;
            float diffW2 = ViewUtils2.dpToPx(context, 32);
            float nameTxtLen = ViewUtils2.measureTextWidth(replace, ViewUtils2.dpToPx(context, 12));

            float contetnTxtLen = ViewUtils2.measureTextWidth(content, ViewUtils2.dpToPx(context, 12));

            float canMoveW = ViewUtils2.dpToPx(context, 192);
            // The nickname area is the name's text width plus a fixed 32dp, plus 20dp more only
            // when a noble badge resolves for the identity.
            float nameAreaLen = diffW + nameTxtLen + diffW2;
            // The branches below pick the wider of the name area and the content when it is
            // strictly under 192dp, and 192dp otherwise. In dp: name area 120 and content 80 give
            // 120; 100 and 150 give 150; 250 and 80 give 192. Equal widths of 100 also give 192,
            // because neither strict comparison holds.
            float minTxtLen = contetnTxtLen;
            // 昵称区与内容中较宽者在可用宽度内时取其宽度，否则取可用宽度
            if (canMoveW > nameAreaLen && nameAreaLen > contetnTxtLen) {
                minTxtLen = nameAreaLen;
            } else if (!(canMoveW > contetnTxtLen) || !(contetnTxtLen > nameAreaLen)) {
                minTxtLen = canMoveW;
            }
            //边距
            {
                // The outer width is 256dp minus 192dp plus the chosen text width, so 64dp of
                // fixed frame plus the text. Example: 150dp of text gives 214dp, which also
                // becomes beginX.
                int margionLeftW = (int) (ViewUtils2.dpToPx(context, 256) - canMoveW + minTxtLen);
                animView.measure(View.MeasureSpec.makeMeasureSpec(margionLeftW, View.MeasureSpec.EXACTLY)
                        , View.MeasureSpec.makeMeasureSpec(ViewUtils2.dpToPx(context, 44), View.MeasureSpec.EXACTLY));
                if (beginX == 0) {
                    beginX = animView.getMeasuredWidth();
                }
                RelativeLayout.LayoutParams lpNew = (RelativeLayout.LayoutParams) animView.getLayoutParams();
                lpNew.setMargins(0, setY, 0, 0);
                animView.setLayoutParams(lpNew);


                // The text view gets exactly the chosen width after a 22dp left margin. The
                // background below is that width plus 22dp on each side, so 150dp of text gives a
                // 194dp background.
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) animView.findViewById(R.id.tv_contect).getLayoutParams();
                lp1.setMargins(ViewUtils2.dpToPx(context, 22), 0, 0, 0);
                lp1.width = (int) minTxtLen;
                lp1.addRule(RelativeLayout.END_OF);
                animView.findViewById(R.id.tv_contect).setLayoutParams(lp1);


                FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) animView.findViewById(R.id.iv_all_room_bg).getLayoutParams();
                lp2.width = lp1.width + ViewUtils2.dpToPx(context, 22) * 2;
                lp2.leftMargin = ViewUtils2.dpToPx(context, 20);
                lp2.bottomMargin = ViewUtils2.dpToPx(context, 1);
                lp2.gravity = Gravity.BOTTOM;
                animView.findViewById(R.id.iv_all_room_bg).setLayoutParams(lp2);

            }
            delay = getTextDuration(animView);
            viewDuration = 1;
        } else if (broadcast.getDistype() == 0) {
            // System notes are laid out by note type. With no note attached, neither inner branch
            // runs.
            if (broadcast.getCrsSystemNote() != null) {
                int noteType = broadcast.getCrsSystemNote().getType();
                // Note types 3, 4 and 6 use a fixed 256dp by 55dp banner, so beginX and
                // measuredWidth both become 256dp in pixels. The text area and the UBB row are
                // each 192dp by 16dp, and the row starts 40dp from the left.
                if (noteType == 3 || noteType == 4 || noteType == 6) {
                    animView.measure(
                            View.MeasureSpec.makeMeasureSpec(ViewUtils2.dpToPx(context, 256), View.MeasureSpec.EXACTLY)
                            , View.MeasureSpec.makeMeasureSpec(ViewUtils2.dpToPx(context, 55), View.MeasureSpec.EXACTLY)
                    );

                    if (beginX == 0) {
                        beginX = animView.getMeasuredWidth();
                    }
                    measuredWidth = beginX;
                    //生效
                    RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) animView.getLayoutParams();
                    lp4.setMargins(0, setY, 0, 0);
                    animView.setLayoutParams(lp4);

                    //偏差值
                    int xOffset = ViewUtils2.dpToPx(context, 80 - 40);
                    RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) animView.findViewById(R.id.tv_contect).getLayoutParams();
                    lp5.width = ViewUtils2.dpToPx(context, 256 - 64);
                    lp5.height = ViewUtils2.dpToPx(context, 16);
                    animView.findViewById(R.id.tv_contect).setLayoutParams(lp5);


                    RelativeLayout.LayoutParams lp6 = (RelativeLayout.LayoutParams) animView.findViewById(R.id.rela_500_content_ubb).getLayoutParams();
                    lp6.width = ViewUtils2.dpToPx(context, 256 - 64);
                    lp6.height = ViewUtils2.dpToPx(context, 16);
                    lp6.setMargins(xOffset, 0, 0, 0);
                    lp6.addRule(RelativeLayout.START_OF);
                    animView.findViewById(R.id.rela_500_content_ubb).setLayoutParams(lp6);

                    delay = getTextDuration(animView);
                    viewDuration = 1;
                } else if (noteType == 2) {
                    int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    animView.measure(spec, spec);
                    measuredWidth = animView.getMeasuredWidth();
                    RelativeLayout.LayoutParams lpNote = (RelativeLayout.LayoutParams) animView.getLayoutParams();
                    lpNote.setMargins(0, setY, 0, 0);
                    animView.setLayoutParams(lpNote);
                }
            }
            // For distype 0, beginX is the width set just above for note types 2, 3, 4 and 6.
            // Other note types fall back to the width read before any measure call in this method.
            beginX = measuredWidth;
        } else {
            // Other distypes are measured at their natural size and get a beginX of one and a half
            // times that width; for example, 200px becomes 300px. They get fresh WRAP_CONTENT
            // params rather than changes to the inflated ones.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = w;
            animView.measure(w, h);
            if (beginX == 0) {
                beginX = animView.getMeasuredWidth() * 3 / 2;
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, setY, 0, 0);
            animView.setLayoutParams(lp);
        }

        int height = animView.getMeasuredHeight();
        int startX;
        // The slide-in ends with the banner centred at (screen width minus measured width) / 2, or
        // at 0 when the banner is at least as wide as the screen. Example: a 1080px screen and a
        // 1050px banner give 15px.
        if ((getScreenWidth(layoutRef.get().getContext()) - animView.getMeasuredWidth()) / 2 <= 0) {
            startX = 0;
        } else {
            startX = (getScreenWidth(layoutRef.get().getContext()) - animView.getMeasuredWidth()) / 2;
        }
        // translationX runs at a constant speed from the full screen width, which starts the
        // banner just past the right edge, to startX.
        animator = ObjectAnimator.ofFloat(animView, "translationX",
                getScreenWidth(layoutRef.get().getContext()), startX);
        long duration = viewDuration * 1000;
        animator.setDuration(duration);
        // The bounds and the row are stored here. pickFreeRow reads the row back from type when it
        // places later items.
        slot.setBounds(new Rect(0, setY, beginX, height + setY));
        slot.setType(slotLevel);
        animator.setInterpolator(new LinearInterpolator());
        // The listener receives beginX (kept as its width field), the slide time in ms, startX and
        // delay. Weak references mean the animator does not keep the view or the controller alive.
        animator.addListener(new MoveAnimListener(broadcast, beginX, new WeakReference<FrameLayout>(animView)
                , new WeakReference<DanmuController>(this), slotIndex, duration, startX, delay));
        animator.start();
    }

    /**
     * 移除待处理消息并清理图标映射
     */
    public void release() {
        // After release, addBroadcast and notifyShowNext find a null handler and only touch the
        // lists, and pending queue steps are dropped. Banners already running still finish through
        // their listeners.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (this.viewBroadcastMap != null) {
            this.viewBroadcastMap.clear();
            this.viewBroadcastMap = null;
        }
    }

    /**
     * Scans once and returns the index of the first item with the highest priority, starting from
     * a floor of 0; when no item has a positive priority the result is 0. Ties keep the earlier
     * item except at priority 2. Example: priorities 1, 3, 3 give index 1. The list must not be
     * empty, and tied priority-2 items must carry a system note, since its type is read without a
     * check.
     */
    private int pickPriorityIndex(List<CrsSuperDanmuBroadcast> list) {
        int priority = 0;
        int valuePosition = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPriority() > priority) {
                priority = list.get(i).getPriority();
                valuePosition = i;
            } else if (list.get(i).getPriority() == priority) {
                // 同为优先级2时按系统通知类型与前一条比较
                if (list.get(i).getPriority() == 2) {
                    // Among equal priority-2 items, an item whose note type is lower than the
                    // current pick's leaves the current pick in place; otherwise the later item
                    // wins.
                    if (list.get(i).getCrsSystemNote().getType() >= list.get(valuePosition).getCrsSystemNote().getType()) {
                        // Example: two priority-2 items with note types 3 then 6 pick the second;
                        // with note types 6 then 3 the first is kept.
                        priority = list.get(i).getPriority();
                        valuePosition = i;
                    }
                }
            }
        }
        return valuePosition;
    }

    // 通知显示队列继续分发广播
    private void notifyShowNext() {
        // Sends one show step. It is called when an item enters showList and when a slot is
        // recycled, which is how waiting items get retried.
        if (handler != null) {
            handler.sendEmptyMessage(MSG_SHOW_NEXT);
        }
    }

    /**
     * Tests a touch point against each remembered big-banner icon using ViewUtils.isPointInView.
     * The first hit starts the room jump and returns true so the caller can consume the touch.
     * When several icons match, HashMap iteration order decides, not screen order.
     */
    public boolean hitTestIcon(float x, float y) {
        if (this.viewBroadcastMap != null && viewBroadcastMap.size() > 0) {
            Set<ImageView> viewSet = viewBroadcastMap.keySet();
            for (ImageView view : viewSet) {
                boolean isIn = ViewUtils.isPointInView(view, (int) x, (int) y);
                if (isIn) {
                    onIconClicked(view, viewBroadcastMap.get(view));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing unless the context is a LookRoomActivity. When anchor data is already cached,
     * from the transfer-gate prefetch or an earlier load, it jumps at once. Otherwise it loads the
     * data and jumps when it arrives.
     */
    private void onIconClicked(ImageView view, CrsSuperDanmuBroadcast broadcast) {
        if (this.context instanceof LookRoomActivity) {
            if (broadcast.getObjUserData() != null) {
                jumpToAnchorRoom(broadcast);
            } else {
                loadAnchorInfo(broadcast, true);
            }
        }
    }

    /**
     * 绑定并测量布局，返回期望宽度；对不同类型做特定处理
     */
    public int bindAndMeasure(CrsSuperDanmuBroadcast broadcast, FrameLayout animView) {
        // Fills the banner's views for its distype. Every path returns 0: bindCommonView,
        // bindGiftDanmu and bindHtmlNote all return 0, and note type 2 reaches the final return 0
        // after bindUbbNote.
        switch (broadcast.getDistype()) {
            case 2:
                bindBigDanmu(animView, broadcast);
                return 0;
            case 1:
                return (int) bindCommonView(animView, broadcast, false);
            case 3:
                return (int) bindCommonView(animView, broadcast, true);
            case 4:
                return bindGiftDanmu(animView, broadcast);
            // 系统通知区分类型绑定
            case 0:
                if (broadcast.getCrsSystemNote() != null) {
                    switch (broadcast.getCrsSystemNote().getType()) {
                        case 2:
                            bindUbbNote(animView, broadcast);
                            break;
                        case 3:
                        case 4:
                        case 6:
                            return bindHtmlNote(animView, broadcast);
                    }
                }
                break;

            default:
                return 0;
        }

        return 0;
    }

    /**
     * Decodes the note content and renders it as HTML into the UBB text view. It then widens both
     * the background row and its parent to the text width plus dpToPx(35) on each side. Example:
     * if dpToPx(35) is 105px, 300px of text gives 510px.
     */
    private int bindUbbNote(FrameLayout animView, CrsSuperDanmuBroadcast broadcast) {
        TextView tvUBBNote = animView.findViewById(R.id.tv_content_zj_ubb);
        RelativeLayout rlUBBBg = animView.findViewById(R.id.rela_500_content_ubb);
        RelativeLayout imParent = animView.findViewById(R.id.zj_500_parent_ubb);
        int padingLeft = 35;
        // The single-argument URLDecoder.decode uses the platform default charset, unlike the
        // utf-8 decoding applied to nicknames.
        Spanned result = Html.fromHtml(
                URLDecoder.decode(broadcast.getCrsSystemNote().getContent()));

        tvUBBNote.setText(result);
        int TW = (int) measureTextWidth(tvUBBNote);
        int width = setLayoutWidth(rlUBBBg, TW, padingLeft);
        setLayoutWidth(imParent, TW, padingLeft);
        return width;
    }

    /**
     * Stops any scroll left on the text view, then sets the decoded HTML. MoveAnimListener starts
     * the scroll after the slide-in when the scroll duration is positive.
     */
    private int bindHtmlNote(FrameLayout animView, CrsSuperDanmuBroadcast broadcast) {
        TextViewEx textView = animView.findViewById(R.id.tv_contect);
        Spanned result = Html.fromHtml(
                URLDecoder.decode(broadcast.getCrsSystemNote().getContent()));
        textView.stopScroll();
        textView.setText(result, false);
        return 0;
    }

    /**
     * Cancels and clears any view Animation attached to the speaker icon when the banner is
     * recycled.
     */
    private void stopIconAnim(FrameLayout animView, CrsSuperDanmuBroadcast broadcast) {
        ImageView imageView = animView.findViewById(R.id.zj_500_icon_ubb);
        Animation animation = imageView.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        imageView.clearAnimation();
    }

    //开始小喇叭动画
    private void startIconAnim(FrameLayout animView, CrsSuperDanmuBroadcast broadcast, int slotIdx) {
        // Starts the speaker icon's frame animation. The icon's background must be an
        // AnimationDrawable for the cast to succeed.
        ImageView imageView = animView.findViewById(R.id.zj_500_icon_ubb);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

    /**
     * Shows the top badge only when the identity resolves to one. The view stays GONE for a null
     * identity or when no badge resolves.
     */
    private void bindRankIcon(ImageView iv, CrsSuperDanmuBroadcast broadcast) {
        iv.setVisibility(View.GONE);
        if (broadcast.getIdentity() == null) {
            return;
        }
        BadgeResolver resover = BadgeResolver.getInstance(context);
        Drawable drawable = resover.getTopBadge(broadcast.getIdentity());
        if (drawable != null) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageDrawable(drawable);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定中奖弹幕内容并启动帧动画，异步加载头像
     */
    public int bindGiftDanmu(FrameLayout container, CrsSuperDanmuBroadcast broadcast) {
        // Award banner: the head image comes from an asynchronous user lookup by fid, so it may
        // appear after the banner has started moving. Parse or view errors in that callback are
        // printed and ignored. Level, nickname and text are set synchronously below.
        RoundImageView imHead = container.findViewById(R.id.user_head_image);
        UserSet.instatnce().getUserInfo(container.getContext(), "" + broadcast.getFid(), true, new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo userinfo) {
                try {
                    String stThumbUrl = ImageCacheUtil.getThumbUrl(Long.parseLong(userinfo.getBase().getUser_id()), Integer.parseInt(userinfo.getBase().getFileseed()));
                    ImageLoader.getInstance().displayImage(stThumbUrl, imHead);
                    ImageView ivRank = container.findViewById(R.id.iv_user_top_rank);
                    bindRankInfo(ivRank, userinfo);
                } catch (Exception uiException) {
                    uiException.printStackTrace();
                }
            }

            @Override
            public void onStateError(String str) {
            }
        });


        ImageView imLevel = container.findViewById(R.id.user_level_image);
        int icon = LevelIcons.getUserLevelChatIcon(broadcast.getFpl1());
        imLevel.setImageResource(icon);

        TextView tvLevel = container.findViewById(R.id.user_level_text);
        tvLevel.setText(broadcast.getFpl2() + "");

        TextView tvNick = container.findViewById(R.id.tv_user_nick);
        String replace = broadcast.getFname();
        try {
            replace = URLDecoder.decode(replace, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        tvNick.setText(replace);

        TextViewEx2 textView = container.findViewById(R.id.tv_contect);
        textView.stopScroll();
        // The text is set through setloopAndText with false and the broadcast's span.
        // MoveAnimListener later reads this view's scroll duration to choose between scrolling and
        // a fixed hold.
        textView.setloopAndText(false, broadcast.getTextSpan(0, ""));



        // The frame animator goes into the view tag as an array so recycleSlot can release it when
        // the banner is removed.
        FrameAnimator[] frameAnimators = new FrameAnimator[1];
        final ImageView ivDanmuAward = container.findViewById(R.id.iv_danmu_award);
        FrameAnimator ivLikeFrameAnimator = FrameAnimator.create().bindTo(ivDanmuAward).
                setFrames(tiaoFrames, 60, true).start();
        final ImageView ivModexAward = container.findViewById(R.id.iv_500x_fire);

        frameAnimators[0] = ivLikeFrameAnimator;
        container.setTag(frameAnimators);

        SimpleDraweeView imGift = container.findViewById(R.id.iv_gift);
        // The gift picture is set only when GiftManager knows the gift id.
        ZhiboGift gift = GiftManager.getInstancility().getGift(broadcast.getGid());
        if (gift != null) {
            imGift.setImageURI(gift.getWholePngUrl());
        }

        return 0;
    }

    private void bindRankInfo(ImageView iv, UserInfo userinfo) {

    }

    // 根据贵族身份设置图标背景
    public void bindGuiZuBadge(ImageView iv, CrsSuperDanmuBroadcast broadcast) {
        // Follows the same visibility rule as bindRankIcon, but shows the noble badge and sets it
        // as the background.
        iv.setVisibility(View.GONE);
        if (broadcast.getIdentity() == null) {
            return;
        }
        BadgeResolver resover = BadgeResolver.getInstance(context);
        Drawable drawable = resover.getGuiZuBadge(broadcast.getIdentity());
        if (drawable != null) {
            iv.setVisibility(View.VISIBLE);
            iv.setBackground(drawable);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Shared binder for all-room banners (isMsg false, distype 1) and room danmu (isMsg true,
     * distype 3). Room danmu get an identity-based oval background or the default white oval.
     * All-room banners get the looping all-room frame animation, stored in the tag for
     * recycleSlot.
     */
    public float bindCommonView(FrameLayout animView, CrsSuperDanmuBroadcast broadcast, boolean isMsg) {
        ImageView imHead = animView.findViewById(R.id.user_head_image);
        String stThumbUrl = ImageCacheUtil.getThumbUrl(broadcast.getFid(), broadcast.getFpnum());
        // The avatar is first decoded straight from the image loader's disk cache, where
        // enqueueBroadcast's preload may already have stored it. Only when that yields no bitmap
        // is it loaded asynchronously.
        File file = ImageLoader.getInstance().getDiskCache().get(stThumbUrl);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            imHead.setImageBitmap(bitmap);
        } else {
            ImageLoader.getInstance().displayImage(stThumbUrl, imHead);
        }

        ImageView ivRank = animView.findViewById(R.id.iv_user_top_rank);
        bindRankIcon(ivRank, broadcast);

        //等级图标
        ImageView imLevel = animView.findViewById(R.id.user_level_image);
        int icon = LevelIcons.getUserLevelChatIcon(broadcast.getFpl1());
        imLevel.setImageResource(icon);

        //等级
        TextView tvLevel = animView.findViewById(R.id.user_level_text);
        tvLevel.setText(broadcast.getFpl2() + "");

        //昵称
        TextView tvNick = animView.findViewById(R.id.tv_user_nick);
        String replace = broadcast.getFname();
        try {
            replace = URLDecoder.decode(replace, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        tvNick.setText(replace);

        if (isMsg) {
            imHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }


        ViewUtils2.dpToPx(animView.getContext(), 96);
        measureTextWidth(tvNick);

        TextViewEx textView = animView.findViewById(R.id.tv_contect);
        // Scrolling is stopped before the content is set. MoveAnimListener restarts it after the
        // slide-in.
        textView.stopScroll();
        textView.setText(broadcast.getGcontent(), false);

        if (isMsg) {
            RelativeLayout scrollViewContent = animView.findViewById(R.id.danmu_tou_bg);
            BadgeResolver badge = BadgeResolver.getInstance(context);
            Drawable drawable = badge.getOvalWhiteBadge(broadcast.getIdentity());
            if (drawable != null) {
                scrollViewContent.setBackground(drawable);
            } else {
                scrollViewContent.setBackground(context.getResources().getDrawable(R.drawable.bg_oval_white));
            }
        } else {
            FrameAnimator[] frameAnimators = new FrameAnimator[1];
            final ImageView allRoomView = animView.findViewById(R.id.iv_danmu_all_room);
            FrameAnimator ivLikeFrameAnimator = FrameAnimator.create().bindTo(allRoomView).
                    setFrames(allRoomFrames, 60, true).start();
            frameAnimators[0] = ivLikeFrameAnimator;
            animView.setTag(frameAnimators);
        }
        return 0;
    }

    private float measureTextWidth(TextView tvNick) {
        return tvNick.getPaint().measureText(tvNick.getText().toString());
    }


    /*
     * 绑定大横幅内容并启动背景帧动画，记录可点击的图标
     * */
    public void bindBigDanmu(FrameLayout view, CrsSuperDanmuBroadcast broadcast) {
        // Acts only on distype 2 and returns for every other type.
        if (broadcast.getDistype() != 2) {
            return;
        }

        AppCompatImageView imHead = view.findViewById(R.id.user_head_image);
        String stThumbUrl = ImageCacheUtil.getThumbUrl(broadcast.getFid(), broadcast.getFpnum());
        File file = ImageLoader.getInstance().getDiskCache().get(stThumbUrl);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            imHead.setImageBitmap(bitmap);
        } else {
            ImageLoader.getInstance().displayImage(stThumbUrl, imHead);
        }

        FrameAnimator[] frameAnimators = new FrameAnimator[1];
        final ImageView imgBg = view.findViewById(R.id.iv_chuansong_bg);
        FrameAnimator ivLikeFrameAnimator = FrameAnimator.create().bindTo(imgBg).
                setFrames(bgFrames, 60, true).start();
        // The wukong view starts INVISIBLE and is remembered with its broadcast. hitTestIcon tests
        // this view until recycleSlot or a room jump removes it from the map.
        final ImageView wukongView = view.findViewById(R.id.iv_wukong);
        wukongView.setVisibility(View.INVISIBLE);
        frameAnimators[0] = ivLikeFrameAnimator;
        view.setTag(frameAnimators);


        rememberIconBroadcast(wukongView, broadcast);

        ImageView ivRank = view.findViewById(R.id.iv_user_top_rank);
        bindRankIcon(ivRank, broadcast);
        //等级图标
        ImageView imLevel = view.findViewById(R.id.user_level_image);
        int icon = LevelIcons.getUserLevelChatIcon(broadcast.getFpl1());
        imLevel.setImageResource(icon);

        //等级
        TextView tvLevel = view.findViewById(R.id.user_level_text);
        tvLevel.setText(broadcast.getFpl2() + "");

        //昵称
        TextView tvNick = view.findViewById(R.id.tv_user_nick);
        String replace = broadcast.getFname();
        try {
            replace = URLDecoder.decode(replace, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        tvNick.setText(replace);
        TextViewEx textView = view.findViewById(R.id.tv_contect);
        textView.stopScroll();
        textView.setText(broadcast.getGcontent(), false);
    }

    /**
     * Recreates the map when a room jump or release has set it to null, then records which
     * broadcast the icon belongs to.
     */
    private void rememberIconBroadcast(ImageView view, CrsSuperDanmuBroadcast broadcast) {
        if (viewBroadcastMap == null) {
            viewBroadcastMap = new HashMap<>();
        }
        viewBroadcastMap.put(view, broadcast);
    }

    /**
     * 根据类型为槽位绑定对应布局并返回索引
     */
    public int acquireSlot(CrsSuperDanmuBroadcast broadcast) {
        // Takes the first idle slot, records the distype as its mode and inflates a fresh layout.
        // That is danmu_room for 3, zhibo_big_danmu for 2, danmu_all for 1 and
        // zhongjiang_500_layout for 4. For distype 0 it is layout_system_note_piao for note 2 and
        // zhibo_xitong_ubb_danmu for notes 3, 4 and 6. The index is returned even when no case
        // matched, and -1 only when all ten slots are busy.
        for (int i = 0; i < MAX_SLOTS; i++) {
            if (!slots[i].isBusy()) {
                int status = broadcast.getDistype();
                slots[i].setMode(status);
                switch (status) {
                    case 3:
                        slots[i].setView((FrameLayout) LayoutInflater.from(context).inflate(R.layout.danmu_room, null));
                        break;
                    case 2:

                        slots[i].setView((FrameLayout) LayoutInflater.from(context).inflate(R.layout.zhibo_big_danmu, null));
                        break;
                    case 1:

                        slots[i].setView((FrameLayout) LayoutInflater.from(context).inflate(R.layout.danmu_all, null));
                        break;
                    case 4:

                        slots[i].setView((FrameLayout) LayoutInflater.from(context).inflate(R.layout.zhongjiang_500_layout, null));
                        break;
                    case 0:
                        if (broadcast.getCrsSystemNote() != null) {
                            switch (broadcast.getCrsSystemNote().getType()) {
                                case 2:
                                    slots[i].setView((FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_system_note_piao, null));
                                    break;
                                case 3:
                                case 4:
                                case 6:
                                    slots[i].setView((FrameLayout) LayoutInflater.from(context).inflate(R.layout.zhibo_xitong_ubb_danmu, null));
                                    break;
                            }
                        }

                        break;

                }
                return i;
            }
        }
        return -1;
    }


    /**
     * Sets the width to minWidth plus twice dpToPx(padingLeft) and returns it. With no layout
     * params it returns 0 and leaves the width unchanged.
     */
    private int setLayoutWidth(RelativeLayout layoutByXML, int minWidth, int padingLeft) {
        ViewGroup.LayoutParams lp = layoutByXML.getLayoutParams();
        int result = 0;

        if (lp != null) {
            lp.width = minWidth + ViewUtils2.dpToPx(context, padingLeft) * 2;
            result = lp.width;
        }
        layoutByXML.setLayoutParams(lp);
        return result;
    }

    /**
     * The context must be an Activity. From API 13 the display size is read into a Point; older
     * versions read the width directly.
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            display.getSize(point);
            return point.x;
        } else {
            return display.getWidth();
        }
    }

    /*
     * 停止动画、移除控件并释放帧动画，然后继续分发
     * */
    private void recycleSlot(FrameLayout animView, CrsSuperDanmuBroadcast broadcast, int slotIdx) {
        // Runs when the slide-out ends. busy is cleared first, so the slot is free even if a later
        // step throws. The show step at the end is outside the try, so the queue always advances.
        try {
            DanmuSlot slot = slots[slotIdx];
            slot.setBusy(false);

            stopAnimByType(animView, broadcast);

            // The view is parked past the right edge before it is removed from its parent.
            animView.setTranslationX(getScreenWidth(layoutRef.get().getContext()));

            ViewGroup parent = (ViewGroup) animView.getParent();
            if (parent != null) {
                parent.removeView(animView);
            }
            // A big banner's icon goes with its view, so the map keeps only banners on screen.
            if (viewBroadcastMap != null) {
                viewBroadcastMap.remove(animView.findViewById(R.id.iv_wukong));
            }
            slot.setView(null);
            // The bind methods store a FrameAnimator array in the tag, and each animator is
            // released here so its frames stop. Layouts with no frame animation have no tag and
            // skip this step.
            Object objArr = animView.getTag();
            if (objArr != null) {
                FrameAnimator[] frameAnimators = (FrameAnimator[]) objArr;
                if (frameAnimators.length > 0) {
                    for (FrameAnimator item : frameAnimators) {
                        item.release();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyShowNext();
    }


    /**
     * Weak reference to the root layout. Every method that calls get() on it expects the root to
     * still be alive.
     */
    WeakReference<RelativeLayout> layoutRef;

    // 应用横幅动画
    public void dispatchStartAnim(FrameLayout animView, CrsSuperDanmuBroadcast broadcast, int slotIdx) {
        // Called from MoveAnimListener.onAnimationStart to start per-type effects as the banner
        // begins to slide in. For system notes, this is where the speaker icon and notice
        // background animations start.
        switch (broadcast.getDistype()) {
            case 3:
                bindRoomDanmu(animView, broadcast);
                break;
            case 2:
                finishSlot(animView, broadcast);
                break;
            case 1:
                bindAllRoom(animView, broadcast);
                break;
            case 4:
                bindAwardAnim(animView, broadcast, slotIdx);
                break;
            case 0:
                if (broadcast.getCrsSystemNote() != null) {
                    switch (broadcast.getCrsSystemNote().getType()) {
                        case 3:
                        case 4:
                        case 6:
                            startIconAnim(animView, broadcast, slotIdx);
                            break;
                        case 2:
                            startNoteAnim(animView, broadcast, slotIdx);
                            break;
                    }
                }
                break;

        }
    }

    // 开始单条移出动画
    private void startMoveOut(final CrsSuperDanmuBroadcast broadcast, final int slotIdx, final FrameLayout animView, long viewDuration, int measuredWidth, int startX, int speed) {
        // Slides from startX to minus the view width, so the banner fully leaves past the left
        // edge. The duration is viewDuration ms, the same as the slide-in. Example: startX 15 and
        // width 1050 move it from 15 to -1050. RecycleAnimListener recycles the slot when this
        // ends.
        ObjectAnimator animatorOut = ObjectAnimator.ofFloat(animView, "translationX", startX, 0 - measuredWidth);
        animatorOut.setInterpolator(new LinearInterpolator());

        animatorOut.setDuration(viewDuration);
        animatorOut.addListener(new RecycleAnimListener(broadcast, speed, new WeakReference<FrameLayout>(animView), new WeakReference<DanmuController>(this), slotIdx));
        animatorOut.start();
    }

    // 中奖弹幕文字的滚动时长
    private long getScrollDuration(FrameLayout view) {
        TextViewEx2 textView = view.findViewById(R.id.tv_contect);
        long scrollDuration = textView.getScrollDuration();
        return scrollDuration;
    }

    public void finishSlot(FrameLayout view, CrsSuperDanmuBroadcast broadcast) {
        setSlotVisible(view, true);
    }

    public void bindAwardAnim(FrameLayout animView, CrsSuperDanmuBroadcast broadcast, int slotIdx) {

    }

    public void onSlotReset(FrameLayout animView, CrsSuperDanmuBroadcast broadcast) {
    }

    public void onAwardShown(FrameLayout animView, CrsSuperDanmuBroadcast broadcast) {

    }

    public void onAllRoomShown(FrameLayout view, CrsSuperDanmuBroadcast broadcast) {
    }

    public void bindRoomDanmu(FrameLayout animView, CrsSuperDanmuBroadcast broadcast) {

    }

    public void bindAllRoom(FrameLayout animView, CrsSuperDanmuBroadcast broadcast) {
    }

    public void setSlotVisible(FrameLayout view, boolean visible) {

    }

    public void bindPlainDanmu(FrameLayout view, CrsSuperDanmuBroadcast broadcast) {
        setSlotVisible(view, false);
    }

    /**
     * 系统小喇叭动画、代表系统消息公告
     */
    private void startNoteAnim(FrameLayout animView, CrsSuperDanmuBroadcast broadcast, int slotIdx) {
        // The notice background must be an AnimationDrawable. Starting it animates the speaker
        // strip while the note is on screen.
        LinearLayout rlBg = animView.findViewById(R.id.rela_noty_dong);
        AnimationDrawable animationDrawable = (AnimationDrawable) rlBg.getBackground();
        animationDrawable.start();
    }

    private void onRoomDanmuShown(FrameLayout animView, CrsSuperDanmuBroadcast broadcast) {
    }

    // 停止系统小喇叭动画
    private void stopNoteAnim(FrameLayout animView, CrsSuperDanmuBroadcast broadcast) {
        // Called by stopAnimByType for note type 2 when the banner is recycled.
        LinearLayout rlBg = animView.findViewById(R.id.rela_noty_dong);
        Animation animation = rlBg.getAnimation();/*获取正在作用的动画*/
        if (animation != null) {
            animation.cancel();/*取消动画*/
        }
        rlBg.clearAnimation();
    }

    /**
     * 移出动画监听：播放结束后回收槽位
     */
    private static class RecycleAnimListener implements Animator.AnimatorListener {
        CrsSuperDanmuBroadcast broadcast;
        int width;
        WeakReference<FrameLayout> animView;
        WeakReference<DanmuController> controller;
        int slotIdx;

        public RecycleAnimListener(CrsSuperDanmuBroadcast broadcast, int measuredHeight, WeakReference<FrameLayout> animView, WeakReference<DanmuController> controller, int acquireSlot) {
            this.broadcast = broadcast;
            this.width = measuredHeight;
            this.animView = animView;
            this.controller = controller;
            this.slotIdx = acquireSlot;
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            try {
                // Recycles the slot once the slide-out ends. If either weak reference has been
                // cleared, the call throws and the exception is caught, so recycling does not
                // happen for that banner.
                controller.get().recycleSlot(animView.get(), broadcast, slotIdx);
            } catch (Exception e) {

            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Drives one banner after its slide-in starts. On start it arms a scroll-stop hook and runs
     * the per-type effects. On end it starts the text scroll after 1.5 s, holds for 2 s, or slides
     * out at once. Timeline for a big banner with scrolling text: 1 s in, 1.5 s wait, the scroll,
     * a 0.5 s pause, then 1 s out.
     */
    private static class MoveAnimListener implements Animator.AnimatorListener {
        CrsSuperDanmuBroadcast broadcast;
        int width;
        WeakReference<FrameLayout> animView;
        WeakReference<DanmuController> controller;
        int slotIdx;
        long duration;
        int startX;
        /**
         * width holds beginX, and duration is the slide time in ms that is reused for the
         * slide-out. delay is stored as given.
         */
        long delay;

        public MoveAnimListener(CrsSuperDanmuBroadcast broadcast, int measuredHeight, WeakReference<FrameLayout> animView, WeakReference<DanmuController> controller, int acquireSlot, long viewDuration, int startX, long delay) {
            this.broadcast = broadcast;
            this.width = measuredHeight;
            this.animView = animView;
            this.controller = controller;
            this.slotIdx = acquireSlot;
            this.duration = viewDuration;
            this.startX = startX;
            this.delay = delay;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            try {
                // These banner types hold a TextViewEx in tv_contect: distypes 1, 2 and 3 and note
                // types 3, 4 and 6. The hook is armed only when the text will scroll. It removes
                // itself after the first stop, so the slide-out is scheduled once.
                if (broadcast.getDistype() == 2
                        || broadcast.getDistype() == 1
                        || broadcast.getDistype() == 3
                        || isSpecialNote(broadcast)) {
                    TextViewEx textView = animView.get().findViewById(R.id.tv_contect);
                    long scrollDuration = textView.getScrollDuration();
                    if (scrollDuration > 0) {
                        // 文字滚动结束后再移出
                        textView.setScrollListener(new TextViewEx.TextViewExScrollListener() {
                            @Override
                            public void onScrollStop() {
                                try {
                                    textView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            controller.get().startMoveOut(broadcast, slotIdx, animView.get(),
                                                    duration, animView.get().getMeasuredWidth(), startX, width);
                                        }
                                    }, DELAY_SHORT_MS);
                                    textView.setScrollListener(null);
                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void onScrollStart() {

                            }
                        });
                    }
                } else if (broadcast.getDistype() == 4) {
                    // Award banners use TextViewEx2 with its own listener type and the same 500 ms
                    // pause before sliding out.
                    TextViewEx2 textView = animView.get().findViewById(R.id.tv_contect);
                    long scrollDuration = textView.getScrollDuration();
                    if (scrollDuration > 0) {
                        textView.setScrollListener(new TextViewEx2.TextViewEx2ScrollListener() {
                            @Override
                            public void onScrollStop() {
                                textView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        controller.get().startMoveOut(broadcast, slotIdx, animView.get(),
                                                duration, animView.get().getMeasuredWidth(), startX, width);
                                    }
                                }, DELAY_SHORT_MS);
                                textView.setScrollListener(null);
                            }

                            @Override
                            public void onScrollStart() {

                            }
                        });
                    }
                }
                // Per-type start effects run after the scroll hook is armed. An exception from
                // either step is caught, and the slide-in animation keeps running.
                controller.get().dispatchStartAnim(animView.get(), broadcast, width);
            } catch (Exception e) {

            }
        }

        // 类型为3、4、6的系统通知
        private boolean isSpecialNote(CrsSuperDanmuBroadcast broadcast) {
            boolean result = false;
            if (broadcast.getDistype() == 0) {
                if (broadcast.getCrsSystemNote() != null) {
                    switch (broadcast.getCrsSystemNote().getType()) {
                        case 3:
                        case 4:
                        case 6:
                            result = true;
                            break;
                    }
                }
            }
            return result;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // When the slide-in ends, text that scrolls waits 1.5 s before startScroll, and the
            // slide-out then comes from the scroll-stop hook armed in onAnimationStart. Text that
            // does not scroll stays in place for 2 s and then slides out.
            try {
                if (broadcast.getDistype() == 2
                        || broadcast.getDistype() == 1
                        || broadcast.getDistype() == 3
                        || isSpecialNote(broadcast)) {
                    TextViewEx textView = animView.get().findViewById(R.id.tv_contect);
                    long scrollDuration = textView.getScrollDuration();
                    if (scrollDuration > 0) {
                        textView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                textView.startScroll();
                            }
                        }, DELAY_MID_MS);
                    } else {
                        textView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                controller.get().startMoveOut(broadcast, slotIdx, animView.get(),
                                        duration, animView.get().getMeasuredWidth(), startX, width);
                            }
                        }, DELAY_LONG_MS);
                    }
                } else if (broadcast.getDistype() == 4) {
                    TextViewEx2 textView = animView.get().findViewById(R.id.tv_contect);
                    long scrollDuration = textView.getScrollDuration();
                    if (scrollDuration > 0) {
                        textView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                textView.startScroll();
                            }
                        }, DELAY_MID_MS);
                    } else {
                        textView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                controller.get().startMoveOut(broadcast, slotIdx, animView.get(),
                                        duration, animView.get().getMeasuredWidth(), startX, width);
                            }
                        }, DELAY_LONG_MS);
                    }
                } else {
                    // Other banners, including note type 2, start sliding out as soon as the
                    // slide-in ends, with no hold.
                    controller.get().startMoveOut(broadcast, slotIdx, animView.get(),
                            duration, animView.get().getMeasuredWidth(), startX, width);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
