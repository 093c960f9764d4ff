package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

/** The steps of a background upload, each with the uploaded file's path. */
public interface BackgroundCallback {

    void onStart(String path);

    void onProgress(String path, float percent);

    /** result: the backend's answer (JSON). */
    void onSuccess(String path, String result);

    /** result: what went wrong. */
    void onError(String path, String result);
}
