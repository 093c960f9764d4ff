package com.zalveren.mic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboactivity.connectmic.audiolib.MicOrder;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicSpeaker;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicUserRemoved;
import cn.valratia.zhiboactivity.connectmic.audiolib.UserOnMicEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicControlCommand;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.FragmentMicList;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.FragmentSortMicList;
import cn.valratia.zhiboactivity.connectmic.videolib.MicSeat;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicOffDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicSettingDialog;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The mic pages and dialogs: the anchor's queue (FragmentSortMicList) in the order users apply
 * and seats (FragmentMicList) as the room's mic events reach them, with the commands they send
 * back; a viewer's apply dialog (waiting for the camera) and leave dialog (by queue or seat).
 */
@RunWith(RobolectricTestRunner.class)
public class MicQueueTest {

    /** The mic commands the pages post. */
    public static final class Commands {
        final List<MicControlCommand> posted = new ArrayList<>();

        @Subscribe
        public void on(MicControlCommand command) {
            posted.add(command);
        }
    }

    private final Commands commands = new Commands();

    @Before
    public void setUp() {
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(900201);
        user.setInfoRoom(new InfoRoomLocal());
        AppKernelManager.localUser = user;
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().register(commands);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(commands);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void queueKeepsApplyOrderDropsWhoLeavesAndPutsTheChosenOnMic() {
        FragmentSortMicList page = FragmentSortMicList.newInstance();
        View root = show(page);
        EventBus.getDefault().postSticky(new MicSpeaker(11, "Ann", 0, 20, false));
        EventBus.getDefault().postSticky(new MicSpeaker(12, "Bob", 0, 22, true));
        EventBus.getDefault().postSticky(new MicSpeaker(13, "Cat", 0, 24, false));
        // Ann applies again: she goes to the end, once
        EventBus.getDefault().postSticky(new MicSpeaker(11, "Ann", 0, 20, false));
        idle();
        assertEquals("[Bob, Cat, Ann]", names(root, R.id.rv_sort_list));
        assertEquals("3/10", ((TextView) root.findViewById(R.id.tv_line_percent)).getText().toString());

        EventBus.getDefault().postSticky(new MicUserRemoved(13, 13, 900201));
        idle();
        assertEquals("[Bob, Ann]", names(root, R.id.rv_sort_list));
        assertEquals("2/10", ((TextView) root.findViewById(R.id.tv_line_percent)).getText().toString());

        // the anchor puts Bob (male) on mic: the seat wanted is the male one (1)
        RecyclerView list = root.findViewById(R.id.rv_sort_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_put_on_mic).performClick();
        MicControlCommand command = commands.posted.get(commands.posted.size() - 1);
        assertEquals(MicControlCommand.EVENT_MIC_OP, command.getEventType());
        assertEquals(MicControlCommand.OP_ON_MIC, command.getOpType());
        assertEquals(12, command.getUid());
        assertEquals(1, command.getRequestIndex());
    }

    @Test
    public void closingASeatDropsEveryRowOnItAndPuttingOffAsksFirst() {
        FragmentMicList page = new FragmentMicList();
        View root = show(page);
        EventBus.getDefault().postSticky(new UserOnMicEvent(21, 0, "", 2, "Dan", 0, true, 30));
        EventBus.getDefault().postSticky(new UserOnMicEvent(22, 0, "", 2, "Eve", 0, false, 28));
        EventBus.getDefault().postSticky(new UserOnMicEvent(23, 0, "", 3, "Fay", 0, false, 26));
        idle();
        assertEquals("[Dan, Eve, Fay]", names(root, R.id.rv_mic_list));

        // seat 2 is closed: both rows on it go, however many there are
        EventBus.getDefault().postSticky(new MicOrder(2));
        idle();
        assertEquals("[Fay]", names(root, R.id.rv_mic_list));

        // putting Fay off asks first; confirming sends the put-off for her seat
        RecyclerView list = root.findViewById(R.id.rv_mic_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_put_off_mic).performClick();
        assertTrue(commands.posted.isEmpty());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        MicControlCommand command = commands.posted.get(0);
        assertEquals(MicControlCommand.OP_OFF_MIC, command.getOpType());
        assertEquals(23, command.getUid());
        assertEquals(3, command.getIndex());
    }

    @Test
    public void applyWaitsForTheCameraAndLeavingSendsTheStepForTheState() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Seats seats = new Seats();
        EventBus.getDefault().register(seats);
        try {
            // applying for seat 2: the button waits for the camera check
            MicSettingDialog apply = new MicSettingDialog(activity, true, 2);
            apply.show();
            TextView start = apply.findViewById(R.id.tv_start_sort);
            assertFalse(start.isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)); // the check runs 1.5 s after showing
            assertTrue(start.isEnabled());
            start.performClick();
            assertEquals("0@2", seats.last());
            assertFalse(apply.isShowing());

            // in the queue, leaving withdraws the application for the seat; on mic, it stops the mic
            MicOffDialog inQueue = new MicOffDialog(activity);
            inQueue.setConnected(true);
            inQueue.setSlot(2);
            inQueue.show();
            assertEquals(activity.getString(R.string.stop_connmic_tip),
                    ((TextView) inQueue.findViewById(R.id.tv_title)).getText().toString());
            inQueue.findViewById(R.id.tv_stop_mic).performClick();
            assertEquals("1@2", seats.last());
            MicOffDialog onMic = new MicOffDialog(activity);
            onMic.setConnected(false);
            onMic.show();
            onMic.findViewById(R.id.tv_stop_mic).performClick();
            assertEquals("2@-1", seats.last());
        } finally {
            EventBus.getDefault().unregister(seats);
        }
    }

    /** The mic steps the dialogs post, as "kind@seat". */
    public static final class Seats {
        final List<String> posted = new ArrayList<>();

        @Subscribe
        public void on(MicSeat seat) {
            posted.add(seat.getKind() + "@" + seat.getIndex());
        }

        String last() {
            return posted.get(posted.size() - 1);
        }
    }

    private static View show(Fragment page) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        return page.getView();
    }

    /** The names in a list's rows, top to bottom. */
    private static String names(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_user_name)).getText().toString());
        }
        return names.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
