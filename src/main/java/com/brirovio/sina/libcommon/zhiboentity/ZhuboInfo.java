package com.brirovio.sina.libcommon.zhiboentity;

/**
 * The older form of an anchor in the room lists (the favourites list and the hall's anchor items):
 * one live room with its anchor.
 */
public class ZhuboInfo {

    public static class AnchorInfo extends AbsInfo {
        /** The anchor's user id. */
        public long id;
        public String name;
        /** The room's title. */
        public String title;
        public String topic;
        /** The room's audience count. */
        public int aud;
        /** The anchor's city. */
        public String pos;
        /** The anchor's photo number (avatar version). */
        public int phid;
        public int roomid;
        /** The room's cover picture. */
        public String dpic;
        /** 1 video room, 2 audio room. */
        public int stype;
        public String anchorCountry;
        public boolean isAnchor;
        private int micType;
        private boolean connectMic;
        private boolean roomLocked;

        public AnchorInfo() {
            entyType = 0;
        }

        /** 1 video mic, 2 or 3 audio mic. */
        public int getMicType() {
            return micType;
        }

        public boolean isConnectMic() {
            return connectMic;
        }

        public boolean isRoomLocked() {
            return roomLocked;
        }
    }
}
