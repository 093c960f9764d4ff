package com.brirovio.sina.libcommon.event;

/** Posted when a like is sent in the room: the gift-effect view adds a floating heart. */
public class LinkSendEvent {
}
