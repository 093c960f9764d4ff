package com.brirovio.sina.libcommon.crs.hourlist;

/** The room's anchor's place on the hourly list (5685); handed on to the room's banner. */
public class CrsCurPos {
}
