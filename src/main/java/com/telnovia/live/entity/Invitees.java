/*
 * Records which user was invited and when, and reports the invitation as overtime once five
 * minutes have passed since beInvitedTime.
 */
package com.telnovia.live.entity;

public class Invitees {
    private long userId;
    private long beInvitedTime;

    public Invitees(long userId, long beInvitedTime) {
        this.userId = userId;
        this.beInvitedTime = beInvitedTime;
    }

    public long getBeInvitedTime() {
        return beInvitedTime;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isOvertime(){
        long currentTime = System.currentTimeMillis();
        // 5 * 60 * 1000 is 300000 ms. beInvitedTime must be in the same epoch milliseconds as
        // currentTimeMillis; exactly 300000 ms after it this turns true, and setBeInvitedTime
        // restarts the window.
        return  currentTime - beInvitedTime >= 5 * 60 * 1000;
    }

    public void setBeInvitedTime(long beInvitedTime) {
        this.beInvitedTime = beInvitedTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
