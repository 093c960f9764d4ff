/*
 * Reports that following a user changed, with the new state and a FollowTag naming the screen
 * where the change happened, so receivers can compare the tag with their own. All three fields are
 * fixed at construction.
 */
package com.zalveren.library.commonlibrary.bean.event;

/**
 * 关注改变事件
 */

public class FollowChangeEvent {
    private String userId;
    private boolean followed;
    private FollowTag followTag;

    public enum FollowTag {
        MomentFragment,DetailActivity,OtherUserInfoActivity,FansActivity,FocusActivity
    }

    public FollowChangeEvent(String userId, boolean followed,FollowTag followTag) {
        this.userId = userId;
        this.followed = followed;
        this.followTag = followTag;
    }

    public FollowTag getFollowTag() {
        return followTag;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFollowed() {
        return followed;
    }
}
