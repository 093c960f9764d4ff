package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The audio-room anchor's background picker. Its tabs (FragmentSystemBg, FragmentSelfBg) are not
 * in the build yet, so it opens as an empty sheet.
 */
public class MicAnchorBackgroundDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(View.generateViewId());
        return content;
    }
}
