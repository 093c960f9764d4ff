/*
 * Holds one inviter's profile and room state together with the ids of the users they invited.
 * Equality and hashing depend on userId alone, so lists and hash collections treat two Inviter
 * objects for the same user as one entry even when other fields differ. getAge derives an age from
 * the birthDay string the same way as BatchUserInfo.getAge.
 */
package com.telnovia.live.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.List;

public class Inviter {
    private long userId;
    private int photoId;
    private int roomType;
    /**
     * The list passed in is stored by reference, so later changes made by the caller show through
     * getInvitees.
     */
    private List<Long> invitees;
    private boolean inRoom;
    private String name;
    private String birthDay;
    private String height;
    private int sex;
    private String province;
    private int index;

    /**
     * Parameter order differs from field order: invitees, inRoom and roomType come before userId,
     * so callers must pass arguments in this sequence.
     */
    public Inviter(List<Long> invitees, boolean inRoom, int roomType, long userId, String name, int photoId,String birthDay,
                   String height,int sex,String province,int index) {
        this.userId = userId;
        this.photoId = photoId;
        this.roomType = roomType;
        this.invitees = invitees;
        this.inRoom = inRoom;
        this.name = name;
        this.birthDay = birthDay;
        this.height = height;
        this.sex = sex;
        this.province = province;
        this.index = index;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Any other type, or null, falls back to Object.equals, which compares identity and so
        // returns false here.
        if (obj instanceof Inviter){
            return userId == ((Inviter)obj).getUserId();
        }else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of userId, which gives the same value as Long.hashCode
        // and keeps the hash consistent with equals.
        return (int) (userId ^ (userId >>> 32));
    }

    /**
     * Uses the year before the first dash and counts inclusively, so a birth year 30 years back
     * gives 31; an empty, null or unparsable birthDay gives 0.
     */
    public int getAge() {
        try {
            if (!TextUtils.isEmpty(getBirthDay())) {
                String[] array = getBirthDay().split("-");
                int birthYear = Integer.parseInt(array[0]);
                return Calendar.getInstance().get(Calendar.YEAR) - birthYear + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getHeight() {
        return height;
    }

    public int getIndex() {
        return index;
    }

    public List<Long> getInvitees() {
        return invitees;
    }

    public String getName() {
        return name;
    }

    public int getPhotoId() {
        return photoId;
    }

    public String getProvince() {
        return province;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getSex() {
        return sex;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInvitees(List<Long> invitees) {
        this.invitees = invitees;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
