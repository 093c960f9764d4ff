package com.brirovio.sina.libcommon.info;

import java.io.Serializable;
import java.util.UUID;

/**
 * What every room message shown in the chat list has: its receive time and its id.
 */
public class InfoMsgBase implements Serializable {
    private long time;
    private UUID id;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }
}
