package com.zalveren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.PictureSelectorActivity;
import com.zalveren.minelibrary.R;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MineEndpoints;
import com.zalveren.testsupport.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** Me tab → 反馈建议: text and one picked image go to the backend as one multipart request. */
    @Test
    public void feedbackWithTextAndImage() throws Exception {
        ActivityController<Activity> home = AppDriver.launch();
        AccountEndpoints.User me = MineScreens.account("13966000211", "小吴", "1", "1991-11-11");
        MineScreens.signInFromTab((FragmentActivity) home.get(), me);
        FragmentActivity feedback = MineScreens.openMenu(MineScreens.meTab((FragmentActivity) home.get()), "反馈建议");
        assertFalse(feedback.findViewById(R.id.feedbackBtn).isEnabled());
        ((EditText) feedback.findViewById(R.id.feedbackEd)).setText("  希望增加夜间模式  ");
        assertTrue(feedback.findViewById(R.id.feedbackBtn).isEnabled());

        File gallery = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback-gallery");
        gallery.mkdirs();
        System.setProperty(PictureSelectorActivity.GALLERY_PROPERTY, gallery.getPath());
        try (FileOutputStream out = new FileOutputStream(new File(gallery, "shot.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        feedback.findViewById(R.id.uploadFeedBack).performClick();
        Intent pick = AppDriver.nextStartedActivity(30_000);
        Activity picker = AppDriver.open(pick).get();
        assertTrue(AppDriver.waitFor(picker::isFinishing, 30_000));
        ShadowActivity shadow = shadowOf(picker);
        shadowOf(feedback).receiveResult(pick, shadow.getResultCode(), shadow.getResultIntent());

        feedback.findViewById(R.id.feedbackBtn).performClick();
        assertTrue(AppDriver.waitFor(feedback::isFinishing, 30_000));
        JSONObject sent = MineEndpoints.feedbacks.get(MineEndpoints.feedbacks.size() - 1);
        assertEquals(me.userId, sent.getString("user_id"));
        assertEquals("希望增加夜间模式", sent.getString("content"));
        assertEquals("shot.png", sent.getString("img"));
    }
}
