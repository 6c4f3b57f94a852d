// Stand-in for RipplePulseLayout (com.gauravbhola.ripplepulsebackground): a RelativeLayout that,
// between startRippleAnimation() and stopRippleAnimation(), draws a growing, fading circle behind
// its children.
package com.gauravbhola.ripplepulsebackground;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RipplePulseLayout extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public RipplePulseLayout(Context context) {
        this(context, null);
    }

    public RipplePulseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x42, 0x85, 0xF4));
    }

    public void startRippleAnimation() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0f;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (animator != null) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            // Never fully transparent, so the pulse stays visible when animations are off.
            paint.setAlpha((int) (80 + 120 * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * (0.4f + 0.6f * fraction), paint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }
}
