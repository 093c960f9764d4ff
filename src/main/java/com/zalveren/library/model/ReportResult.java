package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

/**
 * Answer of report/index. Code 0 is success, 201 means already reported and 203 means the user
 * reported themself.
 */
public class ReportResult extends HttpResult<Object> {
}
