package com.zalveren.library.commonlibrary.utils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.zalveren.library.http.ApiServiceFactory;
import com.zalveren.library.httplibrary.HttpResult;
import com.zalveren.library.model.ImageListEntity;
import com.zalveren.library.model.LoginResultEntity;
import com.zalveren.library.model.QnTokenEntity;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class QnUploader {

    private QnUploader() {
    }

    static class QnUploaderHolder {
        static QnUploader instance = new QnUploader();
    }


    public static QnUploader getInstance() {
        return QnUploaderHolder.instance;
    }

    UploadManager uploadManager = new UploadManager();
    /**
     * Shared by every caller of the singleton, and overwritten by each upload call with the cached
     * or newly fetched token.
     */
    QnTokenEntity token;

    /**
     * @param filePath  本地文件路径
     * @param handler   上传进度回调
     * @param signal    取消信号
     * @param completionHandler 结果回调
     */
    public void upload(final String filePath, final UpProgressHandler handler, final UpCancellationSignal signal, final UpCompletionHandler completionHandler) {
        // A cached token is used as it is, with no server request, for as long as WeakCache keeps
        // it.
        token = (QnTokenEntity) WeakCache.getInstance().get("qnToken");
        if (token == null) {
            LoginResultEntity loginInfo = LoginManager.getInstance().getLoginInfo();
            if (loginInfo == null) {
                throw new RuntimeException("未登录,请登录后上传图片！");
            } else {

                // The request carries the stored user id and token and the device's mac value,
                // plus an info JSON of {"hasImg":"1"}.
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", loginInfo.getUser_id());
                map.put("userToken", loginInfo.getUserToken());
                map.put("mac", DeviceUtils.getMacAddress());
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("hasImg", "1");
                String info = new Gson().toJson(infoMap);
                map.put("info", info);
                // The upload starts only inside onNext, after the token arrives, and runs from the
                // main thread. On a non-1 code or a request error, completionHandler gets an
                // invalid-token response with the message.
                ApiServiceFactory.getService().getQnToken(map)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<HttpResult<QnTokenEntity>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull HttpResult<QnTokenEntity> qnTokenEntityHttpResult) {
                                if (qnTokenEntityHttpResult.getCode() == 1) {
                                    WeakCache.getInstance().put("qnToken", qnTokenEntityHttpResult.getData());
                                    token = qnTokenEntityHttpResult.getData();
                                    // The false argument turns off CRC checking. The progress
                                    // handler and cancellation signal are passed through from the
                                    // caller unchanged.
                                    UploadOptions uploadOptions = new UploadOptions(new HashMap<String, String>(), "image/*", false, handler, signal);
                                    uploadManager.put(filePath, token.getQntoken().getKey(), token.getQntoken().getToken(),
                                            completionHandler, uploadOptions);
                                } else {
                                    ToastUtils.showMessage(qnTokenEntityHttpResult.getMsg());
                                    completionHandler.complete(null, ResponseInfo.invalidToken(qnTokenEntityHttpResult.getMsg()), null);

                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                completionHandler.complete(null, ResponseInfo.invalidToken(e.getMessage()), null);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        } else {
            // Cached-token path: the upload starts at once on the calling thread, with the same
            // options as the fetched-token path.
            UploadOptions uploadOptions = new UploadOptions(new HashMap<String, String>(), "image/*", false, handler, signal);
            uploadManager.put(filePath, token.getQntoken().getKey(), token.getQntoken().getToken(),
                    completionHandler, uploadOptions);
        }

    }

    /**
     * The caller's token model supplies both the object key and the upload token, so no token is
     * fetched or cached.
     */
    public void uploadWithModel(ImageListEntity.QntokenModel token, String filePath, UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal, UpCompletionHandler handler) {

        // A null model fails here with a RuntimeException before the upload manager is reached.
        if (token == null) {
            throw new RuntimeException("token 不能为空");
        }
        Map<String, String> map = new HashMap<>();
        UploadOptions uploadOptions = new UploadOptions(map, "image/*", false, progressHandler, cancellationSignal);
        uploadManager.put(filePath, token.getKey(), token.getToken(), handler, uploadOptions);
    }


}
