package com.zalveren.ui_moment.message_notify.contract

/**
 * 存放需要分页的页面的常量。
 */
private const val INITIAL_PAGE = 1
