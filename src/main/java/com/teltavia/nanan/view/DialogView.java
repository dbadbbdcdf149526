/*
 * Dialog themed with transparentFrameWindowStyle whose whole content is the view passed to the
 * constructor.
 */
package com.teltavia.nanan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.teltavia.nanan.R;

/**
 * 以给定布局为内容的对话框
 */
public class DialogView extends Dialog {

    public DialogView(Context context, View view) {
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(view);
    }
}
