// Stand-in for the NetEase NIM SDK: registering for system-message events (see MsgServiceObserve for which account's).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public interface SystemMessageObserver {
    void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register);

    /** The number of system messages received since login. */
    void observeUnreadCountChange(Observer<Integer> observer, boolean register);
}
