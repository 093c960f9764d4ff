/*
 * Writes a Bitmap to a fixed file as a JPEG on a background thread, then has the media scanner
 * index the file. doInBackground returns the saved path, or null on failure. onPostExecute starts
 * the scan only for a non-null path. The listener hears of the save only once the scan completes.
 */
package app.image.save;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as a JPEG file and adds it to the media store
 * 输出JPEG图片到指定目录
 */
public class SaveBitmapTask extends AsyncTask<Bitmap, Integer, String> {

    /**
     * Any existing file at this location is deleted before each write. With a null file, nothing
     * is saved.
     */
    private File outputFile;
    private SaveListener listener;

    public SaveBitmapTask(File file, SaveListener listener) {
        super();
        this.listener = listener;
        this.outputFile = file;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(final String path) {
        // A null path means the save failed, so no scan runs and the listener is never called.
        if (path != null) { // NOT NULL
            MediaScannerConnection.scanFile(com.seu.magicfilter.utils.ImageUtils.context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String scannedPath, Uri uri) {
                    if (listener != null) {
                        listener.onSaved(path);
                    }
                }
            });
        }
    }

    @Override
    protected String doInBackground(Bitmap... params) {
        if (outputFile == null) {
            return null;
        }
        // Only the first bitmap passed to execute is saved; any others are ignored.
        return saveBitmap(params[0]);
    }

    /**
     * Quality 100 gives the least JPEG compression. The bitmap is recycled only after a successful
     * write, so it must not be used afterwards. After an exception it stays usable and null is
     * returned.
     */
    private String saveBitmap(Bitmap bitmap) {
        if (outputFile.exists()) { // FILE OVERIDE
            outputFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(outputFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                // Closes the stream even when compress or flush throws.
                out.close();
            }
            bitmap.recycle();
            return outputFile.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Save Listener
     */
    public interface SaveListener {
        public void onSaved(String savedPath);
    }
}
