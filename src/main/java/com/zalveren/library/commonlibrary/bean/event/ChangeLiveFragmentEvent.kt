package com.zalveren.library.commonlibrary.bean.event

/**
 * Asks the live tab to show one of its pages (0 blind-date rooms, 1 multi-person rooms).
 */
class ChangeLiveFragmentEvent(val index: Int)
