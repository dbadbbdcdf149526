/*
 * Bottom-sheet dialog like the two-button variant, but with three option buttons plus cancel, all
 * taken from one layout. Construction runs setDialogView, which inflates the layout and tints the
 * container for night mode. It then sets the content with full width, places the window at the
 * bottom with a slide animation, allows dismissal by touching outside and shows the dialog
 * immediately. Getters expose each button, for example so one can be hidden, and the listener
 * methods attach click handlers afterwards. Taps do not close the dialog unless the handler does
 * so.
 */
package com.teltavia.nanan.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.teltavia.nanan.R;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dataclass.SettingClass;

public class BottomDiaogThreeButton extends Dialog {

    private Activity context;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button buttonCancel;

    public BottomDiaogThreeButton(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        setDialogView();
    }

    private void setDialogView() {
        // 获取Dialog布局
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_threebutton, null);
        // 获取自定义Dialog布局中的控件
        button1 = (Button) view.findViewById(R.id.btn_1);
        button2 = (Button) view.findViewById(R.id.btn_2);
        button3 = (Button) view.findViewById(R.id.btn_3);
        buttonCancel = (Button) view.findViewById(R.id.btn_cancel);

        // 更换夜间模式
        try {
            // Reads the settings row with id 1; a failed query or a null result is logged by the
            // catch, and the dialog is still built and shown.
            SettingClass mSettingData = new SettingDao(context).queryForId(1);
            if (mSettingData.isNightStyle == 0) {
                // The day branch looks the container up on the dialog, and the night branch looks
                // it up on the inflated view; in both branches a null check skips the colour
                // change instead of throwing.
                LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.lldaynighmode);
                if (mLinearLayout != null) {
                    mLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));
                }
            } else {
                LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.lldaynighmode);
                if (mLinearLayout != null) {
                    // A night value other than 0 gives a translucent black (alpha 99) behind the
                    // buttons, while day mode uses a fully transparent colour.
                    mLinearLayout.setBackgroundColor(Color.parseColor("#99000000"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 定义Dialog布局和参数
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 获取Dialog窗口
        Window window = super.getWindow();

        window.setWindowAnimations(R.style.main_menu_animstyle);//设置窗口弹出动画
        // 控制Dialog具体位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The y offset equal to the display height pushes the window to the bottom edge, and the
        // width is set to MATCH_PARENT so it spans the screen.
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Pushes the edited attributes to the window so the position and size take effect before
        // the dialog appears.
        super.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        super.setCanceledOnTouchOutside(true);

        // 显示Dialog
        super.show();
    }


    /**
     * 获取控件,可以.setVisibility
     */
    public View getButton1() {
        return button1;
    }

    public View getButton2() {
        return button2;
    }

    public View getButton3() {
        return button3;
    }

    public View getButtonCancel() {
        return buttonCancel;
    }


    public void btn_1_Listener(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
    }

    public void btn_2_Listener(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
    }

    /**
     * Each listener method replaces the previous handler of its button; call these after
     * construction, while the dialog is already on screen.
     */
    public void btn_3_Listener(View.OnClickListener listener) {
        button3.setOnClickListener(listener);
    }

    public void btn_cancel_Listener(View.OnClickListener listener) {
        buttonCancel.setOnClickListener(listener);
    }


}
