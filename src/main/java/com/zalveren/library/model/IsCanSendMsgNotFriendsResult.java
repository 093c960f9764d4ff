package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

/**
 * Answer of is_can_send_msg_not_friends.fcgi. No payload fields are read by callers.
 */
public class IsCanSendMsgNotFriendsResult extends HttpResult<Object> {

    /**
     * True only for code 0, the success code of the .fcgi calls.
     */
    public boolean isSuccess() {
        return getCode() == 0;
    }
}
