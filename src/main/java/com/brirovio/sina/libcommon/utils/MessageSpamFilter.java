package com.brirovio.sina.libcommon.utils;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * The room chat's send record: the time of the last send and the count of quick sends (kept by
 * the chat panel), and the lines sent lately, so that the same line sent again within a minute of
 * the room's entry check (or of its last sending) counts as spam.
 */
public class MessageSpamFilter {
    private static final long REPEAT_WINDOW_MS = 60 * 1000L;
    private static final int REMEMBERED = 5;
    private static MessageSpamFilter instance;

    private long lastTime;
    private int count;
    private long checkTime;
    private final ArrayDeque<Object[]> recent = new ArrayDeque<>();

    public static synchronized MessageSpamFilter getInstance() {
        if (instance == null) {
            instance = new MessageSpamFilter();
        }
        return instance;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** A new room: the lines sent before no longer count. */
    public synchronized void markCheckTime() {
        checkTime = System.currentTimeMillis();
        recent.clear();
        count = 0;
    }

    /** Whether the line was already sent within the window; records it either way. */
    public synchronized boolean isRepeated(String msg) {
        long now = System.currentTimeMillis();
        String text = msg == null ? "" : msg.trim();
        boolean repeated = false;
        for (Iterator<Object[]> it = recent.iterator(); it.hasNext(); ) {
            Object[] e = it.next();
            if (now - (Long) e[1] > REPEAT_WINDOW_MS || (Long) e[1] < checkTime) {
                it.remove();
            } else if (e[0].equals(text)) {
                repeated = true;
            }
        }
        recent.addLast(new Object[]{text, now});
        while (recent.size() > REMEMBERED) {
            recent.removeFirst();
        }
        return repeated;
    }
}
