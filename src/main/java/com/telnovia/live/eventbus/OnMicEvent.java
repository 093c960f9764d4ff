/*
 * Has no fields, so a receiver can tell this event apart only by its type.
 */
package com.telnovia.live.eventbus;

public class OnMicEvent {
}
