package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

/**
 * Answer of uploadimg/index. Code 1 is success. No payload fields are read by callers.
 */
public class UploadImageResult extends HttpResult<Object> {
}
