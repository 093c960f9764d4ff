// Stand-in for the NetEase NIM SDK: the logged-in account's friends.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.List;

/** Friendship goes both ways; the other account gets an AddFriend system message. */
public interface FriendService {
    InvocationFuture<Void> addFriend(AddFriendData data);

    /** Answers a VERIFY_REQUEST from the account; 404 when there is none. */
    InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree);

    InvocationFuture<Void> deleteFriend(String account);

    boolean isMyFriend(String account);

    List<String> getFriendAccounts();
}
