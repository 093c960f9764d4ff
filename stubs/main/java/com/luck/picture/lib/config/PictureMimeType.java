// Stand-in for PictureSelector 2.x: media kinds and the checks the callers make on paths and types.
package com.luck.picture.lib.config;

import java.util.Locale;

public final class PictureMimeType {

    public static final String PNG = ".png";

    private PictureMimeType() {
    }

    public static int ofAll() { return PictureConfig.TYPE_ALL; }

    public static int ofImage() { return PictureConfig.TYPE_IMAGE; }

    public static int ofVideo() { return PictureConfig.TYPE_VIDEO; }

    public static int ofAudio() { return PictureConfig.TYPE_AUDIO; }

    /** True for a GIF: the MIME string "image/gif" or a path ending in ".gif". */
    public static boolean isGif(String pictureType) {
        if (pictureType == null) return false;
        String t = pictureType.toLowerCase(Locale.ROOT);
        return t.equals("image/gif") || extension(t).equals("gif");
    }

    /** True when the path is a remote http(s) address rather than a local file. */
    public static boolean isHttp(String path) {
        if (path == null) return false;
        String p = path.toLowerCase(Locale.ROOT);
        return p.startsWith("http://") || p.startsWith("https://");
    }

    /** The MIME string for a path, from its file extension ("" when the extension is unknown). */
    public static String fileToType(String path) {
        String ext = extension(path);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "bmp": return "image/bmp";
            case "heic": return "image/heic";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gp";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            case "mov": return "video/quicktime";
            case "avi": return "video/avi";
            case "mp3": return "audio/mpeg";
            case "amr": return "audio/amr";
            case "aac": return "audio/aac";
            case "m4a": return "audio/mp4";
            case "wav": return "audio/wav";
            case "ogg": return "audio/ogg";
            default: return "";
        }
    }

    /** The media kind (ofImage/ofVideo/ofAudio) of a MIME string; 0 (ofAll) when unknown. */
    public static int typeToKind(String pictureType) {
        if (pictureType == null) return PictureConfig.TYPE_ALL;
        if (pictureType.startsWith("image/")) return PictureConfig.TYPE_IMAGE;
        if (pictureType.startsWith("video/")) return PictureConfig.TYPE_VIDEO;
        if (pictureType.startsWith("audio/")) return PictureConfig.TYPE_AUDIO;
        return PictureConfig.TYPE_ALL;
    }

    private static String extension(String path) {
        if (path == null) return "";
        String p = path;
        int q = p.indexOf('?');
        if (q >= 0) p = p.substring(0, q);
        int slash = p.lastIndexOf('/');
        int dot = p.lastIndexOf('.');
        if (dot < 0 || dot < slash) return "";
        return p.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
