package com.zalveren.library.commonlibrary.bean.event;

/**
 * 登录事件
 */

public class LoginEvent {
}
