/*
 * A DialogFragment whose dialog is a ProgressDialog with a fixed loading message; touching outside
 * it does not close it.
 */
package com.teltavia.nanan.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * 加载中对话框
 */
public class LoadingDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在加载...");
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
