package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;

/**
 * The audio-room backgrounds on the backend: the user's own list ({code, data}), the system list
 * (an array), an upload (photo_type 1 image, 2 mp4 video) and a delete, each as the local user.
 */
public class AudioBackgroundRepository {

    private static final String BASE_URL = "https://external.stream-service.example/cgi-bin/";

    public void loadList(JsonCallback callback) {
        RequestBuilder2.create()
                .setUrl(BASE_URL + "audio_bg_list.fcgi")
                .addLongParam("uid", AppKernelManager.localUser.getAiUserId())
                .addParam("token", AppKernelManager.localUser.getToken())
                .setCallback(callback).execute();
    }

    public void loadSystemList(JsonCallback callback) {
        RequestBuilder2.create()
                .setUrl(BASE_URL + "audio_bg_system.fcgi")
                .addLongParam("uid", AppKernelManager.localUser.getAiUserId())
                .setCallback(callback).execute();
    }

    /** Sends the file as a multipart upload; the backend's answer goes to onSuccess as it came. */
    public void upload(final String path, int photoType, final BackgroundCallback callback) {
        callback.onStart(path);
        RequestBuilder2.create()
                .setUrl(BASE_URL + "audio_bg_upload.fcgi")
                .post()
                .addLongParam("uid", AppKernelManager.localUser.getAiUserId())
                .addParam("token", AppKernelManager.localUser.getToken())
                .addIntParam("photo_type", photoType)
                .addHeader("file", path)
                .setCallback(new JsonCallback<String>() {
                    @Override
                    public String parse(String json) {
                        return json;
                    }

                    @Override
                    public void onData(String json) {
                        if (json == null) {
                            callback.onError(path, getError());
                        } else {
                            callback.onSuccess(path, json);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        callback.onError(path, error);
                    }
                }).execute();
    }

    public void deleteBackground(int id, JsonCallback callback) {
        RequestBuilder2.create()
                .setUrl(BASE_URL + "audio_bg_delete.fcgi")
                .addLongParam("uid", AppKernelManager.localUser.getAiUserId())
                .addParam("token", AppKernelManager.localUser.getToken())
                .addIntParam("id", id)
                .setCallback(callback).execute();
    }
}
