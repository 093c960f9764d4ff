/*
 * Carries a moment id, a comment id and the new comment count. It is built empty and filled
 * through setters, so any field left unset stays null or 0.
 */
package com.zalveren.library.commonlibrary.bean.event;

/**
 * 评论数量
 */

public class CommentCountEvent {
    private String dynamicId;
    private String commentId ;
    private int commentCount;

    public int getCommentCount() {
        return commentCount;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }
}
