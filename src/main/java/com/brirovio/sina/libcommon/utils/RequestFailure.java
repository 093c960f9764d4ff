/*
 * Abstract hook with one method for handling a failed request.
 */
package com.brirovio.sina.libcommon.utils;

public abstract class RequestFailure {
    public abstract void handleFailure();
}
