/*
 * Stand-in for the native room kernel (libSdkKernel), which can't be had: the natives of
 * norvitec.jkw.JKBaseKernel (the word filter), as a Robolectric shadow. It filters nothing: a word
 * file loads when it can be read.
 */
package com.zalveren.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

import norvitec.jkw.JKBaseKernel;

@Implements(JKBaseKernel.class)
public class ShadowJKBaseKernel {

    @Implementation
    public void createInstance() {
        NativeRoomLink.call("createInstance");
    }

    /** 0 when the file can be read, -1 otherwise. */
    @Implementation
    public int loadInternetFile(String path) {
        NativeRoomLink.call("loadInternetFile", path);
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.canRead() ? 0 : -1;
    }
}
