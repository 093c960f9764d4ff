/*
 * Drives a gift-sending panel laid over an existing RelativeLayout. It shows a looping horizontal
 * gallery of gifts, a quantity chooser popup built from a JSON asset, and the account balance,
 * which is refreshed by a weakly held callback and by EventBus events. show() registers for events
 * and requests the room's gift list; onGetGiftData later fills the shared gifts list that the
 * gallery adapter renders. startAt() runs a light-ring animation that shares mutable state across
 * methods: the anchor, origin, target and line points, plus angle, halfSize and halfWidth.
 * prepareAnimPoints and moveLightToCenter recompute those values, and updateLineView draws the
 * line from them. dismiss() removes the overlay views, resets per-session state and unregisters
 * from EventBus.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift;

import com.zalveren.library.commonlibrary.utils.DensityUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.event.TitleHolder;
import com.brirovio.sina.libcommon.info.GiftBeans;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.FrescoHelper;
import com.brirovio.sina.libcommon.utils.GiftManager;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.widget.GiftDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圆形礼物面板
 */
public class CircleGiftPanel implements View.OnClickListener {

    /**
     * Holds the panel only through a WeakReference, so a pending balance callback does not keep
     * the panel reachable. When run, it refreshes the balance text and swallows any exception.
     */
    private static class BalanceRefreshTask implements Runnable {
        WeakReference<CircleGiftPanel> owner;

        public BalanceRefreshTask(CircleGiftPanel panel) {
            owner = new WeakReference<>(panel);
        }


