package com.zalveren.ui_moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.PictureSelectorActivity;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.stubs.server.MomentEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.ui_moment.widget.ImageBrowseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowseTest {

    @Before
    public void noMoments() {
        MomentEndpoints.moments.clear();
    }

    @After
    public void signOut() {
        LoginManager.getInstance().clearLoginInfo();
    }

    @Test
    public void aMomentsImagesArePagedFromTheTappedOneAndALongPressSavesOne() throws Exception {
        String me = MomentUsers.account("13900000071", "Mike", "1", "1995-01-01");
        String anna = MomentUsers.account("13900000072", "Anna", "2", "1997-01-01");
        File pictures = new File(RuntimeEnvironment.getApplication().getCacheDir(), "moment-pictures");
        pictures.mkdirs();
        File gallery = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved-pictures");
        gallery.mkdirs();
        System.setProperty(PictureSelectorActivity.GALLERY_PROPERTY, gallery.getPath());
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            File png = new File(pictures, "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            paths[i] = png.getPath();
        }
        MomentEndpoints.moments.add(new MomentEndpoints.Moment("1", anna, 2, "two shots", "", "0", "0",
                Arrays.asList(paths), "", ""));
        MomentUsers.signIn(me, "Mike", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity home = MomentFeedTest.openFeed();
        assertTrue(MomentUsers.waitWithClock(() -> MomentFeedTest.rows(home).size() == 1, 30_000));

        // a tap on the second image opens the browser on it
        RecyclerView media = (RecyclerView) MomentFeedTest.button(home, "1", R.id.rv_media_dynamic);
        AppDriver.waitFor(() -> media.getChildCount() == 2, 30_000);
        media.getChildAt(1).performClick();
        Intent next = AppDriver.nextStartedActivity(30_000);
        assertEquals(ImageBrowseActivity.class.getName(), next.getComponent().getClassName());
        Activity browser = AppDriver.open(next).get();
        ViewPager pager = browser.findViewById(R.id.preViewPager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(AppDriver.visibleTexts(browser.getWindow().getDecorView()).contains("2/2"));
        pager.setCurrentItem(0);
        assertTrue(AppDriver.visibleTexts(browser.getWindow().getDecorView()).contains("1/2"));

        // a long press, confirmed, copies the shown image into the gallery
        // (either page: both images are files on the phone)
        View page = pager.getChildAt(0);
        page.findViewById(R.id.longImg).performLongClick();
        assertTrue(MomentUsers.waitWithClock(() -> AppDriver.findInWindows(R.id.btn_commit) != null, 30_000));
        AppDriver.findInWindows(R.id.btn_commit).performClick();
        assertTrue(MomentUsers.waitWithClock(() -> gallery.listFiles().length == 1, 30_000));
    }
}
