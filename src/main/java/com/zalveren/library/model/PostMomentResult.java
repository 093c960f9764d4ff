package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

/**
 * Answer of moment/publish. Code 1 is success. No payload fields are read by callers.
 */
public class PostMomentResult extends HttpResult<Object> {
}
