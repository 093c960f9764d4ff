// Stand-in for the NetEase NIM SDK: the picture of an image message.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/** path: the local file; url: where it can be loaded from (a file: URL in the stand-in). */
public class ImageAttachment implements MsgAttachment {
    private final String path;
    private final String url;
    private final int width;
    private final int height;

    public ImageAttachment(String path, String url, int width, int height) {
        this.path = path;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("path", path).put("url", url).put("w", width).put("h", height).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