        @Override
        public void run() {
            try {
                // Skips the refresh once the panel has been garbage-collected.
                if (owner != null && owner.get() != null) {
                    owner.get().refreshBalance();
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * The light ring is drawn 25% larger than the tapped view in each dimension. For example, an
     * 80px-wide view gets a 100px-wide ring.
     */
    private static final float SCALE_FACTOR = 1.25f;
    private RelativeLayout rootLayout;
    private Context context;

    private ImageView lightImage;
    private GiftLineView lineView;

    private GalleryRecyclerView galleryView;
    private ImageView pointImage;
    private RelativeLayout numSelLayout;
    private TextView moneyText, rechargeText, numText;
    private GiftChooseAdapter chooseAdapter;
    private SampleAdapter adapter;
    private TurnLayoutManager layoutManager;
    private RecyclerView chooseRecyclerView;
    /**
     * 底部圆形区域直径的一半
     */
    private int halfSize = 0;
    /**
     * 点击的视图宽度的一半
     */
    private int halfWidth = 0;
    /**
     * Set by show, passed as the second argument of listener.onGiftSend, and reset to 0 by
     * dismiss.
     */
    private long userId;
    private int type;
    /**
     * Two slots that hold -1 when empty. getPositionPair returns this same array, so callers see
     * the resets done by dismiss.
     */
    private int[] positionPair;
    public static final int DEFAULT_VALUE = 0;
    //上次加载的礼物列表的key: "0" + roomId
    private String lastKey;
    /**
     * Adapter position of the selected item, not the gift index. Because the gallery loops, it can
     * be far larger than gifts.size(). It is used to redraw the previously selected item.
     */
    private int selectedPosition;
    /**
     * Degrees from straight up of the line from the circle centre to the anchor: positive to the
     * right, negative to the left, 0 when vertical. Written by computeFlyAngle and read by
     * computeLinePoint and the rotation animations.
     */
    private int angle;
    /**
     * Static, so it is shared by every panel instance; the only write here is in dismiss.
     */
    public static boolean isShowing;
    /**
     * Centre of the tapped view, or during the move animation the current centre of the light
     * ring.
     */
    private Point anchorPoint;
    /**
     * Centre of the bottom circle, in window coordinates, computed once by initOriginPoint.
     */
    private Point originPoint;
    /**
     * End of the connecting line, halfWidth short of the anchor, written by computeFlyAngle.
     */
    private Point targetPoint;
    /**
     * Start of the connecting line on the circle's edge, written by computeLinePoint.
     */
    private Point linePoint;
    private GiftPanelListener listener;
    /**
     * Quantity to send. It starts at 1, is reset to 1 on every new selection and on dismiss, and
     * is set from the quantity popup.
     */
    private int giftNum = 1;
    ArrayList<GiftChooseAdapter.GiftItem> giftChooseItems;
    /**
     * Makes the jump to the middle looping position happen at most once: either in initGallery if
     * gifts already exist, or on the first gift data event.
     */
    boolean needScroll = true;
    private ZhiboGift selectedGift;
    private RecyclerView.OnScrollListener scrollListener;
    private BalanceRefreshTask balanceTask;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place
     * (clear/addAll) rather than reassigned, or the gallery stops reflecting it.
     */
    private ArrayList<ZhiboGift> gifts = new ArrayList<ZhiboGift>();

    /**
     * @param rootLayout 容纳圆形礼物面板各视图的布局
     */
    public CircleGiftPanel(RelativeLayout rootLayout) {
        // Points are created up front because the compute methods write into them rather than
        // returning new ones.
        anchorPoint = new Point();
        originPoint = new Point();
        targetPoint = new Point();
        linePoint = new Point();

        this.rootLayout = rootLayout;
        this.context = rootLayout.getContext();
        // -1 in both slots means no position is set.
        positionPair = new int[]{-1, -1};

        // initViews relies on rootLayout and context already being assigned.
        initViews();
    }

    /**
     * Builds the gallery adapter over the shared gifts list and a horizontal TurnLayoutManager
     * using 265dp and 75dp sizes converted to px. It then wires the selection listener and, if
     * gifts are already present, jumps to a middle position so the list can scroll either way.
     */
    private void initGallery() {
        int spaceSize = DensityUtils.dp2px(context, 265);
        int itemHeight = DensityUtils.dp2px(context, 75);

        adapter = new SampleAdapter(context, gifts);
        adapter.setOnGiftClickListener(new SampleAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(View view, int position, ZhiboGift zhiboGift) {
                // Taps are ignored while no gifts are loaded. The current giftNum is written onto
                // the gift before the callback so the listener reads the chosen quantity; the
                // adapter position argument is always 0.
                if (gifts != null && gifts.size() > 0) {
                    if (zhiboGift != null) {
                        zhiboGift.setGiftNum(giftNum);
                    }
                    if (listener != null) {
                        listener.onGiftSend(zhiboGift, userId, 0);
                    }
                }
            }
        });


        layoutManager = new TurnLayoutManager(context, Gravity.END, RecyclerView.HORIZONTAL, spaceSize, itemHeight, false);
        galleryView.setOnViewSelectedListener(new GalleryRecyclerView.OnViewSelectedListener() {
            @Override
            public void onViewSelected(View view, int pos) {
                if (gifts == null || gifts.size() <= 0) {
                    return;
                }
                // pos is a position in the looping range, and the modulo maps it back to a gift.
                // With 5 gifts, pos 1073741822 gives index 2.
                int index = pos % gifts.size();
                // Unchecks the previous gift and redraws its item, using its stored adapter
                // position, before the new one is marked.
                if (selectedGift != null) {
                    selectedGift.setChecked(false);
                    adapter.notifyItemChanged(selectedPosition);
                }

                if (gifts != null && gifts.size() > index) {
                    selectedGift = gifts.get(index);
                    selectedGift.setChecked(true);
                    selectedGift.setShowAnim(true);
                    // Every newly selected gift starts at quantity 1, and the label is reset to
                    // match.
                    giftNum = 1;
                    selectedGift.setGiftNum(giftNum);
                    if (numText != null) {
                        numText.setText("1");
                    }
                }


                // Stores the adapter position, not the index, so the notify reaches the item
                // actually on screen.
                selectedPosition = pos;
                adapter.notifyItemChanged(selectedPosition);

                String str = index + "";
            }

        });


        galleryView.setLayoutManager(layoutManager);
        galleryView.setAdapter(adapter);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };

        galleryView.setCanAlpha(false);
        galleryView.setCanScale(false);
        galleryView.setToBig(true);
        galleryView.addOnScrollListener(scrollListener);

        //禁用默认的动画
        galleryView.setItemAnimator(null);
        adapter.notifyDataSetChanged();

        if (gifts != null && gifts.size() > 0) {

            // Integer.MAX_VALUE / 2 is 1073741823. With 5 gifts the remainder is 3, so fixPosition
            // is 1073741820, a multiple of the list size that maps to index 0 under pos % size.
            // The scroll uses an offset of -30dp.
            int intV = Integer.MAX_VALUE / 2;
            int fixPosition = (intV - (intV % gifts.size()));
            layoutManager.scrollToPositionWithOffset(fixPosition, -DensityUtils.dp2px(context, 30));
            // Prevents onGetGiftData from repeating the jump.
            needScroll = false;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rela_gift_num_sel) {
            if (selectedGift != null && !selectedGift.isBigGift() && !selectedGift.isNO1Gift() && !selectedGift.isFaceGift() && selectedGift.getGift_property() != 61) {
                showNumPopup();
            }
        } else if (id == R.id.tv_recharge) {
            // Reads the balance with a null callback and a false flag, unlike requestBalance,
            // which passes its task and true.
            GiftDialog.postPayEvent(context, UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(context, null, false));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGiftData(GiftBeans giftBeans) {
        if (giftBeans != null) {
            if (giftBeans.getGifts() != null && giftBeans.getGifts().size() > 0) {
                // Clear and addAll keep the list instance the adapter holds, so
                // notifyDataSetChanged shows the new gifts.
                gifts.clear();
                gifts.addAll(giftBeans.getGifts().get(0).getProps());
                // Gives onClick a selected gift for the quantity check before the gallery reports
                // any selection; the checked flag is not set here.
                selectedGift = gifts.get(0);
                adapter.notifyDataSetChanged();


                // Same middle-position jump as in initGallery; see the worked numbers there.
                if (needScroll) {
                    int intV = Integer.MAX_VALUE / 2;
                    int fixPosition = (intV - (intV % gifts.size()));
                    layoutManager.scrollToPositionWithOffset(fixPosition, -DensityUtils.dp2px(context, 30));
                    needScroll = false;
                }

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserAcount(TitleHolder titleHolder) {
        if (titleHolder == null)
            return;

        refreshBalance();
    }


    /**
     * 计算动画所需的各个点和角度
     */
    private void prepareAnimPoints(View anchorView) {
        //底部圆形区域的中心点
        initOriginPoint();
        //点击视图的中心点
        computeAnchorPoint(anchorView);
        //计算连线的角度和终点
        computeFlyAngle(anchorPoint.x, anchorPoint.y, originPoint.x, originPoint.y);
        //计算连线在圆形区域上的起点
        computeLinePoint(angle);

    }

    /**
     * 计算点击视图的中心点
     *
     * @param anchorView
     * @return
     */
    private Point computeAnchorPoint(View anchorView) {

        // Recreated only if it was nulled; normally the instance from the constructor is reused.
        if (anchorPoint == null) {
            anchorPoint = new Point();
        }

        // halfWidth is added to both x and y, so the centre is exact only for a square view. For a
        // view at (100,200) with width 80 the anchor becomes (140,240). halfWidth is also used
        // later to shorten the line in computeFlyAngle.
        halfWidth = anchorView.getWidth() / 2;
        int[] pairXY = new int[2];
        // Window coordinates, the same system initOriginPoint uses for the circle, so the two
        // points can be subtracted.
        anchorView.getLocationInWindow(pairXY);

        pairXY[1] -= DensityUtils.dp2px(anchorView.getContext(), 0);
        String log = "iv_mai2 x=" + pairXY[0] + ",y=" + pairXY[1];

        int x = pairXY[0] + halfWidth;
        int y = pairXY[1] + halfWidth;

        if (lightImage == null) {
            y = y - DensityUtils.dp2px(anchorView.getContext(), 0);
        }

        // Shared with computeFlyAngle through prepareAnimPoints and with showFlyGift.
        anchorPoint.set(x, y);

        return anchorPoint;
    }


    /**
     * Loads the quantity options on each open and returns without showing anything if there are
     * none. It builds a vertical list sized by language, shows it in a focusable popup, and on a
     * row tap applies the quantity and closes the popup.
     */
    private void showNumPopup() {
        giftChooseItems = new ArrayList<>();
        giftChooseItems = loadGiftChooseList();

        // loadGiftChooseList returns an empty or partial list on read or parse failure, so a bad
        // asset shows no popup or fewer rows.
        if (giftChooseItems == null || giftChooseItems.size() <= 0) {
            return;
        }
        RelativeLayout oneGiftLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pop_ciclre_gift_list, null, false);
        chooseRecyclerView = (RecyclerView) oneGiftLayout.findViewById(R.id.recy_list);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chooseRecyclerView.getLayoutParams();

        // The width is 95dp for Chinese and 160dp otherwise, matching the two asset files' labels.
        if (MultiLanguageUtil.getInstance().isChinese()) {
            layoutParams.width = DensityUtils.dp2px(context, 95);
        } else {
            layoutParams.width = DensityUtils.dp2px(context, 160);
        }

        chooseAdapter = new GiftChooseAdapter(R.layout.item_text, giftChooseItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        chooseRecyclerView.setLayoutManager(linearLayoutManager);
        chooseRecyclerView.setAdapter(chooseAdapter);

        // The fourth argument makes the popup focusable, so it takes input while shown.
        final PopupWindow popup = new PopupWindow(oneGiftLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A transparent background is set together with outside-touchable so touches outside the
        // popup close it.
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setContentView(oneGiftLayout);
        showPopupAt(popup, oneGiftLayout, numSelLayout);

        chooseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the rela_num child reacts. position indexes giftChooseItems, the same list
                // given to the adapter.
                if (view.getId() == R.id.rela_num) {
                    int num = giftChooseItems.get(position).getNum();
                    giftNum = num;
                    // Updates the label and the selected gift together, so a later send uses this
                    // quantity.
                    numText.setText(num + "");
                    if (selectedGift != null) {
                        selectedGift.setGiftNum(giftNum);
                    }
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * 根据角度计算连线在底部圆形区域边缘上的起点
     */
    private Point computeLinePoint(int angle) {

        if (this.linePoint == null) {
            this.linePoint = new Point();
        }

        // The angle is measured from straight up, so the edge point is (ox ± |sin|·r, oy −
        // |cos|·r). With r = 100px and angle 30 it is (ox+50, oy−86); with angle −30 it is (ox−50,
        // oy−86).
        double radian = Math.toRadians(angle);
        int linePointX = originPoint.x;
        // The default covers angle 0: the top of the circle.
        int linePointY = originPoint.y - halfSize;

        if (radian > 0) {
            linePointX = (int) (originPoint.x + Math.abs(Math.sin(radian)) * halfSize);
            linePointY = originPoint.y - (int) (Math.abs(Math.cos(radian)) * halfSize);
        } else if (radian < 0) {
            linePointX = originPoint.x - (int) (Math.abs(Math.sin(radian)) * halfSize);
            linePointY = originPoint.y - (int) (Math.abs(Math.cos(radian)) * halfSize);
        }

        linePoint.x = linePointX;
        linePoint.y = linePointY;

        return linePoint;
    }


    /**
     * 更新连线并旋转指示图标
     */
    private void updateLineView() {
        // The first call creates the line view and adds it to rootLayout; later calls only move
        // its endpoints from linePoint to targetPoint.
        if (lineView == null) {
            lineView = new GiftLineView(context);
            lineView.setxyab(linePoint.x, linePoint.y, targetPoint.x, targetPoint.y);
            rootLayout.addView(lineView);
        } else {
            lineView.setxyab(linePoint.x, linePoint.y, targetPoint.x, targetPoint.y);
        }

        if (pointImage != null) {
            // Each call rotates from 0 to the current angle in 50ms, so the pointer icon and the
            // ring both face along the line.
            ObjectAnimator.ofFloat(pointImage, "rotation", 0, angle).setDuration(50).start();
        }
        if (lightImage != null) {
            ObjectAnimator.ofFloat(lightImage, "rotation", 0, angle).setDuration(50).start();
        }
    }

    /**
     * 从assets读取礼物数量选项
     */
    private ArrayList<GiftChooseAdapter.GiftItem> loadGiftChooseList() {
        ArrayList<GiftChooseAdapter.GiftItem> items = new ArrayList<>();
        try {
            AssetManager assetManager = context.getAssets();
            // The asset is chosen by language. The file must be a JSON object whose "giftchoose"
            // array holds objects with an int "num" and a string "content".
            InputStreamReader inputStreamReader = new InputStreamReader(MultiLanguageUtil.getInstance().isChinese()
                    ? assetManager.open("giftchooselist.json")
                    : assetManager.open("giftchooselist-en.json"), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without newlines, which JSON parsing does not need.
                builder.append(line);
            }
            bufferedReader.close();
            inputStreamReader.close();
            JSONArray jsonArray = new JSONObject(builder.toString()).getJSONArray("giftchoose");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                GiftChooseAdapter.GiftItem item = new GiftChooseAdapter.GiftItem();
                item.setNum(jsonObject.getInt("num"));
                item.setContent(jsonObject.getString("content"));
                items.add(item);
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after an exception, returning whatever items were parsed before it.
        return items;
    }


    /**
     * 首次显示光圈，之后把光圈移动到新点击的位置
     */
    private void startLightAnim(final View anchorView) {

        // The first call computes the points, removes any line view, places a new ring 1.25 times
        // the tapped view's size centred on it, and draws the line. Later calls animate the
        // existing ring over 300ms toward the new view, redrawing the line each frame.
        if (lightImage == null) {
            prepareAnimPoints(anchorView);
            if (rootLayout != null && lineView != null) {
                rootLayout.removeView(lineView);
            }
            this.lightImage = new ImageView(context);

            int animWidth = anchorView.getWidth();
            int animHeight = anchorView.getHeight();
            int finalWidth = (int) (animWidth * SCALE_FACTOR);
            int finalHeight = (int) (animHeight * SCALE_FACTOR);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(finalWidth, finalHeight);

            // The margins centre the ring on the anchor. With anchor (140,240) and an 80x80 view,
            // the ring is 100x100 with left/top margins (90,190).
            params.setMargins(anchorPoint.x - finalWidth / 2, anchorPoint.y - finalHeight / 2, 0, 0);
            lightImage.setLayoutParams(params);
            lightImage.setImageResource(R.mipmap.circle_gift_light);

            rootLayout.addView(lightImage);

            updateLineView();
        } else {
            prepareAnimPoints(anchorView);

            final int animWidth = anchorView.getWidth();
            final int animHeight = anchorView.getHeight();
            final int finalWidth = (int) (animWidth * SCALE_FACTOR);
            final int finalHeight = (int) (animHeight * SCALE_FACTOR);

            // startX and endY are the ring's target left and top edges for the new anchor.
            final int startX = anchorPoint.x - finalWidth / 2;
            final int lightX = (int) lightImage.getX();
            final int endY = anchorPoint.y - finalHeight / 2 - DensityUtils.dp2px(anchorView.getContext(), 0);
            final int lightY = (int) lightImage.getY();

            // endX is a distance, not a coordinate: the animator runs 0→endX, and each value is
            // added to the starting lightX. A ring at x=90 moving to left 290 animates 0→200.
            final int endX = startX - lightX;
            final int offsetY = endY - lightY;

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, endX);
            valueAnimator.setDuration(300);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The listener can still fire after dismiss has nulled lightImage, so it stops
                    // there.
                    if (lightImage == null) {
                        return;
                    }
                    float animatedValue = (float) animation.getAnimatedValue();
                    float animatedFraction = animation.getAnimatedFraction();

                    String log = "animatedValue=" + animatedValue + "/animatedFraction=" + animatedFraction;

                    float x = lightX + animatedValue;
                    lightImage.setX(x);
                    // y is driven by the same fraction as x, so both axes finish together.
                    float y = lightY + offsetY * animatedFraction;
                    lightImage.setY(y);

                    RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) lightImage.getLayoutParams();

                    if (par != null) {
                        // Width and height move from the ring's current laid-out size toward 1.25
                        // times the new view's size.
                        int currWidth = (int) (lightImage.getWidth() + (finalWidth - lightImage.getWidth()) * animatedFraction);
                        int currHeight = (int) (lightImage.getHeight() + (finalHeight - lightImage.getHeight()) * animatedFraction);
                        par.width = currWidth;
                        par.height = currHeight;

                        lightImage.setLayoutParams(par);
                    }


                    //随光圈移动更新连线
                    moveLightToCenter(animatedFraction);

                    lightImage.setClickable(true);
                }
            });
            // Clicks on the ring are disabled while it moves; each frame turns them back on.
            lightImage.setClickable(false);

            valueAnimator.start();
        }

    }


    /**
     * 显示礼物面板
     *
     * @param xType  类型
     * @param userId 用户ID
     * @param roomId 房间ID
     */
    public void show(int xType, long userId, String roomId) {
        // userId and type hold only until dismiss resets them.
        this.userId = userId;
        this.type = xType;

        // Registers once; dismiss unregisters, so events arrive only while the panel is shown.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        String tkey = roomId;
        // The gift list is requested only when the room key changes. The key survives dismiss, so
        // reopening the same room reuses the gifts already loaded. giftFrom is 3 instead of 0 when
        // the current user is the anchor.
        if (TextUtils.isEmpty(lastKey) || !lastKey.equals("0" + tkey)) {
            lastKey = "0" + tkey;
            int giftFrom = 0;

            if (LogicCenter.getInstance().isAnchor()) {
                giftFrom = 3;
            }
            GiftManager.getInstancility().loadGiftsForType(context, giftFrom, tkey);
        }

        rootLayout.setVisibility(View.VISIBLE);

        // onShow fires only if gifts are already loaded; a first open for a new room does not
        // notify the listener here.
        if (gifts != null && gifts.size() > 0) {
            numText.setText(giftNum + "");
            if (listener != null)
                listener.onShow();
        }

    }


    public int[] getPositionPair() {
        // Returns the live array, not a copy.
        return positionPair;
    }

    public boolean isVisible() {
        return rootLayout != null && rootLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 礼物图片放大后飞向光圈位置并渐隐
     */
    public void showFlyGift(final ZhiboGift gift) {
        // Runs only while the panel is visible. It chains three stages through listeners: a 100ms
        // fade-in and scale from 0.5, a 600ms move, and a 300ms fade-out. The image is removed
        // when the last stage ends or when any stage is cancelled.
        if (rootLayout == null || rootLayout.getVisibility() != View.VISIBLE)
            return;

        final SimpleDraweeView imageView = new SimpleDraweeView(context);
        // A 60dp image aligned to the top of the gallery and centred horizontally.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 60), DensityUtils.dp2px(context, 60));
        param.addRule(RelativeLayout.ALIGN_TOP, R.id.recycler_view_circle);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageView.setLayoutParams(param);

        FrescoHelper.loadImageWithScaleType(context, gift.getWholePngUrl(), imageView, ScalingUtils.ScaleType.CENTER_CROP);
        imageView.setVisibility(View.VISIBLE);
        rootLayout.addView(imageView);

        //缩放
        AnimatorSet btnAnimaScaleSet = new AnimatorSet();
        ObjectAnimator btnAnimaAlphaScaleXShow = ObjectAnimator.ofFloat(imageView, "alpha", 0.5f, 1.0f)
                .setDuration(100);
        ObjectAnimator btnAnimaScaleXShow = ObjectAnimator.ofFloat(imageView, "scaleX", 0.5f, 1.0f)
                .setDuration(100);
        ObjectAnimator btnAnimaScaleYShow = ObjectAnimator.ofFloat(imageView, "scaleY", 0.5f, 1.0f)
                .setDuration(100);
        btnAnimaScaleSet.playTogether(btnAnimaAlphaScaleXShow, btnAnimaScaleXShow, btnAnimaScaleYShow);

        //移动
        AnimatorSet btnAnimaMoveSet = new AnimatorSet();
        // Moves by the vector from the circle centre to the anchor. An anchor 300px right of and
        // 400px above the centre gives (300,−400). Before any light animation both points are
        // still (0,0), so the image does not move.
        ObjectAnimator btnAnimaScaleXMove = ObjectAnimator.ofFloat(imageView, "translationX", imageView.getTranslationX(), anchorPoint.x - originPoint.x)
                .setDuration(600);
        ObjectAnimator btnAnimaScaleYMove = ObjectAnimator.ofFloat(imageView, "translationY", imageView.getTranslationY(), anchorPoint.y - originPoint.y)
                .setDuration(600);
        btnAnimaMoveSet.playTogether(btnAnimaScaleXMove, btnAnimaScaleYMove);

        //渐隐
        AnimatorSet btnAnimaAlphaGoneSet = new AnimatorSet();
        ObjectAnimator btnAnimaScaleXGone = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0f).setDuration(300);
        btnAnimaAlphaGoneSet.playTogether(btnAnimaScaleXGone);

        btnAnimaScaleSet.start();


        btnAnimaScaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Each stage starts the next from its end callback, which keeps the three stages
                // in order.
                if (btnAnimaMoveSet != null) {
                    btnAnimaMoveSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                if (rootLayout != null) {
                    rootLayout.removeView(imageView);
                }
            }
        });

        btnAnimaMoveSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (btnAnimaAlphaGoneSet != null) {
                    btnAnimaAlphaGoneSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                if (rootLayout != null) {
                    rootLayout.removeView(imageView);
                }
            }
        });

        btnAnimaAlphaGoneSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                if (rootLayout != null) {
                    rootLayout.removeView(imageView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                if (rootLayout != null) {
                    rootLayout.removeView(imageView);
                }
            }
        });
    }


