/*
 * An HttpResult whose type argument is the class itself, adding no members.
 */
package com.zalveren.library.http;

import com.zalveren.library.httplibrary.HttpResult;

public class LoginHttpResult extends HttpResult<LoginHttpResult> {
}
