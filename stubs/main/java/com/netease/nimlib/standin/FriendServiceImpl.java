// Stand-in for the NetEase NIM SDK: FriendService on the in-process IM stand-in.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.List;

public final class FriendServiceImpl implements FriendService {
    private final ImServer server = ImServer.get();

    @Override
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        return ImFuture.of(() -> {
            server.addFriend(data);
            return null;
        });
    }

    @Override
    public InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree) {
        return ImFuture.of(() -> {
            server.ackFriendRequest(account, agree);
            return null;
        });
    }

    @Override
    public InvocationFuture<Void> deleteFriend(String account) {
        return ImFuture.of(() -> {
            server.deleteFriendship(server.me(), account);
            return null;
        });
    }

    @Override
    public boolean isMyFriend(String account) {
        return server.isFriend(account);
    }

    @Override
    public List<String> getFriendAccounts() {
        return server.friends();
    }
}
