/*
 * Dialog with three sliders that tune the live camera's beauty filter: initView loads saved
 * BeautyPrefs, seeds the whitening, smoothing and thinning sliders from them, then listens to all
 * three, and each slider move is routed by view id to the matching MagicCameraView level on a
 * 0–100 scale.
 */
package cn.valratia.zhiboactivity.PlayRoom;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.valratia.main.AppInitializer;

import com.repo.BubbleSeekBar;
import com.seu.magicfilter.widget.MagicCameraView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.BaseShowDialog;
import com.brirovio.sina.libcommon.videohelper.BeautyPrefs;

public class CameraFilterSettingDialog extends BaseShowDialog implements BubbleSeekBar.OnProgressChangedListener {
    private MagicCameraView filterView;

    public CameraFilterSettingDialog(@NonNull Context context, MagicCameraView filterView) {
        super(context);
        this.filterView = filterView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_camera_filter_setting;
    }

    @Override
    protected void initView() {
        BubbleSeekBar bsb_firt_bar = findViewById(R.id.bsb_firt_bar);
        BubbleSeekBar bsb_firt_bar1 = findViewById(R.id.bsb_firt_bar1);
        BubbleSeekBar bsb_firt_bar2 = findViewById(R.id.bsb_firt_bar2);

        // Loaded before the getters below so the sliders start from the stored values.
        BeautyPrefs.loadBeautyPrefs(AppInitializer.appContext);

        bsb_firt_bar.setProgress(BeautyPrefs.getBeautyColor());
        bsb_firt_bar1.setProgress(BeautyPrefs.getBeautyBlur());
        bsb_firt_bar2.setProgress(BeautyPrefs.getBeautyThin());

        // Listeners are attached only after seeding, so the initial setProgress calls happen
        // before this dialog listens.
        bsb_firt_bar.setOnProgressChangedListener(this);
        bsb_firt_bar1.setOnProgressChangedListener(this);
        bsb_firt_bar2.setOnProgressChangedListener(this);
    }

    // 每个滑杆把进度(0~100)传给对应的美颜参数
    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

        // Without a camera view the sliders still move but nothing changes.
        if (filterView == null) return;
        int id = bubbleSeekBar.getId();

        if (id == R.id.bsb_firt_bar) {
            // For example, progress 40 becomes setWhiteLevel(40, 100), i.e. 40 out of a maximum of
            // 100; nothing here writes the value back to BeautyPrefs.
            filterView.setWhiteLevel(progress,100);
        }
        else if (id == R.id.bsb_firt_bar1) {
            filterView.setSmoothLevel(progress,100);
        }
        else if (id == R.id.bsb_firt_bar2) {
            filterView.setThinLevel(progress,100);
        }
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean fromUser) {

    }
}
