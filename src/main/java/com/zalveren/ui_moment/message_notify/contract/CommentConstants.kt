/*
 * Declares a file-private constant equal to 1, which only code in this file can use.
 */
package com.zalveren.ui_moment.message_notify.contract

private const val INITIAL_INDEX = 1
