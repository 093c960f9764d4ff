package com.telnovia.live.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.FileUtils2;
import com.brirovio.sina.libcommon.utils.UriUtils;
import com.brirovio.sina.libcommon.widget.PhotoDialog;

import java.io.File;

/**
 * Going live or on mic needs a profile picture: the user without one is told so and offered the
 * picture dialog; the camera's or the album's picture, cropped, is uploaded as the avatar. The tip
 * stays (its button would close it) until the picture dialog closes, so that the camera's, the
 * album's and the crop's answers come back here.
 */
public class HeadImgTipsDialog extends DialogFragment {

    private PhotoDialog photoDialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog tip = new AlertDialog.Builder(requireContext())
                .setMessage(R.string.live_head_img_needed)
                .setPositiveButton(R.string.live_head_img_set, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        tip.setOnShowListener(d -> tip.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(b -> {
            photoDialog = new PhotoDialog(requireActivity(), 0, v -> {
                if (v.getId() == R.id.ll_dia_camera) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, FileUtils2.fileToUri(requireContext(), camera())), 1);
                } else if (v.getId() == R.id.ll_dia_album) {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                            .addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), 2);
                }
            });
            photoDialog.setOnDismissListener(p -> dismiss());
            photoDialog.show();
        }));
        return tip;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) return;
        if (requestCode == 1) {
            startActivityForResult(PhotoDialog.buildCropIntent(FileUtils2.fileToUri(getContext(), camera()), getActivity()), 3);
        }
        if (data == null) return;
        if (requestCode == 2) {
            startActivityForResult(PhotoDialog.buildCropIntent(UriUtils.normalizeUri(getContext(), data.getData()), getActivity()), 3);
        }
        if (requestCode == 3) {
            Bitmap bitmap = BitmapFactory.decodeFile(PhotoDialog.cropOutputUri.getPath());
            if (bitmap != null) {
                photoDialog.uploadAvatar(photoDialog.findViewById(R.id.user_photo_big), bitmap,
                        "" + AppKernelManager.localUser.getAiUserId(), AppKernelManager.localUser.getToken());
            }
        }
    }

    /** Where the camera writes the photo. */
    private File camera() {
        return new File(FileUtils2.getImagePath(requireContext()));
    }
}
