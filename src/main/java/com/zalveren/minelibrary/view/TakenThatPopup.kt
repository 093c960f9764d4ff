/*
 * Centered popup that offers picking one image from the gallery or taking one with the camera.
 * Each button dismisses the popup first and then starts PictureSelector from the popup's context,
 * so the chosen image comes back through that context's result callback under the branch's request
 * code.
 */
package com.zalveren.minelibrary.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.zalveren.minelibrary.R
import razerdp.basepopup.BasePopupWindow

class TakenThatPopup(context: Context) : BasePopupWindow(context), View.OnClickListener {

    init {
        setContentView(createContentView())
    }

    private fun createContentView(): View {
        val view = createPopupById(R.layout.popupwindow_takenthat)
        view.findViewById<ImageView>(R.id.close_icon).setOnClickListener(this)
        view.findViewById<View>(R.id.uploadImgBtn).setOnClickListener(this)
        view.findViewById<View>(R.id.takenThatBtn).setOnClickListener(this)
        setPopupGravity(Gravity.CENTER)
        return view
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.close_icon -> {
                dismiss()
            }
            // Gallery mode allows a single image, hides the camera tile, and crops and compresses,
            // skipping compression for images under the 100 threshold.
            R.id.uploadImgBtn -> {
                dismiss()
                // picker result arrives with request code 188
                PictureSelector.create(context)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .isCamera(false)
                    .enableCrop(true)
                    .compress(true)
                    .openClickSound(false)
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
            // Camera mode also crops and compresses, but it leaves the selection count and the
            // compression threshold at the library defaults.
            R.id.takenThatBtn -> {
                 dismiss()
                // picker result arrives with request code 909
                 PictureSelector.create(context)
                     .openCamera(PictureMimeType.ofImage())
                     .enableCrop(true)
                     .compress(true)
                     .forResult(909)
            }
        }
    }
}
