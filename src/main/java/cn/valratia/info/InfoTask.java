package cn.valratia.info;

import android.os.Handler;

/**
 * A job for ControllerService's worker: its type (31 log out of the room, 34 release the handler,
 * 52-59 media and mic, 63/64 a video/audio frame, ...), the handler the answer goes to, and the
 * type's argument.
 */
public class InfoTask {

    public int taskType;
    public Handler handler;
    public Object taskObj;

    public InfoTask(int taskType, Handler handler, Object taskObj) {
        this.taskType = taskType;
        this.handler = handler;
        this.taskObj = taskObj;
    }

    /** One encoded frame: its bytes and whether it is a key frame. */
    public static class MediaData {
        private final Object objData;
        private final boolean bKeyFrame;

        public MediaData(Object objData, boolean bKeyFrame) {
            this.objData = objData;
            this.bKeyFrame = bKeyFrame;
        }

        public Object getObjData() {
            return objData;
        }

        public boolean isbKeyFrame() {
            return bKeyFrame;
        }
    }
}
