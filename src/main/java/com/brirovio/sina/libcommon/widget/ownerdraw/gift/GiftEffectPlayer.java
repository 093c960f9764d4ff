/*
 * Runs the gift notification bar: a RoundBarItem background holding the avatar, sender and
 * receiver texts, gift image, a multiply sign, a NumberView count and, unless the network check
 * restricts it, a follow/intercept bar. attach posts initViews to the view, which builds the node
 * tree, the tweens and their listeners. enqueue then posts each gift to that same view. A gift
 * that arrives while ready fills the bar and slides it in; later gifts either update the count at
 * once or wait in queue. Each end of the count animation pulls the next entry, and once queue is
 * empty holdAnim runs after a delay and its end sets ready again.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw.gift;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.event.PairHolder;
import com.brirovio.sina.libcommon.event.TimestampHolder;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppFontManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.GiftManager;
import com.brirovio.sina.libcommon.utils.GiftImageCache;
import com.brirovio.sina.libcommon.utils.ImageCacheLoader;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.widget.ownerdraw.CircleBitmapSprite;
import com.brirovio.sina.libcommon.widget.ownerdraw.DrawNode;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftEffectViewEx;
import com.brirovio.sina.libcommon.widget.ownerdraw.NumberView;
import com.brirovio.sina.libcommon.widget.ownerdraw.ScrollingText;
import com.brirovio.sina.libcommon.widget.ownerdraw.SpriteManager2;
import com.brirovio.sina.libcommon.widget.ownerdraw.Tween;
import com.brirovio.sina.libcommon.widget.ownerdraw.TweenListener;
import com.brirovio.sina.libcommon.zhiboentity.GiftEffectInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GiftEffectPlayer {
    /**
     * Both references are weak, so postToView does nothing once the view has been collected.
     */
    private WeakReference<GiftEffectViewEx> viewRef;
    private WeakReference<Context> contextRef;
    /**
     * attach passes width and height to initViews as the bar's x and y, not as a size.
     */
    private int width;
    private int height;
    private Tween barSlideAnim;
    private Tween fadeAnim;
    private  Tween holdAnim;
    /**
     * True while a count is being shown or animated; enqueue shows a new count directly only when
     * this is false and queue is empty.
     */
    private boolean playing;

    private ImageCacheLoader imageLoader;
    private Tween giftSlideAnim;
    NumberView timerItem;
    CircleBitmapSprite avatarItem;

    CircleBitmapSprite frameItem;
    CircleBitmapSprite badgeItem;
    private RoundBarItem background;

    ScrollingText senderNameItem;
    ScrollingText songLabel;
    ScrollingText giftNameItem;

    CircleBitmapSprite giftImageItem;

    /**
     * Pending entries in arrival order, read from the head by the giftSlideAnim and timerItem
     * listeners, all on the view's runner.
     */
    private List<GiftQueueEntry> queue = new ArrayList<>();
    /**
     * Width of the follow/intercept bar, also used to right-align its icon and count badge.
     */
    private static int ICON_SIZE = 90;
    private float baseWidth;
    private float textGap;
    /**
     * Screen width converted to dp, the right limit used by updateCountWidth.
     */
    private final float maxWidth;
    private int padding;

    private GiftEffectInfo giftInfo = new GiftEffectInfo();

    /**
     * True when the bar is free for a new sender: enqueue's first branch fills and shows the bar,
     * later calls go to the update-or-queue branch until finishNumber or clearQueue sets it back.
     */
    boolean ready = true;
    private CircleBitmapSprite moreGiftBar;
    private CircleBitmapSprite moreGiftIcon;
    private ScrollingText moreGiftLabel;
    private ScrollingText moreGiftCount;
    private boolean paused;
    /**
     * Set once queue has drained and the delayed hide is pending, so the next enqueue can cancel
     * the hide and reuse the bar.
     */
    boolean idle = false;

    public GiftEffectInfo getGiftInfo(){
        return giftInfo;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isBusy(){
        return ready == false;
    }

    /**
     * Builds the follow/intercept bar under background, so initViews must create background first.
     * When the network is restricted it returns early and moreGiftBar stays null;
     * updateCountLabel, updateCountWidth and finishNumber all check for that.
     */
    private void createBarItems(){

        if (NetworkUtils.isRestricted(SpriteManager2.getContext())) {
            return;
        }

        // Example: textGap 40 and padding 5 give an icon 30 high and wide.
        float iconSize = textGap - padding*2;

        //礼物更多
        moreGiftBar= new CircleBitmapSprite(0, padding, ICON_SIZE, iconSize, R.mipmap.icon_gift_more,false);

        //小视频背景
        moreGiftIcon= new CircleBitmapSprite((int) (ICON_SIZE-iconSize), 0, iconSize, iconSize, R.mipmap.icon_small_video_bg,false);
        moreGiftBar.setAnchorMode(DrawNode.ANCHOR_PARENT);
        moreGiftBar.addChild(moreGiftIcon);
        moreGiftIcon.setAnchorMode(DrawNode.ANCHOR_PARENT);

        SpriteManager2.addSprite(moreGiftBar);
        //更多
        moreGiftLabel=new ScrollingText(padding+10, padding+((int) (iconSize-14-2*padding))/2,
                ICON_SIZE,14,14, AppFontManager.robotoRegular);
        moreGiftLabel.setAnchorMode(DrawNode.ANCHOR_PARENT);
        moreGiftBar.addChild(moreGiftLabel);

        background.addChild(moreGiftBar);

        // Count badge at the bar's top-right corner, raised by padding above it.
        DrawNode moreCountBg=new CircleBitmapSprite(ICON_SIZE- 25, -padding,25,13,R.mipmap.icon_gift_more_count,false);
        moreCountBg.setAnchorMode(DrawNode.ANCHOR_PARENT);

        moreGiftCount=new ScrollingText(0,0,25,14,12,AppFontManager.robotoRegular);
        moreGiftCount.setAnchorMode(DrawNode.ANCHOR_PARENT);
        moreGiftCount.setAlignment(ScrollingText.ALIGN_CENTER);
        // updateCountLabel overwrites this for gtype 1 and 2 with "x" plus the follow or intercept
        // number.
        moreGiftCount.setText("11");
        moreCountBg.addChild(moreGiftCount);
        moreGiftBar.addChild(moreCountBg);

    }

    /**
     * Only stores the sizes; no nodes exist until attach has run initViews.
     */
    public GiftEffectPlayer(Context context, int width, int height, float baseWidth, float textGap, int padding){
        contextRef = new WeakReference<Context>(context);
        this.width = width;
        this.height = height;
        this.baseWidth = baseWidth;
        this.textGap = textGap;
        this.padding = padding;
        maxWidth = SpriteManager2.pxToDp(ViewUtils2.getScreenWidthFromContext(context));
    }

    /**
     * Called when holdAnim ends, and marks the bar free for the next sender.
     */
    private void finishNumber() {
        setReady(true);
        if(moreGiftBar != null) {
            moreGiftBar.setVisible(false);
        }
        idle = false;
        AppLogger.logDebug("number","end is called");
    }

    /**
     * clearQueue only posts its work, but background.release runs at once, so attach must already
     * have run initViews.
     */
    public void release() {
        clearQueue();
        background.release();
        if(imageLoader != null) {
            imageLoader.clearCallback();
            imageLoader = null;
        }
    }

    public  static class GiftQueueEntry {
        long senderId;
        long receiverId;
        String senderName;
        String receiverName;
        int giftId;
        int count;

        public GiftQueueEntry(long senderId, long receiverId, int giftId, String senderName, String receiverName, int count ){
            this.senderId = senderId;
            this.receiverId = receiverId;
            this.giftId = giftId;
            this.senderName = senderName;
            this.receiverName = receiverName;
            this.count = count;
        }
    }

    /**
     * 绑定动画相关的事件
     */
    public void bindListeners(){
        barSlideAnim.setListener(new TweenListener() {
            @Override
            public void onStart(Tween tween) {
                tween.getTarget().getTransform().setAlpha(1);
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onEnd(Tween tween) {
            }
        });

        giftSlideAnim.setListener(new TweenListener() {

            @Override
            public void onEnd(Tween tween) {
                if (queue.size() > 0 && background.getTransform().getAlpha() > 0) {
                    GiftQueueEntry entry = queue.get(0);
                    queue.remove(0);

                    timerItem.setVisible(true);
                    timerItem.computeAlpha();
                    playing = true;
                }
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onStart(Tween tween) {
            }
        });
    }

    /**
     * Only installs the listener; advanceQueue starts holdAnim once queue is empty. Its end hides
     * the count and calls finishNumber.
     */
    void scheduleHide(){
        holdAnim.setListener(new TweenListener() {
            @Override
            public void onStart(Tween tween) {

            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onEnd(Tween tween) {
                finishNumber();
                timerItem.setVisible(false);
            }
        });


    }

    /**
     * 拉取队列的动画控制
     */
    public void advanceQueue(){
        timerItem.setAnimationListener(new TweenListener() {
            @Override
            public void onStart(Tween tween) {
            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onEnd(Tween tween) {
                if(ready){
                    return;
                }
                if(queue.size()>0){
                    // Example: queue [3, 5, 7, 9] drops 3 and 5, shows 7 and leaves [9] for the
                    // next end.
                    if(queue.size()>2){
                        //队列中超过2条时，丢弃前两条，只显示第三条
                        queue.remove(0);
                        queue.remove(0);
                        currentEntry=queue.get(0);
                        queue.remove(0);
                        timerItem.showNumber(currentEntry.count);
                    }else {
                        currentEntry=queue.get(0);
                        queue.remove(0);
                        timerItem.setNumber(currentEntry.count);
                        updateCountWidth(currentEntry.count);
                        timerItem.computeAlpha();
                    }
                } else {
                    // 4500 is the delay before holdAnim starts; an enqueue in this window sees
                    // idle, cancels the hide and reuses the bar.
                    playing = false;
                    holdAnim.startDelayed(4500);
                    idle = true;

                }
            }});
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Entry whose count the timer currently shows; written by advanceQueue and cleared by
     * clearQueue.
     */
    private GiftQueueEntry currentEntry;

    /**
     * Builds the node tree in coordinates relative to background. attach calls it with x = width,
     * y = height, w = baseWidth, h = textGap and gap = padding. Example used below: x 10, w 200, h
     * 50, gap 5 give totalWidth 220 and totalHeight 40.
     */
    public void initViews(Context context, int x, int y, float w, float h, int gap){
        imageLoader = new ImageCacheLoader();

        float totalWidth = x * 2 + w;
        float totalHeight = h - 2 * gap;
        //BG
        background = new RoundBarItem(x, y, w, h);
        // Starts transparent. enqueue sets it to 1 and clearQueue back to 0, and the giftSlideAnim
        // listener reads it to decide whether to show the count.
        background.getTransform().setAlpha(0);
        // Frame starts half an avatar right of gap, at 5 + 20 = 25, and is w - 20 = 180 wide.
        CircleBitmapSprite frameItem = new CircleBitmapSprite((int) (gap+totalHeight/2), gap,( w-totalHeight/2),totalHeight,R.mipmap.shape_gift_bg, false);
        this.frameItem=frameItem;
        frameItem.setAnchorMode(DrawNode.ANCHOR_PARENT);
        background.addChild(frameItem);
        // Slides background from -totalWidth (converted to px) to x. enqueue shortens the duration
        // from 300 to 120 before each start.
        barSlideAnim = Tween.create(background, 4, SpriteManager2.dpToPx(-totalWidth), x, 300);
        barSlideAnim.setInterpolator(new DecelerateInterpolator(2));

        // Runs on background from 1 to 0. It is only ever started with a delay by advanceQueue,
        // and its end is what hides the bar's count.
        holdAnim = Tween.create(background, 2, 1, 0, 150);

        fadeAnim = Tween.create(background, 4, x,x+SpriteManager2.dpToPx(totalWidth/2), 150);

        //头像
        CircleBitmapSprite avatarItem = new CircleBitmapSprite(gap, gap, totalHeight, totalHeight, R.drawable.ic_user_headimg_default, true);
        this.avatarItem = avatarItem;

        avatarItem.setAnchorMode(DrawNode.ANCHOR_PARENT);
        avatarItem.setBorder(1, context.getResources().getColor(R.color.white));
        SpriteManager2.addSprite(avatarItem);
        background.addChild(avatarItem);

        //角标
        CircleBitmapSprite badgeItem=new CircleBitmapSprite(gap-3, gap-9, 20,18.5f, 0,false);
        this.badgeItem = badgeItem;
        badgeItem.setAnchorMode(DrawNode.ANCHOR_PARENT);
        background.addChild(badgeItem);

        //number
        NumberView timerItem = new NumberView(totalWidth-4, 2*gap+5,0, totalHeight);
        this.timerItem = timerItem;
        timerItem.setAnchorMode(DrawNode.ANCHOR_PARENT);

        // Room left for the name after avatar, gift image and gaps: 220 - 100 - 20 = 100 in the
        // example.
        float nameItemMaxSize = totalWidth-totalHeight*5/2-4*gap;
        // Example: 50 / 2 - 10 = 15, used as both width and height of the second-row texts.
        int songItemIntrinsicWidth = (int) (h/2 - 10);

        Configuration config = SpriteManager2.getContext().getResources().getConfiguration();
        Locale locale = config.locale;
        String country = locale.getCountry();
        // A CN country code selects the tighter layout: a left gap of 3*gap instead of 6*gap, and
        // a left-aligned send label.
        boolean isChinaMainLand=country.equals("CN");
        int nameItemLeftGap = isChinaMainLand ? gap*3 : gap*6;

        //item 名字
        RectF bounds = new RectF(nameItemLeftGap+totalHeight,gap,
                nameItemLeftGap+totalHeight+nameItemMaxSize,h/2);

        float innerPadding = 5;
        ViewUtils2.dpToPx(context, innerPadding);

        ScrollingText senderNameItem = new ScrollingText(totalHeight+3*gap, padding,  nameItemMaxSize, h/2, 14, AppFontManager.robotoMedium);
        this.senderNameItem = senderNameItem;
        senderNameItem.setAnchorMode(DrawNode.ANCHOR_PARENT);
        background.addChild(senderNameItem);

        //送了文字
        float nameItemRight = bounds.right;
        // Moves the rectangle to the second row (top 5 + 25 = 30) and narrows it to the send
        // label's width.
        bounds.offset(0, h/2);
        bounds.right = bounds.left + songItemIntrinsicWidth;

        // Outside CN the label starts songItemIntrinsicWidth further left and is that much wider.
        // It is right-aligned, so its text still ends at the same place.
        int songItemOffset = songItemIntrinsicWidth;
        //中国的送了
        if (isChinaMainLand){
            songItemOffset = 0;
        }

        ScrollingText songLabel = new ScrollingText(bounds.left-songItemOffset, bounds.top,
                songItemIntrinsicWidth + 5 + songItemOffset, songItemIntrinsicWidth, 10, AppFontManager.robotoRegular);
        this.songLabel = songLabel;
        songLabel.setAnchorMode(DrawNode.ANCHOR_PARENT);
        songLabel.setAlignment(isChinaMainLand ? ScrollingText.ALIGN_LEFT : ScrollingText.ALIGN_RIGHT);

        background.addChild(songLabel);
        String songText = SpriteManager2.getContext().getResources().getString(R.string.song);
        songLabel.setTextWithColor(songText, "#FFFFE4BF");


        // Gift name starts half a label width past the label, 55 + 15 + 7 = 77 in the CN example
        // (integer 15 / 2). It ends at the name row's right edge, 155, giving width 78.
        bounds.left = bounds.right + songItemIntrinsicWidth/2;
        bounds.right=nameItemRight;
        //item 送的礼物
        ScrollingText giftNameItem = new ScrollingText(
                bounds.left, bounds.top,
                bounds.right-bounds.left,
                songItemIntrinsicWidth,
                10, AppFontManager.robotoRegular);

        this.giftNameItem = giftNameItem;
        giftNameItem.setAnchorMode(DrawNode.ANCHOR_PARENT);

        background.addChild(giftNameItem);

        //礼物图像
        CircleBitmapSprite giftImageItem = new CircleBitmapSprite((int)(totalWidth-totalHeight*3/2-gap),gap , totalHeight, totalHeight, R.drawable.gift_placeholder, false);
        this.giftImageItem = giftImageItem;
        giftImageItem.setAnchorMode(DrawNode.ANCHOR_PARENT);
        background.addChild(giftImageItem);

        // Slides the gift image from three quarters of totalWidth to the left in to 0. enqueue
        // sets the duration to 180 and starts it 100 after the bar.
        giftSlideAnim = Tween.create(giftImageItem, 4, SpriteManager2.dpToPx(-totalWidth*3/4), 0, 50);
        giftSlideAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        // Example h 50: numberWidth 16.67 and sign width 15. The sign sits at x 220 - 22 = 198 and
        // y (int)(25 - 8.33) + 2 = 18.
        float numberWidth = h/3;
        int multiSimbolIntrinsicWidth = (int)(numberWidth*9/10);

        int marginTop = 2;

        DrawNode multiSimbolItem = new CircleBitmapSprite((int) totalWidth-multiSimbolIntrinsicWidth*3/2, (int)(h/2-numberWidth/2)+marginTop,
                multiSimbolIntrinsicWidth, numberWidth, R.mipmap.number_x, false);
        multiSimbolItem.setAnchorMode(DrawNode.ANCHOR_PARENT);

        background.addChild(multiSimbolItem);

        createBarItems();

        background.addChild(timerItem);
        timerItem.setVisible(false);

        // scheduleHide and advanceQueue replace any earlier listener on holdAnim and timerItem, so
        // each holds exactly one.
        bindListeners();
        scheduleHide();
        advanceQueue();
    }

    /**
     * gtype 0 hides the bar. 1 and 2 set the label and the gift's follow or intercept number. Any
     * other value shows the bar with its previous texts. The gift bitmap is reloaded only when the
     * icon's tag holds a different giftId. If the cache returns null the tag stays unchanged, so
     * the next call tries again.
     */
    private void updateCountLabel(int gtype, int giftId) {
        if(moreGiftBar==null){
            return;
        }
        moreGiftBar.setVisible(gtype!=0);
        ZhiboGift gift = GiftManager.getInstancility().getGift(giftId);
        switch(gtype){
            case 0:
                break;
            case 1:
                moreGiftLabel.setTextWithColor("跟刷", "#ffffff");
                moreGiftCount.setText("x"+gift.getFollowNum());
                break;
            case 2:
                moreGiftLabel.setTextWithColor("截胡", "#ffffff");
                moreGiftCount.setText("x"+gift.getInterceptNum());
                break;
        }
        boolean isImageChanged=true;
        Object tag = moreGiftIcon.getTag();
        if(tag!=null){
            isImageChanged=(int) tag!=giftId;
        }

        if(isImageChanged) {
            Bitmap bitmap = GiftImageCache.loadGiftBitmap(giftId);
            if(moreGiftIcon!=null && bitmap!=null) {
                moreGiftIcon.setBitmap(bitmap);
                moreGiftIcon.setTag(giftId);
            }
        }

        moreGiftBar.setTag(new PairHolder(giftId,gtype));
    }

    /**
     * Puts the follow/intercept bar right of the count, at 18 per digit. Example: baseWidth 150
     * and textGap 40 with count 7 give 150 + 18 + 40 = 208. With maxWidth 320 that fits, so left
     * is 208. Count 123 gives 244, and 90 + 244 > 320 clamps left to 320 - 90 - 20 = 210. It does
     * nothing while the bar is hidden, which is why enqueue runs updateCountLabel first.
     */
    private void updateCountWidth(long count) {
        float numberWidth=1.5f*12;
        if(moreGiftBar==null){
            return;
        }
        if(moreGiftBar.isVisible()==false){
            return;
        }
        float intrinsicWidth=numberWidth*(count+"").length();
        float sx=baseWidth+intrinsicWidth+this.textGap;
        if(ICON_SIZE+sx>maxWidth){
          moreGiftBar.setLeft(maxWidth-ICON_SIZE-padding*4);

        }else {
          moreGiftBar.setLeft(sx);
        }
    }

    /**
     * 动态产生GiftQueueEntry
     */
    private GiftQueueEntry createEntry(long senderId, long receiverId, int giftId, String senderName, String receiverName, int count) {
        GiftQueueEntry entry = new GiftQueueEntry(
                senderId,
                receiverId,
                giftId,
                senderName,
                receiverName,
                count
        );

        return entry;
    }

    /**
     * Only the first call has any effect, because viewRef is never reset; a later call with
     * another view is ignored. Every other member that touches nodes or tweens depends on the
     * initViews posted here.
     */
    public void attach(final GiftEffectViewEx view) {
        if(viewRef != null) {
            return;
        }
        viewRef = new WeakReference<GiftEffectViewEx>(view);
        postToView(new Runnable() {
            @Override
            public void run() {
                initViews(contextRef.get(), width, height, baseWidth,  textGap, padding);
                view.addNode(background);
            }
        });
    }

    /**
     * Needs attach to have set viewRef. Work is dropped when the view has been collected.
     */
    private void postToView(Runnable r) {
        if(viewRef.get() != null) {
            viewRef.get().runNow(r);
        }
    }

    /**
     * While paused, gifts are dropped, not queued. The posted work records giftInfo for
     * isSameGift, updates the follow bar, then picks a path from ready, idle and playing. The
     * entry holds count narrowed to int, while the timer receives the long value.
     */
    public void enqueue(final Context context, final long senderId, final int smile, final long receiverId, final int giftId, final String senderName, final String receiverName, final long count, final int gtype) {
        if(paused) return;
        postToView(new Runnable() {
            @Override
            public void run() {
                SpriteManager2.startFrameLoop();
                giftInfo.luid=senderId;
                giftInfo.igid=giftId;
                giftInfo.destName=receiverName;
                avatarItem.setTag(new TimestampHolder(senderId));
                GiftQueueEntry entry = createEntry(senderId, receiverId, giftId, senderName, receiverName, (int)count);
                updateCountLabel(gtype,giftId);
                if(GiftEffectPlayer.this.ready) {
                    loadAvatar(senderId, smile);
                    Object tag= giftImageItem.getTag();
                    boolean isImageChanged=true;
                    if(tag!=null){
                        isImageChanged=(int) tag!=giftId;
                    }
                    if(isImageChanged) {
                        Bitmap bitmap = GiftImageCache.loadGiftBitmap(giftId);
                        if (bitmap != null) {
                            giftImageItem.setBitmap(bitmap);
                            giftImageItem.setTag(giftId);
                        }
                    }
                    senderNameItem.setTextWithColor(senderName, "#ffffff");
                    giftNameItem.setTextWithColor(receiverName, "#FFFFE4BF");
                    //当送给自己时，使用送给你，突出显示
                    if (receiverId == AppKernelManager.localUser.getAiUserId()) {
                        giftNameItem.setTextWithColor(context.getString(R.string.you), "#FFFFE4BF");
                    }else{
                        background.setFillColorRes(0);
                    }
                    // The durations replace those set in initViews. The image's slide starts 100
                    // after the bar's, so the two overlap.
                    barSlideAnim.setDuration(120);
                    giftSlideAnim.setDuration(180);
                    barSlideAnim.start();
                    giftSlideAnim.startDelayed(100);
                    // This entry is the one the giftSlideAnim end listener removes when it shows
                    // the timer.
                    queue.add(entry);
                    timerItem.setNumber(count);
                    updateCountWidth(count);
                    background.getTransform().setAlpha(1);
                    setReady(false);

                } else {
                    // A hide is pending: it is cancelled and the new count is shown on the
                    // still-visible bar instead of queued.
                    if(idle) {
                        holdAnim.cancel();
                        background.getTransform().setAlpha(1);
                        timerItem.setNumber(count);
                        updateCountWidth(count);
                        timerItem.computeAlpha();
                        playing = true;
                        idle = false;
                    } else if (!playing && queue.isEmpty()) {
                        timerItem.setNumber(count);
                        updateCountWidth(count);
                        timerItem.computeAlpha();
                        playing = true;
                    } else {
                        // Otherwise advanceQueue picks it up when the current count animation
                        // ends.
                        queue.add(entry);
                    }
                }
            }
        });


    }

    /**
     * The avatar URL last loaded. avatarItem's tag cannot tell, as enqueue sets it to the sender's
     * TimestampHolder first.
     */
    private String avatarUrl;

    /**
     * Skips the load when the URL matches the last one requested. Otherwise it shows the default
     * image until the loader calls back, so a previous sender's avatar is not left in place.
     */
    private void loadAvatar(long giftSender, int smile) {
        String imageUrl = ImageCacheUtil.buildThumbUrl(giftSender, smile);
        if (imageUrl.equals(avatarUrl)) {
            return;
        }

        avatarItem.setResId(R.drawable.ic_user_headimg_default);
        avatarItem.setTag(imageUrl);
        avatarUrl = imageUrl;
        WeakSuccessCallback success = new WeakSuccessCallback(new WeakReference<CircleBitmapSprite>(avatarItem));
        imageLoader.loadImage(SpriteManager2.getContext(), imageUrl, success);
    }

    /**
     * Holds the sprite weakly so a pending load does not keep it alive. The callback does nothing
     * once the sprite is gone.
     */
    static class WeakSuccessCallback implements ImageCacheLoader.SuccessCallback {
        WeakReference<CircleBitmapSprite> viewRef;

        public WeakSuccessCallback( WeakReference<CircleBitmapSprite> viewRef) {
            this.viewRef = viewRef;
        }

        @Override
        public void onSuc(String filePath) {
            if(viewRef.get() != null) viewRef.get().setImagePath(filePath);
        }
    }

    /**
     * Compares with the sender, gift and receiver name stored by the latest enqueue.
     */
    public boolean isSameGift(long luid, int igid, String destName) {
        return this.giftInfo.luid==luid && this.giftInfo.igid==igid && this.giftInfo.destName.equals(destName);
    }

    /**
     * Posted to the view. It sets ready and hides the bar, so the giftSlideAnim end (alpha 0) and
     * the timer end (ready) both do nothing afterwards.
     */
    public void clearQueue() {
        postToView(new Runnable() {
            @Override
            public void run() {
                queue.clear();
                if(currentEntry != null) {
                    currentEntry = null;
                }
                GiftEffectPlayer.this.setReady(true);
                holdAnim.cancel();
                playing = false;
                idle = false;
                if(background.getTransform() != null) {
                    background.getTransform().setAlpha(0);
                }

            }
        });
    }

    /**
     * Only gates future enqueue calls; work already posted and entries already queued still play.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
