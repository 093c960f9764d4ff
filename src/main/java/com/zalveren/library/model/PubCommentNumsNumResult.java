package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

/**
 * Answer of self_published_comment_nums.fcgi: how many comments the user wrote.
 */
public class PubCommentNumsNumResult extends HttpResult<Object> {

    private int published_comment_nums;

    /**
     * True only for code 0; an instance whose code was never set also reports success.
     */
    public boolean isSuccess() {
        return getCode() == 0;
    }

    public int getPublished_comment_nums() {
        return published_comment_nums;
    }

    public void setPublished_comment_nums(int published_comment_nums) {
        this.published_comment_nums = published_comment_nums;
    }
}
