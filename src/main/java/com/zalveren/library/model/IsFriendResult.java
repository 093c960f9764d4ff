package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

/**
 * Answer of is_firend.fcgi. No payload fields are read by callers.
 */
public class IsFriendResult extends HttpResult<Object> {

    /**
     * True only for code 0, the success code of the .fcgi calls.
     */
    public boolean isSuccess() {
        return getCode() == 0;
    }
}
