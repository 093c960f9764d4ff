package com.zalveren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.UserSet;
import com.telnovia.live.dialog.ChargingTipActivity;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A paid exclusive room (the implicit action com.telnovia.live.CHARGING_TIP): a male viewer is
 * asked to pay and, at zero balance, refused with the not-enough dialog; a female viewer goes on
 * into the room.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidRoomEntryTest {

    private static void login(String userId, String gender) {
        RoomDriver.signIn(RoomDriver.account(userId, "viewer" + userId, gender));
    }

    private static ActivityController<ChargingTipActivity> openChargingTip() {
        Intent intent = new Intent("com.telnovia.live.CHARGING_TIP").putExtra("roominfo", "{\"anchorid\":30001}");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity takes com.telnovia.live.CHARGING_TIP", target);
        assertEquals(ChargingTipActivity.class.getName(), target.activityInfo.name);
        return AppDriver.open(intent.setClassName(target.activityInfo.packageName, target.activityInfo.name));
    }

    @Test
    public void maleViewerAtZeroBalanceIsRefusedAndFemaleViewerGoesIn() {
        AppDriver.launch();
        login("200301", "1");
        ShadowAlertDialog.reset();
        ActivityController<ChargingTipActivity> tip = openChargingTip();
        String refused = tip.get().getString(R.string.gift_balance_not_enough);
        // confirm is held until the balance has been asked for
        assertTrue(AppDriver.waitFor(() -> {
            tip.get().findViewById(R.id.tv_confirm).performClick();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            if (shown == null || !shown.isShowing()) {
                return false;
            }
            android.widget.TextView message = shown.findViewById(android.R.id.message);
            return message != null && refused.contentEquals(message.getText());
        }, 30_000));
        assertEquals("0", UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(tip.get(), null, false));
        assertTrue(!tip.get().isFinishing());
        tip.get().onBackPressed();
        ShadowAlertDialog.reset();

        login("200302", "0");
        ActivityController<ChargingTipActivity> female = openChargingTip();
        shadowOf(Looper.getMainLooper()).idle();
        female.get().findViewById(R.id.tv_confirm).performClick();
        Intent room = AppDriver.nextStartedActivity(30_000);
        assertNotNull(room);
        assertEquals("com.telnovia.live.LookRoomActivity", room.getAction());
        assertEquals("{\"anchorid\":30001}", room.getStringExtra("roominfo"));
        assertTrue(female.get().isFinishing());
    }
}
