package com.zalveren.library.commonlibrary.bean.event;

/**
 * 切换团队事件
 */

public class TeamChangeEvent {
}