    public GalleryRecyclerView getGalleryView() {
        return galleryView;
    }

    public void showPopupAt(PopupWindow popup, View contentView, View anchorView) {
        contentView.measure(0, 0);
        contentView.getMeasuredHeight();
        contentView.getMeasuredWidth();
        anchorView.getLocationInWindow(new int[2]);
        // The popup is placed at the bottom centre of the anchor's window, raised 60dp; the
        // anchor's own position does not affect it.
        popup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dp2px(context, 60));
    }

    private void initViews() {
        // rootLayout must contain every one of these ids; numSelLayout, rechargeText and numText
        // are used without null checks.
        this.galleryView = rootLayout.findViewById(R.id.recycler_view_circle);
        this.pointImage = rootLayout.findViewById(R.id.iv_point);
        this.numSelLayout = rootLayout.findViewById(R.id.rela_gift_num_sel);
        this.moneyText = rootLayout.findViewById(R.id.tv_money);
        this.rechargeText = rootLayout.findViewById(R.id.tv_recharge);
        this.numText = rootLayout.findViewById(R.id.tv_select_num);

        // Both clicks are routed to onClick, which tells them apart by id.
        numSelLayout.setOnClickListener(this);
        rechargeText.setOnClickListener(this);

        // Must follow the lookups because it uses galleryView.
        initGallery();

        // Starts a balance fetch as soon as the panel is built.
        requestBalance(context);
    }

