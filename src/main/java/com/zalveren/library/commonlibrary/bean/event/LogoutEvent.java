package com.zalveren.library.commonlibrary.bean.event;

/**
 * 登出事件
 */

public class LogoutEvent {
}
