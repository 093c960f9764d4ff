package com.zalveren.library.commonlibrary.base.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter;

/**
 * A bottom sheet with a presenter: an MvpDialogFragment (same hooks) shown as a BottomSheetDialog.
 */
public abstract class MVpBottomSheetDialog<P extends BasePresenter> extends MvpDialogFragment<P> {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new BottomSheetDialog(requireContext(), getTheme());
    }
}
