// Stand-in for the NetEase NIM SDK: handles clicks on phone-vendor push notifications (there is no push here).
package com.netease.nimlib.sdk.mixpush;

public interface MixPushMessageHandler {
}
