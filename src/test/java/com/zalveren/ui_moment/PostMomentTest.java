package com.zalveren.ui_moment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.library.model.MomentBean;
import com.zalveren.stubs.server.MomentEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.ui_moment.my_moment.MomentListActivity;
import com.zalveren.ui_moment.post_moment.PostMomentActivity;
import com.zalveren.ui_moment.service.PostMomentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PostMomentTest {

    @Before
    public void noMoments() {
        MomentEndpoints.moments.clear();
    }

    @After
    public void signOut() {
        LoginManager.getInstance().clearLoginInfo();
    }

    @Test
    public void aPostWithAnImageComesFirstInTheFeedShowsItsPictureAndIsInMyMoments() throws Exception {
        String me = MomentUsers.account("13900000041", "Mike", "1", "1995-01-01");
        String anna = MomentUsers.account("13900000042", "Anna", "2", "1997-01-01");
        MomentFeedTest.post(anna, 1, "older", "", "");
        MomentUsers.signIn(me, "Mike", "1");
        File gallery = gallery();
        FragmentActivity home = MomentFeedTest.openFeed();
        assertTrue(MomentUsers.waitWithClock(() -> MomentFeedTest.rows(home).size() == 1, 30_000));

        Activity post = AppDriver.open(compose(home)).get();
        ((EditText) post.findViewById(R.id.et_post_moment_content)).setText("at the beach");
        post.findViewById(com.zalveren.library.commonlibrary.R.id.mWuTaPageHeader)
                .findViewById(com.zalveren.library.commonlibrary.R.id.tv_title_right).performClick();

        // the service uploads the image and publishes the moment
        assertTrue(MomentUsers.waitWithClock(() -> MomentFeedTest.rows(home).size() == 2, 30_000));
        MomentBean first = MomentFeedTest.rows(home).get(0);
        assertEquals("at the beach", first.getContent());
        assertEquals(2, first.getType());
        assertEquals(1, first.getMedias().size());
        assertTrue(MomentEndpoints.uploads.containsKey(first.getMedias().get(0).getUrl()));

        // the picture is served at its url: the row shows it, the image browser shows it and saves it
        RecyclerView media = (RecyclerView) MomentFeedTest.button(home, first.getC_id(), R.id.rv_media_dynamic);
        assertTrue(MomentUsers.waitWithClock(() -> media.getChildCount() == 1 && ((ImageView) media.getChildAt(0)
                .findViewById(R.id.iv_photo_dynamic)).getDrawable() instanceof BitmapDrawable, 30_000));
        media.getChildAt(0).performClick();
        Activity browser = AppDriver.open(AppDriver.nextStartedActivity(30_000)).get();
        SubsamplingScaleImageView shown = ((ViewPager) browser.findViewById(R.id.preViewPager)).getChildAt(0).findViewById(R.id.longImg);
        assertTrue(MomentUsers.waitWithClock(shown::hasImage, 30_000));
        shown.performLongClick();
        assertTrue(MomentUsers.waitWithClock(() -> AppDriver.findInWindows(R.id.btn_commit) != null, 30_000));
        AppDriver.findInWindows(R.id.btn_commit).performClick();
        byte[] picture = Files.readAllBytes(new File(gallery, "beach.png").toPath());
        File[] saved = new File[1];
        assertTrue(MomentUsers.waitWithClock(() -> {
            for (File f : gallery.listFiles()) {
                saved[0] = f.getName().equals("beach.png") || f.length() != picture.length ? saved[0] : f;
            }
            return saved[0] != null;
        }, 30_000));
        assertArrayEquals(picture, Files.readAllBytes(saved[0].toPath()));
        browser.finish();

        // my moments (Me tab) list it, and only mine
        ((ViewPager) home.findViewById(com.zalveren.ui_base.R.id.homePager)).setCurrentItem(4);
        RecyclerView menu = home.findViewById(R.id.mMenuList);
        assertTrue(AppDriver.waitFor(() -> menu.getChildCount() > 0, 30_000));
        menu.getChildAt(0).performClick();
        Intent mine = AppDriver.nextStartedActivity(30_000);
        assertEquals(MomentListActivity.class.getName(), mine.getComponent().getClassName());
        Activity list = AppDriver.open(mine).get();
        RecyclerView moments = list.findViewById(R.id.rv_my_moment_list);
        assertTrue(AppDriver.waitFor(() -> ((BaseQuickAdapter<?, ?>) moments.getAdapter()).getData().size() == 1, 30_000));
        assertEquals("at the beach", ((MomentBean) ((BaseQuickAdapter<?, ?>) moments.getAdapter()).getData().get(0)).getContent());
    }

    @Test
    public void aPicturePostedWhileAVideoStillUploadsIsPublishedAndSoIsTheVideo() throws Exception {
        String me = MomentUsers.account("13900000043", "Lily", "2", "1996-01-01");
        MomentUsers.signIn(me, "Lily", "2");
        File pictures = gallery();
        File videos = new File(RuntimeEnvironment.getApplication().getCacheDir(), "moment-videos");
        videos.mkdirs();
        try (RandomAccessFile clip = new RandomAccessFile(new File(videos, "clip.mp4"), "rw")) {
            clip.setLength(30 << 20);
        }
        System.setProperty(PictureSelectorActivity.GALLERY_PROPERTY, videos.getPath());
        FragmentActivity home = MomentFeedTest.openFeed();
        Intent video = compose(home);
        System.setProperty(PictureSelectorActivity.GALLERY_PROPERTY, pictures.getPath());
        Intent picture = compose(home);

        // the picture is posted as the video's upload begins, and its publish ends first
        AppDriver.open(video).get().findViewById(com.zalveren.library.commonlibrary.R.id.tv_title_right).performClick();
        AppDriver.open(picture).get().findViewById(com.zalveren.library.commonlibrary.R.id.tv_title_right).performClick();
        AppDriver.running(PostMomentService.class);
        assertTrue(MomentUsers.waitWithClock(() -> MomentFeedTest.rows(home).size() == 2, 30_000));
    }

    /** A gallery folder holding one picture, which the picker shows, with the permissions to read it. */
    private static File gallery() throws Exception {
        File gallery = new File(RuntimeEnvironment.getApplication().getCacheDir(), "moment-gallery");
        gallery.mkdirs();
        System.setProperty(PictureSelectorActivity.GALLERY_PROPERTY, gallery.getPath());
        try (FileOutputStream out = new FileOutputStream(new File(gallery, "beach.png"))) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return gallery;
    }

    /** The post button opens the picker, the pick the compose page: its intent. */
    private static Intent compose(FragmentActivity home) {
        home.findViewById(R.id.iv_post_moment).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent pick = AppDriver.nextStartedActivity(30_000);
        assertEquals(PictureSelectorActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = AppDriver.open(pick).get();
        AppDriver.waitFor(picker::isFinishing, 30_000);
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent compose = AppDriver.nextStartedActivity(30_000);
        assertEquals(PostMomentActivity.class.getName(), compose.getComponent().getClassName());
        // its own copy of the picked list, as the intent's parcel gives it on a phone (the feed reuses its list)
        return compose.putParcelableArrayListExtra("mediasList", new ArrayList<>(compose.getParcelableArrayListExtra("mediasList")));
    }
}
