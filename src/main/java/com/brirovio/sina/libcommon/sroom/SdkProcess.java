package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.logic.RoomKernelThread;

import norvitec.iroom.ISdkProcess;

/**
 * The kernel's "work is waiting" callback: hands the task type to the kernel thread, whose
 * handler runs JRoomKernel.solveTask() for it.
 */
public class SdkProcess implements ISdkProcess {

    @Override
    public void onTaskReady(int t) {
        RoomKernelThread s = RoomKernelThread.sServer;
        if (s != null && s.getHandler() != null) {
            s.getHandler().sendEmptyMessage(t);
        }
    }
}