    public void refreshBalance() {
        try {
            // Any exception is swallowed, leaving the previous text in place.
            moneyText.setText(UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(context, null, false));
            moneyText.invalidate();
        } catch (Exception e) {
        }
    }

    private void initOriginPoint() {

        // The circle is taken as 86dp across, so halfSize is 43dp in px and is also the radius
        // used by computeLinePoint.
        halfSize = DensityUtils.dp2px(context, 86) / 2;

        if (originPoint == null) {
            originPoint = new Point();
        }

        // Computed only while a coordinate is still 0, then cached, so later layout moves of
        // pointImage are not picked up. The centre is pointImage's top-left plus halfSize.
        if (originPoint.x == 0 || originPoint.y == 0) {
            int[] pointXY = new int[2];
            pointImage.getLocationInWindow(pointXY);

            pointXY[1] -= DensityUtils.dp2px(pointImage.getContext(), 0);

            originPoint.x = pointXY[0] + halfSize;
            originPoint.y = pointXY[1] + halfSize;
        }

    }

    /**
     * 以光圈当前的中心点重新计算连线
     */
    private void moveLightToCenter(Float animatedFraction) {
        // The ring's current centre comes from its moving x/y plus half its size.
        int lightImageWidth = lightImage.getWidth();
        int lightImageHeight = lightImage.getHeight();
        float lightImageX = lightImage.getX();
        float lightImageY = lightImage.getY();

        //光圈当前的中心点
        int x = (int) (lightImageX + lightImageWidth / 2);
        int y = (int) (lightImageY + lightImageHeight / 2);

        if (anchorPoint == null) {
            anchorPoint = new Point();
        }
        // Overwriting anchorPoint makes the line follow the ring; when the animation ends,
        // anchorPoint is the ring's final centre, which showFlyGift then uses.
        anchorPoint.set(x, y);

        computeFlyAngle(anchorPoint.x, anchorPoint.y, originPoint.x, originPoint.y);
        computeLinePoint(angle);

        updateLineView();
    }


