package com.brirovio.sina.libcommon.event;

/** Posted when the user has bound a phone number (the recharge and mic checks wait for it). */
public class BindPhoneEvent {
}
