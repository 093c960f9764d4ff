package com.zalveren.mic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valratia.zhiboactivity.connectmic.audiolib.AudioBgSelectEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground.FragmentSelfBg;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground.FragmentSystemBg;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground.MicAnchorBackgroundDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.controller.AnchorMicController;

import com.brirovio.sina.libcommon.R;
import com.zalveren.stubs.server.AudioBackgroundEndpoints;
import com.zalveren.testsupport.AppDriver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The audio-room anchor's background dialog, opened through the controller: the system
 * backgrounds come from the backend; a tap previews one (a second tap on it takes it back), and
 * setting it hands the pick on for the room (the 3300 the anchor's room screen sends) and closes
 * the dialog; setting with nothing picked only asks for a pick. The anchor's own backgrounds: an
 * image picked from the gallery is uploaded and listed, and deleted after a confirmation.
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
    public void anchorPreviewsAndSetsASystemBackground() throws Exception {
        MicDriver.signIn("300911", "Kai", "1");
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
            }, 30_000));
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
            AppDriver.waitFor(() -> !dialog.isAdded(), 30_000);
            // the set pick goes out for the room under the anchor's own id
            assertEquals("2 " + rain + " 300911 true 0", picks.posted.get(picks.posted.size() - 1));
            assertFalse(dialog.isAdded());
        } finally {
            EventBus.getDefault().unregister(picks);
            MicDriver.freshBus();
        }
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fl_audio_background).performClick();
        AppDriver.waitFor(() -> false, 50);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void ownBackgroundIsUploadedListedAndDeleted() throws Exception {
        MicDriver.signIn("300941", "Lin", "1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new AnchorMicController(true, true).showBackgroundDialog(host);
        host.getSupportFragmentManager().executePendingTransactions();
        MicAnchorBackgroundDialog dialog = (MicAnchorBackgroundDialog) host.getSupportFragmentManager().findFragmentByTag("MicAnchorBackgroundDialog");
        ((ViewPager) dialog.getView().findViewById(R.id.vp_content)).setCurrentItem(1);
        FragmentSelfBg[] page = new FragmentSelfBg[1];
        assertTrue(AppDriver.waitFor(() -> {
            for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
                if (f instanceof FragmentSelfBg && f.getView() != null) {
                    page[0] = (FragmentSelfBg) f;
                }
            }
            return page[0] != null;
        }, 30_000));
        RecyclerView list = page[0].getView().findViewById(R.id.rv_main_content);
        TextView count = page[0].getView().findViewById(R.id.tv_pic_count);
        assertEquals(1, list.getAdapter().getItemCount()); // the add tile only

        // the add tile offers image or video; an image picked from the gallery is uploaded and listed
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_audio_background).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.menu_pic));
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File image = new File(host.getCacheDir(), "beach.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2, 30_000));
        assertEquals(host.getString(R.string.audio_bg_upload_suc), ShadowToast.getTextOfLatestToast());
        assertEquals(host.getString(R.string.live_pic_count, 1), count.getText().toString());

        // a long press asks before deleting; confirming deletes it on the backend and relists
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_audio_background).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1, 30_000));
        assertEquals(host.getString(R.string.del_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(AudioBackgroundEndpoints.own.get(300941L).isEmpty());
        MicDriver.freshBus();
    }

    private static void layout(View view) {
        AppDriver.waitFor(() -> false, 50);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
