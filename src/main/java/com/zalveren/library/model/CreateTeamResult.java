package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

/**
 * Answer of create_group_chat.fcgi. No payload fields are read by callers.
 */
public class CreateTeamResult extends HttpResult<Object> {

    /**
     * True only for code 0, the success code of the .fcgi calls.
     */
    public boolean isSuccess() {
        return getCode() == 0;
    }
}
