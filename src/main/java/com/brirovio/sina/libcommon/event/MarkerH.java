package com.brirovio.sina.libcommon.event;

/** Posted when a like is sent in the room: the gift-effect view floats a heart. */
public class MarkerH {
}
