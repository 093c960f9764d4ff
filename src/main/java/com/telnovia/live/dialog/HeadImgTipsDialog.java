package com.telnovia.live.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brirovio.sina.libcommon.R;

/**
 * Going live or on mic needs a profile picture: the user without one is told so and offered the
 * profile page to set it.
 */
public class HeadImgTipsDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.live_head_img_needed)
                .setPositiveButton(R.string.live_head_img_set, (d, w) ->
                        ARouter.getInstance().build("/mine/MineInfoActivity").navigation())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
