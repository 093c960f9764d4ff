package com.brirovio.sina.libcommon.info;

import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;

import java.util.HashMap;
import java.util.Map;

import norvitec.info.UserInfo;

/**
 * The room the local user is in: its id, anchor, server address and login state, and the users
 * known in it (the room's users by id, and the kernel's user records by id text).
 */
public class InfoRoomLocal {
    private int id;
    private String name = "";
    private String password = "";
    private String picUrl = "";
    private int cur_user;
    private int lock;
    private String ip = "";
    private int port;
    private long anchorId;
    private int ulToken;
    private boolean roomCanChat;
    private boolean roomCanFlower;
    private boolean reconnected;
    private final Map<Long, UserLiveInRoom> userLiveMap = new HashMap<>();
    private final Map<String, UserInfo> userMap = new HashMap<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getCur_user() {
        return cur_user;
    }

    public void setCur_user(int cur_user) {
        this.cur_user = cur_user;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public int getUlToken() {
        return ulToken;
    }

    public void setUlToken(int ulToken) {
        this.ulToken = ulToken;
    }

    public boolean isRoomCanChat() {
        return roomCanChat;
    }

    public void setRoomCanChat(boolean roomCanChat) {
        this.roomCanChat = roomCanChat;
    }

    public boolean isRoomCanFlower() {
        return roomCanFlower;
    }

    public void setRoomCanFlower(boolean roomCanFlower) {
        this.roomCanFlower = roomCanFlower;
    }

    public boolean isReconnected() {
        return reconnected;
    }

    public void clearReconnected() {
        reconnected = false;
    }

    public Map<Long, UserLiveInRoom> getUserLiveMap() {
        return userLiveMap;
    }

    public Map<String, UserInfo> getUserMap() {
        return userMap;
    }

    /** Leaves the room: its users and login state go, the address stays. */
    public void clear() {
        userLiveMap.clear();
        userMap.clear();
        ulToken = 0;
        roomCanChat = false;
        roomCanFlower = false;
    }
}
