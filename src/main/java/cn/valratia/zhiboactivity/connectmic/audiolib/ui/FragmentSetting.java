/*
 * A settings tab that lets the user pick how users join the mic (radio buttons) and a theme
 * (spinner), and publishes the choice as MicControlCommand events on EventBus. onViewCreated wires
 * the views and then registers on the bus, so a sticky MicRoomInfo can preselect the "free"
 * option. A radio change posts a free/not-free command right away, but only while the confirm
 * button shows the "end" text. Confirm posts a setting command with the theme and mic type and
 * then closes the owning dialog given through setDialog.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaredrummler.materialspinner.MaterialSpinner;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicRoomInfo;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicControlCommand;
import cn.valratia.zhiboactivity.theme.ThemeSpinnerController;

import com.brirovio.sina.libcommon.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//连麦设置模块
public class FragmentSetting extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView confirmButton;
    private RadioGroup micTypeGroup;
    private ThemeSpinnerController spinnerHelper;
    /**
     * Owning dialog, supplied by setDialog; while null, back and confirm skip the dismiss step.
     */
    private MicAnchorSettingDialog dialog;
    private boolean enabled;
    private RadioButton freeRadio;
    private RadioButton chooseRadio;

    public static FragmentSetting newInstance() {
        return new FragmentSetting();
    }

    public void setDialog(MicAnchorSettingDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The choose button maps to not free and the free button to free; any other id is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_choose) {
            sendSettingUpdate(false);
        } else if (checkedId == R.id.rb_free) {
            sendSettingUpdate(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            dismissDialog();
        } else if (id == R.id.tv_confirm) {
            sendMicType();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connect_mic_setting, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventAudioConMicInfo(MicRoomInfo audioConMicRoomInfo) {
        if (audioConMicRoomInfo == null) {
            return;
        }
        // The listener is detached so the programmatic setChecked below does not run
        // onCheckedChanged and post a command.
        micTypeGroup.setOnCheckedChangeListener(null);
        // Only mode 2 selects the free button; any other mode leaves the current selection as it
        // is.
        if (audioConMicRoomInfo.getOnMicMode() == 2) {
            freeRadio.setChecked(true);
        }
        micTypeGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_back).setOnClickListener(this);
        confirmButton = view.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        spinnerHelper = new ThemeSpinnerController((MaterialSpinner) view.findViewById(R.id.spinner));

        //连麦方式控制
        micTypeGroup = view.findViewById(R.id.rg_on_mic_type);
        micTypeGroup.setOnCheckedChangeListener(this);
        freeRadio = view.findViewById(R.id.rb_free);
        chooseRadio = view.findViewById(R.id.rb_choose);
        // Registered only after the views are found, because sticky events are delivered during
        // registration and their handler uses micTypeGroup and freeRadio.
        EventBus.getDefault().register(this);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void sendMicType() {
        int checkedId = micTypeGroup.getCheckedRadioButtonId();
        // Every id other than rb_choose maps to 2, including -1 when no button is checked. For
        // example, with nothing checked the posted mic type is 2.
        int micType = checkedId == R.id.rb_choose ? 1 : 2;
        EventBus.getDefault().post(new MicControlCommand().setting().setThemeId(spinnerHelper.getSelectedTheme()).setMicType(micType));
        dismissDialog();
    }

    private void sendSettingUpdate(boolean enabled) {
        // The text comparison ignores case; when the button shows any other text, the change is
        // only sent later through confirm.
        if (confirmButton.getText().toString().compareToIgnoreCase(getString(R.string.end)) == 0)
            EventBus.getDefault().post(new MicControlCommand().setFree(enabled).setThemeId(spinnerHelper.getSelectedTheme()));
    }
}
