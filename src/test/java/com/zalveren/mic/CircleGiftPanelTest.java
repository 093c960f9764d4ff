package com.zalveren.mic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift.CircleGiftPanel;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift.GiftLineView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.testsupport.AppDriver;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The circle gift panel: the gifts of the room's list go round the gallery; a tap sends the gift to
 * the user the panel was opened for, in the quantity picked from the quantity list; closing it
 * resets the quantity.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleGiftPanelTest {

    @Test
    public void tappedGiftGoesToTheUserInThePickedQuantity() {
        BackendServer.start();
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(900301);
        AppKernelManager.localUser = user;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_circle_gift_panel, null);
        activity.setContentView(root);
        CircleGiftPanel panel = new CircleGiftPanel(root);
        List<String> sent = new ArrayList<>();
        panel.setListener(new CircleGiftPanel.GiftPanelListener() {
            @Override
            public void onShow() {
                sent.add("shown");
            }

            @Override
            public void onGiftSend(ZhiboGift gift, long liveId, int adapterPos) {
                sent.add(gift.getGift_name() + " x" + gift.getGiftNum() + " to " + liveId);
            }

            @Override
            public void onDismiss() {
                sent.add("closed");
            }
        });

        panel.show(0, 20001, "10001");
        assertTrue(panel.isVisible());
        // the room's gift list comes from the backend through the gift manager
        RecyclerView gallery = panel.getGalleryView();
        assertTrue(AppDriver.waitFor(() -> {
            layout(root);
            return gallery.getChildCount() > 2;
        }, 30_000));

        // the gallery goes round: every row shows one of the two gifts
        View first = gallery.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(name, name.equals("玫瑰") || name.equals("跑车"));
        first.findViewById(R.id.sdv_gift_icon).performClick();
        assertEquals(name + " x1 to 20001", sent.get(sent.size() - 1));

        // the quantity list comes from the asset; 66 is picked for the next gift
        root.findViewById(R.id.rela_gift_num_sel).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView counts = popup.getContentView().findViewById(R.id.recy_list);
        layout(popup.getContentView());
        assertEquals(7, counts.getAdapter().getItemCount());
        counts.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertFalse(popup.isShowing());
        assertEquals("66", ((TextView) root.findViewById(R.id.tv_select_num)).getText().toString());
        first.findViewById(R.id.sdv_gift_icon).performClick();
        assertEquals(name + " x66 to 20001", sent.get(sent.size() - 1));

        panel.dismiss();
        assertFalse(panel.isVisible());
        assertEquals("closed", sent.get(sent.size() - 1));
        assertFalse(EventBus.getDefault().isRegistered(panel));
    }

    @Test
    public void lineIsRedrawnWhenTheLightMovesToAnotherSeat() {
        BackendServer.start();
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(900302);
        AppKernelManager.localUser = user;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_circle_gift_panel, null);
        activity.setContentView(root);
        CircleGiftPanel panel = new CircleGiftPanel(root);
        View left = seat(root, 100);
        View right = seat(root, 800);
        panel.show(0, 20001, "10001");
        layout(root);

        // the light goes to the left seat with its line, then moves to the right seat
        panel.startAt(left);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        layout(root);
        GiftLineView line = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof GiftLineView) line = (GiftLineView) root.getChildAt(i);
        }
        assertNotNull(line);
        shadowOf(line).clearWasInvalidated();
        panel.startAt(right);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue("the old line stays drawn", shadowOf(line).wasInvalidated());
        panel.dismiss();
    }

    private static View seat(RelativeLayout root, int left) {
        View seat = new View(root.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(80, 80);
        params.setMargins(left, 300, 0, 0);
        root.addView(seat, params);
        return seat;
    }

    private static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
