package com.brirovio.sina.libcommon.crs.hourlist;

/** The hourly list's number-one anchor changed (5641); handed on to the room's banner. */
public class CrsNo1Anchor {
}
