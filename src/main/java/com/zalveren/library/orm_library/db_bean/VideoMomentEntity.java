package com.zalveren.library.orm_library.db_bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A video moment kept locally until the server list returns it. c_id is the server moment id;
 * latitude and longitude are kept as text, as in MomentBean.
 */
@Entity
public class VideoMomentEntity {

    @Id(autoincrement = true)
    private Long id;
    private Long c_id;
    private String user_id;
    private String ctime;
    private String content;
    private String latitude;
    private String longitude;
    private String location;
    private String videoUrl;

    public VideoMomentEntity(Long id, Long c_id, String user_id, String ctime, String content,
            String latitude, String longitude, String location, String videoUrl) {
        this.id = id;
        this.c_id = c_id;
        this.user_id = user_id;
        this.ctime = ctime;
        this.content = content;
        this.latitude = latitude;
        this.longitude = longitude;
        this.location = location;
        this.videoUrl = videoUrl;
    }

    public VideoMomentEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getC_id() {
        return this.c_id;
    }

    public void setC_id(Long c_id) {
        this.c_id = c_id;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCtime() {
        return this.ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
