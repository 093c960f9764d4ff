package com.zalveren.ui_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.viewpager.widget.PagerAdapter;

import com.qiniu.android.http.ResponseInfo;
import com.zalveren.library.commonlibrary.utils.DiskCache;
import com.zalveren.library.commonlibrary.utils.QnUploader;
import com.zalveren.library.commonlibrary.utils.image.RoundedImageTarget;
import com.zalveren.library.commonlibrary.widget.AutoFitViewPager;
import com.zalveren.library.commonlibrary.widget.SquareFrameLayout;
import com.zalveren.library.model.MediasBean;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The common layer's parts that no screen uses yet: the image uploader, the round image target,
 * the auto-fit pager, the square frame and the disk cache's JSON form of a list.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonLayerTest {

    @Test
    public void uploadWhoseTokenIsRefusedReportsToItsHandler() {
        AppDriver.launch();
        ResponseInfo[] answer = new ResponseInfo[1];
        // logged out, the server refuses the upload token
        QnUploader.getInstance().upload("photo.jpg", null, null, (key, info, response) -> answer[0] = info);
        assertTrue(AppDriver.waitFor(() -> answer[0] != null, 30_000));
        assertFalse(answer[0].isOK());
    }

    @Test
    public void roundImageTargetShowsTheBitmapAsACircle() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        new RoundedImageTarget(view).onResourceReady(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), null);
        assertTrue(((RoundedBitmapDrawable) view.getDrawable()).isCircular());
    }

    @Test
    public void autoFitPagerTakesTheHeightOfTheCurrentPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoFitViewPager pager = new AutoFitViewPager(activity);
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                page.setMinimumHeight(100 * (position + 1));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        pager.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(400, pager.getMeasuredHeight());
    }

    @Test
    public void squareFrameMeasuresAFillingChildToTheSquare() {
        Context context = RuntimeEnvironment.getApplication();
        SquareFrameLayout square = new SquareFrameLayout(context);
        View child = new View(context);
        square.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        square.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
        assertEquals(300, child.getMeasuredHeight());
    }

    @Test
    public void diskCacheGivesBackAListOfPlainObjectsAsTheirClass() {
        MediasBean media = new MediasBean();
        media.setUrl("http://example.com/1.png");
        List<MediasBean> medias = new ArrayList<>();
        medias.add(media);
        DiskCache.put("medias", medias);
        assertEquals("http://example.com/1.png", ((MediasBean) ((List<?>) DiskCache.get("medias")).get(0)).getUrl());
    }
}
