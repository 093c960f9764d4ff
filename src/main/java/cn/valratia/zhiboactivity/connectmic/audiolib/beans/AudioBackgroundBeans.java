package cn.valratia.zhiboactivity.connectmic.audiolib.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own audio-room backgrounds as the backend lists them: a code (0 ok) and the
 * backgrounds. The system list is a bare array of the same backgrounds.
 */
public class AudioBackgroundBeans {

    private int code;
    private List<AudioBackgroundBean> data;

    public int getCode() {
        return code;
    }

    public List<AudioBackgroundBean> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * One background: photo_type 1 an image, 2 an mp4 video, 0 the tile that adds one; show_url
     * is what the room shows, thunder_url its thumbnail.
     */
    public static class AudioBackgroundBean {
        private int id;
        private long user_id;
        private int photo_type;
        private String show_url;
        private String thunder_url;
        private transient boolean selected;

        public AudioBackgroundBean(int photo_type) {
            this.photo_type = photo_type;
        }

        public int getId() {
            return id;
        }

        public long getUser_id() {
            return user_id;
        }

        public int getPhoto_type() {
            return photo_type;
        }

        public String getShowUrl() {
            return show_url;
        }

        public String getThunderUrl() {
            return thunder_url;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
