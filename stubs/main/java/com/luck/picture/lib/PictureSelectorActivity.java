// Stand-in for PictureSelector 2.x's gallery screen. The "gallery" is a folder: the system property
// "picture.gallery" when set, else the app's external Pictures folder. The screen lists the folder's
// media the way a gallery does (newest first), selects up to the allowed number, and returns them.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Opens with the settings of a {@link PictureSelectionModel}; shows the gallery's media with the
 * selection checked and finishes with RESULT_OK and the selection
 * ({@link PictureConfig#EXTRA_RESULT_SELECTION}) as soon as it has been shown, or RESULT_CANCELED
 * when nothing can be picked (fewer media than minSelectNum). Selection rules:
 * <ul>
 * <li>the media passed with selectionMedia stay selected, first;</li>
 * <li>then the gallery's media of the requested kind, newest first (same time: by name), up to
 * maxSelectNum; GIFs only when isGif(true); videos longer than videoMaxSecond are skipped;</li>
 * <li>with ofAll, images and videos are not mixed: the first item's kind holds, and a video is
 * picked alone;</li>
 * <li>the camera (openCamera) gives the newest file of the kind, as if just taken;</li>
 * <li>compress / enableCrop give picked images a compressPath / cutPath (the file itself).</li>
 * </ul>
 */
public class PictureSelectorActivity extends Activity {

    /** System property naming the folder that serves as the gallery. */
    public static final String GALLERY_PROPERTY = "picture.gallery";

    static final String EXTRA_MIME_TYPE = "picture.mimeType";
    static final String EXTRA_CAMERA = "picture.camera";
    static final String EXTRA_THEME = "picture.theme";
    static final String EXTRA_MAX = "picture.max";
    static final String EXTRA_MIN = "picture.min";
    static final String EXTRA_COMPRESS = "picture.compress";
    static final String EXTRA_CROP = "picture.crop";
    static final String EXTRA_GIF = "picture.gif";
    static final String EXTRA_VIDEO_MAX_SECOND = "picture.videoMaxSecond";
    static final String EXTRA_SELECTION = "picture.selection";

    private ArrayList<LocalMedia> selection = new ArrayList<>();
    private boolean delivered;

    /** The folder the gallery lists (created when missing). */
    public static File galleryDir(Context context) {
        String configured = System.getProperty(GALLERY_PROPERTY);
        File dir;
        if (configured != null && !configured.isEmpty()) {
            dir = new File(configured);
        } else {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.isDirectory()) dir.mkdirs();
        return dir;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent request = getIntent();
        int theme = request.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);

        List<LocalMedia> gallery = listGallery(this, request);
        selection = select(gallery, request);
        setContentView(buildList(gallery, request.getIntExtra(EXTRA_MAX, 9)));
        new Handler(Looper.getMainLooper()).post(this::deliver);
    }

    /** Finishes with the selection (RESULT_OK), or RESULT_CANCELED when it is below the minimum. */
    void deliver() {
        if (delivered || isFinishing()) return;
        delivered = true;
        int min = Math.max(1, getIntent().getIntExtra(EXTRA_MIN, 0));
        if (selection.size() < min) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, selection));
        }
        finish();
    }

    /** The gallery's media of the requested kind, newest first. */
    static List<LocalMedia> listGallery(Context context, Intent request) {
        int kind = request.getIntExtra(EXTRA_MIME_TYPE, PictureConfig.TYPE_ALL);
        boolean gif = request.getBooleanExtra(EXTRA_GIF, false);
        int videoMaxSecond = request.getIntExtra(EXTRA_VIDEO_MAX_SECOND, 0);
        File[] files = galleryDir(context).listFiles();
        List<LocalMedia> result = new ArrayList<>();
        if (files == null) return result;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed()
                .thenComparing(File::getName));
        for (File f : files) {
            if (!f.isFile() || f.getName().startsWith(".")) continue;
            String type = PictureMimeType.fileToType(f.getName());
            int fileKind = PictureMimeType.typeToKind(type);
            if (fileKind == PictureConfig.TYPE_ALL) continue;
            if (kind == PictureConfig.TYPE_ALL) {
                if (fileKind == PictureConfig.TYPE_AUDIO) continue;
            } else if (fileKind != kind) {
                continue;
            }
            if (!gif && PictureMimeType.isGif(type)) continue;
            long duration = fileKind == PictureConfig.TYPE_IMAGE ? 0 : durationOf(f);
            if (fileKind == PictureConfig.TYPE_VIDEO && videoMaxSecond > 0
                    && duration > videoMaxSecond * 1000L) continue;
            result.add(new LocalMedia(f.getAbsolutePath(), duration, fileKind, type));
        }
        return result;
    }

    static ArrayList<LocalMedia> select(List<LocalMedia> gallery, Intent request) {
        int kind = request.getIntExtra(EXTRA_MIME_TYPE, PictureConfig.TYPE_ALL);
        int max = Math.max(1, request.getIntExtra(EXTRA_MAX, 9));
        boolean compress = request.getBooleanExtra(EXTRA_COMPRESS, false);
        boolean crop = request.getBooleanExtra(EXTRA_CROP, false);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        if (request.getBooleanExtra(EXTRA_CAMERA, false)) {
            if (!gallery.isEmpty()) picked.add(gallery.get(0));
        } else {
            ArrayList<LocalMedia> before = request.getParcelableArrayListExtra(EXTRA_SELECTION);
            if (before != null) {
                for (LocalMedia m : before) {
                    if (picked.size() < max) picked.add(m);
                }
            }
            int locked = picked.isEmpty() ? 0 : picked.get(0).getMimeType();
            for (LocalMedia m : gallery) {
                if (picked.size() >= max) break;
                if (kind == PictureConfig.TYPE_ALL && locked == PictureConfig.TYPE_VIDEO) break;
                if (containsPath(picked, m.getPath())) continue;
                if (kind == PictureConfig.TYPE_ALL && locked != 0 && m.getMimeType() != locked) continue;
                picked.add(m);
                if (locked == 0) locked = m.getMimeType();
            }
        }
        for (LocalMedia m : picked) {
            if (m.getMimeType() != PictureConfig.TYPE_IMAGE) continue;
            if (compress && !m.isCompressed()) {
                m.setCompressed(true);
                m.setCompressPath(m.getPath());
            }
            if (crop && !m.isCut()) {
                m.setCut(true);
                m.setCutPath(m.getPath());
            }
        }
        return picked;
    }

    private static boolean containsPath(List<LocalMedia> medias, String path) {
        for (LocalMedia m : medias) {
            if (path.equals(m.getPath())) return true;
        }
        return false;
    }

    private static long durationOf(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    private ScrollView buildList(List<LocalMedia> gallery, int max) {
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        TextView header = new TextView(this);
        header.setText("相册  " + selection.size() + "/" + max);
        header.setTextSize(18);
        header.setPadding(24, 24, 24, 24);
        list.addView(header);
        List<LocalMedia> shown = new ArrayList<>(gallery);
        for (LocalMedia m : selection) {
            if (!containsPath(shown, m.getPath())) shown.add(0, m);
        }
        for (LocalMedia m : shown) {
            boolean checked = containsPath(selection, m.getPath());
            TextView row = new TextView(this);
            row.setText((checked ? "☑ " : "☐ ") + new File(String.valueOf(m.getPath())).getName());
            row.setPadding(24, 12, 24, 12);
            list.addView(row);
        }
        TextView done = new TextView(this);
        done.setText("完成(" + selection.size() + "/" + max + ")");
        done.setGravity(Gravity.END);
        done.setPadding(24, 24, 24, 24);
        done.setOnClickListener(v -> deliver());
        list.addView(done);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }
}
