/*
 * Shows a bottom sheet of share targets and passes the caller a numeric type for the tapped one,
 * together with the sheet itself. The views are wired in initListeners, and the listener is
 * dropped when the sheet is dismissed.
 */
package com.zalveren.library.commonlibrary.popwindow;

import android.content.DialogInterface;
import android.view.View;

import com.zalveren.library.commonlibrary.R;
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter;
import com.zalveren.library.commonlibrary.base.view.MVpBottomSheetDialog;

/**
 * 分享方式
 * <p>
 * 0:其他，1:qq，3:wx，4:朋友圈，5:微博
 */

public class ShareBottomPopWindow extends MVpBottomSheetDialog implements View.OnClickListener {

    private OnShareListener listener;

    public ShareBottomPopWindow setOnShareListener(OnShareListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popwindow_bottom_share;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        rootView.findViewById(R.id.shareContact).setOnClickListener(this);
        rootView.findViewById(R.id.shareQQ).setOnClickListener(this);
        rootView.findViewById(R.id.shareWX).setOnClickListener(this);
        rootView.findViewById(R.id.shareWB).setOnClickListener(this);
        rootView.findViewById(R.id.sharePyq).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // shareContact matches none of the branches, so it keeps type 0. The other codes follow
        // the class comment, and this method never produces 2.
        int type = 0;
        int rId = v.getId();
        if (rId == R.id.shareQQ) {
            type = 1;
        } else if (rId == R.id.shareWX) {
            type = 3;
        } else if (rId == R.id.shareWB) {
            type = 5;
        } else if (rId == R.id.sharePyq) {
            type = 4;
        }
        // The sheet stays open after a tap unless the listener, which receives this instance,
        // closes it.
        if (listener != null) {
            listener.onShareSelected(this, type);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    public interface OnShareListener {
        void onShareSelected(ShareBottomPopWindow bottomPopWindow, int shareType);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Because the listener is cleared on dismiss, a sheet shown again needs setOnShareListener
        // called again.
        listener = null;
    }
}
