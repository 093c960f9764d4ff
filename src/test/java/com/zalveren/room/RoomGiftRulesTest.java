package com.zalveren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;


import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendRQ;
import com.brirovio.sina.libcommon.utils.GiftManager;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftEffectViewEx;
import com.brirovio.sina.libcommon.widget.ownerdraw.gift.GiftEffectPlayer;
import com.zalveren.stubs.server.LiveData;
import com.zalveren.stubs.server.RoomServer;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.ui_base.ui.webView.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.valratia.zhiboactivity.LookRoomActivity;

/**
 * Gifts in the viewer's room: a VIP-only gift leads a non-VIP to the VIP page, a gift another user
 * sends shows on the viewer's effect view, a gift with enough coins is sent and the balance shown
 * goes down.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftRulesTest {

    private ActivityController<LookRoomActivity> room;

    @After
    public void tearDown() {
        RoomDriver.leave(room);
    }

    private LookRoomActivity enter(String viewerId, String nick) throws Exception {
        room = RoomDriver.watch(new RoomSupport.Peer(20001), viewerId, nick);
        return room.get();
    }

    @Test
    public void vipOnlyGiftLeadsANonVipViewerToTheVipPage() throws Exception {
        LookRoomActivity screen = enter("300861", "Ivy");
        RoomDriver.pickGift(screen, 1, "0");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gift_send).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppDriver.visibleTexts(ask.getWindow().getDecorView()).contains(screen.getString(R.string.liwu_p2)));
        AppDriver.nextStartedActivity(100);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent page = AppDriver.nextStartedActivity(30_000);
        assertNotNull(page);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("/pay/vip.html?user_id=300861&"));
        assertEquals(0, RoomDriver.requests("300861", CrsGiftSendRQ.CRS_MSG).size());
    }

    @Test
    public void giftOfAnotherUserShowsOnTheViewersEffectView() throws Exception {
        LookRoomActivity screen = enter("300871", "Max");
        assertTrue(RoomDriver.settle(() -> GiftManager.getInstancility().getGift(1) != null));
        RoomSupport.Peer other = new RoomSupport.Peer(300872).enter(10001, "Bo", false);
        LiveData.get().setBalance(300872, 5);
        other.send(RoomServer.GIFT_RQ, new JSONObject().put("destUid", 20001).put("propid", 1).put("propName", "玫瑰")
                .put("useCount", 1).put("usebag", 0));

        GiftEffectViewEx effects = screen.findViewById(R.id.gift_effect_view);
        java.lang.reflect.Field rows = GiftEffectViewEx.class.getDeclaredField("sprites");
        rows.setAccessible(true);
        assertTrue(RoomDriver.settle(() -> {
            try {
                GiftEffectPlayer[] players = (GiftEffectPlayer[]) rows.get(effects);
                for (int i = 0; players != null && i < players.length; i++) {
                    if (players[i].isBusy() && players[i].getGiftInfo().luid == 300872 && players[i].getGiftInfo().igid == 1) {
                        return true;
                    }
                }
                return false;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void giftWithEnoughCoinsIsSentAndTheBalanceGoesDown() throws Exception {
        LookRoomActivity screen = enter("300881", "Pia");
        RoomServer.start().data.setGiftPrice(1, 3);
        LiveData.get().setBalance(300881, 10);
        RoomDriver.pickGift(screen, 0, "10");
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.tv_gift_send).performClick();
        TextView shown = panel.findViewById(R.id.tv_gift_balance);
        assertTrue(RoomDriver.settle(() -> "7".equals(shown.getText().toString())));
        assertEquals(7, LiveData.get().balance(300881));
        assertEquals(1, RoomDriver.requests("300881", CrsGiftSendRQ.CRS_MSG).size());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
