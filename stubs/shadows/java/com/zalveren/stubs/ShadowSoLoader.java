package com.zalveren.stubs;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for SoLoader's set-up (Fresco's native-library loader), which reads the APK's native
 * library folder that the JVM host has not: Fresco runs on the platform's own image decoders.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
    }
}
