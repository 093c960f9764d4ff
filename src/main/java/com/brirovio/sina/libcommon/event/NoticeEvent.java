package com.brirovio.sina.libcommon.event;

/**
 * Basic type of Event
 */
public class NoticeEvent {

}
