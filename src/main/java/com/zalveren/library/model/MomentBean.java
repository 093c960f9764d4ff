package com.zalveren.library.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One moment of the feed. type is 1 text, 2 images, 3 video and 4 repost. A repost carries the
 * original in r_content and the chain of intermediate reposts in f_content. Ids, times and
 * coordinates are kept as text.
 */
public class MomentBean implements MultiItemEntity {

    private String c_id;
    private String user_id;
    /**
     * Id of the reposted moment, for a repost.
     */
    private String r_id;
    private int type;
    private String content;
    private String ctime;
    /**
     * A longitude of "0" or 116.2317 marks a fake location.
     */
    private String latitude;
    private String longitude;
    private String location;
    private UserBean user;
    private List<MediasBean> medias;
    private List<FContentBean> f_content;
    private RContentBean r_content;
    /**
     * liked_count is above 0 when the viewer liked this moment; ok_count, c_count and s_count are
     * the like, comment and share counts.
     */
    private int liked_count;
    private int ok_count;
    private int c_count;
    private int s_count;

    /**
     * The row layout: 1, 2 or 3 for a plain moment, and 10 plus the original's type (11, 12, 13)
     * for a repost. A repost of a repost, or one whose original is gone, shows as a text repost
     * (11).
     */
    @Override
    public int getItemType() {
        if (type != 4) {
            return type;
        }
        if (r_content == null || r_content.getType() == 4) {
            return 11;
        }
        return 10 + r_content.getType();
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getR_id() {
        return r_id;
    }

    public void setR_id(String r_id) {
        this.r_id = r_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public List<MediasBean> getMedias() {
        return medias;
    }

    public void setMedias(List<MediasBean> medias) {
        this.medias = medias;
    }

    public List<FContentBean> getF_content() {
        return f_content;
    }

    public void setF_content(List<FContentBean> f_content) {
        this.f_content = f_content;
    }

    public RContentBean getR_content() {
        return r_content;
    }

    public void setR_content(RContentBean r_content) {
        this.r_content = r_content;
    }

    public int getLiked_count() {
        return liked_count;
    }

    public void setLiked_count(int liked_count) {
        this.liked_count = liked_count;
    }

    public int getOk_count() {
        return ok_count;
    }

    public void setOk_count(int ok_count) {
        this.ok_count = ok_count;
    }

    public int getC_count() {
        return c_count;
    }

    public void setC_count(int c_count) {
        this.c_count = c_count;
    }

    public int getS_count() {
        return s_count;
    }

    public void setS_count(int s_count) {
        this.s_count = s_count;
    }

    /**
     * One step of a repost chain: who reposted and what they wrote. user is null for a deleted
     * account.
     */
    public static class FContentBean {

        private String user_id;
        private String content;
        private UserBean user;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }
    }

    /**
     * The original moment of a repost, with its own type and media.
     */
    public static class RContentBean {

        private String user_id;
        private String content;
        private int type;
        private UserBean user;
        private List<MediasBean> medias;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public List<MediasBean> getMedias() {
            return medias;
        }

        public void setMedias(List<MediasBean> medias) {
            this.medias = medias;
        }
    }
}
