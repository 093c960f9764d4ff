package com.zalveren.ui_moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.library.model.CommentHttpResult;
import com.zalveren.stubs.server.MomentEndpoints;
import com.zalveren.testsupport.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MomentDetailTest {

    @Before
    public void noMoments() {
        MomentEndpoints.moments.clear();
    }

    @After
    public void signOut() {
        LoginManager.getInstance().clearLoginInfo();
    }

    /** The detail of the feed's first row, opened by a tap on it. */
    static Activity openDetailFromFeed() {
        FragmentActivity home = MomentFeedTest.openFeed();
        assertTrue(MomentUsers.waitWithClock(() -> MomentFeedTest.rows(home).size() == 1, 30_000));
        RecyclerView list = home.findViewById(R.id.rv_dynamic);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = AppDriver.nextStartedActivity(30_000);
        assertNotNull(detail);
        Activity activity = AppDriver.open(detail).get();
        assertTrue(AppDriver.waitFor(() -> activity.findViewById(R.id.tv_content) != null, 30_000));
        return activity;
    }

    /** Types the text into the comment bar (its emoji panel open, as a tap on it leaves it) and sends it. */
    static void send(View bar, String text) {
        View panel = bar.findViewById(R.id.fl_content);
        if (panel.getVisibility() != View.VISIBLE) {
            bar.findViewById(R.id.iv_comment_emoji).performClick();
        }
        ((EditText) bar.findViewById(R.id.et_input_comment)).setText(text);
        bar.findViewById(R.id.iv_comment_send).performClick();
    }

    @SuppressWarnings("unchecked")
    static List<CommentHttpResult.InfoBean> comments(RecyclerView list) {
        return ((BaseQuickAdapter<CommentHttpResult.InfoBean, ?>) list.getAdapter()).getData();
    }

    @Test
    public void aMomentOpenedFromTheFeedIsLikedCommentedAndAnswered() {
        String me = MomentUsers.account("13900000031", "Mike", "1", "1995-01-01");
        String anna = MomentUsers.account("13900000032", "Anna", "2", "1997-01-01");
        MomentEndpoints.Moment moment = MomentFeedTest.post(anna, 1, "sunny day", "", "");
        moment.likes.put(anna, System.currentTimeMillis() / 1000);
        MomentUsers.signIn(me, "Mike", "1");

        Activity detail = openDetailFromFeed();
        assertEquals("sunny day", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        TextView likes = detail.findViewById(R.id.tv_like_dynamic);
        RecyclerView likers = detail.findViewById(R.id.rv_detail_comment_icon);
        assertTrue(AppDriver.waitFor(() -> likers.getAdapter().getItemCount() == 1, 30_000));
        assertEquals("1", likes.getText().toString());

        // a like counts at once and is stored
        likes.performClick();
        assertEquals("2", likes.getText().toString());
        assertTrue(AppDriver.waitFor(() -> moment.likes.containsKey(me), 30_000));

        // a comment on the moment goes on top of the list and into the count
        View bar = detail.findViewById(R.id.bottom_input_layout);
        detail.findViewById(R.id.tv_msg_dynamic).performClick();
        send(bar, "looks nice");
        RecyclerView list = detail.findViewById(R.id.rv_detail_info);
        assertTrue(AppDriver.waitFor(() -> comments(list).size() == 1 && moment.comments.size() == 1, 30_000));
        assertEquals("looks nice", comments(list).get(0).getContent());
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_msg_dynamic)).getText().toString());

        // a tap on the comment answers it
        AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 30_000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        send(bar, "thanks");
        assertTrue(AppDriver.waitFor(() -> moment.comments.size() == 2, 30_000));
        JSONObject reply = moment.comments.get(1);
        assertEquals(moment.comments.get(0).optString("comment_id"), reply.optString("stair_id"));
        assertEquals("thanks", reply.optString("content"));
        assertTrue(AppDriver.waitFor(() -> "2".equals(((TextView) detail.findViewById(R.id.tv_msg_dynamic)).getText().toString()), 30_000));
    }

    static JSONObject comment(MomentEndpoints.Moment m, String id, String uid, String stairId, String text) throws Exception {
        JSONObject c = new JSONObject().put("comment_id", id).put("msg_id", m.id).put("uid", uid).put("stair_id", stairId)
                .put("content", text).put("r_uid", "0").put("date", String.valueOf(System.currentTimeMillis() / 1000));
        m.comments.add(c);
        return c;
    }

    @Test
    public void theRepliesOpenInTheSheetAndTheAuthorDeletesACommentWithItsReplies() throws Exception {
        String anna = MomentUsers.account("13900000033", "Anna", "2", "1997-01-01");
        String mike = MomentUsers.account("13900000034", "Mike", "1", "1995-01-01");
        MomentEndpoints.Moment moment = MomentFeedTest.post(anna, 1, "sunny day", "", "");
        comment(moment, "9031", mike, "0", "first");
        comment(moment, "9032", anna, "9031", "reply one");
        comment(moment, "9033", mike, "9031", "reply two");
        comment(moment, "9034", mike, "0", "second");
        MomentUsers.signIn(anna, "Anna", "2");

        Activity detail = openDetailFromFeed();
        RecyclerView list = detail.findViewById(R.id.rv_detail_info);
        // newest first, each with its replies
        assertTrue(AppDriver.waitFor(() -> comments(list).size() == 2, 30_000));
        assertEquals("second", comments(list).get(0).getContent());
        assertEquals(2, comments(list).get(1).getSub_num());
        assertEquals("4", ((TextView) detail.findViewById(R.id.tv_msg_dynamic)).getText().toString());

        // the reply count line opens the replies of that comment in the sheet
        list.scrollToPosition(1);
        AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null, 30_000);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.tv_more_comment).performClick();
        assertTrue(MomentUsers.waitWithClock(() -> AppDriver.findInWindows(R.id.comment_view_pager) != null
                && AppDriver.visibleTexts(AppDriver.findInWindows(R.id.comment_view_pager)).contains("reply two"), 30_000));
        assertTrue(AppDriver.visibleTexts(AppDriver.findInWindows(R.id.comment_view_pager)).contains("reply one"));
        AppDriver.findInWindows(R.id.iv_close_comment).performClick();

        // the author's long press deletes a comment; its replies go with it
        list.scrollToPosition(1);
        AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null, 30_000);
        row = list.findViewHolderForAdapterPosition(1).itemView;
        row.performLongClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.rv_action) != null
                && ((RecyclerView) AppDriver.findInWindows(R.id.rv_action)).getChildCount() == 2, 30_000));
        ((RecyclerView) AppDriver.findInWindows(R.id.rv_action)).getChildAt(0).performClick();
        assertTrue(AppDriver.waitFor(() -> comments(list).size() == 1 && moment.comments.size() == 1, 30_000));
        assertEquals("9034", moment.comments.get(0).optString("comment_id"));
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_msg_dynamic)).getText().toString());
    }
}
