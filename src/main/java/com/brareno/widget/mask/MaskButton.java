package com.brareno.widget.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that draws a translucent dark mask over itself while it is pressed, so any
 * background gives touch feedback.
 */
public class MaskButton extends AppCompatButton {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0x33000000);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The mask follows the pressed state.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (isPressed()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mMaskPaint);
        }
    }
}
