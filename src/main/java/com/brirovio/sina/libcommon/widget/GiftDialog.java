package com.brirovio.sina.libcommon.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.adapter.GiftGridAdapter;
import com.brirovio.sina.libcommon.adapter.GiftInnerPagerAdapter;
import com.brirovio.sina.libcommon.adapter.GiftOuterPagerAdapter;
import com.brirovio.sina.libcommon.event.StateHolder;
import com.brirovio.sina.libcommon.info.Gift;
import com.brirovio.sina.libcommon.info.GiftBeans;
import com.brirovio.sina.libcommon.info.GiftCount;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GiftManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's gift panel: the gift groups of the gift list (GiftManager) in pages of eight, the
 * chosen gift and count, the balance and the recharge link. Sending hands the gift, the receiver
 * and the count to the listener, which checks the rules and sends it to the room server.
 */
public class GiftDialog extends Dialog implements View.OnClickListener {

    /** What the panel tells its room; a room listens to the kinds it needs. */
    public interface GiftActionListener {
        void onSendGift(ZhiboGift gift, long receiverId, int num);

        default void onDialogShow(DialogInterface dialog) {
        }

        default void onDialogDismiss(DialogInterface dialog, ZhiboGift selectGift) {
        }

        default void onGiftSelected(DialogInterface dialog, ZhiboGift gift) {
        }

        default void onTryRecharge(DialogInterface dialog) {
        }

        default void onAction() {
        }

        default void onPanelClosed() {
        }
    }

    private static final int PAGE_SIZE = 8;
    private static final GiftCount[] COUNTS = {GiftCount._1, GiftCount._11, GiftCount._66, GiftCount._188,
            GiftCount._520, GiftCount._1314, GiftCount._9999};

    private final Activity activity;
    private GiftActionListener listener;
    private int channelId;
    private String partner = "";
    private long receiverId;
    private String receiverName = "";
    private int sourceType;
    private ZhiboGift selected;
    private int countIndex;
    private TextView receiverView;
    private TextView balanceView;
    private TextView countView;
    private ViewPager groupPager;
    private final List<GiftGridAdapter> adapters = new ArrayList<>();

    public GiftDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setListener(GiftActionListener listener) {
        this.listener = listener;
    }

