/*
 * Draws its contentDescription as text centered over the image after the normal image drawing, so
 * the label appears whenever the view is visible.
 */
package com.teltavia.nanan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 只有图标的按钮：在图标上居中写出它的 contentDescription（如“返回”），跟着按钮一起显示和隐藏
 */
public class LabelImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xff212121);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Multiplying by scaledDensity makes the text 12 sp, so it follows the user's font-size
        // setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence label = getContentDescription();
        if (label != null) {
            // ascent is negative, so (height - ascent - descent) / 2 centers the text vertically:
            // height 48, ascent -11 and descent 3 give a baseline at 28.
            canvas.drawText(label.toString(), getWidth() / 2f,
                    (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
        }
    }
}
