package com.brirovio.sina.libcommon.backpress;

/**
 * Called only while the fragment is visible and its user-visible hint is set.
 */
public interface BackPressHandler {
    /**
     * RETURN: 是否处理返回事件。
     * 如果return true 说明此 Fragment 对返回事件处理了，就不会在响应到 Activity。
     */
    boolean handleBackPress();
}
