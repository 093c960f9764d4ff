package com.zalveren.testsupport;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The phone's back key: Activity.onBackPressed ends in the screen's own finish(), as the system
 * does for a screen over another. Robolectric's only marks the screen finished, so a screen's
 * finish() (a room's leaving) never ran.
 */
@Implements(Activity.class)
public class ShadowBackKey extends ShadowActivity {

    @Implementation
    @Override
    protected void onBackPressed() {
        realActivity.finish();
    }
}
