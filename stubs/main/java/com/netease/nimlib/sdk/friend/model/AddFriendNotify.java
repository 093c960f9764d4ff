// Stand-in for the NetEase NIM SDK: what happened, in an AddFriend system message.
package com.netease.nimlib.sdk.friend.model;

public class AddFriendNotify {
    public enum Event {
        /** The sender added you directly; you are friends now. */
        RECV_ADD_FRIEND_DIRECT,
        /** The sender agreed to your request; you are friends now. */
        RECV_AGREE_ADD_FRIEND,
        /** The sender declined your request. */
        RECV_REJECT_ADD_FRIEND,
        /** The sender asks to be your friend (answer with FriendService.ackAddFriendRequest). */
        RECV_ADD_FRIEND_VERIFY_REQUEST
    }

    private final Event event;

    public AddFriendNotify(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
