package com.brirovio.sina.libcommon.sroom;

import norvitec.iroom.IMpsProcess;

/** The MPS callback object registered with the room kernel (JRoomKernel.initRoomProcess). */
public class MpsProcess implements IMpsProcess {
    private static MpsProcess instance;

    public static synchronized MpsProcess getInstance() {
        if (instance == null) {
            instance = new MpsProcess();
        }
        return instance;
    }

    private MpsProcess() {
    }
}