    /**
     * 计算连线的角度，并把连线终点写入targetPoint
     *
     * @param anchorX
     * @param anchorY
     * @param originPointX
     * @param originPointY
     * @return 角度
     */
    public int computeFlyAngle(int anchorX, int anchorY, int originPointX, int originPointY) {

        if (targetPoint == null) {
            this.targetPoint = new Point();
        }

        // d1 is the distance from origin to anchor. d2 = d1 − halfWidth, so the line stops at the
        // tapped view's edge instead of its centre.
        int d1x = (anchorX - originPointX);
        int d1y = (anchorY - originPointY);

        double d1Result = Math.sqrt(d1x * d1x + d1y * d1y);
        double d2 = d1Result - halfWidth;
        String logDourle = "d2=" + d2;


        double targetX;
        double targetY;

        if (anchorX > originPointX) {
            //右边
            double rate = Math.abs(d1x) / d1Result;
            double d3 =  d2 * rate;

            targetX = d3 + originPointX;
            // Equals oy − d2·cos, so the target is always placed above the origin whatever the
            // sign of dy.
            targetY = originPointY - Math.sqrt(d2 * d2 - (targetX - originPointX) * (targetX - originPointX));

            angle = (int) Math.toDegrees(Math.asin(rate));

        } else if (anchorX < originPointX) {
            //左边
            double rate = Math.abs(originPointX - anchorX) / d1Result;
            double d3 = d2 * rate;

            targetX = originPointX - d3;
            targetY = originPointY - Math.sqrt(d2 * d2 - (targetX - originPointX) * (targetX - originPointX));

            // A negative sine makes the angle negative on the left side, which computeLinePoint
            // and the rotations rely on.
            angle = (int) Math.toDegrees(Math.asin(-rate));

        } else {
            //竖直方向
            targetX = originPointX;
            // Straight up or down: the target sits halfWidth below the anchor centre and the angle
            // is 0.
            targetY = anchorY + halfWidth;
            angle = (int) Math.toDegrees(Math.asin(-0.0));
        }

        targetPoint.x = (int) targetX;
        targetPoint.y = (int) targetY;

        return angle;
    }


