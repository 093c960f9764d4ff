/*
 * Stand-in for the native room kernel (libSdkKernel), which can't be had: the natives of
 * norvitec.jomg.JOMGKernel, as a Robolectric shadow. The stand-in has no OMG service: the
 * registration is recorded only.
 */
package com.zalveren.stubs;

import com.brirovio.sina.libcommon.sroom.OBaseProcess;
import com.brirovio.sina.libcommon.sroom.OMGProcess;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import norvitec.jomg.JOMGKernel;

@Implements(JOMGKernel.class)
public class ShadowJOMGKernel {

    @Implementation
    public void initOMGProcess(OMGProcess omgProcess, OBaseProcess oBaseProcess) {
        NativeRoomLink.call("initOMGProcess");
    }
}
