/*
 * Bottom-anchored dialog where the user picks video or audio live: each choice asks for runtime
 * permissions through AndPermission and, once they are granted, opens PlayRoomActivity with a
 * custom transition, while a denial shows a toast naming the missing permission. The cancel icon
 * or a touch outside simply closes it. The dialog dismisses itself right after the request starts,
 * so the result callbacks rely on the stored context and the application context rather than on
 * the dialog.
 */
package cn.valratia.zhiboactivity.PlayRoom;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.valratia.main.AppInitializer;
import cn.valratia.zhiboactivity.PlayRoomActivity;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class LiveStartChooseDialog extends Dialog implements View.OnClickListener {

    private ImageView logoView;
    /**
     * Kept for the grant callback, which casts it to Activity; this dialog must be created with an
     * Activity context.
     */
    Context context;
    public LiveStartChooseDialog(Context context) {
            super(context, R.style.MyDialog2);
            this.context = context;

    }
    /**
     * Runs from onCreate after setContentView, so the clickable views already exist.
     */
    private void initViews() {
        setCanceledOnTouchOutside(true);
        findViewById(R.id.ll_live_vedio).setOnClickListener(this);
        findViewById(R.id.ll_audio_live).setOnClickListener(this);
        findViewById(R.id.iv_cancle_live).setOnClickListener(this);

        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        win.setWindowAnimations(R.style.mystyle); // 添加动画

        WindowManager.LayoutParams lp = win.getAttributes();
        // Stretches the window to the full screen width so the bottom sheet spans edge to edge.
        lp.width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        win.setAttributes(lp);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The audio tile needs only the microphone; the video tile also needs the camera.
        if(id == R.id.ll_audio_live){
            requestPermissionAndStart(true);
        }else if(id == R.id.ll_live_vedio){
            requestPermissionAndStart(false);
        }else if(id == R.id.iv_cancle_live){
            dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_start_choose);
        initViews();
    }


    private void requestPermissionAndStart(boolean audioOnly){
        String[] permission = null;
        if (audioOnly){
            permission = new String[]{Manifest.permission.RECORD_AUDIO };
        }else{
            permission = new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO};
        }

        // Request code 1003 is matched in onSucceed; a rationale dialog is shown first when the
        // library reports that one is needed.
        AndPermission.with(getContext()).requestCode(1003)
                .permission(permission)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(getContext(), rationale).show();
                    }
                }).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                switch (requestCode) {
                    case 1003:
                        // Both choices start the same activity; audioOnly only decides which
                        // permissions were requested and which toast text a denial shows.
                        PlayRoomActivity.start(context);
                        ((Activity) context).overridePendingTransition(R.anim.zhibo_dialog_enter, R.anim.zhibo_dialog_exit);
                        break;
                }
            }
            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                ViewUtils2.showToast(AppInitializer.appContext, AppInitializer.appContext.getString(audioOnly  ?R.string.no_mic_permission : R.string.no_camear_permission));
            }

        }).start();
        dismiss();
    }
}
