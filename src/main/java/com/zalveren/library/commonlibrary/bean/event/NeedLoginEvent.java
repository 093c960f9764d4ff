/*
 * Asks for a login, carrying the path to open afterwards and an optional Bundle of extras. The
 * Bundle stays null until setExtraData is called, so receivers must allow for that.
 */
package com.zalveren.library.commonlibrary.bean.event;

import android.os.Bundle;

/**
 * 需要登录事件，携带登录后的目标路径和附加数据
 */

public class NeedLoginEvent {
    private String targetPath;
    private Bundle extraData;

    public NeedLoginEvent(String targetPath) {
        this.targetPath = targetPath;
    }

    public Bundle getExtraData() {
        return extraData;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setExtraData(Bundle extraData) {
        this.extraData = extraData;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }
}
