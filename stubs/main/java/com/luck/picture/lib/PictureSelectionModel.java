// Stand-in for PictureSelector 2.x: the picker's settings, ending in forResult. Written from the
// app's callers; settings that only shape the real picker's screens are kept but change nothing.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelectionModel {

    private final PictureSelector selector;
    private final int mimeType;
    private final boolean camera;
    private int themeStyleId;
    private int maxSelectNum = 9;
    private int minSelectNum = 0;
    private int imageSpanCount = 4;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean previewImage = true;
    private boolean previewVideo = true;
    private boolean isCamera = true;
    private boolean zoomAnim = true;
    private boolean enableCrop;
    private boolean compress;
    private boolean gif;
    private boolean previewEggs;
    private boolean synOrAsy = true;
    private boolean openClickSound;
    private String imageFormat = ".jpg";
    private float sizeMultiplier = 1f;
    private int minimumCompressSize = 100;
    private int videoQuality = 1;
    private int videoMaxSecond;
    private final ArrayList<LocalMedia> selection = new ArrayList<>();

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel theme(int themeStyleId) { this.themeStyleId = themeStyleId; return this; }

    public PictureSelectionModel maxSelectNum(int n) { this.maxSelectNum = n; return this; }

    public PictureSelectionModel minSelectNum(int n) { this.minSelectNum = n; return this; }

    public PictureSelectionModel imageSpanCount(int n) { this.imageSpanCount = n; return this; }

    /** {@link PictureConfig#SINGLE} picks one item, {@link PictureConfig#MULTIPLE} up to maxSelectNum. */
    public PictureSelectionModel selectionMode(int mode) { this.selectionMode = mode; return this; }

    public PictureSelectionModel previewImage(boolean b) { this.previewImage = b; return this; }

    public PictureSelectionModel previewVideo(boolean b) { this.previewVideo = b; return this; }

    /** Whether the gallery offers a camera tile. */
    public PictureSelectionModel isCamera(boolean b) { this.isCamera = b; return this; }

    public PictureSelectionModel isZoomAnim(boolean b) { this.zoomAnim = b; return this; }

    /** Format of the pictures the camera writes (".png", ".jpg"). */
    public PictureSelectionModel imageFormat(String format) { this.imageFormat = format; return this; }

    public PictureSelectionModel sizeMultiplier(float f) { this.sizeMultiplier = f; return this; }

    /** Picked images come back with a cropped copy (cutPath). */
    public PictureSelectionModel enableCrop(boolean b) { this.enableCrop = b; return this; }

    /** Picked images come back with a compressed copy (compressPath). */
    public PictureSelectionModel compress(boolean b) { this.compress = b; return this; }

    /** Whether GIFs are shown (and so can be picked). */
    public PictureSelectionModel isGif(boolean b) { this.gif = b; return this; }

    public PictureSelectionModel previewEggs(boolean b) { this.previewEggs = b; return this; }

    public PictureSelectionModel synOrAsy(boolean b) { this.synOrAsy = b; return this; }

    public PictureSelectionModel openClickSound(boolean b) { this.openClickSound = b; return this; }

    public PictureSelectionModel minimumCompressSize(int kb) { this.minimumCompressSize = kb; return this; }

    public PictureSelectionModel videoQuality(int q) { this.videoQuality = q; return this; }

    /** Videos longer than this many seconds are not offered (0: no limit). */
    public PictureSelectionModel videoMaxSecond(int s) { this.videoMaxSecond = s; return this; }

    /** The medias already picked, shown as selected when the gallery opens. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> medias) {
        selection.clear();
        if (medias != null) selection.addAll(medias);
        return this;
    }

    /** Opens the gallery; the pick comes back to onActivityResult under {@code requestCode}. */
    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        if (activity == null) return;
        Intent intent = new Intent(activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_MIME_TYPE, mimeType)
                .putExtra(PictureSelectorActivity.EXTRA_CAMERA, camera)
                .putExtra(PictureSelectorActivity.EXTRA_THEME, themeStyleId)
                .putExtra(PictureSelectorActivity.EXTRA_MAX, selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum)
                .putExtra(PictureSelectorActivity.EXTRA_MIN, minSelectNum)
                .putExtra(PictureSelectorActivity.EXTRA_COMPRESS, compress)
                .putExtra(PictureSelectorActivity.EXTRA_CROP, enableCrop)
                .putExtra(PictureSelectorActivity.EXTRA_GIF, gif)
                .putExtra(PictureSelectorActivity.EXTRA_VIDEO_MAX_SECOND, videoMaxSecond)
                .putParcelableArrayListExtra(PictureSelectorActivity.EXTRA_SELECTION, new ArrayList<>(selection));
        Fragment fragment = selector.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
