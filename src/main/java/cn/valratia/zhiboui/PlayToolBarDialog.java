/*
 * Bottom sheet of live-room controls shown over a PlayRoomActivity. showWithViews hides the
 * activity's video toolbar while the dialog is up, restores it on dismiss, and wires six items to
 * onClick. onClick drives the activity's mic controller for flash, beauty, camera, mirror and
 * mute, keeping icons and labels in step. The password item sends a password load request and
 * closes the dialog. The toolbar and activity are held through weak references.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valratia.main.AppInitializer;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboactivity.connectmic.videolib.controller.AnchorMicController;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.CrsPwdLoadRQ;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

import java.lang.ref.WeakReference;

public class PlayToolBarDialog extends Dialog implements View.OnClickListener {
    WeakReference<LinearLayout> videoBarRef;
	WeakReference<PlayRoomActivity> activityRef;


	
    public PlayToolBarDialog(Context context) {
        // Defaults to the TransDialog style.
        this(context,R.style.TransDialog);
    }

    public PlayToolBarDialog(Context context, int theme) {
        super(context, theme);
        initWindow(context);
    }

    /**
     * Runs in the constructor, so the content view exists before showWithViews looks up items. The
     * context must be an Activity for the display lookup, and the window is as wide as the
     * display.
     */
    private void initWindow(Context context) {
        final Window window = getWindow();
        setContentView(R.layout.play_toolbar_dialog);
        setCanceledOnTouchOutside(true);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.getWidth();
        p.alpha = 1.0f;
        window.setAttributes(p);
    }

    public void showWithViews(LinearLayout linearLayoutVideoToolbar, PlayRoomActivity activity) {
        videoBarRef = new WeakReference<>(linearLayoutVideoToolbar);
        activityRef = new WeakReference<>(activity);
        show();
        // The toolbar passed in must not be null, since the reference is dereferenced right after
        // show().
        videoBarRef.get().setVisibility(View.INVISIBLE);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (videoBarRef.get() != null) {
                    videoBarRef.get().setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.item_ligth).setOnClickListener(this);
        findViewById(R.id.item_beauty).setOnClickListener(this);
        findViewById(R.id.item_camera).setOnClickListener(this);
        findViewById(R.id.item_mirror).setOnClickListener(this);
        findViewById(R.id.item_password).setOnClickListener(this);
        findViewById(R.id.item_audio).setOnClickListener(this);
        // For the room owner, the audio item is shown, the video row is hidden, and the mic icon
        // reflects the current mute state.
        if(LogicCenter.getInstance().isOwner()) {
			AnchorMicController logic = activityRef.get().getAudioConnectLogic();
            findViewById(R.id.item_audio).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_video_bar).setVisibility(View.GONE);
            updateMicState(logic.isMicMuted());
        }
    }

    /**
     * true means the mic is muted, so the closed-mic icon shows along with the label offering to
     * open it.
     */
    private void updateMicState(boolean state) {
        ((ImageView) findViewById(R.id.iv_mic)).setImageResource(state?R.mipmap.icon_mic_is_close:R.mipmap.icon_mic_is_open);
        ((TextView) findViewById(R.id.tv_mic_text)).setText(state? R.string.open_mic : R.string.mute_mic);
    }
    @Override
    public void onClick(View v) {
        // Any exception, including one from a cleared activity reference, is caught and ignored.
        try {
			AnchorMicController logic = activityRef.get().getConnectMicLogic();
            int id = v.getId();
            if (id == R.id.item_audio) {
            	// swichtVolumn returns the new mute state, which sets the icon and label.
            	updateMicState(activityRef.get().swichtVolumn());
            } else if (id == R.id.item_ligth){
                // Flash toggles only when available; the label then offers the opposite of the new
                // state.
                if(!logic.isFlashUnavailable()) {
                    logic.toggleFlash();
					boolean opened = logic.isFlashOn();
                    ((ImageView)findViewById(R.id.iv_set_flash)).setImageResource(opened ? R.drawable.room_set_flash_on : R.drawable.room_set_flash_off);
                    ((TextView)findViewById(R.id.tv_zhibo_flash)).setText(opened ? R.string.room_set_flash_off : R.string.room_set_flash_on);
                }else {
                    ViewUtils2.showToast(AppInitializer.appContext,R.string.room_set_flash_invalid);
                }
            } else if (id == R.id.item_beauty) {
                logic.toggleBeauty();
            } else if (id == R.id.item_camera) {
            	// After a camera switch, the flash icon and label are reset to their off
            	// appearance.
            	logic.switchCamera();
            	((TextView) findViewById(R.id.tv_zhibo_flash)).setText(R.string.room_set_flash_on);
                ((ImageView) findViewById(R.id.iv_set_flash)).setImageResource(R.drawable.room_set_flash_off);
            } else if (id == R.id.item_mirror) {
				// The new mirror state is computed first, so the icon, label, setMirror and toast
				// all use the same value.
				boolean enabled = !logic.isMirrorEnabled();
                ((ImageView)findViewById(R.id.iv_icon_mirror)).setImageResource(enabled ? R.drawable.mirror_open : R.drawable.mirror_close);
                ((TextView)findViewById(R.id.tv_zhibo_mirror)).setText(enabled ? R.string.room_set_mirror_off : R.string.room_set_mirror_open);
                logic.setMirror(enabled);
                ViewUtils2.showToast(getContext(),enabled ? R.string.room_set_mirror_open_tip : R.string.room_set_mirror_off_tip);
            } else if (id == R.id.item_password) {
                // The request is sent before the dialog closes.
                sendPasswordRequest();
                dismiss();
            }


        } catch (Exception e) {
        }
    }

    /**
     * Builds a password load request for the local user id, serialises it to JSON and sends it
     * through the session manager under the CRS_MSG type.
     */
    private void sendPasswordRequest() {
        CrsPwdLoadRQ request = new CrsPwdLoadRQ(AppKernelManager.localUser.getAiUserId()) ;
        LogicCenter.getInstance().getSessionManager()
                .sendCommonReq(CrsPwdLoadRQ.CRS_MSG, JsonUtils.toJsonAs(request, CrsPwdLoadRQ.class));

    }
}
