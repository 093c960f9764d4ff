/*
 * Shows a bottom popup with two image-source buttons and a cancel button. A tap on either source
 * button is forwarded to the matching listener set by the caller, and a tap on any of the three
 * buttons dismisses the popup.
 */
package com.zalveren.library.commonlibrary.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.zalveren.library.commonlibrary.R;

import razerdp.basepopup.BasePopupWindow;

public class ImageChoosePopWindow extends BasePopupWindow implements View.OnClickListener {

    private View.OnClickListener dcimClickListener;
    private View.OnClickListener photoClickListener;

    public ImageChoosePopWindow(Context context, int width, int height) {
        super(context, width, height);
        setContentView(createContentView());
    }

    public ImageChoosePopWindow(Context context) {
        super(context);
        setContentView(createContentView());
    }

    /**
     * The setters return this for chaining. They can be called at any time after construction,
     * because onClick reads the fields only when a button is tapped.
     */
    public ImageChoosePopWindow setDcimClickListener(View.OnClickListener dcimClickListener) {
        this.dcimClickListener = dcimClickListener;
        return this;
    }

    public ImageChoosePopWindow setPhotoClickListener(View.OnClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
        return this;
    }

    private View createContentView() {
        final View view = createPopupById(R.layout.pop_bottom_imagechoose);
        view.findViewById(R.id.uploadDCIM).setOnClickListener(this);
        view.findViewById(R.id.uploadPhoto).setOnClickListener(this);
        view.findViewById(R.id.cancelBtn).setOnClickListener(this);
        setPopupGravity(Gravity.BOTTOM);
        return view;
    }

    /**
     * Each source listener receives the clicked view and runs before dismiss. A null listener is
     * simply skipped, and cancel only dismisses.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.uploadDCIM) {
            if (dcimClickListener != null) {
                dcimClickListener.onClick(v);
            }
        } else if (v.getId() == R.id.uploadPhoto) {
            if (photoClickListener != null) {
                photoClickListener.onClick(v);
            }
        }
        dismiss();
    }

}
