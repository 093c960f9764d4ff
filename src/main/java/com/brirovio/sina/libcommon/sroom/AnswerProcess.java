package com.brirovio.sina.libcommon.sroom;

/**
 * The answer (quiz) callback object registered with the room kernel
 * (JRoomKernel.initRoomProcess). The app handles no answer event, so it has no callback method.
 */
public class AnswerProcess {
    private static AnswerProcess instance;

    public static synchronized AnswerProcess getInstance() {
        if (instance == null) {
            instance = new AnswerProcess();
        }
        return instance;
    }

    private AnswerProcess() {
    }
}
