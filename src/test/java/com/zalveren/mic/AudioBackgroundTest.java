package com.zalveren.mic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboactivity.connectmic.audiolib.n.AudioBgSelectEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground.FragmentSystemBg;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground.MicAnchorBackgroundDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.controller.AnchorMicController;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.zalveren.stubs.server.AudioBackgroundEndpoints;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.testsupport.AppDriver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The audio-room anchor's background dialog, opened through the controller: the system
 * backgrounds come from the backend; a tap previews one (a second tap on it takes it back), and
 * setting it hands the pick on for the room (the 3300 the anchor's room screen sends) and closes
 * the dialog; setting with nothing picked only asks for a pick.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioBackgroundTest {

    /** The background picks posted, as "type url uid send state". */
    public static final class Picks {
        final List<String> posted = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(AudioBgSelectEvent e) {
            posted.add(e.getBgType() + " " + e.getUrl() + " " + e.getBgName() + " " + e.isSendToServer() + " " + e.getAction());
        }
    }

    @Test
    public void anchorPreviewsAndSetsASystemBackground() {
        BackendServer.start();
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(300911);
        user.setToken("t-300911");
        AppKernelManager.localUser = user;
        Picks picks = new Picks();
        EventBus.getDefault().register(picks);
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            new AnchorMicController(true, true).showBackgroundDialog(host);
            host.getSupportFragmentManager().executePendingTransactions();
            MicAnchorBackgroundDialog dialog = (MicAnchorBackgroundDialog) host.getSupportFragmentManager().findFragmentByTag("MicAnchorBackgroundDialog");
            FragmentSystemBg[] page = new FragmentSystemBg[1];
            assertTrue(AppDriver.waitFor(() -> {
                for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
                    if (f instanceof FragmentSystemBg && f.getView() != null) {
                        page[0] = (FragmentSystemBg) f;
                    }
                }
                return page[0] != null && ((RecyclerView) page[0].getView().findViewById(R.id.rv_main_content)).getAdapter().getItemCount() == 3;
            }, 5_000));
            RecyclerView list = page[0].getView().findViewById(R.id.rv_main_content);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);

            // nothing picked: setting only asks for a pick
            page[0].getView().findViewById(R.id.tv_set_background).performClick();
            assertEquals(host.getString(R.string.live_select_bg_tip), ShadowToast.getTextOfLatestToast());
            assertTrue(picks.posted.isEmpty());

            // the sea image is previewed, then taken back; the rain video is previewed and set
            String sea = AudioBackgroundEndpoints.system.get(1).url;
            String rain = AudioBackgroundEndpoints.system.get(2).url;
            tap(list, 1);
            tap(list, 1);
            tap(list, 2);
            assertEquals("[1 " + sea + " 0 false 1, 1 " + sea + " 0 false 2, 2 " + rain + " 0 false 1]", picks.posted.toString());
            assertTrue(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_background_selected).getVisibility() == View.VISIBLE);
            assertFalse(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_background_selected).getVisibility() == View.VISIBLE);
            page[0].getView().findViewById(R.id.tv_set_background).performClick();
            AppDriver.waitFor(() -> !dialog.isAdded(), 2_000);
            // the set pick goes out for the room under the anchor's own id
            assertEquals("2 " + rain + " 300911 true 0", picks.posted.get(picks.posted.size() - 1));
            assertFalse(dialog.isAdded());
        } finally {
            EventBus.getDefault().unregister(picks);
        }
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fl_audio_background).performClick();
        AppDriver.waitFor(() -> false, 50);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
