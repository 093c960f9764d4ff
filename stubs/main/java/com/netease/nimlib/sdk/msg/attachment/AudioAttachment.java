// Stand-in for the NetEase NIM SDK: the recording of an audio message.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/** path: the local file; url: where it can be loaded from (a file: URL in the stand-in). */
public class AudioAttachment implements MsgAttachment {
    private final String path;
    private final String url;
    private final long duration;

    public AudioAttachment(String path, String url, long duration) {
        this.path = path;
        this.url = url;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    /** Milliseconds. */
    public long getDuration() {
        return duration;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("path", path).put("url", url).put("dur", duration).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
