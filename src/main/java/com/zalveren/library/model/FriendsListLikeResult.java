package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

/**
 * Answer of friends_list_like.fcgi. Code 0 means liked now and 1 means already liked; callers
 * treat both as success.
 */
public class FriendsListLikeResult extends HttpResult<Object> {

    private String message;

    /**
     * The server's message, falling back to msg when no message key was sent.
     */
    public String getMessage() {
        return message != null ? message : getMsg();
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
