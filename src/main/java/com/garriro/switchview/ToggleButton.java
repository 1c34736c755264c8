/*
 * Draws an on/off switch and flips it on each click. The click handler inverts toggleOn, redraws,
 * then calls the listener if one is set. setToggleOn and setToggleOff change the state and redraw
 * without calling the listener.
 */
package com.garriro.switchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a track with a knob, toggled by a click; tells its listener the new state.
 */
public class ToggleButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean toggleOn;
    private OnToggleChanged listener;

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOn = !toggleOn;
                invalidate();
                if (listener != null) listener.onToggle(toggleOn);
            }
        });
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is a pill with corner radius half the height. The knob's centre is one radius
        // from the right end when on, or from the left end when off, and its radius is 3 px
        // smaller. For a 100×40 view the knob centre is at x 80 or 20, with radius 17.
        float h = getHeight(), w = getWidth(), r = h / 2;
        paint.setColor(toggleOn ? Color.parseColor("#4CD964") : Color.parseColor("#CCCCCC"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(toggleOn ? w - r : r, r, r - 3, paint);
    }
}
