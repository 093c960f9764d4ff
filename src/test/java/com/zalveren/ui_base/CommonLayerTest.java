package com.zalveren.ui_base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.qiniu.android.http.ResponseInfo;
import com.zalveren.library.commonlibrary.utils.QnUploader;
import com.zalveren.library.commonlibrary.utils.image.RoundedImageTarget;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The common layer's parts that no screen uses yet: the image uploader and the round image target. */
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
}
