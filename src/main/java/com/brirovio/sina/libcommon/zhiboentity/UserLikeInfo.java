package com.brirovio.sina.libcommon.zhiboentity;

import java.util.HashSet;
import java.util.Set;

/** The users who have liked in the current room, so that only a user's first like is announced. */
public class UserLikeInfo {
    private static final UserLikeInfo inst = new UserLikeInfo();
    private final Set<Long> liked = new HashSet<>();

    public static UserLikeInfo getInst() {
        return inst;
    }

    public synchronized void clear() {
        liked.clear();
    }

    /** Whether the user had liked before; the like is recorded. */
    public synchronized boolean isHasLike(long uid) {
        return !liked.add(uid);
    }
}
