package com.zalveren.mic;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.valratia.zhiboactivity.connectmic.videolib.MicConfig;
import cn.valratia.zhiboactivity.connectmic.videolib.VideoMicPanel;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The video mic panel on its own: with no anchor (-1) it publishes the mixed stream of its seats.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMicPanelTest {

    /** The engine's stream-published reports (index 3). */
    public static final class Published {
        int count;

        @Subscribe
        public void on(MicConfig config) {
            if (config.getIndex() == 3) count++;
        }
    }

    @Test
    public void panelWithoutAnAnchorStartsPublishingTheMixedStream() {
        AppKernelManager.localUser = new InfoLocalUser();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.zhibo_lookroom_activity, null);
        activity.setContentView(root);
        Published published = new Published();
        EventBus.getDefault().register(published);
        VideoMicPanel panel = new VideoMicPanel();
        panel.initRtc(root, 1, "mic-publish", "rtmp://live/mic-publish", 300931, -1);

        panel.togglePublish();
        assertEquals(1, published.count);
        panel.leaveRtc();
        EventBus.getDefault().unregister(published);
    }
}
