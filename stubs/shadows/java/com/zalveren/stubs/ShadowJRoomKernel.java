/*
 * Stand-in for the native room kernel (libSdkKernel), which can't be had: the natives of
 * norvitec.jroom.JRoomKernel, as a Robolectric shadow, on the shared NativeRoomLink. Its static
 * block (System.loadLibrary("SdkKernel")) is skipped.
 */
package com.zalveren.stubs;

import com.brirovio.sina.libcommon.sroom.AnswerProcess;
import com.brirovio.sina.libcommon.sroom.GameProcess;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import norvitec.iroom.IBaseProcess;
import norvitec.iroom.IMediaProcess;
import norvitec.iroom.IMpsProcess;
import norvitec.iroom.ISdkProcess;
import norvitec.iroom.IValueAddedProcess;
import norvitec.jroom.JRoomKernel;

@Implements(JRoomKernel.class)
public class ShadowJRoomKernel {

    /** Skips System.loadLibrary("SdkKernel"): the link is NativeRoomLink. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public void initRoomProcess(ISdkProcess iSdkProcess, IBaseProcess iBaseProcess, IMediaProcess iMediaProcess,
                                IValueAddedProcess iValueAddedProcess, IMpsProcess iMpsProcess,
                                AnswerProcess answerProcess, GameProcess gameProcess) {
        NativeRoomLink.call("initRoomProcess");
        NativeRoomLink.get().initRoomProcess(iSdkProcess, iBaseProcess, iMediaProcess, iValueAddedProcess,
                iMpsProcess, answerProcess, gameProcess);
    }

    /** Makes the queued kernel callbacks on the calling (kernel) thread. */
    @Implementation
    public void solveTask() {
        NativeRoomLink.get().solveTask();
    }

    /** Recorded only: nothing in the app calls it. */
    @Implementation
    public void initUserInfo(int attr1, int attr2, int attr3, long attr4, byte[] attr5, String attr6, short attr7,
                             String attr8, boolean attr9, short attr10, String attr11, int attr12, int attr13,
                             int attr14, int attr15) {
        NativeRoomLink.call("initUserInfo", attr4);
    }
}
