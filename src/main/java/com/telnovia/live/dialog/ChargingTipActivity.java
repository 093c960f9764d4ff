/*
 * Shows a charge reminder before entering a room and decides, on confirm, whether to open the room
 * viewer or a not-enough-balance dialog. Each onResume starts a balance refresh and sets
 * balanceLoaded, and the BalanceRefresher callback clears it again. While the flag is set, confirm
 * only shows a wait toast for users whose isMbSex() is true. For those users a remaining balance
 * below 20 opens GiftDialog's not-enough dialog; otherwise the room info from the launching intent
 * is forwarded to the room activity. A StateHolder event on the EventBus sends the user to the
 * wallet web page instead.
 */
package com.telnovia.live.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.event.StateHolder;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargingTipActivity extends Activity implements View.OnClickListener {

    /**
     * Set while a balance refresh started in onResume has not yet called back through
     * updateUserAcount; it is cleared only by that callback.
     */
    private boolean balanceLoaded;
    /**
     * Raw roominfo extra from the launching intent, passed on unchanged when confirming; it stays
     * null if the extra is absent.
     */
    private String roomInfo;

    private void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_connect_count_down)).setText(getString(R.string.live_charge_reminder, 20));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            finish();
        } else if (v.getId() == R.id.tv_confirm) {
            // While the refresh is pending, these users get a toast asking them to wait instead of
            // a balance check.
            if (balanceLoaded && AppKernelManager.localUser.isMbSex()) {
                ViewUtils2.showShortToast(this, "正在获取余额，请稍等...");
                return;
            }
            // Reads the balance string without a callback and parses it as a long; for example 19
            // with isMbSex() true shows the dialog, while 20, or any balance for other users,
            // opens the room.
            if (Long.parseLong(
                    UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(this, null, false)) < 20 && AppKernelManager.localUser.isMbSex()) {
                GiftDialog.showNotEnoughDialog(this);
            } else {
                Intent intent = new Intent("com.telnovia.live.LookRoomActivity");
                intent.putExtra("roominfo", roomInfo);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so the title bar is dropped first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.live_activity_charging_tip);
        if (getIntent() != null) {
            roomInfo = getIntent().getStringExtra("roominfo");
        }
        initViews();
        // Registered here and unregistered in onDestroy, so the subscriber below receives events
        // only during the activity's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChong(StateHolder stateHolder) {
        if (null == stateHolder) {
            return;
        }
        // Any non-null StateHolder leads here; the wallet page gets the current user id, token,
        // device mac and PID as query parameters, and the tip closes after navigating.
        String url = "https://live.livehost.example/pay/index.html?user_id=" + AppKernelManager.localUser.getAiUserId()+
                "&token=" + AppKernelManager.localUser.getToken()+"&mac="+ZhiboContext.getMac()+"&pid="+ZhiboContext.PID;
        ARouter.getInstance().build("/base/WebViewActivity").withString("url", url).withString("title", "我的钱包").navigation();
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        balanceLoaded = true;
        // Passing true with a callback starts the refresh; the callback only clears the flag, so
        // the next confirm reads the balance again.
        UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(this, new BalanceRefresher(this), true);
    }

    public void updateUserAcount() {
        balanceLoaded = false;
    }

    /**
     * Holds the activity through a WeakReference so a pending refresh does not keep it alive; if
     * the activity was collected, run does nothing.
     */
    private static class BalanceRefresher implements Runnable {
        WeakReference<ChargingTipActivity> activityRef;

        public BalanceRefresher(ChargingTipActivity activity) {
            activityRef = new WeakReference<ChargingTipActivity>(activity);
        }

        @Override
        public void run() {
            if (activityRef.get() != null) {
                activityRef.get().updateUserAcount();
            }
        }
    }
}
