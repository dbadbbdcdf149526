/*
 * A toggle switch drawn as a rounded track with a white knob. A tap flips the state, redraws and
 * tells the listener. setState only redraws, so state set from code causes no callback.
 */
package com.teltavia.nanan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击切换，打开时调用 SlideListener.open()，关闭时调用 close()
 */
public class SlideSwitch extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean isOpen;
    private SlideListener listener;

    public interface SlideListener {
        void open();

        void close();
    }

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes a tap on the view end in performClick.
        setClickable(true);
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    /** 设置显示的开关状态，不通知监听 */
    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The state is flipped first, so open() is called when the switch has just turned on and
        // close() when it has just turned off.
        setState(!isOpen);
        if (listener != null) {
            if (isOpen) {
                listener.open();
            } else {
                listener.close();
            }
        }
        // Lets View run any OnClickListener and send the accessibility click event.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default is 50 by 30 dp, for example 100 by 60 px at density 2, unless the parent's
        // spec fixes or limits the size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // Half the height as the corner radius gives the track fully round ends.
        float radius = height / 2f;
        mRect.set(0, 0, getWidth(), height);
        mPaint.setColor(isOpen ? Color.parseColor("#dd1718") : Color.parseColor("#cccccc"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        // With a width of 100 and height of 60, the radius is 30, so the knob centre is at 70 when
        // open and 30 when closed. Its radius of 28 leaves a 2 px ring of track colour.
        float cx = isOpen ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2, mPaint);
    }
}
