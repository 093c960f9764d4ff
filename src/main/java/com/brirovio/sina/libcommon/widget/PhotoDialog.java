/*
 * Bottom-sheet dialog for changing the local user's avatar. Its camera and album rows forward
 * clicks to a PhotoActionListener, and the camera row first needs the runtime CAMERA permission.
 * On construction it loads the user's info, stores the file seed as the photo number, and through
 * the handler shows either a placeholder or the current avatar in a large preview. Static helpers
 * build a square crop intent that writes to a shared crop file. uploadAvatar makes two compressed
 * copies of a bitmap and sends them through an AvatarUploadTask thread.
 */
package com.brirovio.sina.libcommon.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.FileUtils2;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.entity.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class PhotoDialog extends Dialog implements View.OnClickListener {

    /**
     * Static and shared by every instance. buildCropIntent fills it together with cropOutputUri
     * when cropOutputUri is null and reuses both afterward.
     */
    public static String cropFilePath = null;
    /**
     * Once set, every crop intent built here writes its result to this same URI.
     */
    public static Uri cropOutputUri;
    private LinearLayout cameraLayout;
    private LinearLayout albumLayout;
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    private ImageView closeView;
    private int photoState; // 0代表头像不存在，1代表头像是默认的，2代表头像是用户自己设置的
    public static final String MIME_IMAGE_ANY = "image/*";  //定义图片URI类型
    private ImageView bigPhotoView;
    private Context context;
    private int photoMode;


    UserInfo userInfo;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the dialog. That lets
     * the user-info callback update the preview from any thread. Message 0 means the info has
     * loaded. States 0 and 1 show the avatar_lose placeholder, and any other state loads the URL
     * built from user id and photo number. bigPhotoView is set by initViews, so it must already
     * exist when the message arrives.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String url = ImageCacheUtil.getImageUrl(AppKernelManager.localUser.getAiUserId(), AppKernelManager.localUser.getAusPhotoNumber());
                if (photoState == 1 || photoState == 0) {
                    Bitmap placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_lose);
                    bigPhotoView.setImageBitmap(placeholder);
                } else {
                    ImageLoader.getInstance().displayImage(url, bigPhotoView);
                }
            }
        }
    };
    public PhotoActionListener listener;

    /**
     * Starts loading user info immediately, so AppKernelManager.localUser must be non-null before
     * construction.
     */
    public PhotoDialog(Context context, int photoState, PhotoActionListener listener) {
        super(context, R.style.PhotoDialog);
        this.photoState = photoState;
        this.context = context;
        this.listener = listener;
        loadUserInfo("" + AppKernelManager.localUser.getAiUserId());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if(R.id.ll_dia_camera == v.getId()){
            com.yanzhenjie.permission.AndPermission.with(getContext())
                    .permission(new String[]{Manifest.permission.CAMERA})
                    .requestCode(1005)
                    .callback(new com.yanzhenjie.permission.PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            listener.onPhotoSelected(v);
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            ViewUtils2.showShortToast(getContext().getApplicationContext(), getContext().getString(R.string.no_camear_permission));
                        }
                    }).start();
        }else{
            listener.onPhotoSelected(v);
        }
    }

    public interface PhotoActionListener {
        void onPhotoSelected(View v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 重要****此处用于设置dialog的背景透明
        // The locale is applied before inflating, so the layout's strings come out in the chosen
        // language.
        MultiLanguageUtil.getInstance().applyLocale(context);
        setContentView(R.layout.dialog_user_photo_set);
        initViews();
    }

    @Override
    public void show() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        this.setCanceledOnTouchOutside(true);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = window.getAttributes();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        wl.width = point.x;
        wl.height = point.y;
        window.setAttributes(wl);
        super.show();
    }

    private void initViews() {

        cameraLayout = (LinearLayout) this.findViewById(R.id.ll_dia_camera);
        albumLayout = (LinearLayout) this.findViewById(R.id.ll_dia_album);
        cameraLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);

        bigPhotoView = (ImageView) findViewById(R.id.user_photo_big);
        closeView = (ImageView) findViewById(R.id.close_photo_set);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    //加载用户信息
    private void loadUserInfo(String userid) {
        // On success it parses the file seed as an integer photo number, which throws on a
        // non-numeric seed, and asks the handler to refresh the preview. Errors are ignored, so
        // the preview stays as inflated.
        UserSet.instatnce().getUserInfo(getContext(), userid, false, new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo loadedUserInfo) {
                userInfo = loadedUserInfo;
                AppKernelManager.localUser.setAusPhotoNumber(Integer.valueOf(userInfo.getBase().getFileseed()));
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onStateError(String erromsg) {

            }
        });
    }

    public static Intent buildCropIntent(Uri file, Context context) {
        // Uses a default output size of 700 by 700 pixels.
        return buildCropIntent(file, context, 700, 700);
    }

    /**
     * Builds an intent for the system crop action with a 1:1 aspect ratio, the given output size
     * and upscaling allowed. Because return-data is false, the result is written to cropOutputUri
     * instead of being returned in the intent.
     */
    public static Intent buildCropIntent(Uri file, Context context, int outx, int outy) {
        if (PhotoDialog.cropOutputUri == null) {
            PhotoDialog.cropFilePath = FileUtils2.getCropImagePath(context);
            PhotoDialog.cropOutputUri = Uri.fromFile(new File(PhotoDialog.cropFilePath));
        }
        final Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(file, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outx);
        intent.putExtra("outputY", outy);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", PhotoDialog.cropOutputUri);
        intent.putExtra("scaleUpIfNeeded", true);
        // The output format is passed as the enum's name, "JPEG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;

    }


    /**
     * Makes two encodings of the source bitmap. photobyte is zoomImage at 720 by 720 compressed
     * with 100. bjpeg is zoomImage at 200 by 200, blurred by fastBlur with 30, and compressed with
     * 10.
     */
    public void uploadAvatar(ImageView image, Bitmap bitmap, String user_id, String code) {
        String url;
        Bitmap zoomedBitmap = ZhiboContext.zoomImage(bitmap, 720, 720);
        ByteArrayOutputStream big = ZhiboContext.compressImage(zoomedBitmap, 100);
        AppLogger.logError("tou", zoomedBitmap.getHeight() + "");
        byte[] photobyte;
        byte[] bjpeg;
        // bitmap is reassigned to the small blurred copy, and this copy is what AvatarUploadTask
        // later shows in image after a successful upload.
        bitmap = ZhiboContext.zoomImage(bitmap, 200, 200);
        bitmap = ImageCacheUtil.fastBlur(bitmap, 30);
        ByteArrayOutputStream typeBitmap = ZhiboContext.compressImage(bitmap, 10);
        // Overseas requests also carry pid, country code and language code in the query. user_id
        // is appended as given.
        if (NetworkUtils.isOverseas(getContext())){
            url = "http://api.live-host.example/userinfo/upload/avatar.html?user_id=" + user_id + "&name=678&size=89&pid="+ ZhiboContext.PID+"&country_code="+ MultiLanguageUtil.getInstance().resolveCountryCode()+"&language_code="+MultiLanguageUtil.getInstance().getLanguageTag();
        }else{
            url = "http://api.live-host.example/userinfo/upload/avatar.html?user_id=" + user_id + "&name=678&size=89";
        }
        // toByteArray returns copies, so the upload thread gets its own byte arrays.
        photobyte = big.toByteArray();
        bjpeg = typeBitmap.toByteArray();
        // A new thread is started for every call, so two quick calls upload concurrently.
        new Thread(new AvatarUploadTask(this, url, code, photobyte, bjpeg,image,bitmap)).start();
    }

}
