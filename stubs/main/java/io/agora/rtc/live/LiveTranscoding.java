/*
 * Stand-in for the Agora RTC SDK 2.x (io.agora.rtc.live.LiveTranscoding): the layout of the mixed
 * stream that a broadcaster publishes.
 */
package io.agora.rtc.live;

import java.util.ArrayList;

public class LiveTranscoding {
    public int width;
    public int height;
    public int videoBitrate;
    public int videoFramerate;
    public int userCount;
    private ArrayList<TranscodingUser> users = new ArrayList<>();

    public void setUsers(ArrayList<TranscodingUser> users) {
        this.users = users;
    }

    public ArrayList<TranscodingUser> getUsers() {
        return users;
    }

    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public float alpha;
        public int audioChannel;
    }
}
