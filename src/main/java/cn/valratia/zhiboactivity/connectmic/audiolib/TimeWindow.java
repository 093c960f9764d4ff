package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * The connect-mic time window ran out (the room's prop-expiry notice).
 */
public class TimeWindow {
}
