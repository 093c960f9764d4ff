// Stand-in for PictureSelector 2.x: the entry point the app calls. Written from the app's callers;
// the "gallery" is a folder (see PictureSelectorActivity.galleryDir).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * {@code PictureSelector.create(activity | fragment)} then {@code openGallery(kind)} /
 * {@code openCamera(kind)} for a {@link PictureSelectionModel} ending in {@code forResult(code)}, or
 * {@code themeStyle(..).openExternalPreview(position, medias)} to show pictures.
 * {@link #obtainMultipleResult(Intent)} reads the picked medias back from the result.
 */
public final class PictureSelector {

    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;
    private int themeStyleId;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /** Opens the gallery for the kind {@code PictureMimeType.ofAll/ofImage/ofVideo/ofAudio()}. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    /** Takes a picture (or video) with the "camera": the newest file of that kind in the gallery. */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    /** Theme of the preview screen opened by {@link #openExternalPreview}. */
    public PictureSelector themeStyle(int themeStyleId) {
        this.themeStyleId = themeStyleId;
        return this;
    }

    /** Shows the medias' pictures in a pager, starting at {@code position}. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Activity host = getActivity();
        if (host == null) return;
        Intent intent = new Intent(host, PictureExternalPreviewActivity.class)
                .putExtra(PictureExternalPreviewActivity.EXTRA_POSITION, position)
                .putExtra(PictureExternalPreviewActivity.EXTRA_THEME, themeStyleId)
                .putParcelableArrayListExtra(PictureExternalPreviewActivity.EXTRA_MEDIAS,
                        medias == null ? new ArrayList<>() : new ArrayList<>(medias));
        host.startActivity(intent);
    }

    /** The medias picked, in selection order; empty when the result carries none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data == null) return new ArrayList<>();
        ArrayList<LocalMedia> result =
                data.getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return result == null ? new ArrayList<>() : result;
    }

    Activity getActivity() {
        return activity.get();
    }

    Fragment getFragment() {
        return fragment.get();
    }
}
