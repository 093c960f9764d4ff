package com.telnovia.live.eventbus;

/**
 * 更新用户信息
 */

public class UserInfoReload {
}