    public void dismiss() {
        isShowing = false;
        // The overlay views are removed and nulled, so the next startLightAnim takes its
        // first-call branch.
        if (this.rootLayout != null) {
            this.rootLayout.removeView(lineView);
            this.rootLayout.removeView(lightImage);
            lightImage = null;
            lineView = null;
        }
        this.rootLayout.setVisibility(View.GONE);
        if(positionPair != null) {
            positionPair[0] = -1;
            positionPair[1] = -1;
        }
        // Per-session values are reset; the gifts, lastKey and selection are kept for the next
        // show.
        userId = 0;
        type = 0;
        giftNum = 1;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // The listener is told last, after the view state and event registration are cleared.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void startAt(final View view) {
        // The panel is made visible first, and startLightAnim runs 200ms later, after the layout
        // has had time to run before window locations and sizes are read.
        this.rootLayout.setVisibility(View.VISIBLE);

        this.rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLightAnim(view);
            }
        }, 200);

    }

    //查询余额
    public void requestBalance(Context context) {
        AppLogger.logError("useraccount", "getUserBalance");
        // One task is created lazily and reused. It is handed to the account call together with
        // true, and running it refreshes moneyText through the weak reference.
        if (balanceTask == null) {
            balanceTask = new BalanceRefreshTask(this);
        }
        UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(context, balanceTask, true);
    }

    public void setListener(GiftPanelListener listener) {
        this.listener = listener;
    }


    /**
     * 礼物面板监听器
     */
    public interface GiftPanelListener {

        /**
         * Called from show only when gifts are already loaded.
         */
        void onShow();

        /**
         * Receives the gift with its quantity set, the panel's userId, and 0.
         */
        void onGiftSend(ZhiboGift zhiboGift, long liveId, int adapterPos);

        /**
         * Called at the end of dismiss.
         */
        void onDismiss();

    }


}
