// Stand-in for the NetEase NIM UIKit: EventBus event: friends of the logged-in account were added or changed.
package com.netease.nim.uikit.event;

import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.List;

public class UpdateFriendEvent {
    private final List<Friend> addedOrUpdatedFriends;

    public UpdateFriendEvent(List<Friend> addedOrUpdatedFriends) {
        this.addedOrUpdatedFriends = addedOrUpdatedFriends;
    }

    public List<Friend> getAddedOrUpdatedFriends() {
        return addedOrUpdatedFriends;
    }
}
