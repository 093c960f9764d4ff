// Stand-in for the NetEase NIM UIKit: the demo's handler of phone-vendor push clicks (there is no push here).
package com.netease.nim.uikit.mixpush;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

public class DemoMixPushMessageHandler implements MixPushMessageHandler {
}
