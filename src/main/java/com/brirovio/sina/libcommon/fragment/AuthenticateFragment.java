package com.brirovio.sina.libcommon.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppDomainConfig;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.FileUtils2;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.utils.UriUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.widget.AuthenticateDialog;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.widget.PhotoDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 实名认证Fragment
 */

public class AuthenticateFragment extends Fragment implements View.OnClickListener {
    private static final String LOG_TAG = "AuthenticateFragment";

    /**
     * Evaluated once per instance; decides whether album results are passed through
     * UriUtils.normalizeUri before cropping.
     */
    boolean isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    private PhotoDialog photoDialog;
    private WebView webView;
    private ProgressBar progressBar;
    private String currentImagePath;
    private LiveProgressDialog loadingDialog;
    /**
     * Filled from the crop result in onActivityResult and read by the upload thread, so
     * uploadPhoto must only start after it is set.
     */
    private Bitmap bitmap;
    private TextView titleView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled camera, album or crop step ends the flow here with no state changed.
        if (resultCode == Activity.RESULT_CANCELED) return;

        // The camera writes into currentImagePath through EXTRA_OUTPUT, so the crop gets that
        // file. This runs before the data null check, so a camera result with no Intent still
        // reaches the crop.
        if (requestCode == 1) { //拍照获取图片
            File file = new File(currentImagePath);
            System.out.println("------------------------" + file.getPath());
            startActivityForResult(
                    PhotoDialog.buildCropIntent(FileUtils2.fileToUri(getActivity(), file), getActivity()),
                    3);
        }

        // Requests 2 and 3 stop here when no result Intent came back, even though request 3 reads
        // only the static crop URI.
        if (data == null) return;

        // On KitKat or later the album URI is normalized first; either way the crop starts as
        // request 3, which loops back into this method.
        if (requestCode == 2) {
            if (isKitKatOrLater)
                startActivityForResult(
                        PhotoDialog.buildCropIntent(UriUtils.normalizeUri(getContext(), data.getData()),
                                getActivity()),
                        3);
            else
                startActivityForResult(
                        PhotoDialog.buildCropIntent(data.getData(), getActivity()),
                        3);

        }
        // If the cropped image cannot be decoded, the photo dialog stays open and nothing is
        // uploaded. Otherwise the dialog is closed and the upload starts.
        if (requestCode == 3) {
            if (PhotoDialog.cropOutputUri != null) {
                bitmap = decodeBitmap(PhotoDialog.cropOutputUri);
                if (bitmap == null) {
                    return;
                }
                if (photoDialog != null) photoDialog.dismiss();
                uploadPhoto();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Back only closes the hosting dialog; it does not step back through the WebView's
        // history.
        if (v.getId() == R.id.fly_back) {
            dismissAuthDialog();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_authenticate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.webview_auth);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_web_loading);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.fly_back).setOnClickListener(this);
        currentImagePath = FileUtils2.getImagePath(getContext());
        // Shown by onPageStarted and dismissed by onPageFinished in the WebView client below.
        loadingDialog = new LiveProgressDialog(getActivity());
        initWebView();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // 设置WebView的缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置WebView可使用JSS
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // Exposes this fragment object to page scripts under that name; the lint warning for it is
        // suppressed on this method.
        webView.addJavascriptInterface(this, "local_kingkr_obj");
        // 设置WebView不调用浏览器，使H5页面在WebView里呈现
        webView.setWebViewClient(new WebViewClient() {
            // 设置WebView不调用浏览器，使H5页面在WebView里呈现
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                authSucceeded = false;

                AppLogger.logError(LOG_TAG, url);
                // The photo scheme is never loaded. It opens a dialog whose camera choice starts
                // request 1 and whose album choice starts request 2.
                if (url.startsWith("photo://")) {
                    photoDialog = new PhotoDialog(getActivity(), -1, new PhotoDialog.PhotoActionListener() {
                        @Override
                        public void onPhotoSelected(View v) {
                            if (v.getId() == R.id.ll_dia_camera) {
                                File file = new File(currentImagePath);
                                Uri imageUri = null;
                                // From Android N a file URI cannot be handed to another app, so a
                                // FileProvider content URI with authority packageName +
                                // ".fileprovider" is used; older versions use a plain file URI.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    imageUri = FileProvider.getUriForFile(getActivity(),
                                            AppUtils.getPackageName(getContext()) + ".fileprovider",
                                            file);
                                else imageUri = Uri.fromFile(file);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Put the output file location in the intent
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(intent, 1);
                            } else if (v.getId() == R.id.ll_dia_album) {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("image/*");
                                startActivityForResult(intent, 2);
                            }
                        }
                    });
                    photoDialog.show();
                    return true;
                } else if (url.startsWith("onauthsuc://")) {
                    authSucceeded = true;
                    dismissAuthDialog();
                } else {
                    // Any other URL loads in this same WebView instead of an external browser;
                    // returning true tells the WebView the app handled it.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ViewUtils2.dismissDialog(loadingDialog);
                // The title bar shows the page title, except for the success scheme URL.
                if (!url.startsWith("onauthsuc://")) {
                    titleView.setText(view.getTitle());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Once the success scheme has been seen, page starts no longer show the loading
                // dialog.
                if (!authSucceeded) ViewUtils2.showDialog(loadingDialog);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                           SslError error) {
                // The SSL error is put to the user: the continue button calls proceed, while the
                // cancel button or the back key calls cancel on the handler.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                String message = getContext().getString(R.string.webview_ssl_verify_fail);
                builder.setMessage(message);

                String ok = getContext().getString(R.string.webview_ssl_continue);
                String cancel = getContext().getString(R.string.cancel);

                builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });

                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the release of the back key counts; returning true consumes it so
                        // the dialog's default back handling does not also run.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                builder.create().show();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; for any other value (0 to 99) it is shown with that
                // progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        String url =
                String.format("https://app.streamhost.example/frontend/web/index.php?r=examine/index&user_id=%s&token=%s&reg_mac=%s&pid=%s",
                        AppKernelManager.localUser.getAiUserId(),
                        AppKernelManager.localUser.getToken(),
                        ZhiboContext.getMac(), ZhiboContext.PID);

        // Country and language codes are appended only when NetworkUtils reports an international
        // setup.
        if (NetworkUtils.isInternational(getContext())) {
            url += "&country_code=" + MultiLanguageUtil.getInstance().resolveCountryCode();
            url += "&language_code=" + MultiLanguageUtil.getInstance().getLanguageTag();
        }

        // The finished URL goes through AppDomainConfig.rewriteUrl before loading.
        url = AppDomainConfig.rewriteUrl(url);
        webView.loadUrl(url);
    }

