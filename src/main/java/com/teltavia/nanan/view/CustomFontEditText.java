/*
 * EditText that swaps in a TrueType font bundled in the app assets. Each of its three constructors
 * calls initFont right after super, so fields created from code and from XML both get the font.
 */
package com.teltavia.nanan.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText控件扩展 更改字体
 */
public class CustomFontEditText extends EditText {

    public CustomFontEditText(Context context) {
        super(context);
        initFont(context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFont(context);
    }

    private void initFont(Context context) {
        // Every instance reads the asset file again; if it is missing or unreadable, the exception
        // is logged and the default typeface stays.
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/font_founder.ttf");
            setTypeface(typeface);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
