package com.zalveren.ui_base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qiniu.android.http.ResponseInfo;
import com.zalveren.library.commonlibrary.utils.QnUploader;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The common layer's parts that no screen uses yet: the image uploader. */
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
}