    public void setChannel(int channelId, String partner) {
        this.channelId = channelId;
        this.partner = partner == null ? "" : partner;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setReceiver(long receiverId, String receiverName, int sourceType) {
        this.receiverId = receiverId;
        this.receiverName = receiverName == null ? "" : receiverName;
        this.sourceType = sourceType;
        if (receiverView != null) {
            receiverView.setText(this.receiverName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gift_panel);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        receiverView = findViewById(R.id.tv_gift_receiver);
        balanceView = findViewById(R.id.tv_gift_balance);
        countView = findViewById(R.id.tv_gift_num);
        groupPager = findViewById(R.id.vp_gift_groups);
        receiverView.setText(receiverName);
        countView.setText(String.valueOf(COUNTS[countIndex].getGiftCount()));
        countView.setOnClickListener(this);
        findViewById(R.id.tv_gift_send).setOnClickListener(this);
        findViewById(R.id.tv_gift_recharge).setOnClickListener(this);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDialogShow(dialog);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDialogDismiss(dialog, selected);
                    listener.onPanelClosed();
                }
            }
        });
    }

    @Override
    public void show() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.show();
        GiftManager.getInstancility().loadGiftsForType(activity, GiftManager.TYPE_DEFAULT, partner);
        refreshBalance();
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Asks for the balance again and shows it when it comes. */
    public void refreshBalance() {
        UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(activity, new Runnable() {
            @Override
            public void run() {
                setBalanceText(parse(UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(activity, null, false)));
            }
        }, true);
        setBalanceText(parse(UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(activity, null, false)));
    }

    private static long parse(String balance) {
        try {
            return Long.parseLong(balance);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setBalanceText(long balance) {
        if (balanceView != null) {
            balanceView.setText(String.valueOf(balance));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftList(GiftBeans beans) {
        if (groupPager == null) {
            return;
        }
        List<Gift> groups = beans.getGifts() == null ? new ArrayList<Gift>() : beans.getGifts();
        List<ViewPager> pagers = new ArrayList<>();
        adapters.clear();
        for (Gift group : groups) {
            pagers.add(buildGroupPager(group.getProps() == null ? new ArrayList<ZhiboGift>() : group.getProps()));
        }
        if (pagers.isEmpty()) {
            pagers.add(buildGroupPager(new ArrayList<ZhiboGift>()));
        }
        groupPager.setAdapter(new GiftOuterPagerAdapter(groups, pagers));
    }

    /** One group's gifts in pages of PAGE_SIZE, four to a row. */
    private ViewPager buildGroupPager(List<ZhiboGift> gifts) {
        ArrayList<View> pages = new ArrayList<>();
        for (int start = 0; start < gifts.size() || pages.isEmpty(); start += PAGE_SIZE) {
            RecyclerView grid = new RecyclerView(getContext());
            grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
            List<ZhiboGift> page = new ArrayList<>(gifts.subList(Math.min(start, gifts.size()), Math.min(start + PAGE_SIZE, gifts.size())));
            final GiftGridAdapter adapter = new GiftGridAdapter(getContext(), page);
            adapter.setOnItemChildClickListener((a, view, position) -> select(adapter.getItem(position)));
            adapters.add(adapter);
            grid.setAdapter(adapter);
            pages.add(grid);
        }
        ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(new GiftInnerPagerAdapter(pages));
        return pager;
    }

    private void select(ZhiboGift gift) {
        if (gift == null) {
            return;
        }
        if (selected != null) {
            selected.setChecked(false);
            selected.setShowAnim(false);
        }
        selected = gift;
        gift.setChecked(true);
        gift.setShowAnim(true);
        for (GiftGridAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onGiftSelected(this, gift);
        }
    }

    /** The gift chosen on the panel, or null. */
    public ZhiboGift getSelectedGift() {
        return selected;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_gift_num) {
            countIndex = (countIndex + 1) % COUNTS.length;
            countView.setText(String.valueOf(COUNTS[countIndex].getGiftCount()));
        } else if (id == R.id.tv_gift_send) {
            if (selected == null) {
                return;
            }
            int num = COUNTS[countIndex].getGiftCount();
            selected.setGiftNum(num);
            if (listener != null) {
                listener.onSendGift(selected, receiverId, num);
            }
        } else if (id == R.id.tv_gift_recharge) {
            if (listener != null) {
                listener.onTryRecharge(this);
                listener.onAction();
            }
            postPayEvent(getContext(), UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(getContext(), null, false));
        }
    }

    /** The recharge page for a user with the given balance. */
    public static String buildPayUrl(int overage) {
        return "https://live.stream.example/pay/index.html?user_id=" + AppKernelManager.localUser.getAiUserId()
                + "&token=" + AppKernelManager.localUser.getToken() + "&mac=" + ZhiboContext.getMac()
                + "&pid=" + ZhiboContext.PID + "&overage=" + overage;
    }

    /** Asks the room to open the recharge page (a StateHolder of state 2). */
    public static void postPayEvent(Context context, String balance) {
        EventBus.getDefault().post(new StateHolder(StateHolder.STATE_TWO));
    }

    /** The balance is too low: says so and offers the recharge page. */
    public static void showNotEnoughDialog(final Context context) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.gift_balance_not_enough)
                .setPositiveButton(R.string.gift_go_recharge, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postPayEvent(context, UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(context, null, false));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** A paid message at too low a balance: the same offer. */
    public static void showRechargeTip(Activity activity) {
        showNotEnoughDialog(activity);
    }
}