    public static AuthenticateFragment newInstance() {
        AuthenticateFragment fragment = new AuthenticateFragment();
        return fragment;
    }

    private void uploadPhoto() {
        // The size comes from available() on the cropped file and stays 0 if the file is missing
        // or reading fails. It describes the file on disk, while the request body is the
        // recompressed bitmap.
        File file = new File(PhotoDialog.cropOutputUri.getPath());
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                size = fis.available();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        final long finalSize = size;

        // The network call runs on a plain background thread; every UI change below goes back
        // through webView.post to the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String finalUrl = "";
                byte[] resultArray = null;
                try {

                    String url = String.format(
                            "https://api.streamhost.example/userinfo/upload/examine.html?user_id=%s&token=%s&reg_mac=%s&size=%s",
                            String.valueOf(AppKernelManager.localUser.getAiUserId()),
                            AppKernelManager.localUser.getToken(),
                            ZhiboContext.getMac(), String.valueOf(finalSize));
                    if (NetworkUtils.isInternational(getContext())) {
                        url += "&country_code=" + MultiLanguageUtil.getInstance().resolveCountryCode();
                        url += "&language_code=" + MultiLanguageUtil.getInstance().getLanguageTag();
                    }
                    finalUrl = url;
                    // The bitmap is recompressed through ZhiboContext.compressImage with 5 * 1024
                    // as its second argument, and those bytes form the POST body.
                    resultArray =
                            ZhiboContext.compressImage(bitmap, 5 * 1024).toByteArray();
                    String result = ZhiboContext.sendHttpPostUpload(finalUrl, resultArray);
                    AppLogger.logError(LOG_TAG, "----" + result);
                    // The response must be JSON with string fields code, msg and data. Any parse
                    // error or missing field throws and is only printed, so the page gets no
                    // callback and no toast appears.
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    String msg = object.getString("msg");
                    String data = object.getString("data");
                    // With code "1" the data field is itself a JSON string holding photo_num,
                    // which is passed to the page; any other code shows msg as a toast.
                    if (code.equals("1")) {
                        JSONObject d = new JSONObject(data);
                        final String photoNum = d.getString("photo_num");
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Quote the server value so it stays a JS string literal
                                webView.loadUrl("javascript:onPhotoSuc(1," + JSONObject.quote(photoNum) + ")");
                            }
                        });
                    } else {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void dismissAuthDialog() {
        // Looks up the hosting dialog by the tag "AUTHENTICATE.DIALOG" in the activity's fragment
        // manager and does nothing if none is found.
        AuthenticateDialog dialog =
                (AuthenticateDialog) getActivity().getSupportFragmentManager()
                        .findFragmentByTag("AUTHENTICATE.DIALOG");
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Opens the URI through the content resolver and decodes it at full size. Returns null when
     * the file is not found or the stream cannot be decoded, and always closes a stream it opened.
     */
    private Bitmap decodeBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Shared by shouldOverrideUrlLoading, which sets it, and onPageStarted, which reads it.
     */
    private boolean authSucceeded = false;
}
