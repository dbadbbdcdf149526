/*
 * TextView that applies the typeface held in the static XinhualongApplication.TypeFaceFounder
 * field, so every instance shares that one object. All three constructors run the same steps after
 * super: keep the context, copy the shared typeface into the instance field and apply it. Because
 * the value is read during construction, the application field has to be set before any of these
 * views is created or inflated.
 */
package com.teltavia.nanan.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltavia.nanan.application.XinhualongApplication;

/**
 * TextView控件扩展 更改字体
 */
public class CustomFontTextView extends TextView {

    /**
     * Set from the application's shared field when the view is constructed; later changes to that
     * field do not reach views that already exist.
     */
    private Typeface typeface;
    private Context mContext;

    public CustomFontTextView(Context context) {
        super(context);
        if (mContext == null) {
            mContext = context;
        }
        if (typeface == null) {
            // If the application has not set the field yet, this copies null and the view is
            // styled with that.
            typeface = XinhualongApplication.TypeFaceFounder;
        }
        this.setTypeface(typeface);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mContext == null) {
            mContext = context;
        }
        if (typeface == null) {
            typeface = XinhualongApplication.TypeFaceFounder;
        }
        this.setTypeface(typeface);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (mContext == null) {
            mContext = context;
        }
        if (typeface == null) {
            typeface = XinhualongApplication.TypeFaceFounder;
        }
        this.setTypeface(typeface);
    }
}
