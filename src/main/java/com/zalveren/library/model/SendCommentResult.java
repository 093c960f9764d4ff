package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

/**
 * Answer of dynamic_msg_comment.fcgi. Code 0 is success, -7 sensitive content and -8 not
 * friends. cid is the new comment's id; after a delete the caller stores the deleted id here.
 */
public class SendCommentResult extends HttpResult<Object> {

    private long cid;

    /**
     * True only for code 0; an instance whose code was never set also reports success.
     */
    public boolean isSuccess() {
        return getCode() == 0;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    @Override
    public String toString() {
        return "SendCommentResult{code=" + getCode() + ", msg=" + getMsg() + ", cid=" + cid + "}";
    }
}
