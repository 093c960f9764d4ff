// Stand-in for PictureSelector 2.x: one picked (or shown) media file. Written from the app's callers.
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.config.PictureMimeType;

/**
 * A media file as the picker hands it back: the original path, the compressed and cropped copies'
 * paths (set when compression / cropping was asked for), the media kind ({@link PictureMimeType}
 * ofImage/ofVideo/ofAudio) and its MIME string ("image/png" ...). Equality is identity, as the
 * callers compare against a placeholder instance.
 */
public class LocalMedia implements Parcelable {

    private String path;
    private String compressPath;
    private String cutPath;
    private boolean compressed;
    private boolean cut;
    private int mimeType;
    private String pictureType;
    private long duration;

    public LocalMedia() {
    }

    public LocalMedia(String path, long duration, int mimeType, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
    }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public String getCompressPath() { return compressPath; }

    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }

    public String getCutPath() { return cutPath; }

    public void setCutPath(String cutPath) { this.cutPath = cutPath; }

    public boolean isCompressed() { return compressed; }

    public void setCompressed(boolean compressed) { this.compressed = compressed; }

    public boolean isCut() { return cut; }

    public void setCut(boolean cut) { this.cut = cut; }

    /** The media kind: {@link PictureMimeType#ofImage()}, ofVideo() or ofAudio(); 0 when unknown. */
    public int getMimeType() { return mimeType; }

    public void setMimeType(int mimeType) { this.mimeType = mimeType; }

    /**
     * The MIME string ("image/jpeg", "image/gif", "video/mp4" ...). A media made only from a path
     * (a URL shown in the browser) gets it from the path's file extension.
     */
    public String getPictureType() {
        if (pictureType == null || pictureType.isEmpty()) {
            return PictureMimeType.fileToType(path);
        }
        return pictureType;
    }

    public void setPictureType(String pictureType) { this.pictureType = pictureType; }

    /** Length of a video or audio file in milliseconds; 0 for images or when unknown. */
    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }

    @Override
    public String toString() {
        return "LocalMedia{" + path + ", " + getPictureType() + "}";
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(compressPath);
        dest.writeString(cutPath);
        dest.writeInt(compressed ? 1 : 0);
        dest.writeInt(cut ? 1 : 0);
        dest.writeInt(mimeType);
        dest.writeString(pictureType);
        dest.writeLong(duration);
    }

    protected LocalMedia(Parcel in) {
        path = in.readString();
        compressPath = in.readString();
        cutPath = in.readString();
        compressed = in.readInt() != 0;
        cut = in.readInt() != 0;
        mimeType = in.readInt();
        pictureType = in.readString();
        duration = in.readLong();
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel source) { return new LocalMedia(source); }

        @Override
        public LocalMedia[] newArray(int size) { return new LocalMedia[size]; }
    };
}
